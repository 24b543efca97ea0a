/*
 * Stand-in for the Chartboost SDK (com.chartboost.sdk, not served by a registry): no interstitial is ever cached or shown.
 */
package com.chartboost.sdk;

import android.app.Activity;

public final class Chartboost {

	private static ChartboostDelegate delegate;

	private Chartboost() {
	}

	public static void onCreate(Activity activity) {
	}

	public static void onStart(Activity activity) {
	}

	public static synchronized void setDelegate(ChartboostDelegate d) {
		delegate = d;
	}

	/**
	 * Always false here; Chartboost returns true once an interstitial is cached.
	 */
	public static boolean hasInterstitial(String location) {
		return false;
	}

	public static void cacheInterstitial(String location) {
	}

	public static void showInterstitial(String location) {
	}
}
