package com.obrilia.android.tcplogin.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.ByteString;
import com.obrilia.android.tcplogin.CryptUtil;

import org.junit.Test;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.util.Base64;

/**
 * The quick-login request as MobRpcJNet builds it (an AES key wrapped with the server's RSA key,
 * the login request encrypted with that AES key in CBC mode), encoded, parsed back and opened the
 * way the server does.
 */
public class TcploginTest {

    @Test
    public void quickLoginRequestIsBuiltParsedAndOpened() throws Exception {
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        // A fresh key pair each run. The public key goes to rsaEncrypt in PEM form, the private
        // key to rsaDecrypt as its encoded bytes.
        gen.initialize(1024);
        KeyPair keys = gen.generateKeyPair();
        byte[] pem = ("-----BEGIN PUBLIC KEY-----\n"
                + Base64.getMimeEncoder().encodeToString(keys.getPublic().getEncoded())
                + "\n-----END PUBLIC KEY-----\n").getBytes("US-ASCII");
        // These 32 ASCII bytes are the AES key. The same string also travels inside the login as
        // encrykey.
        byte[] aesKey = "0123456789abcdef0123456789abcdef".getBytes("US-ASCII");

        // srvsaltid is 1L << 40, which does not fit in 32 bits, so the check shows the full 64-bit
        // value comes back.
        Tcplogin.MobUserLoginRequest login = Tcplogin.MobUserLoginRequest.newBuilder()
                .setAccount("10001").setPasswd("token").setPwtype(1).setSrvsaltid(1L << 40)
                .setEncrykey(new String(aesKey, "US-ASCII")).build();
        // workkey carries the AES key wrapped with RSA. reqparam carries the login encrypted with
        // that key in CBC mode.
        byte[] wire = Tcplogin.QAuthRequest.newBuilder().setDevtype(1).setDevuuid("dev-1").setAescbc(true)
                .setWorkkey(ByteString.copyFrom(CryptUtil.rsaEncrypt(aesKey, pem)))
                .setReqparam(ByteString.copyFrom(CryptUtil.aesEncrypt(login.toByteArray(), aesKey, true)))
                .build().toByteArray();

        Tcplogin.QAuthRequest req = Tcplogin.QAuthRequest.parseFrom(wire);
        assertEquals(1, req.getDevtype());
        assertEquals("dev-1", req.getDevuuid());
        assertTrue(req.getAescbc());
        // Fields never set, such as rsamd5 here and authcode below, are absent after parsing.
        assertFalse(req.hasRsamd5());

        // Opening runs in this order: unwrap the AES key with the private key, then decrypt
        // reqparam with it.
        byte[] key = CryptUtil.rsaDecrypt(req.getWorkkey().toByteArray(), keys.getPrivate().getEncoded());
        Tcplogin.MobUserLoginRequest back = Tcplogin.MobUserLoginRequest
                .parseFrom(CryptUtil.aesDecrypt(req.getReqparam().toByteArray(), key, true));
        assertEquals("10001", back.getAccount());
        assertEquals("token", back.getPasswd());
        assertEquals(1, back.getPwtype());
        assertEquals(1L << 40, back.getSrvsaltid());
        assertEquals(new String(aesKey, "US-ASCII"), back.getEncrykey());
        assertFalse(back.hasAuthcode());
    }
}
