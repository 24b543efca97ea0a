/*
 * Runnable that load2 posts to the UI thread: it fails with "2014" when no ad object exists and
 * turns anything thrown into "2001".
 */
package com.ad.interactive;

class AdLoadTask implements Runnable {
    final FacebookInterstitialAdapter adapter;

    AdLoadTask(FacebookInterstitialAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void run() {
        try {
            if (null == adapter.interstitialAd) {
                adapter.parent.reportFail(adapter, "2014");
                return;
            }
            AdLogger.logDebug("FacebookInterstitial start load");
            // An ad that is already loaded is reported directly instead of being fetched again.
            if (adapter.getLoadTime()) {
                if (adapter.pending.get()) {
                    return;
                }
                adapter.parent.notifyLoaded(adapter);
            } else {
                adapter.interstitialAd.loadAd();
            }
        } catch (Throwable e) {
            adapter.parent.reportFail(adapter, "2001");
        }
    }
}
