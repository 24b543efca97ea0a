/*
 * Stand-in for com.analytics.tracking.Tracker (an analytics library, not served by a registry): the
 * user id it is given is written to android.util.Log; nothing is sent.
 */
package com.analytics.tracking;

import android.util.Log;

public final class Tracker {

	private Tracker() {
	}

	public static void setUserId(String userId) {
		Log.i("Tracker", "user id " + userId);
	}
}
