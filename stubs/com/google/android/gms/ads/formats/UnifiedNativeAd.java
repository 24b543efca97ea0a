/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, Play Services; its served artifact no longer has this API): a unified native ad (never loaded here).
 */
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;

import java.util.List;

public abstract class UnifiedNativeAd {

	public abstract String getHeadline();

	public abstract String getBody();

	public abstract String getCallToAction();

	public abstract NativeAd.Image getIcon();

	public abstract List<NativeAd.Image> getImages();

	public abstract MediaContent getMediaContent();

	public abstract void destroy();

	public interface OnUnifiedNativeAdLoadedListener {
		void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
	}
}
