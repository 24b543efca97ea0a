package com.ad.interactive;

import android.content.Context;

/**
 * Runs one campaign fetch on the load executor. The returned body is discarded; results reach only
 * the listener.
 */
class LoadTask implements Runnable {
    final Context context;
    final AdLoader4 outer;
    final PlacementInfo placementInfo;
    final String host;
    final AdLoader3.LoadCallback listener;

    LoadTask(AdLoader4 outer, Context context, PlacementInfo placementInfo, String host, AdLoader3.LoadCallback listener) {
        this.outer = outer;
        this.context = context;
        this.placementInfo = placementInfo;
        this.host = host;
        this.listener = listener;
    }

    @Override
    public void run() {
        outer.fetchCampaign(context, placementInfo, host, listener);
    }
}
