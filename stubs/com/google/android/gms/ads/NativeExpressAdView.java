/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads, Play Services; its served artifact no longer has this API): a native express ad view that stays empty; loadAd reports no fill.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class NativeExpressAdView extends AdView {

	public NativeExpressAdView(Context context) {
		super(context);
	}
}
