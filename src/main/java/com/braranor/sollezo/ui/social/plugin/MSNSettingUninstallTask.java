/*
 * Asks the server to uninstall a plugin and, on success, marks the local PluginInfo2 as not
 * installed and saves it before posting the done runnable to MSNSetting.
 */
package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.PluginInfo2;

/*
 * 	Class for the async task of uninstalling MSN plugins
 * 	@see UninstallPlugin
 * 
 * */
class MSNSettingUninstallTask extends UninstallPlugin {
	
	final MSNSetting owner;
	private final PluginInfo2 plugin;
	
	MSNSettingUninstallTask(MSNSetting owner, PluginInfo2 plugin) {
		super();
		this.owner = owner;
		this.plugin = plugin;
	}
	
	@Override
	public void ajaxFail() {
		// A request that failed outright shows the network message.
		MSNSettingUninstallTask.this.owner.showToast(R.string.network_error);
	}
	
	@Override
	public void ajaxOut() {
		super.ajaxOut();
		// A nonzero reply shows the uninstall failure and leaves the plugin record unchanged.
		if(MSNSettingUninstallTask.this.returnCode != 0) {
			MSNSettingUninstallTask.this.owner.showToast(R.string.uninstall_plugin_fail);
		}
		else {
			MSNSettingUninstallTask.this.plugin.setInstalled(false);
			MSNSettingUninstallTask.this.plugin.save();
			MSNSettingUninstallTask.this.owner.postToUi(new UninstallDoneRunnable(MSNSettingUninstallTask.this, MSNSettingUninstallTask.this.plugin));
		}
	}
}
