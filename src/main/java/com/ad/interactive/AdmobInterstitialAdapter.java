/*
 * Wraps a Google Mobile Ads InterstitialAd as one loadable unit for the parent
 * InterstitialAdapter. The constructor creates the ad and wires its listener callbacks back into
 * the parent. load2 starts a request on the UI thread, show2 displays the ad, and getLoadTime
 * reports whether an ad is ready. A successful load reaches the parent through finishUnit unless
 * the inherited timedOut flag is set. Failures go to onLoadFail with a string code, and closing
 * the ad goes to parent.initLoaders.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.AdtAds;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobInterstitialAdapter extends AdapterBase
{
    private InterstitialAd interstitialAd;
    
    public AdmobInterstitialAdapter(final Context context, final AdConfig config, String commId, final InterstitialAdapter parent) 
    {
        super(parent);
        interstitialAd = new InterstitialAd(context.getApplicationContext());
        interstitialAd.setAdUnitId(commId);
        interstitialAd.setAdListener(new AdListener() 
        {
            @Override
            public void onAdLoaded() 
            {
                super.onAdLoaded();
                // A load that completes after timedOut is set is dropped, so a late ad does not
                // report success to the parent.
                if (!timedOut.get()) {
                    parent.finishUnit(AdmobInterstitialAdapter.this);
                }
            }
            
            @Override
            public void onAdFailedToLoad(int errorStatus) 
            {
                super.onAdFailedToLoad(errorStatus);
                ErrorLogger.logDebug("admob errorStatus:" + errorStatus);
                // The SDK error status is only logged; the parent always receives the fixed code
                // "2001".
                parent.onLoadFail(AdmobInterstitialAdapter.this, "2001");
            }
            
            @Override
            public void onAdLeftApplication() 
            {
                super.onAdLeftApplication();
                // Leaving the application is forwarded to parent.notifyLoaded, not to a click
                // handler.
                parent.notifyLoaded(AdmobInterstitialAdapter.this);
            }
            
            @Override
            public void onAdClosed() 
            {
                super.onAdClosed();
                // In InterstitialAdapter, initLoaders only passes the close on to the listener's
                // onADClose.
                parent.initLoaders();
            }
        });
    }
    
    @Override
    public String getAdType() {
        return "1";
    }
    
    @Override
    public void load2(final Context context) {
        // Clearing timedOut before each attempt keeps an earlier timeout from suppressing this
        // load's result.
        timedOut.set(false);
        AdtAds.runOnUiThread ( 
                new Runnable() 
                {
                    @Override
                    public void run() 
                    {
                        if (interstitialAd == null) {
                            parent.onLoadFail(AdmobInterstitialAdapter.this, "2014");
                        } else {
                            ErrorLogger.logDebug("AdmobInterstitial start load");
                            // If an ad from an earlier request is still loaded, no new request is
                            // made and the parent is told at once.
                            if (getLoadTime()) {
                                // Already loaded: report it unless the load has timed out
                                if (!timedOut.get()) {
                                    parent.finishUnit(AdmobInterstitialAdapter.this);
                                }
                            } else {
                                interstitialAd.loadAd(new AdRequest.Builder().build());
                            }
                        }
                    }
                });
    }
    
    @Override
    public void show2(Context context) {
        // Without a loaded ad, show is not called and the parent gets failure "2007".
        if (!getLoadTime()) {
            parent.onLoadFail(AdmobInterstitialAdapter.this, "2007");
        } else {
            try {
                interstitialAd.show();
            }
            catch (Throwable throwable) {
                parent.onLoadFail(AdmobInterstitialAdapter.this, "2005");
            }
        }
    }
    
    @Override
    public boolean getLoadTime() {
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            return true;
        }
        return false;
    }
    
    @Override
    public void destroy() {
    }
}
