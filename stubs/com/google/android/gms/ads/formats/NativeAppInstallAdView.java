/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, Play Services; its served artifact no longer has this API): the view an app-install ad is shown in.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;

public final class NativeAppInstallAdView extends NativeAdView {

	private View iconView;

	public NativeAppInstallAdView(Context context) {
		super(context);
	}

	public void setIconView(View view) {
		iconView = view;
	}

	public View getIconView() {
		return iconView;
	}

	public void setNativeAd(NativeAd ad) {
		bind(ad);
	}
}
