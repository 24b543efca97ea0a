package com.obrilia.android.tcplogin;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The ciphers of the login handshake and of the payloads.
 * <ul>
 * <li>AES with PKCS5 padding, the key as given (32 bytes: AES-256). In CBC mode the IV is the
 * first 16 bytes of the key; otherwise ECB.</li>
 * <li>RSA with PKCS1 padding. The public key is X.509 (SubjectPublicKeyInfo), DER or PEM; the
 * private key PKCS#8, DER or PEM.</li>
 * <li>SHA-1 digests of the RPC payloads.</li>
 * </ul>
 */
public class CryptUtil {

    public static byte[] aesEncrypt(byte[] data, byte[] key, boolean cbc) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return aes(Cipher.ENCRYPT_MODE, data, key, cbc);
    }

    public static byte[] aesDecrypt(byte[] data, byte[] key, boolean cbc) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        return aes(Cipher.DECRYPT_MODE, data, key, cbc);
    }

    private static byte[] aes(int mode, byte[] data, byte[] key, boolean cbc) throws InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException {
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        Cipher cipher;
        if (cbc) {
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, keySpec, new IvParameterSpec(Arrays.copyOf(key, 16)));
        } else {
            cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(mode, keySpec);
        }
        return cipher.doFinal(data);
    }

    /** Encrypts data with the RSA public key. */
    public static byte[] rsaEncrypt(byte[] data, byte[] publicKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        if (publicKey == null) {
            throw new InvalidKeyException("no RSA public key");
        }
        Key key;
        try {
            key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(der(publicKey)));
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new InvalidKeyException(e);
        }
        return rsa(Cipher.ENCRYPT_MODE, data, key);
    }

    /** Decrypts data with the RSA private key. */
    public static byte[] rsaDecrypt(byte[] data, byte[] privateKey) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Key key;
        try {
            key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der(privateKey)));
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new InvalidKeyException(e);
        }
        return rsa(Cipher.DECRYPT_MODE, data, key);
    }

    private static byte[] rsa(int mode, byte[] data, Key key) throws InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    /** The DER bytes of a key given as DER or as PEM text. */
    private static byte[] der(byte[] key) {
        String text = new String(key, Charset.forName("ISO-8859-1"));
        if (!text.contains("-----BEGIN")) {
            return key;
        }
        StringBuilder b64 = new StringBuilder();
        for (String line : text.split("\r?\n")) {
            if (!line.startsWith("-----")) {
                b64.append(line.trim());
            }
        }
        return Base64.getDecoder().decode(b64.toString());
    }

    /** The SHA-1 digest of data. */
    public static byte[] encryptToSHA(byte[] data) {
        try {
            return MessageDigest.getInstance("SHA-1").digest(data);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
