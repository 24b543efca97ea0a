/*
 * Links one Unity Ads placement to a VideoAdManager. onActivityResumed builds a listener and
 * initializes the Unity SDK once, using a game id from the shell config. It then reports the
 * placement as ready to the dispatcher, either at once or when the SDK later fires its ready
 * callback. onActivityPaused shows the placement only if supportsPlacement confirms the creative
 * configured under type key "3" is ready. Showing therefore depends on onActivityResumed having
 * initialized the SDK first; until then readiness checks fail and the show is only logged.
 */
package com.ad.interactive;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.admuing.danmaku.Danmaku;
import com.norlanex.mdt.sdk.shell.AdConfigHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.HashMap;
import java.util.Map;

public class UnityAdsAdapter extends AdPlatformBase {
    public static Map<String, String> cache = new HashMap<>();
    private VideoAdManager dispatcher;
    private AdConfig config;
    private String placementId;

    public UnityAdsAdapter(AdConfig adConfig, String placementId, VideoAdManager videoManager) {
        this.dispatcher = videoManager;
        this.config = adConfig;
        this.placementId = placementId;
    }

    @Override
    public void onActivityResumed(final Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // Only the ready callback does anything here; clicks, starts, finishes and errors are
        // ignored. The listener captures the activity passed to this call.
        IUnityAdsExtendedListener iUnityAdsExtendedListener = new IUnityAdsExtendedListener() {
            @Override
            public void onUnityAdsClick(String str) {
            }

            @Override
            public void onUnityAdsPlacementStateChanged(String str, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
            }

            @Override
            public void onUnityAdsReady(String str) {
                // Ready events for other placements are filtered out, and a null dispatcher means
                // nothing is forwarded.
                if (str.equals(UnityAdsAdapter.this.placementId) && UnityAdsAdapter.this.dispatcher != null) {
                    UnityAdsAdapter.this.dispatcher.onUnitReady(activity, UnityAdsAdapter.this, str);
                }
            }

            @Override
            public void onUnityAdsStart(String str) {
            }

            @Override
            public void onUnityAdsFinish(String str, UnityAds.FinishState finishState) {
            }

            @Override
            public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String str) {
            }
        };
        // Initialization runs only once per process. If the shell config is missing, the SDK stays
        // uninitialized and later readiness checks return false.
        if (!UnityAds.isInitialized()) {
            PageCache shellConfig = AdConfigHelper.getShellConfig(activity);
            if (shellConfig != null) {
                // the game id is stored under this network's type key
                UnityAds.initialize(activity, (String) shellConfig.getPages().get("3"), iUnityAdsExtendedListener);
            }
        }
        // The listener is set again on every call so ready events reach the one holding the latest
        // activity; it replaces the one registered before.
        UnityAds.setListener(iUnityAdsExtendedListener);
        // This covers a placement that was already ready before the listener was attached. The
        // dispatcher can therefore hear about readiness both here and from the callback.
        if (UnityAds.isReady(this.placementId)) {
            if (this.dispatcher != null) {
                this.dispatcher.onUnitReady(activity, this, this.placementId);
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (activity == null) {
            Log.d("adt_ads", "empty activity");
            return;
        }
        // Readiness is looked up through the config id and that creative's title, not through
        // this.placementId, so both must name the same Unity placement for the show to happen.
        if (!supportsPlacement(this.config.getIdStr())) {
            ErrorLogger.logDebug("unity show but not ready");
            return;
        }
        UnityAds.show(activity, this.placementId);
    }

    @Override
    public boolean supportsPlacement(String str) {
        AdConfig pById = AdConfigHelper.getPById(str);
        if (pById == null) {
            return false;
        }
        // The creative is taken from the config's placement map under this adapter's type key, "3"
        // from getAdType.
        AdCreative adCreative = (AdCreative) pById.getMplacements().get(getAdType());
        if (adCreative != null && UnityAds.isReady(adCreative.getTitle())) {
            return true;
        }
        return false;
    }

    @Override
    public void initialize(Context context) {
        // The Unity SDK is not started here; that happens lazily in onActivityResumed.
        Danmaku.hide();
    }

    @Override
    public String getAdType() {
        // The same key selects the game id in the shell config pages and the creative in
        // supportsPlacement.
        return "3";
    }
}
