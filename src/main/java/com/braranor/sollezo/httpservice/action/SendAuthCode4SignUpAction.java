package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.SendAuthcodeBean;
import com.braranor.sollezo.httpservice.bean.ValidatePhone4SignUpBean;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;

import org.json.JSONObject;

/**
 * Asks for the sign-up code of a number validated for sign-up, and broadcasts the result on
 * "action.send.authcode.4signup.broadcast": 20001 once sent, 20003 otherwise. On 20001 the number
 * is kept as VerifyPhoneInfo (the verify screen shows it) and in the preferences SignupState reads.
 */
public class SendAuthCode4SignUpAction extends BaseAction {

	private static final String TAG = SendAuthCode4SignUpAction.class.getSimpleName();

	/**
	 * Shared by every call on this action; each result replaces the code under the action-name
	 * key.
	 */
	Intent intent = new Intent();

	public SendAuthCode4SignUpAction() {
		intent.setAction("action.send.authcode.4signup.broadcast");
	}

	public void sendAuthCode4SignUp(final ValidatePhone4SignUpBean phoneBean) {
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);
				SendAuthcodeBean bean = new SendAuthcodeBean(json, null);
				AZusLog.d(TAG, "SendAuthCode4SignUp.bean = " + bean);
				// Return code 0 means the code was sent.
				if (bean.getReturnCode() == 0) {
					// Saved before the broadcast, so a receiver already finds the number kept.
					VerifyPhoneStore.saveVerifyPhoneInfo(new VerifyPhoneInfo(0, phoneBean));
					// parseInt needs digits only: "86" gives 86, while text with a "+" throws, the
					// exception leaves this method, and no broadcast is sent.
					CocoApplication.getPreferences().putInt("signup_country_code", Integer.parseInt(phoneBean.getCountryCode()));
					CocoApplication.getPreferences().putString("signup_phone_number", phoneBean.getPhone());
					intent.putExtra("action.send.authcode.4signup.broadcast", 20001);
				} else {
					intent.putExtra("action.send.authcode.4signup.broadcast", 20003);
				}
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			@Override
			public String getUrl() {
				return sendAuthCode4SignupUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
				AZusLog.d(TAG, "SendAuthCode4SignUp processFailed resultCode = " + resultCode
						+ ", errMsg = " + errMsg);
				// A failed request reports 20003, the same as a nonzero return code.
				intent.putExtra("action.send.authcode.4signup.broadcast", 20003);
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}
		};

		RequestParams params = new RequestParams();
		// Sent as text, e.g. "86"; the same value is parsed to an int only on success.
		params.put("countrycode", phoneBean.getCountryCode());
		params.put("phone", phoneBean.getPhone());
		addCommonParams(handler, params);
	}
}
