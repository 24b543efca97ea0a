package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.PluginInfo2;

class ChatRoomsSetting$3 extends UninstallPlugin {

	final ChatRoomsSetting setting;

	private final PluginInfo2 pluginInfo;
	
	ChatRoomsSetting$3(ChatRoomsSetting chatroomssetting,
			PluginInfo2 plugininfo2) {
		setting = chatroomssetting;
		pluginInfo = plugininfo2;
		super();
	}

	@Override
	public void ajaxFail() {
		// The loading shown before the request is not hidden here.
		setting.showToast(R.string.network_error);
	}

	@Override
	public void ajaxOut() {
		super.ajaxOut();
		if (returnCode != 0) {
			setting.showToast(R.string.uninstall_plugin_fail);
			return;
		} else {
			// The plugin is marked uninstalled locally only after the server returns code 0.
			pluginInfo.setInstalled(false);
			pluginInfo.update();
			setting.runOnUi(new UninstallDoneRunnable(this, pluginInfo));
			return;
		}
	}

}
