package com.braranor.sollezo.utils;

import android.util.Log;

import java.util.Map;

/**
 * Records page views and events for usage statistics. No statistics service is linked into this
 * build, so each record goes to the log.
 */
public final class PageTracker {

	private static final String TAG = "PageTracker";

	private PageTracker() {
	}

	public static void trackPage(String page) {
		Log.d(TAG, "page " + page);
	}

	public static void trackEvent(String event, Map<String, String> params) {
		// params is printed through its toString, so a null map appears as "null".
		Log.d(TAG, "event " + event + " " + params);
	}
}
