/*
 * Keeps one process-wide map from placement id to interstitial listener, reached through
 * getInstance. Entries are added, looked up and removed by id. Putting the same id twice replaces
 * the earlier listener, and looking up an unknown id returns null.
 */
package com.ad.interactive;

import com.norlanex.mdt.sdk.ad.interstitialAd.InterstitialAdListener;

import java.util.HashMap;
import java.util.Map;

public class InteractiveAdRegistry2 {
    private static final InteractiveAdRegistry2 INSTANCE = new InteractiveAdRegistry2();

    private Map<String, InterstitialAdListener> listeners = new HashMap<>();
    
    public static InteractiveAdRegistry2 getInstance() {
        return INSTANCE;
    }
    
    public void putListener(final String placementId, final InterstitialAdListener listener) {
        listeners.put(placementId, listener);
    }
    
    public InterstitialAdListener getListener(final String placementId) {
        return listeners.get(placementId);
    }
    
    public void removeListener(final String placementId) {
        listeners.remove(placementId);
    }
}
