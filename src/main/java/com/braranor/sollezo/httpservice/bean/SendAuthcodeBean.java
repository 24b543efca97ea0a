/*
 * Turns the response to an auth-code send request into typed fields. The constructor picks how to
 * read "data": as a plain JSON object when no session context is given, otherwise as a Base64
 * string decrypted with the session's AES key. Every field is then read from that one object, so
 * the -1 and empty-string initializers are always replaced by whatever the inherited getters
 * return.
 */
package com.braranor.sollezo.httpservice.bean;

import android.util.Base64;

import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.SessionContext;

import org.json.JSONObject;

public class SendAuthcodeBean extends BaseJsonBean {

	private int	httpCode = -1;
	private int returnCode = -1;
	private String countryCode = "";
	// 剩余等待时间
	private int waitTime = -1;
	private boolean verifyLater = false;
	private int sendType = -1;
	private String toMobile = "";
    private String authSmsContent = "";
    //会话id，用于上传短信验证码
    private long sessionId = -1;
    //上传短信验证码的过期时间
    private long uploadAuthCodeExpired = -1;
    

	public SendAuthcodeBean(JSONObject result, SessionContext context) {
		httpCode = getInt("code", result);
		JSONObject data = null;
		// A null context means "data" is read as an unencrypted object; with a context the same
		// key is read as ciphertext text, so the caller's choice of context must match how the
		// response was encoded.
		if (context == null )
			data = getJsonObject("data", result);
		else {
			String dataStr = getString("data", result);
			data = decryptData(dataStr, context);
		}
		returnCode = getInt("returncode", data);
		sendType = getInt("sendtype", data);
		countryCode = getString("countrycode", data);
		toMobile = getString("tomobile", data);
		waitTime = getInt("waittime", data);
		verifyLater = getBoolean("verifylater", data);
		authSmsContent = getString("authsmscontent", data);
		sessionId = getLong("sessionid", data);
		uploadAuthCodeExpired = getLong("uploadauthcodeexpired", data);
	}
	
	// Base64-decodes the payload and AES-decrypts it with the session key
	private JSONObject decryptData(String data, SessionContext context) {
		// Base64 decoding is outside the try and can throw. Decryption and JSON errors are printed
		// and give null, and that null is what every getter call in the constructor then receives.
		byte[] buf = data.getBytes();
		buf = Base64.decode(buf, Base64.NO_WRAP);
		JSONObject ret = null;
		try {
			buf = CryptUtil.aesDecrypt(buf, context.getAesKey().getBytes(), false);
			ret = new JSONObject(new String(buf, "utf-8"));
			AZusLog.d("SendAuthcodeBean ","data = " + ret.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public int getReturnCode() {
		return returnCode;
	}

	public int getSendType() {
		return sendType;
	}
	
	public String getCountryCode() {
		return countryCode;
	}

	public String getToMobile() {
		return toMobile;
	}

	public int getWaitTime() {
		return waitTime;
	}

	public boolean isVerifyLater() {
		return verifyLater;
	}
	
    public String getAuthSmsContent() {
        return authSmsContent;
    }
    
    public long getUploadAuthCodeExpired() {
        return uploadAuthCodeExpired;
    }

    public long getSessionId() {
        return sessionId;
    }

    /**
     * Labels the object SendAuthcodeActionBean and lists all ten fields.
     */
    @Override
	public String toString() {
		return "SendAuthcodeActionBean [httpCode=" + httpCode
				+ ", returncode=" + returnCode + ", countrycode="
				+ countryCode + ", waittime=" + waitTime + ", verifylater="
				+ verifyLater + ", sendtype=" + sendType + ", tomobile="
				+ toMobile + ", authsmscontent=" + authSmsContent
				+ ", sessionid=" + sessionId + ", uploadauthcodeexpired="
				+ uploadAuthCodeExpired + "]";
	}

}
