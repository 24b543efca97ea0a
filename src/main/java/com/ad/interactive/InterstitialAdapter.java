/*
 * Coordinates interstitial loading over a list of AdapterBase units built by AdFactory, and
 * forwards outcomes to an InterstitialAdListener that may be null. load reports the request, then
 * either signals onADReady at once when the current unit already holds an ad, or calls startLoad.
 * The overridden startLoader and finishLoader hooks route into dispatchReady, which runs a unit's
 * load2 on the UI thread, and notifyReady. show displays the current unit once and clears current,
 * so another show needs a new load. Failures reach the listener through reportStatus.
 */
package com.ad.interactive;

import android.content.Context;

import com.norlanex.mdt.sdk.AdtAds;
import com.norlanex.mdt.sdk.ad.interstitialAd.IInterstitialEvent;
import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.Iterator;
import java.util.List;

public class InterstitialAdapter extends AdLoader2 implements IInterstitialEvent
{
    private InterstitialAdListener listener;

    public InterstitialAdapter ( Context _context, AdConfig config, InterstitialAdListener listener ) 
    {
        this.listener = listener;
        this.setup ( _context, config, 4);
    }
    
    @Override
    protected List<AdapterBase> createLoaders ( Context _context, AdConfig config )
    {
        return AdFactory.getInstance().buildSlotList ( _context, config, this );
    }
    
    @Override
    public void load ( final Context context ) 
    {
        // Every load call is reported with codes "0" and "3", even when an ad is already loaded.
        AdReporter.report(context, stats, "0", "3");
        if (isReady()) {
            // An ad is already loaded, just notify the listener
            if (listener != null) {
                listener.onADReady();
            }
            return;
        }
        startLoad();
    }
    
    /**
     * Show interstitial ad
     * 
     * @param context
     */
    @Override
    public void show(Context context) 
    {
        // When not ready, nothing is shown and the listener is not told. After a show, current is
        // cleared, so isReady returns false until another unit finishes.
        if (isReady()) {
            ((AdapterBase) current).show2(context);
            ((AdapterBase) current).reportEvent(context, "show", 5, AdErrorReporter.getReportId(), 4);
            current = null;
        }
    }
    
    @Override
    public boolean isReady() {
        // Ready needs both a current unit and that unit reporting a loaded ad; a null current
        // gives false.
        if (current != null) {
            if (((AdapterBase) current).getLoadTime()) {
                return true;
            }
        }
        return false;
    }
    
    @Override
    public void destroy() {
        if (this.loaders == null) {
            return;
        }
        // Null entries are skipped; neither loaders nor current is cleared afterwards.
        Iterator<AdapterBase> it = this.loaders.iterator();
        while (it.hasNext()) {
            AdapterBase AdapterBase = it.next();
            if (AdapterBase != null) {
                AdapterBase.destroy();
            }
        }
    }
    
    protected void dispatchReady(final AdapterBase AdapterBase) {
        if (AdapterBase == null) {
            return;
        }
        // Units whose type is "0" are not reported; the Admob unit returns "1", so it is.
        if (!AdapterBase.getAdType().equals("0")) {
            AdReporter.report(context, stats, AdapterBase.getAdType(), "1");
        }
        // AdmobInterstitialAdapter.load2 posts to the UI thread again, so its request runs one
        // post later.
        AdtAds.runOnUiThread ( 
                new Runnable (
                        ) {
                    @Override
                    public void run()
                    {
                        AdapterBase.load2(context);
                    }
                } );
    }
    
    @Override
    protected void reportStatus(String str) {
        if (listener != null) {
            listener.onADFail(str);
        }
    }
    
    @Override
    protected void clickLoader(AdBase AdBase) {
        notifyClick((AdapterBase) AdBase);
    }
    
    @Override
    protected void startLoader(AdBase AdBase) {
        dispatchReady((AdapterBase) AdBase);
    }
    
    /**
     * Called from the Admob unit's onAdClosed; it only forwards the close to onADClose.
     */
    public void initLoaders() {
        if (this.listener == null) {
            return;
        }
        this.listener.onADClose();
    }
    
    public InterstitialAdListener getListener() {
        return this.listener;
    }
    
    protected void notifyReady(AdapterBase AdapterBase) {
        // Success is reported with "0" and "4" before the listener hears of it, whichever unit
        // finished.
        AdReporter.report(context, stats, "0", "4");
        if (listener != null) {
            listener.onADReady();
        }
    }
    
    @Override
    protected void finishLoader(AdBase AdBase) {
        notifyReady((AdapterBase) AdBase);
    }
    
    protected void notifyClick(AdapterBase AdapterBase) {
        // Clicks reach the listener without any detail about which unit was clicked.
        if (listener != null) {
            listener.onADClick();
        }
    }
    
}
