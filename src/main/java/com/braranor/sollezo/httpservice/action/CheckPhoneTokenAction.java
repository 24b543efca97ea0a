/*
 * Sends this device's key with a salted token and broadcasts what the server reports about that
 * key. checkPhoneToken builds two form fields, phonetoken and salttoken, and passes them with the
 * handler to addCommonParams. The handler maps return codes to an int extra on the shared Intent,
 * and only code 512 adds a second extra: the coco id from the reply.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.CheckPhoneTokenBean;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.display.DeviceKey;

import org.json.JSONObject;

public class CheckPhoneTokenAction extends BaseAction{

	private static final String TAG = "g";

	Intent intent = new Intent();

	public CheckPhoneTokenAction() {
		intent.setAction("action.check.phone.token.broadcast");
	}

	public void checkPhoneToken(){
		HttpResponseHandler checkPhoneTokenHttpResponseHandler = new HttpResponseHandler() {

			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);

				CheckPhoneTokenBean checkPhoneTokenBean = new CheckPhoneTokenBean(json);
				AZusLog.d(TAG, "checkPhoneToken.json = " + json);
				AZusLog.d(TAG, "checkPhoneToken.userBean.toString() = " + checkPhoneTokenBean.toString());
				int checkPhoneTokenCode = checkPhoneTokenBean.getReturnCode();
				switch(checkPhoneTokenCode){
				// 0→10001, 512→10003, 510→10004; any other return code, like a transport failure,
				// gives 10002.
				case 0:
					intent.putExtra("action.check.phone.token.broadcast", 10001);
					LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);							
					break;
				case 512:
					intent.putExtra("action.check.phone.token.broadcast", 10003);
					// Only the 512 case reads getCocoId and attaches it under its own key.
					intent.putExtra("action.check.phone.token.cocoid", checkPhoneTokenBean.getCocoId());
					LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
					break;
				case 510:
					intent.putExtra("action.check.phone.token.broadcast", 10004);
					LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
					break;
				default:
					intent.putExtra("action.check.phone.token.broadcast", 10002);
					LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
					break;
				}
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "getUrl = " + checkPhoneTokenUrl);
				return checkPhoneTokenUrl;
			}

			@Override
			public void processFinish() {
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int errCode,
					String errMsg, JSONObject json) {
				AZusLog.d(TAG, "phoneSignUp processFailed resultCode = " + errCode + ", errMsg = " + errMsg);
				// Failures send the same 10002 as the default branch; errCode and errMsg are only
				// logged.
				intent.putExtra("action.check.phone.token.broadcast", 10002);
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);			}
		};

		RequestParams requestParams = new RequestParams();
		String phonetoken = DeviceKey.getDeviceKey();
		// The salt token is computed from the device key with a fixed suffix appended, so both
		// fields derive from the same DeviceKey value.
		String salttoken = AppUtils.computeSaltToken(phonetoken + "SALT_PLACEHOLDER");
		
		requestParams.put("phonetoken", phonetoken);
		requestParams.put("salttoken", salttoken);
		
		// Debug output only; devicetype and version appear as text here but are not put into
		// requestParams in this method.
		AZusLog.d(TAG, "phonetoken = " + phonetoken + " , salttoken = " + salttoken + " , devicetype = 1 , version = " + appVersion + " , devicekey = " + deviceKey);
		addCommonParams(checkPhoneTokenHttpResponseHandler, requestParams);
	}
}
