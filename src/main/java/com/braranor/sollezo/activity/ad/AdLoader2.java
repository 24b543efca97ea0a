/*
 * Keeps two ad slots for one key: currentAd, which is ready to display, and pendingAd, which is
 * loading. Work runs as runnables on a main-thread handler. refreshAd posts refreshRunnable at
 * once and loadRunnable as a 30 s fallback. refreshRunnable uses loadNext to pick a network from
 * config weights and starts it. When the ad calls onAdLoaded, pending becomes current and the
 * fallback is cancelled. onLoadRequested runs the fallback at once; it discards pending and starts
 * a TimAd or AdMobAd. The display getters only return an ad that is marked shown.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.facebook.ads.NativeAd;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.Random;

public class AdLoader2 implements AbstractAd.AdListener2, AdItem {
    /**
     * Drives the weighted network pick in loadNext.
     */
    private Random random;
    /**
     * Promoted from pendingAd by onAdLoaded. Its adView is what getAdView hands out.
     */
    private AbstractAd currentAd;
    private AbstractAd pendingAd;
    
    /**
     * Copied from AdManager.getMode on refreshAd(true) only. loadNext resets it to 0 after using
     * mode 1, so the TimAd first pick happens once per full refresh.
     */
    private int mode;

    protected String adKey;
    /**
     * Seconds from config times 1000; 0 becomes 60000, and 25 becomes 25000. A negative value
     * stays negative, which turns off the time checks in checkRefresh because they need intervalMs
     * > 0.
     */
    protected int intervalMs;
    /**
     * Starts at construction time and is reset whenever a load starts.
     */
    protected long lastLoadTime;


    /**
     * TemplateAdsActivity finishes when it gets this with its own key.
     */
    public static void sendClose(String key) {
        Intent intent = new Intent("AD_ACTION_CLOSE");
        intent.putExtra("AD_KEY", key);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    /**
     * FullscreenAdsActivity redraws when it gets this with its own key.
     */
    public static void sendFail(String key) {
        Intent intent = new Intent("AD_ACTION_FAIL");
        intent.putExtra("AD_KEY", key);
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    /**
     * Static, so it is shared by every loader. removeCallbacks only drops this instance's
     * runnables because each loader has its own runnable objects.
     */
    protected static Handler mainHandler = new Handler(Looper.getMainLooper());
 
    public AdLoader2(String key, int interval) {
        intervalMs = interval * 1000;
        if (interval == 0)
            intervalMs = 60 * 1000;
        this.adKey = key;
        random = new Random();
        lastLoadTime = System.currentTimeMillis();
    }

    public void refresh() {
        refreshAd(true);
    }
    
    /**
     * With refreshMode false, the stored mode is kept. Example: loadNext has set mode to 0 after a
     * TimAd; the retry then skips the TimAd branch and uses the weighted pick.
     */
    public void refreshAd(boolean refreshMode) {
        if(currentAd != null && currentAd instanceof AdMobAd) {
            AdMobAd ad = (AdMobAd)currentAd;
            AdMobAd.pruneHiddenAds();
        }
        if(refreshMode) {
            this.mode = AdManager.getInstance().getMode();
        }
        // Removing before posting keeps at most one queued copy of each runnable.
        mainHandler.removeCallbacks(refreshRunnable);
        mainHandler.post(refreshRunnable);
        mainHandler.removeCallbacks(loadRunnable);
        mainHandler.postDelayed(loadRunnable, 30 * 1000);
    }

    /**
     * Three cases in order. First: nothing current, a loaded pending and an expired interval, so
     * loadRunnable replaces pending. Second: nothing current and pending absent or idle, so a
     * refresh starts. Third: the interval has expired, so a refresh starts. Example: intervalMs
     * 60000, current present, last load 70 s ago: the third case refreshes, and refreshRunnable
     * leaves a still-loaded pending alone.
     */
    public void checkRefresh() {
        if (currentAd == null && pendingAd != null && pendingAd.isLoaded()
                && intervalMs > 0 && System.currentTimeMillis() - lastLoadTime > intervalMs) {
            onLoadRequested();
        } else if (currentAd == null && (pendingAd == null || !pendingAd.isLoaded() && !pendingAd.isShown2())) {
            // reset if necessary
            this.refresh();
        } else if (intervalMs > 0 && System.currentTimeMillis() - lastLoadTime > intervalMs) {
            this.refresh();
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            // A loaded pending, which includes one still loading, is never interrupted here.
            if (pendingAd == null || !pendingAd.isLoaded()) {
                releasePending();
                loadNext();

                if (pendingAd != null) {
                    pendingAd.load();
                    lastLoadTime = System.currentTimeMillis();
                } else {
                    mainHandler.removeCallbacks(loadRunnable);
                    if (currentAd != null) {
                        currentAd.stop();
                        currentAd.setListener(null);
                        currentAd = null;
                    }
                }                
            }
        }
    };

    private Runnable loadRunnable = new Runnable() {
        @Override
        public void run() {
            boolean fban = adKey.equals("ads.app.popup");

            // The type flags must be taken before releasePending clears pendingAd.
            boolean fbInpending = pendingAd != null && pendingAd instanceof FacebookAd;
            boolean admobInpending = pendingAd != null && pendingAd instanceof AdMobAd;
            boolean tim = pendingAd != null && pendingAd instanceof TimAd;
          
            releasePending();
            // For the today key, a TimAd pending in mode 1 retries via refreshAd(false). Because
            // loadNext has already set mode to 0, that retry goes through the weighted pick.
            if (AdManager.isTodayAd(adKey) && tim && AdManager.getInstance().getMode() == 3) {
                // no ad
                return;
            } else if (AdManager.isTodayAd(adKey) && tim && AdManager.getInstance().getMode() == 1) {
                // retry
                refreshAd(false);
                return;
            } else if (AdManager.isTodayAd(adKey) && ((fbInpending && AdManager.getInstance().getMode() == 2) || (admobInpending && AdManager.getInstance().getMode() == 3))) {
                // change to timAd
                pendingAd = new TimAd(adKey, CocoConfigManager.getInstance().getInt(adKey + ".admob.interval")
                        , CocoConfigManager.getInstance().getString(adKey + ".admob.type")
                        , CocoConfigManager.getInstance().getString(adKey + ".AdTimingSDK.nativeid.android")
                        , CocoConfigManager.getInstance().getInt(adKey + ".admob.height")
                        , -1);
            } else {
                pendingAd = new AdMobAd(adKey, CocoConfigManager.getInstance().getInt(adKey + ".admob.interval")
                        , CocoConfigManager.getInstance().getString(adKey + ".admob.type")
                        , CocoConfigManager.getInstance().getString(adKey + ".admob.adid.android")
                        , CocoConfigManager.getInstance().getInt(adKey + ".admob.height")
                        , -1);
            }
            // loadRunnable does not schedule another fallback, so this ad has no further timeout.
            pendingAd.setListener(AdLoader2.this);
            pendingAd.load();
            lastLoadTime = System.currentTimeMillis();
        }
    };

    /**
     * Weighted pick over the range max(fban + admob, 100). Example: fban 30, admob 50 gives
     * nextInt(100): 0–29 is FacebookAd, 30–79 is AdMobAd, 80–99 is no ad. With both weights 0,
     * every draw gives no ad. The floor of 100 keeps the nextInt bound positive.
     */
    private void loadNext() {
        int mod = 0;
        // Only for the today key while AdManager is enabled and mode is 1; the mode is used up
        // here.
        if (AdManager.isTodayAd(adKey) && mode == 1) {
            AZusLog.d("BaseAd", "TimAdLoader:" + adKey);
            mode = 0;
            pendingAd = new TimAd(adKey, CocoConfigManager.getInstance().getInt(adKey + ".admob.interval")
                    , CocoConfigManager.getInstance().getString(adKey + ".admob.type")
                    , CocoConfigManager.getInstance().getString(adKey + ".AdTimingSDK.nativeid.android")
                    , CocoConfigManager.getInstance().getInt(adKey + ".admob.height")
                    , -1);
            pendingAd.setListener(AdLoader2.this);
        } else {
            int fbanWeight = CocoConfigManager.getInstance().getInt(adKey + ".fban");
            int mod2Tim = CocoConfigManager.getInstance().getInt(adKey + ".admob");
            mod = mod2Tim + fbanWeight;
            int m = random.nextInt(mod > 100 ? mod : 100);
            if (m < fbanWeight) {
                pendingAd = new FacebookAd(adKey, CocoConfigManager.getInstance().getInt(adKey + ".fban.interval")
                        , CocoConfigManager.getInstance().getString(adKey + ".fban.type")
                        , CocoConfigManager.getInstance().getString(adKey + ".fban.adid")
                        , CocoConfigManager.getInstance().getInt(adKey + ".fban.height")
                        , -1);
                pendingAd.setListener(this);
            } else if (m < mod) {
                pendingAd = new AdMobAd(adKey, CocoConfigManager.getInstance().getInt(adKey + ".admob.interval")
                        , CocoConfigManager.getInstance().getString(adKey + ".admob.type")
                        , CocoConfigManager.getInstance().getString(adKey + ".admob.adid.android")
                        , CocoConfigManager.getInstance().getInt(adKey + ".admob.height")
                        , -1);
                pendingAd.setListener(this);
            } else {
                pendingAd = null;
            }
        }
    }

    public View getAdView() {
        if (currentAd != null) {
            return currentAd.adView;
        }
        return null;
    }

    /**
     * Stops the old pending ad and removes this loader as its listener before the field is
     * cleared.
     */
    protected void releasePending() {
        if (pendingAd != null) {
            pendingAd.stop();
            pendingAd.setListener(null);
            pendingAd = null;
        }
    }

    /**
     * All three getters return an ad only when the current ad has the matching class and is marked
     * shown.
     */
    public NativeAd getFacebookAd() {
        if (currentAd != null && currentAd instanceof FacebookAd && currentAd.isShown2()) {
            return currentAd.getNativeAd();
        }
        return null;
    }

    public com.google.android.gms.ads.formats.NativeAd getAdmobNativeAd() {
        if (currentAd != null && currentAd instanceof AdMobAd && currentAd.isShown2()) {
            return currentAd.getAdmobNativeAd();
        }
        return null;
    }
    
    public TimAdHolder getTimAd() {
        if (currentAd != null && currentAd instanceof TimAd && currentAd.isShown2()) {
            return currentAd.getTimNativeAd();
        }
        return null;
    }

    /**
     * Reflects the loaded flag, which load() sets as soon as it starts.
     */
    public boolean isPendingReady() {
        return pendingAd == null ? false : pendingAd.isLoaded();
    }

    public boolean isCurrentShown() {
        return currentAd == null ? false : currentAd.isShown2();
    }

    public boolean isFacebook() {
        if (currentAd == null)
            return false;
        return currentAd instanceof FacebookAd;
    }
    
    public boolean isAdmob() {
        if (currentAd == null)
            return false;
        return currentAd instanceof AdMobAd;
    }

    public boolean isTim() {
        if (currentAd == null)
            return false;
        return currentAd instanceof TimAd;
    }
    
    public String getAdKey() {
        return adKey;
    }

    @Override
    public void onLoadRequested() {
        mainHandler.removeCallbacks(loadRunnable);
        mainHandler.post(loadRunnable);
    }

    @Override
    public void onAdLoaded() {
        mainHandler.removeCallbacks(loadRunnable);
        if (currentAd != null) {
            currentAd.stop();
            currentAd.setListener(null);
            currentAd = null;
        }
        currentAd = pendingAd;
        pendingAd = null;
    }
    
    public boolean show() {
        return showWith(-1, null, -1);
    }

    public boolean show(int type) {
        return showWith(type, null, -1);
    }

    /**
     * An interstitial is destroyed and reported as handled. Popup and call-detail keys open
     * TemplateAdsActivity, as does any ad of type "popup". Because && binds tighter than ||, the
     * type test stands alone. The method returns false with no current ad or any other type, for
     * example a banner under another key. type -1 and a null duration add no extras.
     */
    public boolean showWith(int type, String duration, long uid) {
        if (currentAd != null && currentAd instanceof AdMobAd) {
            AdMobAd ad = (AdMobAd) currentAd;
            AdMobAd.pruneHiddenAds();
        }
        if (currentAd != null) {
            if ("interstitial".equals(currentAd.type)) {
                currentAd.destroy();
                return true;
            } else if (usesTemplate()) {
                TemplateAdsActivity.startWithVoip(ApplicationHelper.getContext(), adKey, type, duration, uid);
                return true;
            } else if ("template".equals(currentAd.type) && "ads.app.popup".equals(adKey) || "popup".equals(currentAd.type)) {
                TemplateAdsActivity.startWithVoip(ApplicationHelper.getContext(), adKey, type, duration, uid);
                return true;
            }
        }
        return false;
    }

    protected boolean usesTemplate() {
        return adKey.equals("ads.app.popup") || adKey.equals("ads.call.detail");

    }

    public boolean showKey(String duration, long uid) {
        return showWith(-1, duration, uid);
    }

    @Override
    public View getView() {
        return getAdView();
    }

    /**
     * The loader is shared by every screen showing its key, so releasing only detaches the view.
     */
    @Override
    public void release() {
        removeView2();
    }

    /**
     * Only detaches the view; currentAd keeps it for the next screen.
     */
    public void removeView2() {
        if (getAdView() != null && getAdView().getParent() != null)
            ((ViewGroup) getAdView().getParent()).removeView(getAdView());
    }
}
