/*
 * Handles the server reply to a status change. Return code 0 stores the new status on the cached
 * current user, saves it, and posts StatusSavedRunnable to the UI. Any other code goes through
 * ajaxFail, which posts StatusSaveFailedRunnable.
 */
package com.braranor.sollezo.ui.setting;

import com.sollezo.account.ResetStatus;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;

class StatusSaveCallback extends ResetStatus {

    final SaveStatusClickListener listener;
    
    StatusSaveCallback(SaveStatusClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        
        if(returnCode != 0) {
            ajaxFail();
        } else {
            // Success requires a current user; the result of getCurrentUser is used without a null
            // check.
            CachedUser user = UserManager.getCurrentUser();
            user.setStatus(status);
            user.save();
            
            listener.activity.postToUi(new StatusSavedRunnable(this));
        }
    }

    @Override
    public void ajaxFail() {
        listener.activity.postToUi(new StatusSaveFailedRunnable(this));
    }
}
