/*
 * Starts Unity Ads once, with the key from config params under "3", skipping setup when either the
 * SDK reports it is initialized or the local flag is set.
 */
package com.ad.interactive;

import android.app.Activity;

import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class UnityAdsInitializer {

    private static boolean initialized = false;

    private static Lock lock = new ReentrantLock();


    public static void initUnityAds(final Activity activity, ShellConfig config) {
        boolean isInitd = UnityAds.isInitialized();
        if (!isInitd && !initialized) {
            lock.lock();
            try {
                isInitd = UnityAds.isInitialized();
                // This is rechecked under the lock because another thread may have finished setup
                // while this one waited; the early return still unlocks through finally.
                if (isInitd || initialized) {
                    return;
                }
                String apiKey = (String) config.getParams().get("3");
                UnityAds.initialize(activity, apiKey, new IUnityAdsExtendedListener() {
                });
                // With no catch block, an exception from initialize propagates to the caller and
                // leaves the flag false.
                initialized = true;

            } finally {
                lock.unlock();
            }
        }

    }


}
