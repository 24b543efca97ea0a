/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, Play Services; its served artifact no longer has this API): the callbacks an ad reports through. Ads here never load: they report
 * onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}

	public void onAdOpened() {
	}

	public void onAdClosed() {
	}

	public void onAdLeftApplication() {
	}
}
