/*
 * Stand-in for the Flurry analytics SDK's FlurryAgent (com.flurry.android, not served by a
 * registry): what it is told is written to android.util.Log; nothing is sent.
 */
package com.flurry.android;

import android.util.Log;

public final class FlurryAgent {

	private static final String TAG = "FlurryAgent";

	private FlurryAgent() {
	}

	public static void setUserId(String userId) {
		Log.i(TAG, "user id " + userId);
	}

	public static void setAge(int age) {
		Log.i(TAG, "age " + age);
	}

	public static void setGender(byte gender) {
		Log.i(TAG, "gender " + gender);
	}
}
