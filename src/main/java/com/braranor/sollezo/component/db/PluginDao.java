package com.braranor.sollezo.component.db;

import android.database.Cursor;

/**
 * Finds the plugins of the older store by key.
 */
public final class PluginDao {
	private PluginDao() {
	}

	/** The stored plugin, or null. */
	public static PluginInfo2 getPlugin(String key) {
		if (key == null)
			return null;
		// pkey is the table's primary key, so at most one row can match.
		Cursor c = UserDb.get().rawQuery("SELECT pid, name, installed FROM plugins WHERE pkey = ?",
				new String[] { key });
		try {
			// installed is stored as 0 or 1, and any non-zero value reads as true.
			return c.moveToFirst() ? new PluginInfo2(key, c.getInt(0), c.getString(1), c.getInt(2) != 0) : null;
		} finally {
			c.close();
		}
	}

	public static PluginInfo2 findPlugin(String key) {
		return getPlugin(key);
	}
}
