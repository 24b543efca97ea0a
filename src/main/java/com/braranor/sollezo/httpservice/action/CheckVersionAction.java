/*
 * Fetches version information from the server and stores it in the UpdateManager singleton.
 * checkVersion sends version, language, device type and device key through addCommonParams. Any
 * reply that reaches processResult is parsed into a CheckVersionBean and stored, then followed by
 * an "action_checkversion_end" broadcast carrying 801. Failures are only logged, so no end
 * broadcast is sent for them.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.CheckVersionBean;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import org.json.JSONObject;

public class CheckVersionAction extends BaseAction {

	/**
	 * The tag is taken from the name of UpdateManager, the class where the result is stored.
	 */
	private static final String TAG = UpdateManager.class.getSimpleName();

	public void checkVersion() {

		HttpResponseHandler checkVersionhttpResponseHandler = new HttpResponseHandler(){

			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);

				CheckVersionBean versionBean = new CheckVersionBean(json);
				UpdateManager updateManager = UpdateManager.getInstance();
				// Stored before the broadcast, so receivers of action_checkversion_end can read it
				// from UpdateManager.
				updateManager.setVersionInfo(versionBean);

				AZusLog.d(TAG, "checkversion2 = " + versionBean);

				// 801 is sent for every reply that reaches processResult; this method does not
				// inspect a return code.
				LocalBroadcastHelper.sendWithExtra(new Intent("action_checkversion_end"), "action_checkversion_errcode", 801);
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "getUrl = " + checkVersionUrl);
				return checkVersionUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int errCode,
					String errMsg, JSONObject json) {

				AZusLog.d(TAG, "resultCode = " + errCode);

			}

			@Override
			public void processFinish() {
			}

		};

		String language = LanguageManager.getInstance().getCurrentLanguage();
		String version = CocoApplication.getVersionName();
		RequestParams requestParams = new RequestParams();
		requestParams.put("version", version);
		requestParams.put("language", language);
		// devicetype is fixed at "1", and devicekey is the inherited field.
		requestParams.put("devicetype", "1");
		requestParams.put("devicekey", deviceKey);

		AZusLog.d(TAG, "version = " + version + " , language = " + language + " , devicetype = 1 , devicekey = " + deviceKey);
		addCommonParams(checkVersionhttpResponseHandler, requestParams);
	}
}
