/*
 * Asks the server to validate a phone number for binding to an account and turns its answer into a
 * status code on a local broadcast. validatePhone4Bind sends the country code and the stripped
 * phone through addCommonParams. On success, the response bean gets the country code set on it and
 * is wrapped in a VerifyPhoneInfo of type 1. That info is saved to VerifyPhoneStore only when a
 * user is logged in. A transport failure broadcasts 20003.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.ValidatePhone4SignUpBean;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;

import org.json.JSONObject;

public class ValidatePhone4BindAction extends BaseAction {

	private static final String TAG = ValidatePhone4BindAction.class.getSimpleName();

	/**
	 * This Intent is shared by every call on this object, so extras from an earlier result, such
	 * as the example phone or the wait time, are still present on later broadcasts.
	 */
	Intent intent = new Intent();

	public ValidatePhone4BindAction() {
		intent.setAction("action.validate.phone.4bind.broadcast");
	}

	public void validatePhone4Bind(final String countryCode, final String phone) {
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);
				ValidatePhone4SignUpBean validatePhoneBean = new ValidatePhone4SignUpBean(
						json);
				AZusLog.d(TAG, "ValidatePhone4Bind.json = " + json);
				AZusLog.d(TAG,
						"ValidatePhone4Bind.userBean.toString() = "
								+ validatePhoneBean.toString());

				// The mapping is: 0 gives 20001; 501 gives 20004 plus an example phone; 502 and
				// 503 both give 20002; 504 gives 20005 plus the wait time; anything else gives
				// 20003.
				int returnCode = validatePhoneBean.getReturnCode();
				switch (returnCode) {
				case 0:
					intent.putExtra("action.validate.phone.4bind.broadcast",
							20001);
					// The country code from the request argument is set on the bean before it is
					// wrapped, so the stored info carries the code the caller passed in.
					validatePhoneBean.setCountryCode(countryCode);
					VerifyPhoneInfo verifyPhoneInfo = new VerifyPhoneInfo(
							1,
							validatePhoneBean);
					CurrentUser currentUser = CurrentUserManager
							.getCurrentUser();
					if (currentUser != null) {
						// 如果当前用户是已绑定帐号,则现有的手机号码写入changebindOldMobie
						if (currentUser.isPhoneAuth()) {
							verifyPhoneInfo.setChangebindOldMobie(currentUser
									.getMobile());
						}
						VerifyPhoneStore.saveVerifyPhoneInfo(verifyPhoneInfo);
					} else {
						// With no logged-in user, the 20001 put just above is overwritten by 20003
						// under the same key and nothing is saved, so the server's success reaches
						// listeners as 20003.
						intent.putExtra("action.validate.phone.4bind.broadcast",
								20003);
					}
					break;
				case 501:
					String examplePhone = validatePhoneBean.getExamplePhone();
					intent.putExtra("action.validate.phone.4bind.broadcast",
							20004);
					intent.putExtra("extra.validate.phone.4bind.example.phone", examplePhone);
					break;
				case 502:
				case 503:
					intent.putExtra("action.validate.phone.4bind.broadcast",
							20002);
					break;
				case 504:
					intent.putExtra("extra.validate.phone.4bind.waittime",
							validatePhoneBean.getWaitTime());
					intent.putExtra("action.validate.phone.4bind.broadcast",
							20005);
					break;
				default:
					intent.putExtra("action.validate.phone.4bind.broadcast",
							20003);
					break;
				}
				// The broadcast is sent after the switch, so every case, default included,
				// produces exactly one broadcast.
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "ValidatePhone4Bind getUrl = "
						+ validatePhone4BindUrl);
				return validatePhone4BindUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
				AZusLog.d(TAG, "ValidatePhone4Bind processFailed resultCode = "
						+ resultCode + ", errMsg = " + errMsg);
				intent.putExtra("action.validate.phone.4bind.broadcast",
						20003);
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			@Override
			public void processFinish() {
			}
		};

		RequestParams params = new RequestParams();
		params.put("countrycode", countryCode);
		// The phone goes through PhoneUtils.stripNonDigits before it is sent, while the log line
		// below shows the value as received.
		params.put("phone", PhoneUtils.stripNonDigits(phone));

		AZusLog.d(TAG, "countrycode = " + countryCode + " , phone = " + phone
				+ " , devicetype = 1" + " , version = " + appVersion
				+ " , devicekey = " + deviceKey);

		// This is the last step. Nothing else here posts the request, so it is handed to
		// addCommonParams together with the handler that will receive the answer.
		addCommonParams(handler, params);
	}
}
