/*
 * Static facade over one registered IPreferenceStore. Until registerPreferenceStore is called,
 * puts and removes do nothing and getString returns null. Registering again replaces the store.
 */
package com.sollezo;

public class PreferenceStore {
	private static IPreferenceStore store = null;
    
	public static void registerPreferenceStore(IPreferenceStore preferenceStore) { 
		PreferenceStore.store = preferenceStore;
	}
	
    public static String getString(String key, String def) {
    	return store != null ? store.getString(key, def) : null;
    }
    
    public static void putString(String key, String value) {
        if (store != null) {
        	store.putString(key, value);
        }
    }
    
    public static void removeKey(String key) {
        if (store != null) {
        	store.removeKey(key);
        }
    }
    
}
