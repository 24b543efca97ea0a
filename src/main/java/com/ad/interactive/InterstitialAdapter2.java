/*
 * Wraps one MoPub interstitial for the mediation layer. The constructor builds the
 * MoPubInterstitial and its listener on the UI thread, and the listener turns each MoPub event
 * into a matching report on parent. load2 and show2 are the entry points, and show2 shows only
 * once getLoadTime sees a ready ad. The interstitial field is assigned inside a UI-thread
 * runnable, so each use of it outside that runnable checks it for null first.
 */
package com.ad.interactive;

import android.app.Activity;
import android.content.Context;

import com.norlanex.mdt.sdk.AdtAds;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

/**
 * MoPUb Interstitial
 */
public class InterstitialAdapter2 extends AdapterBase{
    /**
     * mopub interstitial
     */
    MoPubInterstitial interstitial;

    /**
     * MopubInterstitial
     * @param activity activity
     * @param config mediation config
     * @param placementId mopub id
     * @param listener listener
     */
    public InterstitialAdapter2(final Activity activity, PlacementConfig config, final String placementId, AdapterListener listener) {
        super(listener);
        // The MoPub object is created inside this runnable, so interstitial stays null until the
        // UI thread has run it.
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                interstitial = new MoPubInterstitial(activity, placementId);
                interstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
                    @Override
                    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
                        AdLogger.logDebug("mopub interstitial loaded");
                        // Each callback checks parent for null, so an event that arrives with no
                        // parent is only logged.
                        if (InterstitialAdapter2.this.parent != null) {
                            InterstitialAdapter2.this.parent.reportLoaded(InterstitialAdapter2.this);
                        }
                    }

                    @Override
                    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                        AdLogger.logDebug("mopub interstitial failed "+errorCode);
                        if (InterstitialAdapter2.this.parent != null) {
                            InterstitialAdapter2.this.parent.reportError(InterstitialAdapter2.this, AdtAds.ERROR_LOAD);
                        }
                    }

                    @Override
                    public void onInterstitialShown(MoPubInterstitial interstitial) {
                        AdLogger.logDebug("interstitial shown");
                        // The click guard is set here from the build's delay setting, and load2
                        // sets it back to false before each new load.
                        ClickGuard.set(BuildConfig.CHECK_CLICK_DELAY);
                        if (InterstitialAdapter2.this.parent != null) {
                            InterstitialAdapter2.this.parent.reportShown(InterstitialAdapter2.this);
                        }
                    }

                    @Override
                    public void onInterstitialClicked(MoPubInterstitial interstitial) {
                        AdLogger.logDebug("interstitial click");
                        if (InterstitialAdapter2.this.parent != null) {
                            InterstitialAdapter2.this.parent.reportClick(InterstitialAdapter2.this);
                        }
                    }

                    @Override
                    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                        AdLogger.logDebug("interstitial hide");
                        if (InterstitialAdapter2.this.parent != null) {
                            InterstitialAdapter2.this.parent.reportHide(InterstitialAdapter2.this);
                        }
                    }
                });
            }
        });
    }

    @Override
    public String getAdType() {
        return "8";
    }

    @Override
    public void load2(Context mContext) {
        ClickGuard.set(false);
        AdtAds.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // If the interstitial has not been created yet, the load fails at once with error
                // code "2014" instead of waiting.
                if (interstitial==null) {
                    parent.reportError(InterstitialAdapter2.this, "2014");
                } else {
                    AdLogger.logDebug("MopubInterstitial start load");
                    interstitial.load();
                }
            }
        });

    }

    @Override
    public void show2(Context mContext) {
        // A failure thrown by show() is reported as "2005" and an ad that is not ready as "2007",
        // both through parent rather than thrown to the caller.
        if (getLoadTime()) {
            try {
                interstitial.show();
            } catch (Throwable t) {
                parent.reportError(InterstitialAdapter2.this, "2005");
            }
        } else {
            parent.reportError(InterstitialAdapter2.this, "2007");
        }
    }

    @Override
    public boolean getLoadTime() {
        // The null check comes first, so this returns false instead of throwing before the
        // constructor's runnable has run.
        return interstitial!=null && interstitial.isReady();
    }

    @Override
    public void destroy() {
        // The null check lets destroy be called even when the interstitial was never created.
        if (interstitial != null) {
            interstitial.destroy();
        }
    }
}
