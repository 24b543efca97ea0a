/*
 * Encrypts and decrypts byte arrays and UTF-8 strings with AES under the static key in AES_KEY,
 * and also builds log message text from a static table. Each public method makes its own key spec
 * and Cipher, runs one doFinal, and on any exception logs a debug line and returns null. The
 * static block runs initTables before any method can be called, so decodeString always finds its
 * tables filled.
 */
package com.ad.interactive;

import com.norlanex.mdt.sdk.util.Constants;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public abstract class ConfigEncoder {
    private static int tableOffset;
    private static int tableBase;
    /**
     * decodeString reads byteTable whenever it is non-null and uses shortTable only when it is
     * null.
     */
    private static byte[] byteTable;
    private static short[] shortTable;
    private static int charBase;
    private static byte[] AES_KEY;

    static {
        initTables();
        // AES-128 key (placeholder)
        AES_KEY = new byte[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    public static String decryptToString(byte[] encString) {
        try {
            SecretKeySpec aesKey = new SecretKeySpec(AES_KEY, "AES");
            // A fresh Cipher is made on each call because Cipher instances are not safe to share
            // across threads, so these static methods can run concurrently.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            // Padding or key errors from doFinal, and charset errors, all land in the catch below,
            // so callers must treat null as failure.
            return new String(cipher.doFinal(encString), "UTF-8");

        } catch (Exception e) {
            ErrorLogger.logDebug("decrypt error" + e.toString());
            return null;
        }
    }

    public static byte[] decryptBytes(byte[] encBytes) {

        try {
            SecretKeySpec aesKey = new SecretKeySpec(AES_KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, aesKey);
            return cipher.doFinal(encBytes);
        } catch (Exception e) {
            ErrorLogger.logDebug("decrypt error" + e.toString());
            return null;
        }
    }

    public static byte[] encryptBytes(byte[] bytes) {
        try {
            SecretKeySpec aesKey = new SecretKeySpec(AES_KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            ErrorLogger.logDebug(
                    decodeString(-99, -193322793, (short) -120, (byte) 61, 350085323).intern() + e.toString());
            return null;
        }
    }

    public static byte[] encryptString(String string) {
        try {
            SecretKeySpec aesKey = new SecretKeySpec(AES_KEY, "AES");
            Cipher cipher = Cipher.getInstance("AES");
            // A null argument throws here inside the try, so the method returns null rather than
            // propagating the exception.
            byte[] bytes = string.getBytes(Constants.UTF_8);
            cipher.init(Cipher.ENCRYPT_MODE, aesKey);
            return cipher.doFinal(bytes);
        } catch (Exception e) {
            ErrorLogger.logDebug(
                    decodeString(-99, -193322793, (short) -120, (byte) 61, 350085323).intern() + e.toString());
            return null;
        }
    }

    private static String decodeString(int i, final int j, final short x, final byte y, int u) {
        final StringBuilder stringBuilder = new StringBuilder();
        // After the shift, a value of exactly -1 means the length is read from the table slot at
        // tableBase + j.
        i += tableOffset;
        // a length of -1 means the real length is stored in the table
        boolean hasLen = i == -1;
        if (hasLen) {
            if (byteTable != null) {
                // The sum is cast back to byte, so it wraps into the range -128 to 127 before
                // being used as the length.
                i = (byte) (byteTable[tableBase + j] + tableOffset);
            } else {
                i = (short) (shortTable[tableBase + j] + tableOffset);
            }
        }
        // A length of zero or less yields an empty string.
        if (i > 0) {
            char c = (char) (u + charBase);
            // The deltas are read from the end of the run backwards; for example, with base k =
            // tableBase + j and length 3 and no stored length, slots k+1 and then k are read,
            // while with a stored length slots k+2 and k+1 are read, skipping the length slot at
            // k.
            int iLen = j + i - 2 + tableBase + (hasLen ? 1 : 0);
            stringBuilder.append(c);
            for (int p = 1; p < i; p++) {
                if (byteTable != null) {
                    // Each new char is the previous char plus the shifted table byte XORed with y;
                    // the compound assignment narrows the result to char, so it wraps at 16 bits.
                    c += (byte) (byteTable[iLen] + x) ^ y;
                } else {
                    c += (short) (shortTable[iLen] + x) ^ y;
                }
                iLen--;
                stringBuilder.append(c);
            }
        }
        return stringBuilder.toString();
    }

    /**
     * shortTable is left null here, so decodeString always takes the byteTable path.
     */
    static void initTables() {
        tableOffset = 112;
        tableBase = 193322793;
        byteTable = new byte[]{-74, 56, -75, -88, -16, 9, -79, 66, -78, -86, 64, -84, 0};
        charBase = -350085222;
    }
}
