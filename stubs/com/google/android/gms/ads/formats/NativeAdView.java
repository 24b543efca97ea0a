/*
 * Stand-in for Google Mobile Ads (com.google.android.gms.ads.formats, Play Services; its served artifact no longer has this API): a frame that holds a native ad's asset views and the ad bound to it.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class NativeAdView extends FrameLayout {

	private View headlineView;
	private View bodyView;
	private View callToActionView;
	private View imageView;
	private Object nativeAd;

	public NativeAdView(Context context) {
		super(context);
	}

	/**
	 * Only stored; the real view also wires it up for ad clicks.
	 */
	public void setHeadlineView(View view) {
		headlineView = view;
	}

	public View getHeadlineView() {
		return headlineView;
	}

	public void setBodyView(View view) {
		bodyView = view;
	}

	public View getBodyView() {
		return bodyView;
	}

	public void setCallToActionView(View view) {
		callToActionView = view;
	}

	public View getCallToActionView() {
		return callToActionView;
	}

	public void setImageView(View view) {
		imageView = view;
	}

	public View getImageView() {
		return imageView;
	}

	void bind(Object ad) {
		nativeAd = ad;
	}

	public void destroy() {
		nativeAd = null;
	}
}
