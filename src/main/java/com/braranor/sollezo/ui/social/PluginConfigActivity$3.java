package com.braranor.sollezo.ui.social;

import com.sollezo.plugin.InstallPlugin;
import com.braranor.sollezo.R;

/**
 * Install result: on success marks the plugin installed and resets its summary to the default
 * before saving and refreshing.
 */
class PluginConfigActivity$3 extends InstallPlugin {
    final PluginConfigActivity owner;

    PluginConfigActivity$3(PluginConfigActivity pluginconfigactivity) {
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
            // The failure message embeds the plugin summary as its format argument.
            String msg = String.format(owner.getActivityContext().getString(R.string.install_plugin_fail), new Object[] {
                owner.plugin.getSummary()
            });
            owner.showMessage(msg);
            return;
        } else {
            owner.plugin.setInstalled(true);
            owner.plugin.setSummary(owner.plugin.getDefaultSummary());
            owner.plugin.save();
            owner.postToUi(new InstallDoneRunnable(this));
            return;
        }
    }
}
