/*
 * Stand-in for the norlanex ad SDK's native ad frame: a FrameLayout that keeps the views the app
 * registers for the ad and the ad itself. No ad is ever filled (see NativeAd), so nothing is tracked.
 */
package com.norlanex.mdt.sdk.ad.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Only keeps the registered views and the ad. Nothing in this class reads them, and no clicks or
 * views are tracked.
 */
public class NativeAdView extends FrameLayout {

    private View titleView;
    private View descView;
    private View callToActionView;
    private MediaView mediaView;
    private AdIconView adIconView;
    private NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitleView(View view) {
        titleView = view;
    }

    public void setDescView(View view) {
        descView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public void setAdIconView(AdIconView view) {
        adIconView = view;
    }

    /**
     * Only held; the ad is neither loaded nor shown from here.
     */
    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
