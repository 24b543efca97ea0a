package com.braranor.sollezo.ui.social;

import com.sollezo.plugin.GetPluginDetail;
import com.braranor.sollezo.component.db.PluginDao;

/**
 * Detail result: merges server fields into the stored plugin and saves it. Failures are ignored
 * silently.
 */
class PluginConfigActivity$5 extends GetPluginDetail {
    final PluginConfigActivity owner;

    PluginConfigActivity$5(PluginConfigActivity pluginconfigactivity) {
        owner = pluginconfigactivity;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // The plugin may be null if the screen finished before the reply arrived.
        if(returnCode != 0 || owner.plugin == null)
            return;
        // Summary is resolved first because the locale data update below uses it.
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
