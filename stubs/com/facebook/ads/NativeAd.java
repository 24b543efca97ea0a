/*
 * Stand-in for the Facebook Audience Network SDK (com.facebook.ads; the served artifact no longer has this API): a native ad that never loads; loadAd reports no fill and it has no content.
 */
package com.facebook.ads;

import android.content.Context;

public class NativeAd implements Ad {

	private NativeAdListener listener;

	public NativeAd(Context context, String placementId) {
	}

	public void setAdListener(NativeAdListener listener) {
		this.listener = listener;
	}

	@Override
	public void loadAd() {
		// Always reports no fill here, unlike the real SDK.
		NoFill.report(this, listener);
	}

	public String getAdHeadline() {
		return null;
	}

	public String getAdBodyText() {
		return null;
	}

	public String getAdCallToAction() {
		return null;
	}

	@Override
	public void destroy() {
		listener = null;
	}
}
