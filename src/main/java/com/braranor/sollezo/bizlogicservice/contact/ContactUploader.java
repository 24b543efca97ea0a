/*
 * Collects the stored invite-friend records of type 300 and hands their names and original phones
 * to FriendHelper.importContacts. loadData proceeds only when ContactCache reports contacts
 * permission. It then drops the running thread to background priority, and it logs and swallows
 * any exception so that a failed pass does not propagate. The singleton is created with an
 * interval of 500, and releaseInstance destroys it so the next getInstance builds a fresh one.
 */
package com.braranor.sollezo.bizlogicservice.contact;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.InviteFriendModel;

import java.util.LinkedList;
import java.util.List;

/**
 * Handles contact uploading
 */
public class ContactUploader extends UiRefreshThread {
    private static ContactUploader instance;

    private ContactUploader() {
    }

    public static synchronized ContactUploader getInstance() {
        if (instance == null) {
            instance = new ContactUploader();
            instance.setInterval(500);
        }

        return instance;
    }

    @Override
    public void loadData() {
        try {
            if (!ContactCache.hasContactsPermission()) {
                return;
            }
            AZusLog.d("UploadContactsThread", " upload contacts");
            // The priority change applies to the thread running loadData and is repeated on every
            // pass that has permission.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            uploadContacts();
        } catch (Exception e) {
            AZusLog.e("UploadContactsThread", e);
        }

    }


    private static void uploadContacts() {
        // Without a current user, nothing is read or sent.
        if (CurrentUserManager.getCurrentUser() == null) {
            return;
        }
        List<InviteFriendModel> lc = InviteFriendHelper
                .getInviteFriendsByType(300);
        if (lc == null || lc.isEmpty()) {
            AZusLog.d("UploadContactsThread", "uploadContactFriends no more localcontact need upload");
            return;
        }
        List<String> names = new LinkedList<String>();
        List<String> phones = new LinkedList<String>();
        // Null names or phones become empty strings, so both lists keep one entry per record and
        // stay index-aligned.
        for (InviteFriendModel model : lc) {
            names.add(model.getName() == null ? "" : model.getName());
            phones.add(model.getOriginalPhone() == null ? "" : model
                    .getOriginalPhone());
        }
        AZusLog.e("UploadContactsThread", "uploadContactFriends .size--" + lc.size());
        FriendHelper.importContacts(names, phones);
    }

    public synchronized static void releaseInstance() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }
}
