/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, Play Services; its served artifact no longer has this API): a content native ad (never loaded here).
 */
package com.google.android.gms.ads.formats;

import java.util.List;

public abstract class NativeContentAd extends NativeAd {

	public abstract CharSequence getHeadline();

	public abstract CharSequence getBody();

	public abstract CharSequence getCallToAction();

	public abstract NativeAd.Image getLogo();

	public abstract List<NativeAd.Image> getImages();

	public interface OnContentAdLoadedListener {
		void onContentAdLoaded(NativeContentAd ad);
	}
}
