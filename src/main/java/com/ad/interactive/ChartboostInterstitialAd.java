/*
 * Adapts Chartboost interstitials to the adapter interface, using one placement for every
 * Chartboost call. load2 needs an Activity: it runs Chartboost's lifecycle calls and registers a
 * delegate. It then reports an already cached ad as loaded, or asks Chartboost to cache one. show2
 * and getLoadTime ask Chartboost whether that placement is cached.
 */
package com.ad.interactive;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.admuing.danmaku.Danmaku;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;

public class ChartboostInterstitialAd extends AdapterBase {
    private String placementId;
    private InterstitialAdapter listener;
    private AdConfig config;
    private boolean danmakuEnabled;

    public ChartboostInterstitialAd(AdConfig config, String id, InterstitialAdapter listener){
        super(listener);
        this.listener = listener;
        this.config = config;
        // An empty or null id becomes the placement "Default", so Chartboost never gets an empty
        // location.
        this.placementId = (TextUtils.isEmpty(id)? "Default" : id);
        // Read once here; destroy uses it to decide whether to hide Danmaku.
        this.danmakuEnabled = config.getAdmuing();
    }

    @Override public void load2(Context context) {
        // Clears the inherited loading flag before any check, so it is false even when the context
        // is rejected.
        loading.set(false);
        // A null context also fails this instanceof test, so it reports 2018 too.
        if (!(context instanceof Activity)) {
            listener.reportStatus(this, "2018");
            return;
        }
        Activity activity = (Activity) context;
        // These lifecycle calls run on every load, before the delegate is replaced.
        Chartboost.onCreate(activity);
        Chartboost.onStart(activity);
        Chartboost.setDelegate(new ChartboostEventListener(context.getApplicationContext()));
        // A placement that is already cached is reported as loaded at once, with no new cache
        // request; otherwise only the cache request is made here.
        if (Chartboost.hasInterstitial(placementId)) {
            listener.notifyLoaded(this);
        } else {
            Chartboost.cacheInterstitial(placementId);
        }
    }

    @Override public void show2(Context context) {
        // A null context reports 2008, but only if a listener is set.
        if (context == null) {
            if (this.listener != null) {
                listener.reportStatus(this, "2008");
            }
        }
        else {
            // This uses the same check as getLoadTime, so showing without a cached ad reports 2007.
            if (Chartboost.hasInterstitial(placementId)) {
                Chartboost.showInterstitial(placementId);
            } else {
                if (this.listener != null) {
                    listener.reportStatus(this, "2007");
                }
            }
        }

    }

    /**
     * Determines if an ad is currently cached and ready for display.
     *
     * @return true if the ad is cached, false otherwise.
     */
    @Override public boolean getLoadTime() {
        return Chartboost.hasInterstitial(this.placementId);
    }

    /**
     * No Chartboost call is made here, so the cached interstitial is left as it is.
     */
    @Override public void destroy() {
        if (danmakuEnabled) {
            Danmaku.hide();
        }
    }

    @Override public String getAdType() {
        return "11";
    }

    /**
     * The delegate that load2 registers; it keeps the application context, not the Activity.
     */
    private class ChartboostEventListener extends ChartboostDelegate {
        private Context appContext;

        ChartboostEventListener(Context context) {
            appContext = context;
        }
    }
}
