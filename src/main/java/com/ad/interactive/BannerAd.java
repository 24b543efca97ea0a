/*
 * Wraps a Facebook Audience Network AdView banner behind IBannerEvent. The constructor stores the
 * container, config and listener, and builds a Facebook AdListener that forwards errors, loads and
 * clicks to that listener. loadAndShow records the requested size in a PlacementInfo, reports the
 * request, creates the AdView in the container on the first call only, and then calls loadAd.
 * destroy releases the view.
 */
package com.ad.interactive;

import android.content.Context;
import android.view.ViewGroup;

import com.norlanex.mdt.sdk.ad.bannerad.BannerAdListener;
import com.norlanex.mdt.sdk.ad.bannerad.IBannerEvent;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

public class BannerAd implements IBannerEvent{
    private String placementId;
    BannerAdListener listener;
    private AdConfig adConfig;
    /**
     * Filled by loadAndShow and read again in onAdLoaded, so the reports sent on load carry the
     * latest request's placement id, width and height.
     */
    PlacementInfo requestParams = new PlacementInfo();
    private com.facebook.ads.AdView adView;
    private ViewGroup container;

    private AdListener facebookListener;
    public BannerAd(ViewGroup container,AdConfig adconfig, String placementId, BannerAdListener listener) {
        this.listener = listener;
        this.placementId = placementId;
        this.adConfig = adconfig;
        this.container = container;
        facebookListener = new AdListener() {

            @Override
            public void onError(Ad ad, AdError error) {
                if (listener != null) {
                    listener.onADFail("2001");
                }
                ErrorLogger.logDebug("facebook failed :" + error.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                if (listener !=null) {
                    listener.onADReady();
                }
                // The reports need a Context, which is taken from the container, so they are
                // skipped when there is no container.
                if (container != null) {
                    AdReporter.report(container.getContext(), requestParams, "0", "4");
                    AdReporter.report(container.getContext(), requestParams, "2", "2");
                }

            }
            @Override
            public void onAdClicked(Ad ad) {

                if (listener != null) {
                    listener.onADClick();
                }
            }


            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };

    }
    @Override
    public void loadAndShow(Context context, int width, int height) {
        requestParams.setPlacementId(adConfig.getIdStr());
        requestParams.setHeight(height);
        requestParams.setWidth(width);
        AdReporter.report(context, requestParams, "2", "1");

        // The view is built only on the first call; later calls reload the same view, so the first
        // call's size fixes the banner size.
        if (this.adView == null) {
            // With no container the view cannot be attached, so the call fails with "2011" before
            // any load.
            if (this.container == null) { // not setContainer
                if (null != this.listener) {
                    this.listener.onADFail("2011");
                }
                return;
            }
            try {

                AdSize size = AdSize.BANNER_HEIGHT_50;
                // Only 320x100 selects BANNER_HEIGHT_90; 320x50 and any other pair, such as
                // 300x250, keep BANNER_HEIGHT_50.
                if (width == 320 && height == 50) {
                    size = AdSize.BANNER_HEIGHT_50;
                } else if (width == 320 && height == 100) {
                    size = AdSize.BANNER_HEIGHT_90;
                }
                this.adView = new AdView(this.container.getContext().getApplicationContext(), this.placementId, size);
                this.adView.setAdListener(this.facebookListener);
               this.container.addView(this.adView);
            } catch (Exception e) {
                if (null != this.listener) {
                    this.listener.onADFail("2004");
                }
                return;
            }
        }
        if (this.adView != null) {
            this.adView.loadAd();
        } else if (null != this.listener) {
            this.listener.onADFail("2012");
        }
    }

    @Override
    public void destroy() {
        // Does nothing when loadAndShow never created a view.
        if (this.adView != null) {
            this.adView.destroy();
        }
    }
}
