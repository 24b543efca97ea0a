/*
 * Wraps one Facebook InterstitialAd placement behind AdapterBase: the constructor builds the ad on
 * the application context and attaches an AdEventListener, load2 posts an AdLoadTask to the UI
 * thread, and show2 displays only when getLoadTime sees a loaded ad.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.AdtAds;
import com.facebook.ads.InterstitialAd;

public class FacebookInterstitialAdapter extends AdapterBase {
    InterstitialAd interstitialAd;

    public FacebookInterstitialAdapter(Context context, AdConfig config, String placementId, InterstitialAdapter listener) {
        super(listener);
        interstitialAd = new InterstitialAd(context.getApplicationContext(), placementId);
        interstitialAd.setAdListener(new AdEventListener(this));
    }

    @Override
    public String getAdType() {
        return "2";
    }

    @Override
    public void load2(Context context) {
        // Cleared first so that both onAdLoaded and the already-loaded path in AdLoadTask report
        // to the parent.
        pending.set(false);
        AdtAds.runOnUiThread(new AdLoadTask(FacebookInterstitialAdapter.this));
    }

    @Override
    public void show2(Context context) {
        if (getLoadTime()) {
            try {
                interstitialAd.show();
            } catch (Throwable e) {
                parent.reportFail(this, "2005");
            }
        } else {
            // Calling show before a load has finished fails with "2007".
            parent.reportFail(this, "2007");
        }
    }

    @Override
    public boolean getLoadTime() {
        return null != interstitialAd && interstitialAd.isAdLoaded();
    }

    @Override
    public void destroy() {
        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
    }
}
