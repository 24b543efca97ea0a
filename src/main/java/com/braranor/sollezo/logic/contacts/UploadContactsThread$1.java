/*
 * Imports contacts and calls ContactsDb.markUploaded only on return code 0; other codes change
 * nothing, and a failed request is only logged.
 */
package com.braranor.sollezo.logic.contacts;

import com.sollezo.im.ImportContacts;
import com.braranor.sollezo.component.db.ContactsDb;
import com.braranor.sollezo.util.Logger;

class UploadContactsThread$1 extends ImportContacts {
    @Override
    public void ajaxOut() {
        super.ajaxOut();
        if (this.returnCode == 0) {
            ContactsDb.markUploaded();
        }
    }
    
    @Override
    public void ajaxFail() {
        Logger.log("UploadContactsThread", "upload contacts failed");
    }
}
