package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.DatabaseManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.SettingModel;

/**
 * The user's settings table, read by key with a default for a missing key or a value of another
 * type.
 */
public class SettingDaoImpl extends AbstractSettingDao {

	@Override
	public String getStringSetting(String key, String defVal) {
		SettingModel s = getSetting(key);
		// A missing key gives defVal; otherwise the getValue overload matching defVal's type reads
		// the row, as in the three getters below.
		return s == null ? defVal : s.getValue(defVal);
	}

	@Override
	public int getIntSetting(String key, int defVal) {
		SettingModel s = getSetting(key);
		return s == null ? defVal : s.getValue(defVal);
	}

	@Override
	public long getLongSetting(String key, long defVal) {
		SettingModel s = getSetting(key);
		return s == null ? defVal : s.getValue(defVal);
	}

	@Override
	public boolean getBooleanSetting(String key, boolean defVal) {
		SettingModel s = getSetting(key);
		return s == null ? defVal : s.getValue(defVal);
	}

	@Override
	public void clearSettings() {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		// With no database manager there is nothing to clear, so the call returns without doing
		// anything.
		if (mgr != null) {
			mgr.delete(SettingModel.class, null, null);
		}
	}
}
