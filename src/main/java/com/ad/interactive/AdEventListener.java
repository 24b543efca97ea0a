/*
 * Forwards Facebook interstitial callbacks to the adapter's parent: errors become failure "2001",
 * clicks are passed on, and dismissal calls initLoaders on the parent, while display and
 * impression callbacks do nothing.
 */
package com.ad.interactive;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

class AdEventListener implements InterstitialAdListener {
    final FacebookInterstitialAdapter adapter;

    AdEventListener(FacebookInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A set pending flag suppresses the loaded notification; load2 clears it before each load,
        // so a completed load is reported.
        if (!adapter.pending.get()) {
            adapter.parent.notifyLoaded(adapter);
        }
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        AdLogger.logDebug("Facebook adError:" + adError.getErrorMessage());
        adapter.parent.reportFail(adapter, "2001");
    }

    @Override
    public void onAdClicked(Ad ad) {
        adapter.parent.notifyClick(adapter);
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        adapter.parent.initLoaders();
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
