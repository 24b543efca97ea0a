package com.obrilia.android.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as hex strings.
 */
public class MD5Util {

    /** The MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits. */
    public static String md5(String str) {
        try {
            // The Java platform always supports UTF-8, so this catch is only there to satisfy the
            // checked exception.
            return md5str(str.getBytes("UTF-8"), false);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The MD5 of the bytes as 32 hex digits, upper-case when upperCase is set. */
    public static String md5str(byte[] data, boolean upperCase) {
        byte[] digest;
        try {
            // Every Java platform must provide MD5, so this is rethrown unchecked rather than
            // declared.
            digest = MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder(digest.length * 2);
        for (byte b : digest) {
            // b & 0xff gives 0..255, and %02 pads to two digits, e.g. 10 becomes "0a".
            sb.append(String.format(upperCase ? "%02X" : "%02x", b & 0xff));
        }
        return sb.toString();
    }
}
