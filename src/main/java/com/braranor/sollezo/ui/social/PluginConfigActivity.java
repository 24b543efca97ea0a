/*
 * Shows one plugin's details and lets the user install, open or uninstall it. Each resume rereads
 * the plugin named by the "intent_plugin_id" extra from PluginDao, fills the views, and then asks
 * the server for fresh details. The install, uninstall and detail callbacks update the shared
 * plugin field, save it, and post a runnable back to the screen. All three read owner.plugin when
 * the answer arrives, not the plugin the request was built from.
 */
package com.braranor.sollezo.ui.social;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollezo.plugin.GetPluginDetail;
import com.sollezo.plugin.InstallPlugin;
import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.PluginDao;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.util.LanguageUtil;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class PluginConfigActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView icon;
	private TextView nameText;
	private TextView descText;
	private TextView authText;
	private TextView versionText;
	private Button actionButton;
    private Button uninstallButton;
	PluginInfo2 plugin;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initTitleBar();
		setContentLayout(R.layout.plugin_config);

		this.initViews();
	}

	@Override
	public void onResume() {
		super.onResume();
		// The detail fetch needs a plugin; refreshView finishes the screen when none is found.
		refreshView();
		if (plugin != null)
			fetchPluginDetail();
	}

	private void initViews() {
		icon = (ImageView) findViewById(R.id.plugin_icon);
		nameText = (TextView) findViewById(R.id.plugin_name);
		descText = (TextView) findViewById(R.id.plugin_desc);
		authText = (TextView) findViewById(R.id.plugin_auth);
		versionText = (TextView) findViewById(R.id.plugin_version);
		actionButton = (Button) findViewById(R.id.plugin_action);
		uninstallButton = (Button) findViewById(R.id.plugin_uninstall);
		actionButton.setOnClickListener(this);
		uninstallButton.setOnClickListener(this);
	}

	private void initTitleBar() {
		setTitle(R.string.setting_plugin);
		setLeftButton(R.string.Back, true, true);
		getRightButton().setVisibility(View.INVISIBLE);
	}
	
	private void confirmUninstall(){
		// Nothing happens for a plugin that is not installed.
		if(plugin.isInstalled()){
			AlertDialogBuilder builder = new  AlertDialogBuilder(this);
			builder.setTitle(R.string.uninstall);
			String title   = String.format(getString(R.string.config_uninstall_content), plugin.getName());
			builder.setMessage(title);
			builder.setPositiveButton(R.string.Yes, new UninstallConfirmListener(this));
			
			builder.setNegativeButton(R.string.No, new UninstallCancelListener(this));
			
			builder.show();
		}
	}

	final void refreshView() {
		// Any loading indicator is hidden first, also on the paths that finish the screen.
		hideLoading();
		String pid = getIntent().getStringExtra(
				"intent_plugin_id");
		// Either a missing extra or an unknown id closes the screen.
		if (pid == null) {
			finish();
			return;
		}

		plugin = PluginDao.getPlugin(pid);
		if(plugin == null){
		    finish();
		    return;
		}
		
		nameText.setText(EmojiManager.parse(plugin.getName(), nameText));
		loadImage(icon, plugin.getIconUrl());
		EmojiManager.setText(descText, plugin.getDescription());
		EmojiManager.setText(authText, plugin.getDeveloper());

		// The version is prefixed with ": " before it is put into the version format string.
		String version = ": " + plugin.getVersion();
		versionText.setText(
				String.format(getString(R.string.version), version));
		// The button is reset to visible on every refresh because the installed branch may have
		// hidden it earlier.
		actionButton.setVisibility(View.VISIBLE);
		
		if (plugin.isInstalled()) {	// installed

			// An installed plugin with no launch target has nothing to open, so the action button
			// is hidden.
			if(plugin.getLaunchTarget() == null){
				actionButton.setVisibility(View.GONE);
			} else	{
			    actionButton.setText(EmojiManager.parse(String.format(getString(R.string.config_open), plugin.getName()), actionButton));
			}

			uninstallButton.setVisibility(View.VISIBLE);
		} else {	// not installed
		    actionButton.setText(EmojiManager.parse(String.format(getString(R.string.config_install), plugin.getName()), actionButton));

		    uninstallButton.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
	    
		// Clicks are matched against the two button fields; other views are ignored.
		if (v == actionButton) {
			if (plugin.isInstalled()) {	// open plugin
				plugin.launch(v.getContext());
			} else {
				// The loading indicator stays until the next refreshView hides it.
				showLoading();
				installPlugin();
			}
		} else if(v == uninstallButton){
			confirmUninstall();
		}
	}

	private void installPlugin() {

		InstallPlugin installPlugin = new InstallPluginRequest(this);

		// Install and uninstall requests carry only the plugin id.
		installPlugin.pid = plugin.getPluginId();
		RpcClient.send((SimpleRPCRunnable) installPlugin);
	}


	final void uninstallPlugin() {
		
		UninstallPlugin uninstallPlugin = new UninstallPluginRequest(this);

		uninstallPlugin.pid = plugin.getPluginId();
		RpcClient.send((SimpleRPCRunnable) uninstallPlugin);
	}

	private void fetchPluginDetail() {

		GetPluginDetail getPluginDetail = new PluginDetailRequest(this);

		getPluginDetail.pid = plugin.getPluginId();
		getPluginDetail.language = LanguageUtil.getLanguage();
		RpcClient.send((SimpleRPCRunnable) getPluginDetail);
	}

	static class InstallPluginRequest extends InstallPlugin {
		final PluginConfigActivity owner;

		InstallPluginRequest(PluginConfigActivity pluginconfigactivity) {
			owner = pluginconfigactivity;
		}

		@Override
		public void ajaxFail() {
			owner.showError(R.string.network_error);
		}

		@Override
		public void ajaxOut() {
			super.ajaxOut();
			if(returnCode != 0) {
				// The failure text is built from the plugin's stored summary.
				String msg = String.format(owner.getActivityContext().getString(R.string.install_plugin_fail), new Object[] {
					owner.plugin.getSummary()
				});
				owner.showMessage(msg);
				return;
			} else {
				// On success the plugin is marked installed, its summary is reset to the default
				// one, and it is saved before the screen is told.
				owner.plugin.setInstalled(true);
				owner.plugin.setSummary(owner.plugin.getDefaultSummary());
				owner.plugin.save();
				owner.postToUi(new InstallDoneRunnable(this));
				return;
			}
		}
	}

	static class UninstallPluginRequest extends UninstallPlugin {
		final PluginConfigActivity owner;

		UninstallPluginRequest(PluginConfigActivity pluginconfigactivity) {
			owner = pluginconfigactivity;
		}

		@Override
		public void ajaxFail() {
			owner.showError(R.string.network_error);
		}

		@Override
		public void ajaxOut() {
			super.ajaxOut();
			// Any nonzero code counts as failure, and the stored installed state is left as it
			// was.
			if(returnCode != 0) {
				owner.showError(R.string.uninstall_plugin_fail);
				return;
			} else {
				owner.plugin.setInstalled(false);
				owner.plugin.save();
				owner.postToUi(new UninstallDoneRunnable(this));
				return;
			}
		}
	}

	static class PluginDetailRequest extends GetPluginDetail {
		final PluginConfigActivity owner;

		PluginDetailRequest(PluginConfigActivity pluginconfigactivity) {
			owner = pluginconfigactivity;
		}

		@Override
		public void ajaxOut() {
			super.ajaxOut();
			// Details are dropped on a nonzero code, or when no plugin is loaded.
			if(returnCode != 0 || owner.plugin == null)
				return;
			// Order matters: the resolved summary is stored first because the next line reads it
			// back with getSummary to update the locale data.
			owner.plugin.setSummary(PluginDao.resolveSummary(owner.plugin.getLocaleData(), description));
			owner.plugin.setLocaleData(PluginDao.updateLocaleData(owner.plugin.getLocaleData(), owner.plugin.getSummary()));
			owner.plugin.setPosition(PluginDao.parsePosition(position));
			owner.plugin.setVersion(version);
			owner.plugin.setDeveloper(developer);
			owner.plugin.setIconUrl(PluginDao.parseIconUrl(icon));
			owner.plugin.save();
			owner.postToUi(new DetailLoadedRunnable(this));
		}
	}
}
