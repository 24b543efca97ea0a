/*
 * Validates a phone number for sign-up and reports the result to listeners through a local
 * broadcast. The broadcast carries a status code and, for most answers, the parsed bean. The
 * request is built like the login one, with the country code, the stripped phone and
 * checkdevicekey set to true, and it is handed to addCommonParams. Return code 520 takes its own
 * path: the bean goes to SessionManager.handleLoginResponse, and the boolean it returns decides
 * between 20006 and 20003.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.ValidatePhone4SignUpBean;
import com.braranor.sollezo.ui.login.account.PhoneUtils;

import org.json.JSONObject;

@Deprecated
public class ValidatePhone4SignUpAction extends BaseAction {

	private static final String TAG = ValidatePhone4SignUpAction.class.getSimpleName();

	Intent intent = new Intent();

	public ValidatePhone4SignUpAction() {
		intent.setAction("action.validate.phone.4signup.broadcast");
	}

	public void validatePhone4SignUp(final String countryCode,
			final String phone) {
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);
				ValidatePhone4SignUpBean validatePhoneBean = new ValidatePhone4SignUpBean(
						json);
				AZusLog.d(TAG, "ValidatePhone4SignUp.json = " + json);
				AZusLog.d(TAG,
						"ValidatePhone4SignUp.validatePhoneBean.toString() = "
								+ validatePhoneBean.toString());

				// 0 gives 20001, 501 gives 20004, 502 gives 20002, 504 gives 20005, 520 gives
				// 20006 or 20003, and any other code gives 20003. The bean is attached only for 0,
				// 501, 502 and 504.
				int returnCode = validatePhoneBean.getReturnCode();
				switch (returnCode) {
				case 0:
					intent.putExtra(
							"action.validate.phone.4signup.broadcast",
							20001);
					intent.putExtra(
							"extra.validate.phone.4signup.phone.obj",
							validatePhoneBean);
					break;
				case 501:
					intent.putExtra(
							"extra.validate.phone.4signup.phone.obj",
							validatePhoneBean);
					intent.putExtra(
							"action.validate.phone.4signup.broadcast",
							20004);
					break;
				case 502:
					intent.putExtra(
							"extra.validate.phone.4signup.phone.obj",
							validatePhoneBean);
					intent.putExtra(
							"action.validate.phone.4signup.broadcast",
							20002);
					break;
				case 504:
					intent.putExtra(
							"extra.validate.phone.4signup.phone.obj",
							validatePhoneBean);
					intent.putExtra(
							"action.validate.phone.4signup.broadcast",
							20005);
					break;
				case 520:
					// The session manager gets the response before any broadcast goes out, and
					// only a true result leads to 20006.
					boolean redirectFlag = SessionManager.getInstance()
							.handleLoginResponse(validatePhoneBean, false);
					if (!redirectFlag) {
						intent.putExtra(
								"action.validate.phone.4signup.broadcast",
								20003);
						LocalBroadcastManager.getInstance(CocoApplication
								.getAppContext()).sendBroadcast(intent);
						// The early return skips the shared broadcast after the switch, so this
						// branch sends its own just above. Without that send, listeners would get
						// nothing when handleLoginResponse returns false.
						return;
					} else {
						intent.putExtra(
								"action.validate.phone.4signup.broadcast",
								20006);
					}
					break;
				default:
					intent.putExtra(
							"action.validate.phone.4signup.broadcast",
							20003);
					break;
				}
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "ValidatePhone4SignUp getUrl = "
						+ validatePhone4SignupUrl);
				return validatePhone4SignupUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
				AZusLog.d(TAG,
						"ValidatePhone4SignUp processFailed resultCode = "
								+ resultCode + ", errMsg = " + errMsg);
				intent.putExtra(
						"action.validate.phone.4signup.broadcast",
						20003);
				// A transport failure sets only the status. Any bean extra from an earlier
				// response on this object stays on the shared Intent.
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			@Override
			public void processFinish() {
			}
		};

		RequestParams params = new RequestParams();
		params.put("countrycode", countryCode);
		params.put("phone", PhoneUtils.stripNonDigits(phone));
		params.put("checkdevicekey", true);

		// The adxkey in this log comes from CocoApplication.getEmptyString and is not put into
		// params here.
		AZusLog.d(
				TAG,
				"countrycode = "
						+ countryCode
						+ " , phone = "
						+ phone
						+ " , adxkey = "
						+ CocoApplication
								.getEmptyString() + " , devicetype = 1"
						+ " , version = " + appVersion + " , devicekey = "
						+ deviceKey);

		addCommonParams(handler, params);
	}

}
