/*
 * Reads the filter settings from the server and, on success, writes them to SettingStore before
 * handing the owning MSNSetting a runnable for its thread; any nonzero return code takes the
 * failure path.
 */
package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.NearbySettings;
import com.braranor.sollezo.component.db.DbTransaction;
import com.braranor.sollezo.component.db.SettingItem;

class MSNSettingFetchTask extends NearbySettings {
    final MSNSetting owner;
    
    MSNSettingFetchTask(MSNSetting msnSetting) {
        super();
        this.owner = msnSetting;
    }
    
    @Override
    public void ajaxFail() {
        MSNSettingFetchTask.this.owner.postToUi(new FetchErrorRunnable(MSNSettingFetchTask.this));
    }
    
    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // A reply that arrived but carries a nonzero code is handled like a failed request.
        if(MSNSettingFetchTask.this.returnCode != 0) {
            this.ajaxFail();
        }
        else {
            // All three writes commit together. end() runs in finally so the transaction is closed
            // even if a save throws, and commit is reached only after all three saves.
            DbTransaction.begin();
            
            // The lower bound is raised to at least 18, and an upper bound below that lower bound
            // becomes 50: a reply of 16 and 17 is stored as 18 and 50, and one of 30 and 25 as 30
            // and 50.
            try {
                (new SettingItem("msg_age_from", MSNSettingFetchTask.this.ageFrom >= 18?MSNSettingFetchTask.this.ageFrom:18)).save();
                (new SettingItem("msg_age_to", MSNSettingFetchTask.this.ageTo < (MSNSettingFetchTask.this.ageFrom >= 18?MSNSettingFetchTask.this.ageFrom:18)?50:MSNSettingFetchTask.this.ageTo)).save();
                (new SettingItem("friend_nearby_filter", MSNSettingFetchTask.this.gender)).save();
                DbTransaction.commit();
            } finally {
                DbTransaction.end();
            }
            
            MSNSettingFetchTask.this.owner.postToUi(new FetchDoneRunnable(MSNSettingFetchTask.this));
        }
    }
}
