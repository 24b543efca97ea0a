/*
 * Base class for one ad unit that stores its placement, type string, id, size and interval, plus
 * the view it shows. It tracks two flags, loaded and shown. load() sets loaded and hands off to
 * one of four abstract loaders. Marking the ad shown clears loaded, so an ad moves from loaded to
 * shown. The listener is how the unit reports back; AdLoader2 registers itself as that listener.
 */
package com.braranor.sollezo.activity.ad;

import android.view.View;

import com.facebook.ads.NativeAd;

public abstract class AbstractAd {
    protected int interval;
    protected String adId;
    protected String type;
    protected String placement;
    protected int width;
    protected int height;
    protected View adView;
    /**
     * Together with loaded: an ad waiting for display has loaded true and shown false;
     * setShown(true) flips both.
     */
    private boolean shown;
    private boolean loaded;

    protected AdListener2 listener;

    public interface AdListener2 {
        void onLoadRequested();

        void onAdLoaded();
    }

    public AbstractAd(String pla, int interval, String t, String id, int w, int h) {
        this.interval = interval;
        this.type = t;
        this.adId = id;
        this.placement = pla;
        this.width = w;
        this.height = h;
    }

    /**
     * Clears only shown. The loaded flag keeps its value, so a stopped ad that was never shown
     * still reports isLoaded().
     */
    protected void stop() {
        setShown(false);
    }

    public boolean isShown2() {
        return shown;
    }

    /**
     * Only a true value touches loaded; setShown(false) leaves loaded as it was.
     */
    public void setShown(boolean shown) {
        this.shown = shown;
        if (shown)
            setLoaded(false);
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /**
     * loaded becomes true before any subclass work starts, so isLoaded() also covers a load in
     * progress. A system placement always takes loadNative whatever its type. An unknown type
     * starts nothing but still leaves loaded true.
     */
    public void load() {
        setLoaded(true);
        if (isSystemPlacement()) {
            loadNative();
        } else if ("banner".equals(type)) {
            loadBanner();
        } else if ("interstitial".equals(type)) {
            loadInterstitial();
        } else if ("template".equals(type) || "popup".equals(type)) {
            loadTemplate();
        }
    }

    protected boolean isSystemPlacement() {
        // placement must not be null here. Only these three exact keys count.
        return placement.equals("ads.app.popup") || placement.equals("ads.call.detail") || placement.equals("ads.app.today");
    }

    public void setListener(AdListener2 listener) {
        this.listener = listener;
    }

    public abstract void loadBanner();

    public abstract void loadInterstitial();

    public abstract void loadTemplate();

    public abstract void loadNative();
    
    /**
     * The three getters return null by default; each subclass supplies its own kind of native ad.
     */
    public NativeAd getNativeAd() {
        return null;
    }
    
    public com.google.android.gms.ads.formats.NativeAd getAdmobNativeAd() {
        return null;
    }

    public TimAdHolder getTimNativeAd() {
        return null;
    }

    public abstract void destroy();
    
}
