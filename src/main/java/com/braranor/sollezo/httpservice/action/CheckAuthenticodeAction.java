package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.LoginBean;

import org.json.JSONObject;

/**
 * Checks a sign-up code typed for a number and broadcasts the result on
 * "action.checkauthenticode.login.broadcast": 10001 with the code as
 * "extra.checkauthenticode.authcode", 10005 for a wrong code (505), 10003 otherwise.
 */
public class CheckAuthenticodeAction extends BaseAction {

	private static final String TAG = CheckAuthenticodeAction.class.getSimpleName();

	/**
	 * Shared by every call on this action: putExtra replaces the result code, but an authcode
	 * extra set by an earlier success stays on it.
	 */
	Intent intent = new Intent();

	public CheckAuthenticodeAction() {
		// The action name is also the extra key of the result code, so receivers read the int
		// under the same string.
		intent.setAction("action.checkauthenticode.login.broadcast");
	}

	public void checkAuthenticode(String countryCode, String phone, final String authCode) {
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);
				int returnCode = new LoginBean(json).getReturnCode();
				AZusLog.d(TAG, "CheckAuthenticode returnCode = " + returnCode);
				// 0 is success and 505 a wrong code; any other return code broadcasts 10003.
				switch (returnCode) {
				case 0:
					intent.putExtra("action.checkauthenticode.login.broadcast", 10001);
					// The checked code travels with the success, so the receiver gets it with the
					// result.
					intent.putExtra("extra.checkauthenticode.authcode", authCode);
					break;
				case 505:
					intent.putExtra("action.checkauthenticode.login.broadcast", 10005);
					break;
				default:
					intent.putExtra("action.checkauthenticode.login.broadcast", 10003);
					break;
				}
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			@Override
			public String getUrl() {
				return checkAuthenticodeUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
				AZusLog.d(TAG, "CheckAuthenticode processFailed resultCode = " + resultCode
						+ ", errMsg = " + errMsg);
				// A failed request is reported as 10003, the same as an unknown return code, so
				// receivers cannot tell them apart.
				intent.putExtra("action.checkauthenticode.login.broadcast", 10003);
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}
		};

		RequestParams params = new RequestParams();
		params.put("countrycode", countryCode);
		params.put("phone", phone);
		params.put("authenticode", authCode);
		addCommonParams(handler, params);
	}
}
