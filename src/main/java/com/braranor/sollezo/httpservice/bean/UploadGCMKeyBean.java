/*
 * Parses the response to uploading a GCM key. The outer "code" is kept as the HTTP code, and
 * "returncode" comes from the "data" string after Base64 decoding and AES decryption with the
 * session key.
 */
package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

public class UploadGCMKeyBean extends BaseJsonBean {
	
	private int	httpCode = -1;
	private int returnCode = -1;

	public UploadGCMKeyBean(JSONObject result, SessionContext context) {
		httpCode = getInt("code", result);
		String dataStr = getString("data", result);
		JSONObject data = decryptData(dataStr, context);
		returnCode = getInt("returncode", data);
	}
	
	// Base64-decodes the payload and AES-decrypts it with the session key
	private JSONObject decryptData(String data, SessionContext context) {
		// Only the decryption and JSON steps are guarded: a bad Base64 string throws from here,
		// and any caught failure returns null to the constructor.
		byte[] buf = data.getBytes();
		buf = Base64.decode(buf, Base64.NO_WRAP);
		JSONObject ret = null;
		try {
			buf = CryptUtil.aesDecrypt(buf, context.getAesKey().getBytes(), false);
			ret = new JSONObject(new String(buf, "utf-8"));
			AZusLog.d("UploadGCMKeyBean dana","data = " + ret.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getReturnCode() {
		return returnCode;
	}

	@Override
	public String toString() {
		return "UploadGCMKeyBean{" +
				"httpCode=" + httpCode +
				", returnCode=" + returnCode +
				'}';
	}
}
