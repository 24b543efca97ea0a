package com.braranor.sollezo.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.braranor.sollezo.CocoApplication;

/**
 * The kind of network the device is on, in the app's own codes: {@link #TYPE_NONE},
 * {@link #TYPE_WIFI} or {@link #TYPE_MOBILE}.
 */
public final class NetworkBroadcastReceiver {

	public static final int TYPE_NONE = 0;
	public static final int TYPE_WIFI = 1;
	public static final int TYPE_MOBILE = 2;

	private NetworkBroadcastReceiver() {
	}

	public static int getNetworkType() {
		return getNetworkType(CocoApplication.getAppContext());
	}

	static int getNetworkType(Context context) {
		// A null context counts as no network.
		ConnectivityManager cm = context == null ? null
				: (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// A network that exists but is not yet connected counts as none.
		if (info == null || !info.isConnected()) {
			return TYPE_NONE;
		}
		// Every connected type other than Wi-Fi, not only cellular, is reported as TYPE_MOBILE.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? TYPE_WIFI : TYPE_MOBILE;
	}
}
