/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, Play Services; its served artifact no longer has this API): a banner view that stays empty; loadAd reports no fill to its listener.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

	private String adUnitId;
	private AdSize adSize;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public void loadAd(AdRequest request) {
		NoFill.report(adListener);
	}

	public void destroy() {
		adListener = null;
	}
}
