/*
 * Asks the server whether this device's key already maps to accounts and reports the outcome as a
 * local broadcast. requestCheckDeviceKeySignUp builds the request and posts it with aPost. The
 * anonymous HttpResponseHandler later decodes the reply with the cipher helper and maps its return
 * code to an int extra. Server errors, unknown codes and transport failures all go out on the one
 * Intent held by the instance, whose action string doubles as the extra key. Checked exceptions
 * raised while building the request propagate to the caller, and nothing is broadcast for them.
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
import com.braranor.sollezo.httpservice.bean.CheckDeviceKeySignUpBean;
import com.braranor.sollezo.utils.display.DeviceKey;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceKeySignUpAction extends BaseAction {

	private static final String TAG = "d";

	/**
	 * One Intent per action instance; the constructor fixes its action, and each putExtra under
	 * the action key replaces the previous result code before the next send.
	 */
	Intent intent = new Intent();

	public CheckDeviceKeySignUpAction() {
		intent.setAction("action.check.devicekeysignup.broadcast");
	}

	public void requestCheckDeviceKeySignUp() throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {
		HttpResponseHandler checkDeviceKeySignUpHttpResponseHandler = new HttpResponseHandler() {

			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);

				CheckDeviceKeySignUpBean checkDeviceKeySignUpBean = new CheckDeviceKeySignUpBean(
						json, getCipherHelper());
				AZusLog.d(TAG, "checkDeviceKeySignUpBean.json = " + json);
				AZusLog.d(TAG,
						"checkDeviceKeySignUpBean.userBean.toString() = "
								+ checkDeviceKeySignUpBean.toString());
				int checkDeviceKeySignUpCode = checkDeviceKeySignUpBean
						.getReturnCode();
				// Maps the server's return code to the broadcast result code
				switch (checkDeviceKeySignUpCode) {
				case 0:
					// A count of one or less is handled as a single account: handleLoginResponse
					// receives the first login bean, and its boolean picks the code. For example,
					// a single bean with handleLoginResponse returning false gives 10002, and
					// returning true gives 10001.
					if (checkDeviceKeySignUpBean.getLoginBeanCount() <= 1) {
						boolean isBindUIDFailed = SessionManager.getInstance()
								.handleLoginResponse(
										checkDeviceKeySignUpBean
												.getLoginBeans().get(0), false);
						if (!isBindUIDFailed) {
							intent.putExtra(
									"action.check.devicekeysignup.broadcast",
									10002);
							LocalBroadcastManager
									.getInstance(
											CocoApplication.getAppContext())
									.sendBroadcast(intent);

						} else {
							intent.putExtra(
									"action.check.devicekeysignup.broadcast",
									10001);
							LocalBroadcastManager
									.getInstance(
											CocoApplication.getAppContext())
									.sendBroadcast(intent);
						}
					} else {
						// With two or more login beans, handleLoginResponse is not called; code
						// 10001 is sent together with the whole list under key_account, cast to
						// Serializable so it can travel as an Intent extra.
						intent.putExtra(
								"action.check.devicekeysignup.broadcast",
								10001);
						intent.putExtra(
								"key_account",
								(Serializable) checkDeviceKeySignUpBean
										.getLoginBeans());
						LocalBroadcastManager
								.getInstance(CocoApplication.getAppContext())
								.sendBroadcast(intent);
					}
					break;
				// Each listed server code maps to its own result: 608→10003, 609→10004, 612→10008,
				// 613→10005, 615→10006, 616→10007. The pairs are not in matching order, so check
				// both sides when adding a case.
				case 608:
					intent.putExtra(
							"action.check.devicekeysignup.broadcast",
							10003);
					LocalBroadcastManager.getInstance(
							CocoApplication.getAppContext()).sendBroadcast(
							intent);
					break;
				case 609:
					intent.putExtra(
							"action.check.devicekeysignup.broadcast",
							10004);
					LocalBroadcastManager.getInstance(
							CocoApplication.getAppContext()).sendBroadcast(
							intent);
					break;
				case 612:
					intent.putExtra(
							"action.check.devicekeysignup.broadcast",
							10008);
					LocalBroadcastManager.getInstance(
							CocoApplication.getAppContext()).sendBroadcast(
							intent);
					break;
				case 613:
					intent.putExtra(
							"action.check.devicekeysignup.broadcast",
							10005);
					LocalBroadcastManager.getInstance(
							CocoApplication.getAppContext()).sendBroadcast(
							intent);
					break;
				case 615:
					intent.putExtra(
							"action.check.devicekeysignup.broadcast",
							10006);
					LocalBroadcastManager.getInstance(
							CocoApplication.getAppContext()).sendBroadcast(
							intent);
					break;
				case 616:
					intent.putExtra(
							"action.check.devicekeysignup.broadcast",
							10007);
					LocalBroadcastManager.getInstance(
							CocoApplication.getAppContext()).sendBroadcast(
							intent);
					break;
				default:
					// Any other return code is reported as 10002, the same code as a transport
					// failure and as the single-account case where handleLoginResponse returns
					// false.
					intent.putExtra(
							"action.check.devicekeysignup.broadcast",
							10002);
					LocalBroadcastManager.getInstance(
							CocoApplication.getAppContext()).sendBroadcast(
							intent);
					break;
				}
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "getUrl = " + checkDeviceKeySignupUrl);
				return checkDeviceKeySignupUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int errCode,
					String errMsg, JSONObject json) {
				AZusLog.d(TAG, "checkDeviceKeySignUp processFailed resultCode = "
						+ errCode + ", errMsg = " + errMsg);
				// Failures carry no server return code here, so they fall back to 10002; errCode
				// and errMsg are only logged.
				intent.putExtra(
						"action.check.devicekeysignup.broadcast",
						10002);
				LocalBroadcastManager.getInstance(
						CocoApplication.getAppContext()).sendBroadcast(intent);
			}

			// Does nothing; all reporting happens in processResult or processFailed.
			@Override
			public void processFinish() {
				
			}
		};

		RequestParams requestParams = new RequestParams();
		String aestoken = getEncodedKey();
		String reqdata = null;
		HashMap<String, String> jsonObject = new HashMap<String, String>();
		// The map key is the inherited deviceKey field, not a literal, while "phonetoken" carries
		// the same DeviceKey value a second time.
		jsonObject.put(deviceKey, DeviceKey.getDeviceKey());
		jsonObject.put("phonetoken", DeviceKey.getDeviceKey());
		// Only the string produced by buildEncryptedRequestData is sent, as reqdata, next to
		// aestoken from getEncodedKey.
		reqdata = buildEncryptedRequestData(jsonObject);
		requestParams.put("aestoken", aestoken);
		requestParams.put("reqdata", reqdata);
		// Debug log only; devicetype and version are printed as text here but are not added to
		// requestParams in this method.
		AZusLog.d(TAG, "aestoken = " + aestoken + " , reqdata = " + reqdata
				+ " , devicetype = 1 , version = " + appVersion
				+ " , devicekey = " + deviceKey);

		// The handler posts the params itself; results return later through processResult or
		// processFailed, not through this method.
		checkDeviceKeySignUpHttpResponseHandler.aPost(requestParams);
	}

}
