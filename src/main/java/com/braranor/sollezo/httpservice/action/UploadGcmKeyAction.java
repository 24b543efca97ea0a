/*
 * Sends a push registration key to the server in an encrypted request and reports the outcome to
 * the rest of the app through a local broadcast. uploadGcmKey first builds an anonymous response
 * handler. It then packs the key with the device key into an encrypted reqdata field, puts it
 * beside an aestoken, and posts both. The handler maps the server return code to one of three
 * status values, stores it under an extra named like the intent action, and broadcasts the single
 * Intent this instance holds.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.UploadGCMKeyBean;
import com.braranor.sollezo.utils.display.DeviceKey;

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

public class UploadGcmKeyAction extends BaseAction {

	private static final String TAG = UploadGcmKeyAction.class.getSimpleName();

	/**
	 * This Intent is created once per action object and gets its action in the constructor. Every
	 * callback puts its status extra on this same Intent before sending it, so a later result on
	 * the same object replaces the earlier status under that key.
	 */
	Intent intent = new Intent();

	public UploadGcmKeyAction() {
		intent.setAction("action.upload.gcmkey.broadcast");
	}

	public void uploadGcmKey(String gcmKey)
			throws UnsupportedEncodingException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException, JSONException {

		// A null or empty key ends the call here, so nothing is posted and no broadcast is sent.
		if (TextUtils.isEmpty(gcmKey)) {
			return;
		}
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);
				UploadGCMKeyBean userBean = new UploadGCMKeyBean(json,
						getCipherHelper());
				AZusLog.d(TAG, "UploadGCMKeyAction.json = " + json);
				AZusLog.d(TAG, "UploadGCMKeyAction.userBean.toString() = "
						+ userBean.toString());

				// Return code 0 maps to 10001, 523 to 10003 and any other code to 10002. The
				// transport failure path below also sends 10002, so by value alone listeners
				// cannot tell it apart from an unlisted server code.
				int returnCode = userBean.getReturnCode();
				switch (returnCode) {
				case 0:
					intent.putExtra("action.upload.gcmkey.broadcast", 10001);
					LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
							.sendBroadcast(intent);
					break;
				case 523:
					intent.putExtra("action.upload.gcmkey.broadcast", 10003);
					LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
							.sendBroadcast(intent);
					break;
				default:
					intent.putExtra("action.upload.gcmkey.broadcast", 10002);
					LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
							.sendBroadcast(intent);
					break;
				}
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "getUrl = " + uploadGcmKeyUrl);
				return uploadGcmKeyUrl;
			}

			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
				AZusLog.d(TAG, "UploadGCMKeyAction processFailed resultCode = "
						+ resultCode + ", errMsg = " + errMsg);
				intent.putExtra("action.upload.gcmkey.broadcast", 10002);
				LocalBroadcastManager.getInstance(CocoApplication.getAppContext())
						.sendBroadcast(intent);
			}

			public void processFinish() {
			}
		};

		RequestParams params = new RequestParams();

		// Both getEncodedKey and buildEncryptedRequestData can throw the checked crypto and JSON
		// exceptions this method declares. They are not caught here, so such a failure reaches the
		// caller before anything is posted, and no broadcast goes out.
		String aestoken = getEncodedKey();

		HashMap<String, String> keyValues = new HashMap<String, String>();
		keyValues.put(deviceKey, DeviceKey.getDeviceKey());
		keyValues.put("phonetoken", DeviceKey.getDeviceKey());
		keyValues.put("gcmkey", gcmKey);
		String reqdata = buildEncryptedRequestData(keyValues);

		params.put("aestoken", aestoken);
		params.put("reqdata", reqdata);
		AZusLog.d(TAG, "aestoken = " + aestoken + " , devicetype = 1"
				+ " , version = " + appVersion + " , devicekey = " + deviceKey);

		// The post is asynchronous: the method returns at once, and the outcome arrives later
		// through processResult or processFailed.
		handler.aPost(params);

	}
}
