/*
 * Bridges one Unity Ads placement id to AdapterBase. No load request is issued: load2 installs
 * callbacks through the static UnityAds.setListener and reports loaded at once if the placement is
 * already ready; otherwise it waits for a placement state change. Readiness for both load and show
 * comes straight from UnityAds.isReady. Failures are reported as codes: "2008" for a null context,
 * "2007" or "2001" for unavailable placements, and "2005" for a playback error.
 */
package com.ad.interactive;

import android.app.Activity;
import android.content.Context;

import com.admuing.danmaku.Danmaku;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

public class UnityInterstitialAdapter extends AdapterBase {
    private InterstitialAdapter listener;
    private AdConfig config;
    private String placementId;
    public static Map<String, String> placementExtras = new HashMap<String, String>();

    public UnityInterstitialAdapter(AdConfig config, String placementId, InterstitialAdapter listener) {
        super(listener);
        this.listener = listener;
        this.config = config;
        this.placementId = placementId;
    }

    @Override
    public String getAdType() {
        return "3";
    }

    @Override
    public void load2(Context context) {
        // A null context fails with "2008" before any callbacks are installed.
        if (null == context) {
            if (null != listener) {
                listener.reportFail(this, "2008");
            }
            AdLogger.logDebug("Unity interstitial load() empty context");
            return;
        }
        UnityAds.setListener(new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsPlacementStateChanged(String s, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
                // State changes for other placement ids are ignored; the click and finish
                // callbacks below apply no such filter.
                if (!s.equals(placementId)) {
                    return;
                }
                // The old state is handled first: leaving READY is reported as AD_HIDE with "1",
                // and leaving NOT_AVAILABLE or NO_FILL reports failure "2007" whatever the new
                // state is.
                switch (oldState) {
                    case READY:
                        if (listener != null) {
                            listener.onAdReport(UnityInterstitialAdapter.this, UC.AD_HIDE, "1");
                        }
                        break;
                    case NOT_AVAILABLE:
                    case NO_FILL:
                        if (null != listener) {
                            listener.reportFail(UnityInterstitialAdapter.this, "2007");
                        }
                        AdLogger.logDebug("Unity interstitial not ready");
                        break;
                    default:
                        break;
                }
                // After leaving READY the new state is ignored, so a READY to NO_FILL change
                // yields only the AD_HIDE report and no second failure.
                if (oldState == UnityAds.PlacementState.READY) {
                    return;
                }
                // Examples: WAITING to READY reports loaded; NO_FILL to READY first reports "2007"
                // above, then reports loaded; a new state of DISABLED or WAITING reports nothing
                // further.
                switch (newState) {
                    case READY:
                        if (null != listener) {
                            listener.notifyLoaded(UnityInterstitialAdapter.this);
                        }
                        break;
                    case NOT_AVAILABLE:
                    case NO_FILL:
                        if (null != listener) {
                            listener.reportFail(UnityInterstitialAdapter.this, "2001");
                        }
                        break;
                    case DISABLED:
                    case WAITING:
                    default:
                }
            }

            @Override
            public void onUnityAdsClick(String s) {
                if (listener != null) {
                    listener.onAdReport(UnityInterstitialAdapter.this, UC.AD_CLICK, "");
                }
            }

            @Override
            public void onUnityAdsReady(String s) {

            }

            @Override
            public void onUnityAdsStart(String s) {

            }

            @Override
            public void onUnityAdsFinish(String s, UnityAds.FinishState s1) {
                // Every finish state except ERROR, whether skipped or completed, reports
                // UC.AD_HIDE.
                if (null == listener) {
                    return;
                }
                // A playback ending in ERROR counts as a show failure with "2005".
                if (s1 == UnityAds.FinishState.ERROR) {
                    listener.reportFail(UnityInterstitialAdapter.this, "2005");
                } else {
                    listener.onAdReport(UnityInterstitialAdapter.this, UC.AD_HIDE, "");
                }
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String s) {

            }
        });
        // A placement that is already ready is reported immediately rather than waiting for a
        // state change callback.
        if (UnityAds.isReady(placementId)) {
            if (listener != null) {
                listener.notifyLoaded(UnityInterstitialAdapter.this);
            }
        }
    }

    @Override
    public void show2(Context context) {
        if (null == context) {
            listener.reportFail(this, "2008");
            AdLogger.logDebug("Unity interstitial show() empty context");
            return;
        }
        if (getLoadTime()) {
            // UnityAds.show takes an Activity, so any other Context fails with "2001", the same
            // code used when the placement is not ready.
            if (context instanceof Activity) {
                UnityAds.show((Activity) context, placementId);
            } else {
                if (null != listener) {
                    listener.reportFail(this, "2001");
                }
                AdLogger.logDebug("Unity interstitial show() context is not activity");
            }
        } else {
            if (null != listener) {
                listener.reportFail(this, "2001");
            }
            AdLogger.logDebug("Unity interstitial show() not ready");
        }
    }

    @Override
    public boolean getLoadTime() {
        // Readiness is held by UnityAds alone, so the value can differ between the time load2
        // reports and the time show2 checks it.
        return UnityAds.isReady(placementId);
    }

    @Override
    public void destroy() {
        // No UnityAds cleanup happens here, and the listener installed by load2 stays set.
        Danmaku.hide();
    }
}
