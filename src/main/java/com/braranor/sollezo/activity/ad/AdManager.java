/*
 * Process-wide singleton that keeps one AdLoader2 per key, created on first need and then reused.
 * acquireLoader checks the SDK level, the key's config flag and a per-key "every Nth check" policy
 * before handing out a loader, and it creates and refreshes the loader on first use. preload does
 * the same without touching the check counter. The static helpers read per-key config values.
 * setIndex also notifies listeners through a local broadcast.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Intent;
import android.os.Build;

import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.HashMap;
import java.util.Map;

public class AdManager {
    private static AdManager instance;
    /**
     * Entries are added but never removed, so a loader lives as long as the process.
     */
    private Map<String, AdLoader2> loaders = new HashMap<String, AdLoader2>();
    private int index;
    private boolean enabled;

    private AdManager() {
    }

    public static AdManager getInstance() {
        if (instance == null) {
            synchronized (AdManager.class) {
                if (instance == null) {
                    instance = new AdManager();
                }
            }
        }
        return instance;
    }

    public AdLoader2 acquireLoader(String key) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return null;
        }
        if (!CocoConfigManager.getInstance().getFlag(key)) {
            return null;
        }

        // The count is read before it is increased, so the first call uses 0.
        int count = SettingsHelper.getAdsCheckCount(key);
        SettingsHelper.increaseAdsCheckCount(key);

        int policy = getPolicy(key);
        int mod = 0;
        // Example: policy 3, offset 1. Count 1 gives (1+3-1)%3 = 0, so the loader is returned;
        // counts 2 and 3 give 1 and 2, so null. A loader is returned on counts 1, 4, 7 and so on.
        // A policy of 1 or less returns one every time, and a negative offset counts as 0.
        if (policy > 1) {
            int offset = getOffset(key);
            if (offset < 0) {
                offset = 0;
            }
            mod = (count + policy - offset) % policy;
        }
        if (mod > 0) {
            return null;
        }

        AdLoader2 ctlr = loaders.get(key);
        if (ctlr == null) {
            // The raw ".interval" value is passed in, not getInterval, so the constructor's 60 s
            // default applies when the value is 0.
            ctlr = new AdLoader2(key, CocoConfigManager.getInstance().getInt(key + ".interval"));
            loaders.put(key, ctlr);
            ctlr.refresh();
        }
        // On a new loader this queues a second refresh, which removeCallbacks merges with the
        // first.
        ctlr.checkRefresh();
        return ctlr;
    }


    /**
     * The ad for a key, as acquireLoader gives it; null when none is shown this time.
     */
    public AdItem getAd(String key) {
        return acquireLoader(key);
    }

    public AdLoader2 getLoader(String key) {
        return loaders.get(key);
    }

    /**
     * Uses the same gates as acquireLoader but skips the counter, so preloading uses up no policy
     * slot.
     */
    public void preload(String key) {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return;
        }

        if (!CocoConfigManager.getInstance().getFlag(key)) {
            return;
        }

        AdLoader2 ctlr = loaders.get(key);
        if (ctlr == null) {
            ctlr = new AdLoader2(key, CocoConfigManager.getInstance().getInt(key + ".interval"));
            loaders.put(key, ctlr);
            ctlr.refresh();
        }
        ctlr.checkRefresh();
    }

    /**
     * Seconds. The configured value wins when positive; otherwise popup gets 43200, today 21600,
     * call detail 25, and any other key 60.
     */
    public static int getInterval(String key) {
        int interval = CocoConfigManager.getInstance().getInt(key + ".interval");
        if (interval > 0) {
            return interval;
        }
        if ("ads.app.popup".equals(key)) {
            return 12 * 60 * 60;
        } else if ("ads.app.today".equals(key)) {
            return 6 * 60 * 60;
        } else if ("ads.call.detail".equals(key)) {
            return 25;
        }
        return 60;
    }

    public static int getOffset(String key) {
        return CocoConfigManager.getInstance().getInt(key + ".offset");
    }

    public static int getPolicy(String key) {
        return CocoConfigManager.getInstance().getInt(key + ".policy");
    }

    /**
     * @return the index
     */
    public int getIndex() {
        return index;
    }

    /**
     * @param index the index to set
     */
    public void setIndex(int index) {
        // The broadcast is sent on every call, even when the value does not change.
        this.index = index;
        Intent intent = new Intent("ads.chats");
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    /**
     * Case-insensitive, and false whenever the manager is disabled. That switches off every
     * today-only branch in AdLoader2.
     */
    public static boolean isTodayAd(String todayKey) {
        return getInstance().isEnabled() && "ads.app.today".equalsIgnoreCase(todayKey);
    }
    
    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
    
    /**
     * Read from config on each call, never cached here.
     */
    public int getMode() {
        return CocoConfigManager.getInstance().getInt("AdTimingSDK.mode");
    }
}
