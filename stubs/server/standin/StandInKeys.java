/*
 * Stand-in for the app's servers (see README, "Server stand-in"): the private half of the
 * stand-in's RSA key pair, generated once for it. The public half is shipped in the app's assets
 * as access_rsapublic_key.pem (PEM) and rsapubkey.dat (DER, X.509). With it the stand-in unwraps
 * the AES keys that clients wrap with that public key, through the app's own CryptUtil.
 */
package server.standin;

import com.obrilia.android.tcplogin.CryptUtil;

import java.util.Base64;

import javax.crypto.Cipher;

final class StandInKeys {
    /** PKCS#8, Base64. */
    private static final String PRIVATE_KEY =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQDtjuvRM8q1clsj7Mn2IEMgjGwbVFYw06juPyqMMWhVhMfG"
            + "Bcdj4iz3rexisrbB/FPazRS5GBZA6bLjphNbIgXgDZ0g1PISlT2kXgI/pR/1eWN+GNGEY2Yd1/cVHdCDphlEkuRUrZbUHNt1"
            + "L11vBLAB9vBG9Emi5SJxBIXv5GOlMI7E14YslTZNfH7eZtcsebzj1wnEYn0Jg8MU+8yWykdmKfngR8vDUp2EUEOmMlplVoha"
            + "oa/tsH+cpLaywrYU+IbaYTFvdLGcLYszYnPXrg6X6T/b36YTZr4/KFTOQgf9mcyFoo5jsSaZaVSQHTGr5tAUBSep0oyII3QE"
            + "kknZJpzxAgMBAAECggEASUotsMY0xNP6EFROXrPHYfRQqgHT8Y5rcM1mGAhqMvAbHhnMUSGHVAaBhlWykpiBWmCpAw3OV8qB"
            + "2T/0eso9W8l3b5ii8l6+vMYQFYihGn+P1Whcw2ZTK+PkI8yl9ue4pfJXpVRE0z3v6vBo+AZPMtv3dzyIt0vP22RU2hTxNRX0"
            + "2UsUCzhMzBoYfV/5vPztp50OUCO+covppLT2nxCZK2+mtmBO+5lScvmxR+H82LfNBj73wdTeOKSLnai7szzGutHPR0wuD4m5"
            + "hV+X1g0OYB9UR7iU0AIDyVR2K+ZBgBmfVo+OLMHxYYc/4VBEVtCLJ7d31YRRlZr4SezyVih8vQKBgQD5ZS2884S23ireE/m0"
            + "Gh2SMbvE/vYxu5vRQsRvJOGrNOKXWwJzGnrAJ1V5Vsp8/p9vg/cgOP25htJ590XUKJw+cO1VKjUXxTCo+zVRDtOlzPO+QLCq"
            + "TINNzDKr39lZ4+COTBHAhPGd6DYGnAhfYC7e08SYKPSG3E/Tewh++uNMkwKBgQDz2X3ihDsG7n2rYeAmvnUZ/RC/e4sUQwAC"
            + "7nTBe2OjOBfJ9qpuGK1Y5XRi/7Y0P8x1wnizbRPpOgkiNEkRU+lk5HaoSBdoxJf1kJOThpw8lvmnc0oScikq/0UHEFx7bNtF"
            + "cIRsumvXMwWhO5QCW3VEn2tzRMzDcMrap3q43Mim6wKBgHIgyjCI5DfnLYjZbVDtDpFDbyE0aCfUKfc2bbxLDXaSygrnnBRe"
            + "jsP2fBf+DsXqo72dj27QhdPsDc/Ax9TSDMZKWWG64fcRxzXdV8XTWimqw/RRmEcmooPsqVecJdQMA0w7JXiLniJcDLUznGVB"
            + "F9Hi6TmUrGo20dT+naG2YGQ/AoGBAMzaGXcBvtTD5a7kOnpR5e4/OqKiFuSepJPR3yPrlHi51sJEBkkXUgksOeoxB9A9CHal"
            + "OOEC8Ycsyh+B7SAxbhDkHQqiBYhuH3qcSl3U58u+yVxy7fcxEISejk6w4ACQImTjcVwmABJ5OnGIq36PdqR/iLT9R0eoqcGm"
            + "kOJcF/ShAoGBAN9JKbQPeuV1cnO6FverNU4Wgq/vbM4LLAFzpd1tnSQBQSye44h2U3pbyFKLxbO4SQ00RCqFZ5gS3wtMwjXQ"
            + "hp7RcZ1e02pnqU5ORXC+UfvHeLtb72xaRmo9Dg9FMbuXFDWctp7KEsLAt6Su3+KN4Xe90WtTfrhZuCsn30g2s2dp";

    private StandInKeys() {
    }

    /** Unwraps what a client wrapped with the public half (CryptUtil.rsaEncrypt). */
    static byte[] rsaDecrypt(byte[] wrapped) throws Exception {
        return CryptUtil.rsaDecrypt(wrapped, Base64.getDecoder().decode(PRIVATE_KEY));
    }

    /** AES as the JSON actions and the HTTP proxy use it: CryptUtil's, ECB mode. */
    static byte[] aes(int mode, byte[] data, byte[] key) throws Exception {
        return mode == Cipher.ENCRYPT_MODE ? CryptUtil.aesEncrypt(data, key, false) : CryptUtil.aesDecrypt(data, key, false);
    }
}
