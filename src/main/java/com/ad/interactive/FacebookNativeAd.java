/*
 * Loads a Facebook native ad for one placement and passes the outcome to the listener given to the
 * constructor. getLoadTime starts the request on the UI thread, with this object as the ad's
 * callback. onAdLoaded copies the ad's text into an AdInfo before it reports success. A load
 * failure, whether thrown or reported through onError, goes to the listener with code "2001".
 * createNativeView wraps the loaded ad in a FacebookNativeView.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.ad.nativead.INativeViewEvent;
import com.norlanex.mdt.sdk.bean.AdInfo;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

public class FacebookNativeAd extends BaseNativeAd implements NativeAdListener {

    Context context;
    String placementId;
    NativeAd facebookAd;

    private AdConfig config;

    public FacebookNativeAd(Context c, AdConfig config, String placementId, UserManager2 listener) {
        super(listener);
        this.context = c;
        this.config = config;
        this.placementId = placementId;
    }

    @Override
    public void getLoadTime() {
        // ClickGuard is cleared before each load request.
        ClickGuard.set(false);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An exception while creating or loading the ad is reported with the same code as
                // an onError callback.
                try {
                    facebookAd = new NativeAd(context, placementId);
                    facebookAd.setAdListener(FacebookNativeAd.this);
                    facebookAd.loadAd();
                } catch (Throwable t) {
                    listener.onAdLoadFailed(FacebookNativeAd.this, "2001");
                }
            }
        });
    }

    @Override
    public INativeViewEvent createNativeView(Context context) {
        // Only one view is kept per ad: the old one is destroyed before its replacement is built.
        if (nativeView != null) {
            nativeView.destroy();
        }
        nativeView = new FacebookNativeView(context, facebookAd);
        return nativeView;
    }

    @Override
    public void onError(Ad ad, AdError error) {         // ad请求失败
        // The listener gets only the fixed code "2001", and Facebook's error message goes to
        // ErrorLogger.
        String errorStr = "facebook status : " + error.getErrorMessage();
        listener.onAdLoadFailed(this, "2001");
        ErrorLogger.log(errorStr);
    }

    @Override
    public void onAdLoaded(Ad ad) {
        adInfo = new AdInfo();
        adInfo.setDesc(facebookAd.getAdBodyText());
        // The numeric type 2 matches the string "2" that getAdType returns.
        adInfo.setType(2);
        adInfo.setCallToActionText(facebookAd.getAdCallToAction());
        adInfo.setTitle(facebookAd.getAdHeadline());

        listener.onAdLoaded(this);
    }

    @Override
    public void onAdClicked(Ad ad) {            // ad被点击
        listener.onAdClicked(FacebookNativeAd.this);
    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }

    @Override
    public void onMediaDownloaded(Ad ad) {            // ad媒体被下载

    }

    @Override
    public String getAdType() {
        return "2";
    }

    @Override
    public void destroy(){
        // Does nothing when getLoadTime has not yet created the ad.
        if(facebookAd != null)
            facebookAd.destroy();
    }
}
