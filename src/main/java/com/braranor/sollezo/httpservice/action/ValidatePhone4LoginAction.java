/*
 * Validates a phone number for login and broadcasts the result as a status code, usually with the
 * parsed response bean attached. The request carries the country code, the stripped phone and
 * checkdevicekey set to true, and it is handed to addCommonParams with the handler. On return code
 * 0, the bean is also wrapped in a VerifyPhoneInfo of type 2 and saved in VerifyPhoneStore. This
 * happens without any check for a logged-in user, unlike the bind flow. A failure of the request
 * itself broadcasts 20003.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.ValidatePhone4SignUpBean;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;

import org.json.JSONObject;

public class ValidatePhone4LoginAction extends BaseAction {

	private static final String TAG = ValidatePhone4LoginAction.class.getSimpleName();

	Intent intent = new Intent();

	public ValidatePhone4LoginAction() {
		intent.setAction("action.validate.phone.4login.broadcast");
	}

	public void validatePhone4Login(final String countryCode, final String phone) {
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

				// 0 gives 20001, 501 gives 20004, 504 gives 20005, 515 gives 20002, 520 gives
				// 20006, and any other code gives 20003. The bean is attached for 0, 501, 504 and
				// 520, but not for 515 or the default.
				int returnCode = validatePhoneBean.getReturnCode();
				switch (returnCode) {
				case 0:
					intent.putExtra("action.validate.phone.4login.broadcast",
							20001);
					intent.putExtra("extra.validate.phone.4login.obj",
							validatePhoneBean);
					VerifyPhoneInfo verifyPhoneInfo = new VerifyPhoneInfo(
							2,
							validatePhoneBean);
					// The session is saved before the broadcast at the end of processResult is
					// sent.
					VerifyPhoneStore.saveVerifyPhoneInfo(verifyPhoneInfo);
					break;
				case 501:
					intent.putExtra("extra.validate.phone.4login.obj",
							validatePhoneBean);
					intent.putExtra("action.validate.phone.4login.broadcast",
							20004);
					break;
				case 504:
					intent.putExtra("extra.validate.phone.4login.obj",
							validatePhoneBean);
					intent.putExtra("action.validate.phone.4login.broadcast",
							20005);
					break;
				case 515:
					intent.putExtra("action.validate.phone.4login.broadcast",
							20002);
					break;
				case 520:
					intent.putExtra("action.validate.phone.4login.broadcast",
							20006);
					intent.putExtra("extra.validate.phone.4login.obj",
							validatePhoneBean);
					break;
				default:
					intent.putExtra("action.validate.phone.4login.broadcast",
							20003);
					break;
				}
				// One broadcast goes out per response, after whichever case ran.
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "ValidatePhone4Login getUrl = "
						+ validatePhone4LoginUrl);
				return validatePhone4LoginUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
				AZusLog.d(
						TAG,
						"ValidatePhone4Login processFailed resultCode = "
								+ resultCode + ", errMsg = " + errMsg);
				// Only the status is set here, so any bean extra left on the shared Intent by an
				// earlier result on this object is sent along again.
				intent.putExtra("action.validate.phone.4login.broadcast",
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
		params.put("phone", PhoneUtils.stripNonDigits(phone));
		// This flag is added to the country code and phone; the bind request does not send it.
		params.put("checkdevicekey", true);

		AZusLog.d(TAG, "countrycode = " + countryCode + " , phone = " + phone
				+ " , devicetype = 1" + " , version = " + appVersion
				+ " , devicekey = " + deviceKey);

		addCommonParams(handler, params);
	}
}
