package com.braranor.sollezo.component.db;

import android.content.ContentValues;

/**
 * A plugin of the signed-in user as the older store keeps it, by its key (for example
 * "question.plugin.sollezo.com"): its server id, name and whether it is installed.
 */
public class PluginInfo2 {
	private final String key;
	private int pluginId;
	private String name;
	private boolean installed;

	/**
	 * Only the key is set here; the id stays 0, the name null and installed false until the
	 * setters run.
	 */
	public PluginInfo2(String key) {
		this.key = key;
	}

	PluginInfo2(String key, int pluginId, String name, boolean installed) {
		this(key);
		this.pluginId = pluginId;
		this.name = name;
		this.installed = installed;
	}

	public String getKey() {
		return key;
	}

	public int getPluginId() {
		return pluginId;
	}

	public int getPid() {
		return pluginId;
	}

	public void setPluginId(int pluginId) {
		this.pluginId = pluginId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isInstalled() {
		return installed;
	}

	public void setInstalled(boolean installed) {
		this.installed = installed;
	}

	public void save() {
		ContentValues values = new ContentValues();
		values.put("pkey", key);
		values.put("pid", pluginId);
		values.put("name", name);
		values.put("installed", installed ? 1 : 0);
		// replace inserts a row or overwrites the one with the same pkey, so saving twice still
		// leaves one row.
		UserDb.get().replace("plugins", null, values);
	}

	public void update() {
		save();
	}
}
