/*
 * Sends a value passed in as phoneToken, along with this device's key, to the login-device
 * endpoint, and reports the result on a local broadcast. checkLoginDevice builds the request
 * inside a try block and posts it with aPost. The handler maps the server's return code to an int
 * extra via sendBroadcastResult, and a code-0 reply is handed to
 * SessionManager.handleLoginResponse first. Exceptions raised while building or posting are caught
 * and reported as 10006, the same code used for transport failures and unknown return codes.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.CheckLoginDeviceBean;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.display.DeviceKey;

import java.util.HashMap;

import org.json.JSONObject;

public class CheckLoginDeviceAction extends BaseAction {

	private static final String TAG = "e";

	Intent intent = new Intent();

	public CheckLoginDeviceAction() {
		intent.setAction("action.checklogindevice.broadcast");
	}

	public void checkLoginDevice(String phoneToken) {
		HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);

				CheckLoginDeviceBean checkLoginDeviceBean = new CheckLoginDeviceBean(
						json, getCipherHelper());
				AZusLog.d(TAG, "checklogindevice.json = " + json);
				AZusLog.d(TAG, "checkLoginDeviceBean = "
						+ checkLoginDeviceBean.toString());
				int returnCode = checkLoginDeviceBean.getReturnCode();
				// Maps the server's return code to the broadcast result code
				switch (returnCode) {
				case 0:
					// On return code 0 the bean goes to handleLoginResponse; a false result yields
					// 10006, the same code as a failure, and true yields 10002.
					boolean isUIDBinded = SessionManager.getInstance()
							.handleLoginResponse(checkLoginDeviceBean, false);
					if (!isUIDBinded) {
						sendBroadcastResult(10006);
					} else {
						sendBroadcastResult(10002);
					}
					break;
				// 608→10004, 610→10005, 612→10007, 616→10008; any other code falls to the default
				// branch and 10006.
				case 608:
					sendBroadcastResult(10004);
					break;
				case 610:
					sendBroadcastResult(10005);
					break;
				case 612:
					sendBroadcastResult(10007);
					break;
				case 616:
					sendBroadcastResult(10008);
					break;
				default:
					sendBroadcastResult(10006);
					break;
				}
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "getUrl = " + checkLoginDeviceUrl);
				return checkLoginDeviceUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int errCode,
					String errMsg, JSONObject json) {
				AZusLog.d(TAG, "checkLoginDevice processFailed resultCode = "
						+ errCode + ", errMsg = " + errMsg);
				sendBroadcastResult(10006);
			}

			@Override
			public void processFinish() {

			}

		};
		try {
			RequestParams requestParams = new RequestParams();
			String aestoken = getEncodedKey();
			String reqdata = null;

			HashMap<String, String> jsonObject = new HashMap<String, String>();
			jsonObject.put(deviceKey, DeviceKey.getDeviceKey());
			// The phoneToken argument is sent under the "uid" key, next to the device key stored
			// under the inherited deviceKey field name.
			jsonObject.put("uid", phoneToken);
			reqdata = buildEncryptedRequestData(jsonObject);
			requestParams.put("aestoken", aestoken);
			requestParams.put("reqdata", reqdata);
			AZusLog.d(TAG, "aestoken = " + aestoken + " , " + "reqdata = "
					+ reqdata + " , devicetype = 1 , version = " + appVersion
					+ " , devicekey = " + deviceKey);

			httpResponseHandler.aPost(requestParams);
		} catch (Exception e) {
			// Building the request can throw checked exceptions; catching them here keeps them out
			// of the method signature, and the broadcast goes out before the error is logged.
			sendBroadcastResult(10006);
			AZusLog.e(TAG, e);

		}

	}

	/**
	 * Each result uses the shared Intent, with the action string reused as the extra key;
	 * LocalBroadcastHelper.sendWithExtra receives all three.
	 */
	private void sendBroadcastResult(int result) {
		LocalBroadcastHelper.sendWithExtra(intent,
				"action.checklogindevice.broadcast", result);
	}
}
