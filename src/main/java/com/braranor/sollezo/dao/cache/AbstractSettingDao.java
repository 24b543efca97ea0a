/*
 * Reads and writes setting rows through the shared database manager from DaoManager, matching rows
 * by the key column. Every method first fetches the manager and, when it is null, returns an empty
 * map, null or nothing, so no call reaches the database before the manager exists. The bulk save
 * and the key-based delete report completion through the optional callback once the asynchronous
 * database listener fires.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SettingDao;
import com.braranor.sollezo.dao.model.SettingModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AbstractSettingDao implements SettingDao {
	private static final String TAG = "ae";

	@Override
	public Map<String, SettingModel> getAllSettings() {
		// Keyed by setting key: when two rows share a key, the later one in the select result
		// wins. The map is empty rather than null when there is no manager or no rows.
		Map<String, SettingModel> settings = new HashMap<String, SettingModel>();
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) {
			return settings;
		}

		List<SettingModel> _settings = mgr.select(SettingModel.class, null, null, null, null, null, null, null);
		if (_settings != null) {
			for (SettingModel s : _settings) {
				settings.put(s.getKey(), s);
			}
		}

		return settings;
	}

	public SettingModel getSetting(String key) {
		return querySetting(key);
	}

	private SettingModel querySetting(String key) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) {
			return null;
		}

		// Only the first matching row is returned; any other rows with the same key are ignored.
		List<SettingModel> models = mgr.select(SettingModel.class, null, "key=?", new String[] { key }, null, null, null, null);

		if (models != null && models.size() > 0) {
			return models.get(0);
		}
		return null;
	}

	@Override
	public void saveSetting(SettingModel setting) {
		saveSetting(setting, null);
	}

	/**
	 * Hands the model to mgr.replace with no listener, so nothing is notified when the write
	 * completes.
	 */
	protected void saveSetting(SettingModel s, final Callback2 callback) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr != null) {
			mgr.replace(SettingModel.class, s);
		}
	}

	@Override
	public void saveSettings(List<SettingModel> settings, final Callback2 callback) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) return;

		// callback runs from the listener after the replace finishes, not when this method
		// returns; with no manager it never runs.
		mgr.replace(SettingModel.class, settings, new DBOperateAsyncListener() {
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType optionType, Class<T> tableTModelClass, List<T> dataList, List<T> resultList) {
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
	}

	@Override
	public void saveSettingAsync(String key, final Callback2 callback) {
		DatabaseManager mgr = DaoManager.getInstance().getDatabaseManager();
		if (mgr == null) return;
		// Deletes every row whose key matches, then calls callback once the delete listener
		// reports, whatever the count, including zero.
		mgr.delete(SettingModel.class, "key=?", new String[] { key }, new DBOperateDeleteListener() {
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> tableTModelClass, int deleteCount) {
				if (callback != null) {
					callback.onComplete();
				}
			}
		});
	}
	
	
}
