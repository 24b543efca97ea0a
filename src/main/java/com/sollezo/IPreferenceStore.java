/*
 * String key-value storage where each operation reports success.
 */
package com.sollezo;

public interface IPreferenceStore {
	public boolean putString(String key, String value);
	public String getString(String key, String defaultValue);
	public boolean removeKey(String key);
}
