/*
 * Stand-in for the Vungle SDK (com.vungle.warren, not served by a registry): there is no Vungle service here: init reports onError, the SDK is never initialised, loading
 * and playing report onError (no fill) and no ad can play.
 */
package com.vungle.warren;

import android.content.Context;

public final class Vungle {

	private Vungle() {
	}

	/**
	 * Always fails, whereas Vungle initialises the SDK.
	 */
	public static void init(String appId, Context context, InitCallback callback) {
		if (callback != null) {
			callback.onError(new IllegalStateException("no ads service here"));
		}
	}

	public static boolean isInitialized() {
		return false;
	}

	public static void loadAd(String placementId, LoadAdCallback callback) {
		if (callback != null) {
			callback.onError(placementId, new IllegalStateException("no fill"));
		}
	}

	public static boolean canPlayAd(String placementId) {
		return false;
	}

	public static void playAd(String placementId, AdConfig config, PlayAdCallback callback) {
		if (callback != null) {
			callback.onError(placementId, new IllegalStateException("no ad to play"));
		}
	}
}
