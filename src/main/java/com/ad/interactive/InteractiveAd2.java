/*
 * Loads an interactive ad in two stages and opens it in a separate activity. load asks
 * InteractiveAdService for the placement. It then preloads that placement's resources on a
 * TaskExecutor task, with this object as the listener. onFinished or onError sets the loaded flag
 * that show and getLoadTime read. The constructor registers the result of ad.initLoaders() under
 * the placement id, and destroy removes that entry.
 */
package com.ad.interactive;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norlanex.mdt.sdk.ad.interactivead.InteractiveActivity;

public class InteractiveAd2 extends InteractiveAdBase implements AdEventListener {

    /**
     * Holds the most recent result from onLoadSuccess; show reads its URL, source, resources and
     * trackers.
     */
    private AdInfo2 ad2;
    private String placementId;

    /**
     * Reset by load and set by onFinished or onError, so it is true only after a preload reported
     * success.
     */
    private boolean loaded = false;

    public InteractiveAd2(AdConfig config, InteractiveAd ad) {
        super(ad);
        this.placementId = config.getIdStr();
        // Uses the same id as placementId, so destroy removes exactly this entry.
        InteractiveAdRegistry.getInstance().putListener(config.getIdStr(), ad.initLoaders());
    }

    @Override
    public String getAdType() {
        return "0";
    }

    @Override
    public void load(final Context context) {
        AdLogger.logDebug("AdTInteractive start load");
        // Clears both flags so that a new load starts fresh and getLoadTime stays false until the
        // preload finishes.
        loading.set(false);
        loaded = false;
        // A null context reports 2008 without calling the service.
        if (context != null) {
            PlacementInfo placementInfo = new PlacementInfo();
            placementInfo.setPlacementId(placementId);
            InteractiveAdService.getInstance().loadPlacement(context, placementInfo, new AdLoadCallback() {
                @Override public void onLoadSuccess(final AdInfo2 info) {
                    // Assigned before the loading check, so even a discarded result replaces ad2.
                    ad2 = info;
                    // a raised flag means the result is no longer wanted
                    if (loading.get()) {
                        return;
                    }
                    // A null or empty resource list fails right away with 2001 and starts no
                    // preload.
                    if (info.getResources() == null || info.getResources().isEmpty()) {
                        ad.reportStatus(InteractiveAd2.this, "2001");
                        return;
                    }
                    TaskExecutor.execute(new Runnable() {
                        @Override public void run() {
                            try {
                                // The same test is repeated on the worker thread; there it only
                                // logs and returns, without reporting a status.
                                if (info.getResources() == null || info.getResources().isEmpty()) {
                                    AdLogger.logDebug("empty resources stop load");
                                    return;
                                }
                                // The result comes back through onFinished or onError on this
                                // object.
                                ResourcePreloader.preloadWithListener(context.getApplicationContext(), placementId, info.getResources(), InteractiveAd2.this);
                            } catch (Exception e1) {
                                ad.reportStatus(InteractiveAd2.this, "2001");
                                AdLogger.logError("interactive load erro", e1);
                            }
                        }
                    });
                }

                @Override public void onLoadFailed(String errormsg) {
                    AdLogger.logDebug("adt errormsg:" + errormsg);
                    ad.reportStatus(InteractiveAd2.this, "2001");
                }
            });
        } else {
            ad.reportStatus(this, "2008");
        }
    }

    @Override
    public void show(Context context) {
        // The order of checks matters: an ad that is not loaded reports 2007 even when the context
        // is null. The context is checked next, then the info and its URL, which both report 2010.
        if (!loaded) {
            ad.reportStatus(this, "2007");
        } else if (context == null) {
            ad.reportStatus(this, "2008");
        } else if (ad2 == null) {
            ad.reportStatus(this, "2010");
        } else if (TextUtils.isEmpty(ad2.getAdUrl())) {
            ad.reportStatus(this, "2010");
        } else {
            InteractiveAdService.getInstance().preload(context, placementId);
            // Every call appends the ad URL again, so showing twice adds it twice to the
            // impression trackers.
            ad2.getImptrackers().add(ad2.getAdUrl());
            AdClickHandler.reportAdClick(context, placementId, ad2);
            Intent intent = new Intent();
            // Needed because startActivity from a non-Activity context requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(new ComponentName(context, InteractiveActivity.class));
            intent.putExtra("placementId", placementId);
            intent.putExtra("ori_data", ad2.getSource());
            // Passes the first resource when there is one; with an empty list, the ad URL is
            // passed instead.
            if (!ad2.getResources().isEmpty()) {
                intent.putExtra("imp_url", ad2.getResources().get(0));
            } else {
                intent.putExtra("imp_url", ad2.getAdUrl());
            }
            context.startActivity(intent);
        }
    }

    @Override
    public boolean getLoadTime() {
        return loaded;
    }

    @Override
    public void destroy() {
        // Only the registry entry is removed; loaded and ad2 keep their values.
        InteractiveAdRegistry.getInstance().removeListener(placementId);
    }

    @Override
    public void onFinished(boolean result) {
        // getLoadTime reads this value, so a failed preload leaves the ad not ready.
        loaded = result;
        if (!loaded) {
            ad.reportStatus(InteractiveAd2.this, "2001");
        }else{
            ad.notifyLoaded(InteractiveAd2.this);
        }
    }

    @Override
    public void onError(String message) {
        // Ends the same way as a failed finish: not ready, with status 2001.
        loaded = false;
        ad.reportStatus(InteractiveAd2.this, "2001");
    }
}
