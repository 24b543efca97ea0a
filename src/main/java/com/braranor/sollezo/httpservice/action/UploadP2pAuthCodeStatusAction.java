/*
 * Reports to the server whether a peer-to-peer verification SMS was sent, together with the
 * logged-in user and the phone verification session it belongs to. The session comes from
 * VerifyPhoneStore and the user from CurrentUserManager, and either may be absent. Their fields go
 * into an encrypted reqdata field, which is posted beside an aestoken. The response handler adds
 * nothing to the base processing and ignores failures, so the caller never learns the outcome.
 */
package com.braranor.sollezo.httpservice.action;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;

import java.util.HashMap;

import org.json.JSONObject;

public class UploadP2pAuthCodeStatusAction extends BaseAction {

	private static final String TAG = UploadP2pAuthCodeStatusAction.class.getSimpleName();

	public static int resultCode;

	public void uploadP2pAuthCodeStatus(boolean success, String tomobile,
			String smscontent) {
		// This is read before the handler is built. When no verification session is stored,
		// sessionid stays -1, and the country code and mobile go out as empty strings.
		final VerifyPhoneInfo phoneInfo = VerifyPhoneStore.getVerifyPhoneInfo();
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "getUrl = " + uploadP2pAuthCodeStatusUrl);
				return uploadP2pAuthCodeStatusUrl;
			}

			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
			}

			public void processFinish() {
			}
		};

		RequestParams params = new RequestParams();
		String aestoken = "";
		// Encoding errors are logged instead of thrown, so the request is still posted, with an
		// empty aestoken in that case. The same holds for reqdata further down.
		try {
			aestoken = getEncodedKey();
		} catch (Exception e) {
			AZusLog.e(TAG, e);
		}
		params.put("aestoken", aestoken);

		String uid = "";
		String accesstoken = "";
		// 1 when a user is logged in, 2 otherwise
		int verifytype = 2;
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		// With no logged-in user, uid and accesstoken are sent as empty strings and verifytype
		// stays 2.
		if (currentUser != null) {
			uid = currentUser.getUserId() + "";
			accesstoken = currentUser.getLoginToken();
			verifytype = 1;
		}

		String coutrycode = "";
		String mobile = "";
		long sessionid = -1L;
		if (phoneInfo != null) {
			coutrycode = phoneInfo.getCoutrycode();
			mobile = phoneInfo.getMobile();
			sessionid = phoneInfo.getSessionid();
		}

		String reqdata = "";
		HashMap<String, String> keyValues = new HashMap<String, String>();
		keyValues.put("sessionid", sessionid + "");
		keyValues.put("uid", uid);
		keyValues.put("accesstoken", accesstoken);
		keyValues.put("verifytype", String.valueOf(verifytype));
		keyValues.put("countrycode", coutrycode);
		keyValues.put("mobile", mobile);
		keyValues.put("tomobile", tomobile);
		keyValues.put("smscontent", smscontent);
		// String.valueOf turns the flag into the text true or false.
		keyValues.put("sendsuccess", String.valueOf(success));

		try {
			reqdata = buildEncryptedRequestData(keyValues);
		} catch (Exception e) {
			AZusLog.e(TAG, e);
		}

		params.put("reqdata", reqdata);

		AZusLog.d(TAG, "Uploadp2pauthcodestatusAction");
		handler.aPost(params);
	}
}
