/*
 * Stand-in for Google Play Services' GooglePlayServicesUtil (com.google.android.gms.common, not
 * served in this form): Play Services are never available here.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	/** ConnectionResult.SERVICE_MISSING. */
	public static final int SERVICE_MISSING = 1;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		return SERVICE_MISSING;
	}
}
