/*
 * Stand-in for Google Play Services' GooglePlayServicesUtil (com.google.android.gms.common, not
 * served in this form): Play Services are available here (the maps stand-in draws the map).
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

	/** ConnectionResult.SUCCESS. */
	private static final int SUCCESS = 0;

	private GooglePlayServicesUtil() {
	}

	public static int isGooglePlayServicesAvailable(Context context) {
		// Always SUCCESS; the real call checks the device.
		return SUCCESS;
	}
}
