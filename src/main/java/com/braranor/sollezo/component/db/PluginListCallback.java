/*
 * Syncs the user's plugin list from a GetUserPlugins reply into local PluginInfo2 records. It acts
 * only on a zero return code with a non-empty pids array; otherwise nothing happens and the
 * callback is not called. The reply's parallel arrays are read at the same index as pids, and ids
 * with no plugin key or in a fixed exclusion set are skipped. Records are written in one
 * transaction. The highest lastUpdated value is then stored per language, listeners are notified
 * and the optional callback is told that the plugins loaded.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.plugin.GetUserPlugins;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.pipe.impl.CocoNetworkPipe;
import com.braranor.sollezo.ui.session.SessionListActivity;
import com.braranor.sollezo.ui.social.PluginCallback;

import java.util.Map;

class PluginListCallback extends GetUserPlugins {
	private final PluginCallback callback;

	PluginListCallback(PluginCallback callback) {
		this.callback = callback;
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();

		if (returnCode == 0 && pids != null && pids.length > 0) {
			// Recorded before any record is written, so it is set even if a save later throws.
			CocoNetworkPipe.setLastPluginSynced(System.currentTimeMillis());
			// Starts at 0, so a missing lastUpdateds array or only non-positive values stores 0;
			// stored values 5, 9 and 7 give 9.
			long maxLastUpdated = 0;
			Map<String, PluginInfo2> plugins = PluginDao.getPlugins();
			DbTransaction.begin();
			try {
				for (int i = 0, c = pids.length; i < c; i++) {
					String pluginKey = PluginDao.getPluginKey(pids[i]);
					// these plugin ids are not stored from this list
					if ((pluginKey == null) || (pids[i] == 999000008) 
							|| (pids[i] == 999000002)
							|| (pids[i] == 999000005)
							|| (pids[i] == 999000006)
							|| (pids[i] == 11011)
							|| (pids[i] == 999000007)
							|| (pids[i] == 999000025)){
						continue;
					}
					PluginInfo2 pluginInfo = plugins.get(pluginKey);
					// Keys already in the map are updated in place; unknown keys get a new record.
					if (pluginInfo == null) {
						pluginInfo = new PluginInfo2(pluginKey);
					}
					// Clears any deleted flag, so a plugin listed again is restored.
					pluginInfo.setDeleted(false);
					pluginInfo.setPluginId(pids[i]);
					pluginInfo.setBadge(badges[i]);
					pluginInfo.setDescription(descriptions[i]);
					pluginInfo.setName(names[i]);
					pluginInfo.setPosition(PluginDao.toPosition(positions[i]));
					pluginInfo.setIcon(PluginDao.toIcon(icons[i]));
					// Status 1 enables the plugin; every other value disables it.
					pluginInfo.setEnabled(statuses[i] == 1);
					pluginInfo.setAction(actions[i], actionArguments[i]);
					maxLastUpdated = (lastUpdateds != null && lastUpdateds[i] > maxLastUpdated) ? lastUpdateds[i] : maxLastUpdated;

					if (!pluginInfo.addLocation(SessionListActivity.class.getName())) {
					}
					pluginInfo.save();
				}
				PluginDao.setSynced(true);
				DbTransaction.setSuccessful();
			} finally {
				DbTransaction.end();
			}

			// Saved after the transaction has ended, under a key suffixed with the reply's
			// language.
			new SettingItem("plugin_last_synced_time_" + language, maxLastUpdated).save();
			EventBus.getInstance().notifyChanged();

			if (callback != null) {
				callback.onPluginsLoaded();
			}
		}
	}
}
