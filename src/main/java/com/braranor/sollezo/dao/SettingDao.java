/*
 * Declares a key-value setting store with single and batch saves, clearing, typed reads that fall
 * back to a given default, and a map of all settings keyed by string. It does not extend BaseDao.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.SettingModel;

import java.util.List;
import java.util.Map;

public interface SettingDao {

	void saveSetting(SettingModel model);

	void saveSettings(List<SettingModel> list, Callback2 callback);
	
	void clearSettings();

	String getStringSetting(String key, String defVal);

	int getIntSetting(String key, int defVal);
	
	long getLongSetting(String key, long defVal);

	boolean getBooleanSetting(String key, boolean defVal);

	Map<String, SettingModel> getAllSettings();

	void saveSettingAsync(String key, Callback2 callback);
	
	interface Callback2 {
		void onComplete();
	}

}
