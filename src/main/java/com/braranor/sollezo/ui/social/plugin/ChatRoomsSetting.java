package com.braranor.sollezo.ui.social.plugin;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class ChatRoomsSetting extends BaseActivity {
	private CheckBox backgroundCheckBox;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTitle(R.string.Settings);

		setLeftButton(R.string.Back, true, true);

		setContentLayout(R.layout.chat_rooms_setting);
		initViews();
	}

	@Override
	public void onNavigateBack() {
		// Saving is posted to the UI thread before finish so the checkbox state is still read from
		// live views.
		runOnUi(new SaveSettingRunnable(this));
		finish();
	}

	@Override
	public void onBackPressed(){
		onNavigateBack();
		// onNavigateBack already calls finish; the super call then runs the default back handling
		// too.
		super.onBackPressed();
	}
	
	final void saveSettings() {
		new SettingItem("chatroom_backgroundmode", backgroundCheckBox.isChecked()).save();
	}

	private void initViews() {
		backgroundCheckBox = (CheckBox) findViewById(R.id.chatroom_backgroundmode);
		// The background mode setting defaults to on when nothing is stored.
		boolean backgroundEnabled = SettingStore.getBoolean("chatroom_backgroundmode", true, true);
		backgroundCheckBox.setChecked(backgroundEnabled);
		
		View button = findViewById(R.id.uninstall_btn);
		button.setOnClickListener(new UninstallClickListener(this));
	}

	/**
	 * Static bridges let the separate listener classes reach these private methods.
	 */
	static void access$400(ChatRoomsSetting setting, PluginInfo2 pluginInfo) {
		setting.uninstallPlugin(pluginInfo);
	}

	private void uninstallPlugin(final PluginInfo2 pluginInfo) {
		showLoading();
		final UninstallPlugin rpc = new ChatRoomsSetting$3(this, pluginInfo);
		rpc.pid = pluginInfo.getPid();
		RpcClient.send((SimpleRPCRunnable) rpc);
	}

	static void access$500(ChatRoomsSetting setting, View view, PluginInfo2 pluginInfo) {
		setting.confirmUninstall(view, pluginInfo);
	}

	private void confirmUninstall(View view, final PluginInfo2 pluginInfo) {
		// The plugin name fills the placeholder of the confirmation text.
		new AlertDialogBuilder(view.getContext())
				.setTitle(R.string.uninstall)
				.setMessage(
						String.format(
								getString(R.string.config_uninstall_content),
								pluginInfo.getName()))
				.setPositiveButton(R.string.Yes, new ConfirmUninstallListener(this, pluginInfo))
				.setNegativeButton(R.string.No, new CancelUninstallListener(this)).show();
	}
}
