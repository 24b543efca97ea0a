/*
 * Stand-in for Google Cloud Messaging's GCMRegistrar (com.google.android.gcm, not served by a
 * registry): the device never registers for push, so there is no registration id.
 */
package com.google.android.gcm;

import android.content.Context;

public final class GCMRegistrar {

	private GCMRegistrar() {
	}

	/**
	 * Always empty; the real call returns the stored id once registered.
	 */
	public static String getRegistrationId(Context context) {
		return "";
	}
}
