/*
 * Process-wide registry that maps string keys to InteractiveAdListener callbacks. The map is
 * static, so every caller shares it through getInstance.
 */
package com.ad.interactive;

import com.norlanex.mdt.sdk.ad.interactivead.InteractiveAdListener;

import java.util.HashMap;
import java.util.Map;

public class InteractiveAdRegistry {
    private static final InteractiveAdRegistry instance = new InteractiveAdRegistry();
    private static Map<String,InteractiveAdListener> listeners = new HashMap<String, InteractiveAdListener>();
    public static InteractiveAdRegistry getInstance() {
        return instance;
    }
    public void putListener(String key, InteractiveAdListener value) {
        // Putting an existing key replaces its listener.
        listeners.put(key,value);
    }
    public InteractiveAdListener getListener(String eventId) {
        // Returns null for a key that was never put or has been removed.
        return listeners.get(eventId);
    }
    public void removeListener(String eventId) {
        InteractiveAdRegistry.listeners.remove(eventId);
    }
}
