/*
 * Asks the server whether the signed-in user has set a password and reports the answer as a local
 * broadcast. checkPasswordSet first requires a current user with a non-empty login token; without
 * one it broadcasts 10003 and sends no request. Otherwise it passes uid and accesstoken with the
 * handler to addCommonParams. The handler turns the reply's return code into one extra on the
 * shared Intent, sent once after the switch.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.CheckPwdsetBean;

import org.json.JSONObject;

public class CheckPasswordSetAction extends BaseAction {
	private static final String TAG = "f";

	Intent intent = new Intent();

	public CheckPasswordSetAction() {
		intent.setAction("action.checkpasswordset.broadcast");
	}

	public void checkPasswordSet() {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		// Guard: a null user or an empty token ends here with 10003, the same code as a failed
		// request, so receivers cannot tell the two apart.
		if (currentUser == null || TextUtils.isEmpty(currentUser.getLoginToken()) == true) {
			intent.putExtra("action.checkpasswordset.broadcast", 10003);
			LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
			return;
		}
		HttpResponseHandler checkPwdsetResponseHandler = new HttpResponseHandler() {

			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);
				CheckPwdsetBean checkPwdsetBean = new CheckPwdsetBean(json);
				AZusLog.d(TAG, "CheckPasswordSetAction.json = " + json);
				AZusLog.d(TAG, "CheckPasswordSetAction.checkPwdsetBean.toString() = " + checkPwdsetBean.toString());
				// 0→10001, 521→10007, anything else→10003; the switch only sets the extra, and the
				// single send after it covers every branch.
				int resultCode = checkPwdsetBean.getReturnCode();
				switch (resultCode) {
				case 0:
					intent.putExtra("action.checkpasswordset.broadcast", 10001);
					break;
				case 521:
					intent.putExtra("action.checkpasswordset.broadcast", 10007);
					break;
				default:
					intent.putExtra("action.checkpasswordset.broadcast", 10003);
					break;
				}
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
			}

			@Override
			public void processFinish() {
				AZusLog.d(TAG, "processFinish ");
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "getUrl = " + checkPasswordSetUrl);
				return checkPasswordSetUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int errCode, String errMsg, JSONObject json) {

				AZusLog.d(TAG, "CheckPasswordSetAction processFailed resultCode = " + errCode + ", errMsg = " + errMsg);
				// Prints the stack of a newly created Throwable to show which code path reached
				// the failure callback; nothing was actually thrown.
				new Throwable().printStackTrace();
				intent.putExtra("action.checkpasswordset.broadcast", 10003);
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);

			}
		};
		RequestParams requestParams = new RequestParams();
		// The uid comes from getLoginId, and the log below masks the access token as ***.
		requestParams.put("uid", String.valueOf(currentUser.getLoginId()));
		requestParams.put("accesstoken", currentUser.getLoginToken());
		AZusLog.d(TAG, TAG + " uid = " + currentUser.getLoginId() + " , accesstoken = *** , devicetype = 1 , version = "
				+ appVersion + " , devicekey = " + deviceKey);

		// The handler and params go to addCommonParams rather than aPost, unlike the actions that
		// send aestoken and reqdata.
		addCommonParams(checkPwdsetResponseHandler, requestParams);
	}
}
