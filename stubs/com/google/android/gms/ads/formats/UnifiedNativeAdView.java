/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, Play Services; its served artifact no longer has this API): the view a unified native ad is shown in.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class UnifiedNativeAdView extends NativeAdView {

	private View iconView;
	private MediaView mediaView;

	public UnifiedNativeAdView(Context context) {
		super(context);
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public void setMediaView(MediaView view) {
		mediaView = view;
	}

	public void setNativeAd(UnifiedNativeAd ad) {
		bind(ad);
	}
}
