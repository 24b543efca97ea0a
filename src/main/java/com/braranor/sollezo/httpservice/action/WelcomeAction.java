/*
 * Asks the server to push a welcome message for a user, sending the uid, access token and current
 * app language through addCommonParams. The result is only parsed into a WelcomeBean and logged;
 * nothing is stored or broadcast. If the first request fails, processFailed sends the same three
 * fields once more with a second handler.
 */
package com.braranor.sollezo.httpservice.action;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.WelcomeBean;

import org.json.JSONObject;

public class WelcomeAction extends BaseAction {

	private static final String TAG = WelcomeAction.class.getSimpleName();

	public void welcome(final String uid, final String accesstoken) {

		// The language is read once, before the handler exists, so the retry sends the language
		// captured at the first call even if the setting changes meanwhile.
		final String language = LanguageManager.getInstance()
				.getCurrentLanguage();
		HttpResponseHandler handler = new HttpResponseHandler() {
			@Override
			public void processResult(JSONObject json) {
				super.processResult(json);

				AZusLog.d(TAG, "welcome json = " + json);
				WelcomeBean welcomeBean = new WelcomeBean(json);
				AZusLog.d(TAG, "welcome tostring = " + welcomeBean.toString());
			}

			@Override
			public String getUrl() {
				AZusLog.d(TAG, "welcome getUrl = " + pushWelcomeMessageUrl);
				return pushWelcomeMessageUrl;
			}

			@Override
			public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
					String errMsg, JSONObject errJson) {
				AZusLog.d(TAG, "welcome processFailed resultCode = "
						+ resultCode + ", errMsg = " + errMsg);

				// retry once with a handler that ignores the result
				HttpResponseHandler retryHandler = new HttpResponseHandler() {
					@Override
					public String getUrl() {
						return pushWelcomeMessageUrl;
					}
				};
				// The params are rebuilt from the captured uid, accesstoken and language, because
				// the first request's params object is local to welcome and not reachable here.
				RequestParams params = new RequestParams();
				params.put("uid", uid);
				params.put("accesstoken", accesstoken);
				params.put("language", language);

				AZusLog.d(TAG, "uid = " + uid + " , language = " + language
						+ " , devicetype = 1" + " , version = " + appVersion
						+ " , devicekey = " + deviceKey);

				addCommonParams(retryHandler, params);
			}

			@Override
			public void processFinish() {

			}
		};

		RequestParams params = new RequestParams();
		params.put("uid", uid);
		params.put("accesstoken", accesstoken);
		params.put("language", language);

		AZusLog.d(TAG, "uid = " + uid + " , language = " + language
				+ " , devicetype = 1"
				+ " , version = " + appVersion + " , devicekey = " + deviceKey);

		addCommonParams(handler, params);
	}

}
