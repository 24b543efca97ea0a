/*
 * Parses a device-key check response: reads the HTTP-level "code" from the outer JSON, decrypts
 * the Base64 "data" string with the session's AES key, and takes "returncode" from the decrypted
 * object.
 */
package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

public class CheckDeviceKeyBean2 extends BaseJsonBean {

	private int	httpCode = -1;
	private int returnCode = -1;

	public CheckDeviceKeyBean2(JSONObject result, SessionContext context) {
		httpCode = getInt("code", result);
		String dataStr = getString("data", result);
		JSONObject data = decryptData(dataStr, context);
		returnCode = getInt("returncode", data);
	}
	
	// Base64-decodes the payload and AES-decrypts it with the session key
	private JSONObject decryptData(String data, SessionContext context) {
		// Base64 decoding sits outside the try, so a malformed payload throws out of the
		// constructor. A failure in decryption or JSON parsing is caught and yields null, and that
		// includes a null context.
		byte[] buf = data.getBytes();
		buf = Base64.decode(buf, Base64.NO_WRAP);
		JSONObject ret = null;
		try {
			buf = CryptUtil.aesDecrypt(buf, context.getAesKey().getBytes(), false);
			ret = new JSONObject(new String(buf, "utf-8"));
			AZusLog.d("CheckDeviceKeyBean dana","data = " + ret.toString());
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
		return "CheckDeviceKeyBean [httpCode=" + httpCode
				+ ", returnCode=" + returnCode + "]";
	}

}
