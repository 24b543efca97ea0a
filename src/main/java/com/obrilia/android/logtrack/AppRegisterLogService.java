/*
 * Reports app registration progress to a server URL as HTTP GET requests, and records once per
 * calendar day that the app started. A single instance is created lazily, and init must run before
 * addStep or finishRegister because it supplies the parameter set both of them change. init sends
 * a daily-start request and registers a local receiver, so network-change and bring-to-foreground
 * broadcasts repeat that check. A successful response, or a failure with code -180, stores today's
 * date, so later triggers on the same day send nothing.
 */
package com.obrilia.android.logtrack;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.AsyncHttpRequestBase.EFailType;
import com.obrilia.android.http.AsyncPlainHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusIntentConstant;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AppRegisterLogService {
	private static Object gLock = new Object();
	private static AppRegisterLogService s_ins = null;
	private boolean bFinished = false;
	private RequestParams mParam = null;
	String mUrl = null;
	private String lastStep = "";

	/**
	 * Lookup and creation both happen under gLock, so concurrent first callers get the same
	 * instance.
	 */
	public static AppRegisterLogService getInstance() {
		synchronized (gLock) {
			if (null != s_ins) {
				return s_ins;
			} else {
				s_ins = new AppRegisterLogService();
				return s_ins;
			}
		}
	}

	private AppRegisterLogService() {
	}

	/**
	 * Resets step tracking and replaces the parameter set. A null param becomes an empty
	 * RequestParams, and "step" is blanked so a step from an earlier session is not sent again.
	 */
	public void init(String strUrl, RequestParams param) {
		bFinished = false;
		lastStep = "";
		mUrl = strUrl;
		mParam = param;
		if (mParam == null) {
			mParam = new RequestParams();
		}
		mParam.put("step", "");
		mParam.put("deviceid", ApplicationHelper.getDeviceId());
		sendFirstLogTrack();

		Context context = ApplicationHelper.getContext();
		MyBroadcastReceiver receiver = new MyBroadcastReceiver(this);
		IntentFilter refresh = null;
		refresh = new IntentFilter(AZusIntentConstant.ACTION_NETWORK_CHANGE);
		refresh.addAction(AZusIntentConstant.ACTION_APP_BRINGTO_FOREGROUND);
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, refresh);
	}

	/**
	 * Does nothing when the communication type is 0. With no stored day it sends the shared params
	 * as they are. When the stored day differs from today's "yyyy-MM-dd" string it sends a copy
	 * with dailystart=true and leaves mParam unchanged. When the stored day equals today it sends
	 * nothing.
	 */
	void sendFirstLogTrack() {
		if (ApplicationHelper.getCommType() != 0) {
			Context context = ApplicationHelper.getContext();
			SharedPreferences sp = context.getSharedPreferences("AZUSPREF", Context.MODE_PRIVATE);
			String strDailyStart = sp.getString("APP_DAILYSTART", "");
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String strToday = dateFormat.format(new Date());
			if (TextUtils.isEmpty(strDailyStart)) {
				AppRegisterLogHttp http = new AppRegisterLogHttp(this, context,
						true);
				http.aGet(mParam);
			} else if (!strToday.equals(strDailyStart)) {
				RequestParams param = null;
				if (mParam != null) {
					param = new RequestParams(mParam.getUrlParams());
				} else {
					param = new RequestParams();
				}
				param.put("dailystart", "true");
				AppRegisterLogHttp http = new AppRegisterLogHttp(this, context,
						false);
				http.aGet(param);
			}
		}
	}

	/**
	 * Each request carries the previous step as "laststep" and the new one as "step". For example,
	 * after addStep("a") and then addStep("b"), the second request has laststep=a and step=b.
	 * mParam is null until init runs, so init must come first.
	 */
	public void addStep(String strStep) {
		mParam.put("laststep", lastStep);
		mParam.put("step", strStep);
		mParam.put("deviceid", ApplicationHelper.getDeviceId());
		Context context = ApplicationHelper.getContext();
		new AppRegisterLogHttp(this, context).aGet(mParam);
		this.lastStep = strStep;
	}

	/**
	 * Sends finish=true along with the last step, then removes "finish" from the shared params so
	 * later requests leave it out, and clears lastStep.
	 */
	public void finishRegister() {
		mParam.put("laststep", lastStep);
		mParam.put("deviceid", ApplicationHelper.getDeviceId());
		mParam.put("finish", "true");
		Context context = ApplicationHelper.getContext();
		new AppRegisterLogHttp(this, context).aGet(mParam);

		mParam.remove("finish");
		bFinished = true;
		lastStep = "";
	}

	/**
	 * Only resets local state and sends no request.
	 */
	public void cancel() {
		bFinished = false;
		lastStep = "";
	}

	/**
	 * GET request whose URL is read from the owning service when it is needed. Only the result and
	 * failure callbacks do any work.
	 */
	static class AppRegisterLogHttp extends AsyncPlainHttpRequestBase {
		final AppRegisterLogService service;
		private boolean bFirst = false;

		public AppRegisterLogHttp(AppRegisterLogService appCrashService,
				Context context) {
			super(context);
			this.service = appCrashService;
		}

		public AppRegisterLogHttp(AppRegisterLogService appCrashService,
				Context context, boolean first) {
			super(context);
			this.service = appCrashService;
			bFirst = first;
		}

		/**
		 * Any successful response marks today as the daily-start day, whatever the body contains.
		 */
		@Override
		public void processResult(byte[] result) {
			Context context = ApplicationHelper.getContext();
			SharedPreferences sp = context.getSharedPreferences("AZUSPREF",
					Context.MODE_PRIVATE);
			SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String strToday = dateFormat.format(new Date());
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("APP_DAILYSTART", strToday);
			editor.commit();
		}

		@Override
		public String getUrl() {
			return this.service.mUrl;
		}

		@Override
		public void launchProgress() {
		}

		@Override
		public void publishProgress(long total_size, long finished_size) {
		}

		@Override
		public void processCanceled() {
		}

		@Override
		public void processFinish() {
		}

		/**
		 * Only error code -180 is treated like success and marks today. Other failures leave the
		 * stored day as it was, so a later network or foreground broadcast sends the request
		 * again.
		 */
		@Override
		public void processFailed(EFailType e, int errCode, String strErrInfo) {
			if (-180 == errCode) {
				Context context = ApplicationHelper.getContext();
				SharedPreferences sp = context.getSharedPreferences("AZUSPREF",
						Context.MODE_PRIVATE);
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
				String strToday = dateFormat.format(new Date());
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("APP_DAILYSTART", strToday);
				editor.commit();
			}
		}

	}

	static class MyBroadcastReceiver extends BroadcastReceiver {
		final AppRegisterLogService service;

		MyBroadcastReceiver(AppRegisterLogService appCrashService) {
			super();
			this.service = appCrashService;
		}

		/**
		 * Repeats the daily-start check on each matching broadcast. sendFirstLogTrack tests the
		 * communication type again itself.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (ApplicationHelper.getCommType() != 0) {
				service.sendFirstLogTrack();
			}
		}

	}
}
