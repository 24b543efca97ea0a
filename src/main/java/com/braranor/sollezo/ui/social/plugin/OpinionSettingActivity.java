/*
 * Settings screen for the opinion plugin: three check boxes that are loaded from SettingStore and
 * written back as SettingItem records when the user leaves with back, plus an uninstall button.
 * The button looks up the plugin by a fixed key and sends an UninstallPlugin request through
 * RpcClient behind a loading dialog. A zero return code marks the local plugin record as not
 * installed, saves it and closes the screen with RESULT_OK; a failed call or a non-zero code shows
 * an error message instead.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.app.Activity;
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

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class OpinionSettingActivity extends BaseTitleActivity {

    private CheckBox askedCheck;
    private CheckBox joinedCheck;
    private CheckBox modeCheck;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.Settings);
        setLeftButton(R.string.Back, true, true);
        inflateContent(R.layout.opinion_setting);
        initViews();
    }

    @Override
    public void onBackKey() {
        // When called from the UI thread, runOnUiThread runs the save at once, so the check states
        // are stored before finish.
        runOnUiThread(new SaveSettingsTask(this));
        finish();
    }

    @Override
    public void onBackPressed() {
        onBackKey();
        super.onBackPressed();
    }

    final void saveSettings() {
        // These keys must match the ones initViews reads, or saved choices would not be shown the
        // next time the screen opens.
        new SettingItem("opinionsetting_asked", askedCheck.isChecked()).save();
        new SettingItem("opinionsetting_joined", joinedCheck.isChecked()).save();
        new SettingItem("opinionsetting_mode", modeCheck.isChecked()).save();
    }

    private void initViews() {
        askedCheck = (CheckBox) findViewById(R.id.opinion_setting_asked);
        joinedCheck = (CheckBox) findViewById(R.id.opinion_setting_joined);
        modeCheck = (CheckBox) findViewById(R.id.opinion_setting_mode);

        askedCheck.setChecked(SettingStore.getBoolean("opinionsetting_asked", true,
                true));
        joinedCheck.setChecked(SettingStore.getBoolean("opinionsetting_joined", true,
                true));
        modeCheck
                .setChecked(SettingStore.getBoolean("opinionsetting_mode", true, true));

        findViewById(R.id.uninstall_btn).setOnClickListener(
                new UninstallClickListener2(this));
    }

    private void uninstallPlugin(final PluginInfo2 plugin) {
        showLoadingDialog();
        // The anonymous subclass supplies the callbacks: ajaxFail for a request that failed,
        // ajaxOut for one that completed.
        final UninstallPlugin runnable = new UninstallPlugin() {

            @Override
            public void ajaxFail() {
                showError(R.string.network_error);
            }

            @Override
            public void ajaxOut() {
                super.ajaxOut();
                // returnCode is read after super.ajaxOut(); any non-zero value counts as a failed
                // uninstall.
                if (returnCode != 0) {
                    showError(R.string.uninstall_plugin_fail);
                }
                else {
                    // Mark the plugin as removed locally
                    plugin.setInstalled(false);
                    plugin.update();
                    // The close is posted through runOnUiThread, since it hides the dialog and
                    // finishes the activity.
                    runOnUiThread(new RefreshPluginAction(OpinionSettingActivity.this));
                }
            }
        };
        // The plugin id must be set before the request is sent.
        runnable.pid = plugin.getPluginId();
        RpcClient.send((SimpleRPCRunnable) runnable);
    }

    /**
     * Wraps saveSettings as a Runnable so onBackKey can hand it to runOnUiThread.
     */
    static final class SaveSettingsTask implements Runnable {
        private final OpinionSettingActivity activity;

        SaveSettingsTask(OpinionSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            activity.saveSettings();
        }
    }

    /** Uninstalls the opinion plugin, the one stored under question.plugin.sollezo.com. */
    static final class UninstallClickListener2 implements View.OnClickListener {
        private final OpinionSettingActivity activity;

        UninstallClickListener2(OpinionSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // If no plugin is stored under that key, the click does nothing.
            PluginInfo2 plugin = PluginDao.findPlugin("question.plugin.sollezo.com");
            if (plugin != null)
                activity.uninstallPlugin(plugin);
        }
    }

    /** The plugin is gone: its settings screen closes. */
    static final class RefreshPluginAction implements Runnable {
        private final OpinionSettingActivity activity;

        RefreshPluginAction(OpinionSettingActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            // Hides the dialog shown by uninstallPlugin, then sets RESULT_OK before finishing so
            // the caller receives it.
            activity.hideLoadingDialog();
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }
}
