/*
 * Updates the owning factory's shared upload state when a contacts upload ends: completion records
 * the time, clears the in-progress flag and marks an upload done, while failure only clears the
 * in-progress flag.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.ImportContacts;
import com.braranor.sollezo.util.GateRouter;
import com.braranor.sollezo.util.Logger;

// Handles the result of uploading the device contacts for the owning factory.
class ContactsUploadCallback extends ImportContacts {
    private final AndroidContactsFactory factory;

    ContactsUploadCallback(AndroidContactsFactory factory) {
        this.factory = factory;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // Only a return code of zero triggers a refresh; the time and flags below are updated for
        // any return code.
        if (this.returnCode == 0) {
            ContactsRefresher.refresh();
        }
        synchronized (factory.lastUploadTime) {
            factory.lastUploadTime.set(System.currentTimeMillis());
        }
        factory.isUploading = false;
        factory.hasUploaded = true;
        // Reports nothing when names is null or empty.
        if (this.names != null && this.names.length > 0) {
            GateRouter.getInstance().report("MatchByPhone", this.names.length);
        }
    }

    @Override
    public void ajaxFail() {
        Logger.log("coco.AndroidContactsFactory", "upload contacts failed");
        factory.isUploading = false;
    }
}
