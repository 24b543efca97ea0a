/*
 * Lets a native ad from Google's ads library bind to a caller's NativeAdView. The constructor puts
 * a new RelativeLayout container inside unifiedAdView. registerView then maps the caller's title,
 * body, call-to-action, media and icon views onto unifiedAdView and moves the caller's own
 * children into the container. Last, it adds unifiedAdView to the NativeAdView, giving
 * NativeAdView > unifiedAdView > container > original children. destroy releases unifiedAdView.
 */
package com.ad.interactive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.norlanex.mdt.sdk.ad.nativead.AdIconView;
import com.norlanex.mdt.sdk.ad.nativead.INativeViewEvent;
import com.norlanex.mdt.sdk.ad.nativead.MediaView;
import com.norlanex.mdt.sdk.ad.nativead.NativeAdView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

@SuppressLint("ViewConstructor")
public class AdmobNativeView implements INativeViewEvent {

    private UnifiedNativeAd unifiedAd;
    private RelativeLayout container;
    private UnifiedNativeAdView unifiedAdView;
    private MediaView mediaView;
    private AdIconView iconView;

    /**
     * The container is attached here, so it is already inside unifiedAdView when registerView
     * fills it.
     */
    public AdmobNativeView(Context c, UnifiedNativeAd unifiedAd, UnifiedNativeAdView unifiedAdView) {
        this.unifiedAdView = unifiedAdView;
        this.unifiedAd = unifiedAd;
        container = new RelativeLayout(c);
        unifiedAdView.addView(container);
    }

    @Override
    public void destroy() {
        Log.d("adt", "AdmobNativeAdView destroy");
        if (unifiedAdView != null) {
            unifiedAdView.destroy();
        }
        mediaView = null;
        iconView = null;
    }

    @Override
    public void registerView(NativeAdView nativeAdView) {
        // A missing ad is only logged, and registration goes on.
        if (this.unifiedAd == null) {
            Log.w("adt", "empty unifiedNativeAd");
        }
        if (!(nativeAdView.getMediaView() == null)) {
            mediaView = nativeAdView.getMediaView();
            nativeAdView.setMediaView(mediaView);
        }
        if (!(nativeAdView.getAdIconView() == null)) {
            iconView = nativeAdView.getAdIconView();
            nativeAdView.setAdIconView(iconView);
        }
        if (nativeAdView.getTitleView() != null) {
            unifiedAdView.setHeadlineView(nativeAdView.getTitleView());
        }
        if (nativeAdView.getDescView() != null) {
            unifiedAdView.setBodyView(nativeAdView.getDescView());
        }
        if (!(nativeAdView.getCallToActionView() == null)) {
            unifiedAdView.setCallToActionView(nativeAdView.getCallToActionView());
        }
        // Clears the caller's media holder so it holds only the new Google MediaView that
        // unifiedAdView is given.
        if (mediaView != null) {
            mediaView.removeAllViews();
            com.google.android.gms.ads.formats.MediaView mediaView2 = new com.google.android.gms.ads.formats.MediaView((nativeAdView.getContext()));
            mediaView.addView(mediaView2);
            ((RelativeLayout.LayoutParams) mediaView2.getLayoutParams()).addRule(13);
            unifiedAdView.setMediaView(mediaView2);
        }
        // The icon is bound only when the ad supplies a drawable, and the ImageView is sized to
        // fill the caller's icon holder.
        if (!(iconView == null)) {
            if (!(unifiedAd.getIcon() == null)) {
                if (!(unifiedAd.getIcon().getDrawable() == null)) {
                    iconView.removeAllViews();
                    ImageView imageView = new ImageView(nativeAdView.getContext());
                    iconView.addView(imageView);
                    imageView.setImageDrawable(unifiedAd.getIcon().getDrawable());
                    imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;
                    unifiedAdView.setIconView(iconView);
                }
            }
        }
        // Every child that is not a UnifiedNativeAdView moves into the container. With children A
        // and B, A moves at index 0 and index and count drop to -1 and 1. The increment brings
        // index back to 0, B moves from there, and the loop ends with count 0.
        int childCount = nativeAdView.getChildCount();
        int index = 0;
        while (!(index >= childCount)) {
            View view = nativeAdView.getChildAt(index);
            if (!(view instanceof UnifiedNativeAdView)) {
                nativeAdView.removeView(view);
                container.addView(view);
                // the following children have moved down by one position
                --index;
                --childCount;
            }
            ++index;
        }
        // The ad is bound only after all asset views are assigned, and unifiedAdView is added only
        // after the loop has moved the old children out.
        unifiedAdView.setNativeAd(unifiedAd);
        nativeAdView.addView(unifiedAdView);
        // The NativeAdView's padding moves onto the container and is then zeroed, so the content
        // keeps its inset without it being applied twice.
        int paddingLeft = nativeAdView.getPaddingLeft();
        int paddingTop = nativeAdView.getPaddingTop();
        int paddingRight = nativeAdView.getPaddingRight();
        int paddingBottom = nativeAdView.getPaddingBottom();
        container.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        nativeAdView.setPadding(0, 0, 0, 0);
    }
}
