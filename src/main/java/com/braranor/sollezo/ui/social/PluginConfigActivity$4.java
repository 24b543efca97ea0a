package com.braranor.sollezo.ui.social;

import com.sollezo.plugin.UninstallPlugin;
import com.braranor.sollezo.R;

/**
 * Uninstall result: on success marks the plugin not installed, saves it and refreshes the screen.
 */
class PluginConfigActivity$4 extends UninstallPlugin {
    final PluginConfigActivity owner;

    PluginConfigActivity$4(PluginConfigActivity pluginconfigactivity) {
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
