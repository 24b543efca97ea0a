/*
 * Settings screen for the chat rooms plugin, with a background-mode check box and an uninstall
 * button. The box starts from the stored chatroom_backgroundmode setting and is written back when
 * the user leaves with back. Uninstall looks the plugin up by the intent_plugin_id extra and asks
 * for confirmation before sending an UninstallPlugin request. On return code 0 the plugin is
 * marked not installed and the screen closes with RESULT_OK.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.PluginDao;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class ChatRoomsSetting extends BaseTitleActivity {
	/**
	 * Shows the stored background mode, and its checked state is what saveSettings writes.
	 */
	private CheckBox backgroundCheckBox;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		setTitle(R.string.Settings);

		setLeftButton(R.string.Back, true, true);

		inflateContent(R.layout.chat_rooms_setting);
		initViews();
	}

	@Override
	public void onBackKey() {
		// Called from the UI thread, runOnUiThread runs the save at once, so it finishes before
		// finish is called.
		runOnUiThread(new SaveSettingRunnable(this));
		finish();
	}

	@Override
	public void onBackPressed(){
		onBackKey();
		// onBackKey already calls finish; the super call then runs the default back handling
		// too.
		super.onBackPressed();
	}
	
	final void saveSettings() {
		// Uses the same key initViews reads, so the next time the screen opens it shows the saved
		// state.
		new SettingItem("chatroom_backgroundmode", backgroundCheckBox.isChecked()).save();
	}

	private void initViews() {
		backgroundCheckBox = (CheckBox) findViewById(R.id.chatroom_backgroundmode);
		boolean backgroundEnabled = SettingStore.getBoolean("chatroom_backgroundmode", true, true);
		backgroundCheckBox.setChecked(backgroundEnabled);
		
		View button = findViewById(R.id.uninstall_btn);
		// The listener looks up the plugin only when tapped, so the screen opens even if the id
		// matches no plugin.
		button.setOnClickListener(new UninstallClickListener(this));
	}

	private void uninstallPlugin(final PluginInfo2 pluginInfo) {
		showLoadingDialog();
		final UninstallPlugin rpc = new UninstallCallback(this, pluginInfo);
		// The request carries only the plugin's pid; pluginInfo is kept in the callback so the
		// same record can be updated on success.
		rpc.pid = pluginInfo.getPid();
		RpcClient.send((SimpleRPCRunnable) rpc);
	}

	private void confirmUninstall(View view, final PluginInfo2 pluginInfo) {
		new AlertDialogBuilder(view.getContext())
				.setTitle(R.string.uninstall)
				.setMessage(
						String.format(
								getString(R.string.config_uninstall_content),
								pluginInfo.getName()))
				.setPositiveButton(R.string.Yes, new ConfirmUninstallListener(this, pluginInfo))
				.setNegativeButton(R.string.No, new CancelUninstallListener(this)).show();
	}

	static final class SaveSettingRunnable implements Runnable {
		private final ChatRoomsSetting setting;

		SaveSettingRunnable(ChatRoomsSetting setting) {
			this.setting = setting;
		}

		@Override
		public void run() {
			setting.saveSettings();
		}
	}

	/**
	 * Asks before uninstalling the chat rooms plugin, the one this screen was opened for
	 * (intent_plugin_id, the key its detail screen is opened with).
	 */
	static final class UninstallClickListener implements View.OnClickListener {
		private final ChatRoomsSetting setting;

		UninstallClickListener(ChatRoomsSetting setting) {
			this.setting = setting;
		}

		@Override
		public void onClick(View v) {
			PluginInfo2 pluginInfo = PluginDao.getPlugin(setting.getIntent().getStringExtra("intent_plugin_id"));
			// If no plugin matches the id, the tap does nothing.
			if (pluginInfo != null)
				setting.confirmUninstall(v, pluginInfo);
		}
	}

	static final class ConfirmUninstallListener implements DialogInterface.OnClickListener {
		private final ChatRoomsSetting setting;
		private final PluginInfo2 pluginInfo;

		ConfirmUninstallListener(ChatRoomsSetting setting, PluginInfo2 pluginInfo) {
			this.setting = setting;
			this.pluginInfo = pluginInfo;
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			// The dialog closes before the request is sent, and the loading dialog takes its
			// place.
			dialog.dismiss();
			setting.uninstallPlugin(pluginInfo);
		}
	}

	static final class CancelUninstallListener implements DialogInterface.OnClickListener {
		CancelUninstallListener(ChatRoomsSetting setting) {
		}

		@Override
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
		}
	}

	static final class UninstallCallback extends UninstallPlugin {

		final ChatRoomsSetting setting;

		private final PluginInfo2 pluginInfo;

		UninstallCallback(ChatRoomsSetting chatroomssetting, PluginInfo2 plugininfo2) {
			super();
			setting = chatroomssetting;
			pluginInfo = plugininfo2;
		}

		@Override
		public void ajaxFail() {
			setting.showError(R.string.network_error);
		}

		@Override
		public void ajaxOut() {
			super.ajaxOut();
			// Any nonzero return code is shown as a failure and leaves the plugin record
			// untouched.
			if (returnCode != 0) {
				setting.showError(R.string.uninstall_plugin_fail);
				return;
			} else {
				// The local record is marked not installed and saved first; closing the screen is
				// then moved to the UI thread.
				pluginInfo.setInstalled(false);
				pluginInfo.update();
				setting.runOnUiThread(new UninstallDoneRunnable(setting));
				return;
			}
		}
	}

	/** The plugin is gone: its settings screen closes. */
	static final class UninstallDoneRunnable implements Runnable {
		private final ChatRoomsSetting setting;

		UninstallDoneRunnable(ChatRoomsSetting setting) {
			this.setting = setting;
		}

		@Override
		public void run() {
			setting.hideLoadingDialog();
			// RESULT_OK goes back to whichever screen started this one.
			setting.setResult(Activity.RESULT_OK);
			setting.finish();
		}
	}
}
