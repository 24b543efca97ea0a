/*
 * Stand-in for the Unity Ads SDK (com.unity3d.ads, not served by a registry): no ad is ever ready. initialize keeps the listener and reports
 * onUnityAdsError(INITIALIZE_FAILED) to it; show reports onUnityAdsError(SHOW_ERROR).
 */
package com.unity3d.ads;

import android.app.Activity;

public final class UnityAds {

	public enum PlacementState {
		READY,
		NOT_AVAILABLE,
		NO_FILL
	}

	public enum FinishState {
		ERROR,
		SKIPPED,
		COMPLETED
	}

	public enum UnityAdsError {
		INITIALIZE_FAILED,
		SHOW_ERROR
	}

	private static IUnityAdsListener listener;

	private UnityAds() {
	}

	/**
	 * Always reports INITIALIZE_FAILED, unlike Unity Ads, which starts initialising the SDK.
	 */
	public static synchronized void initialize(Activity activity, String gameId, IUnityAdsListener l) {
		listener = l;
		if (l != null) {
			l.onUnityAdsError(UnityAdsError.INITIALIZE_FAILED, "no ads service here");
		}
	}

	public static boolean isInitialized() {
		return false;
	}

	public static synchronized void setListener(IUnityAdsListener l) {
		listener = l;
	}

	public static boolean isReady(String placementId) {
		return false;
	}

	public static void show(Activity activity, String placementId) {
		IUnityAdsListener l;
		synchronized (UnityAds.class) {
			l = listener;
		}
		if (l != null) {
			l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no ad ready for " + placementId);
		}
	}
}
