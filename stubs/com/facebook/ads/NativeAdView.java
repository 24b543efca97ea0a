/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; the served artifact no longer has this API): renders a native ad in a template; with no ad content here it is an empty frame.
 */
package com.facebook.ads;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public final class NativeAdView {

	public enum Type {
		HEIGHT_300,
		HEIGHT_400
	}

	private NativeAdView() {
	}

	/**
	 * Returns an empty frame here; the real SDK renders the ad.
	 */
	public static View render(Context context, NativeAd ad, Type type) {
		return new FrameLayout(context);
	}
}
