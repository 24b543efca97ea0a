/*
 * Stand-in for the Crashlytics crash reporter (com.crashlytics.android, not served by a registry):
 * messages and exceptions are written to android.util.Log; nothing is sent.
 */
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

	private static final String TAG = "Crashlytics";

	private Crashlytics() {
	}

	/**
	 * Logcat only here; Crashlytics would send this with its reports.
	 */
	public static void log(String message) {
		Log.i(TAG, message);
	}

	public static void logException(Throwable throwable) {
		Log.e(TAG, "logged exception", throwable);
	}
}
