package com.braranor.sollezo.httpservice;

import android.text.TextUtils;
import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.braranor.sollezo.CocoApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;

/**
 * The key of one exchange with the account server. Requests are AES-encrypted with a fresh key
 * (the 32 hex characters of a random UUID, whose bytes make an AES-256 key); the key travels to the
 * server RSA-encrypted with the server's public key from the asset rsapubkey.dat, Base64-encoded
 * (the aes token). The server encrypts its answer's data with the same key.
 */
public class SessionContext {

	private String aesKey;
	private String aesToken;

	/** The key the requests of this session are encrypted with; made on first use. */
	public synchronized String getAesKey() {
		// Made once per instance under the lock, so two threads cannot make different keys; a new
		// SessionContext means a new key.
		if (TextUtils.isEmpty(aesKey)) {
			// A 36-character UUID minus its four dashes leaves 32 hex characters, whose 32 bytes
			// make the AES-256 key.
			aesKey = UUID.randomUUID().toString().replace("-", "");
		}
		return aesKey;
	}

	/** The key the server's answers are encrypted with: the session's own key. */
	public String getSessionKey() {
		return getAesKey();
	}

	/** The session key RSA-encrypted for the server, Base64 (no line breaks); null if that fails. */
	public synchronized String getAesToken() {
		// A failed encryption leaves aesToken empty, so null is returned and the next call tries
		// again.
		if (TextUtils.isEmpty(aesToken)) {
			try {
				// Encrypts the key from getAesKey, so the token always carries this instance's
				// key.
				aesToken = Base64.encodeToString(CryptUtil.rsaEncrypt(getAesKey().getBytes("utf-8"),
						loadPublicKey()), Base64.NO_WRAP);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return aesToken;
	}

	private static byte[] loadPublicKey() throws IOException {
		InputStream is = CocoApplication.getAppContext().getAssets().open("rsapubkey.dat");
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// read returns -1 at the end of the stream and never 0 for a non-empty buffer, so > 0
			// stops only at the end.
			while ((n = is.read(buf)) > 0) {
				out.write(buf, 0, n);
			}
			return out.toByteArray();
		} finally {
			// Closed even when reading fails.
			is.close();
		}
	}
}
