/*
 * Singleton background worker that keeps a per-user contacts account in step with the device
 * address book. startSync asks the UiRefreshThread base to refresh. loadData, the overridden hook,
 * loads its inputs into fields through prepareSync: the server user map keyed by hashed phone, the
 * cached device contacts, and the records already stored in the account keyed by user id. It diffs
 * these into a delete list and an add list and hands both to ContactManager, deletions first.
 * oldPhones carries the user map's key set from one pass to the next startSync check.
 */
package com.braranor.sollezo.activity.contacts.sync.thread;

import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.data.ContactRecord;
import com.braranor.sollezo.activity.contacts.sync.model.SyncContactRecord;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.UserModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactsSyncThread extends UiRefreshThread {

    private static final String TAG = "SyncContactsThread";
    private static ContactsSyncThread instance;

    private Map<Integer, ContactRecord> contactsById = new HashMap<>();

    private List<Integer> contactIds = new ArrayList<>();

    /**
     * Server users keyed by the hashed phone that InviteFriendHelper produces. It may be null
     * after prepareSync, and both lookups check for that.
     */
    private Map<String, UserModel> localUsers = new HashMap<>();

    /**
     * Key set of localUsers from the latest prepareSync that got a map. It is only cleared when a
     * new map arrives, so a null map leaves it unchanged.
     */
    private Set<String> oldPhones = new HashSet<>();

    /**
     * Records already in the account, keyed by user id; each key becomes the user id in the
     * kept-record list.
     */
    private Map<Long, SyncContactRecord> syncedRecords = new HashMap<Long, SyncContactRecord>();

    private Map<String, Set<SyncContactRecord>> recordsByPhone = new HashMap<String, Set<SyncContactRecord>>();

    public synchronized static ContactsSyncThread getInstance() {
        if (instance == null) {
            instance = new ContactsSyncThread();
            instance.setInterval(10000);
        }
        return instance;
    }

    private ContactsSyncThread() {
    }

    public void startSync() {
        Map<String, UserModel> map = UserManager2.getUserMap();
        if (map != null && map.isEmpty()) {
            if (ContactsSyncThread.sameContacts(oldPhones, map.keySet())) {
                AZusLog.e(TAG, "old cocouser may equals new,so no need synccontact");
                return;
            }
        }
        super.refresh();
    }

    @Override
    public void loadData() {

        // A missing user or id -1 means no signed-in user, so there is nothing to sync.
        if (CurrentUserManager.getCurrentUser() == null || CurrentUserManager.getCurrentUser().getUserId() == -1) {
            return;
        }

        AZusLog.i(TAG, "synccontactBegin");
        long begin = System.currentTimeMillis();

        if (!ContactCache.hasContactsPermission()) {
            // Without contacts permission, every account is removed through ContactManager and the
            // pass ends before any diff.
            ContactManager.removeAllAccounts(CocoApplication.getAppContext());
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR) {
            return;
        }

        String account = currentUserId();
        if (TextUtils.isEmpty(account)) {
            return;
        }

        ContactManager.ensureAccount(CocoApplication.getAppContext(), account);

        // The account is checked again after ensureAccount, and the pass stops if it is still
        // absent.
        if (!ContactManager.hasAccount(CocoApplication.getAppContext(), account)) {
            return;
        }
        if (!prepareSync(account)) {
            return;
        }
        AZusLog.i(TAG, "get init cost" + (System.currentTimeMillis() - begin));
        // An empty device contact cache stops the pass here, so no stored record is deleted when
        // no contacts are loaded.
        if (!hasLoadedData(contactsById, contactIds)) {
            return;
        }

        // contact list need add
        Map<Long, SyncContactRecord> addContactsList = new HashMap<Long, SyncContactRecord>();

        // contact list need delete
        List<SyncContactRecord> deleteContactsList = new ArrayList<SyncContactRecord>();

        // Uncheck contacts for saving
        Map<Long, SyncContactRecord> oldContactsList = new HashMap<Long, SyncContactRecord>();
        // Stored records with all mime types become kept candidates and incomplete ones are
        // deleted. Because a deleted record's user id is then absent from oldContactsList, the add
        // loop recreates it if a device phone still maps to that user.
        Iterator<Map.Entry<Long, SyncContactRecord>> it = syncedRecords.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Long, SyncContactRecord> entry = it.next();
            if (entry.getValue().hasAllMimeTypes()) {
                oldContactsList.put(entry.getKey(), entry.getValue());
            } else {
                deleteContactsList.add(entry.getValue());
            }
        }

        for (Integer contactId : contactIds) {
            ContactRecord record = contactsById.get(contactId);
            if (record == null) {
                continue;
            }

            Set<String> rawPhones = record.getPhoneNumbers();
            if (rawPhones == null || rawPhones.size() == 0) {
                continue;
            }

            // Each non-empty phone is hashed from its original form and looked up. A user gets
            // only one new record, from the first matching contact, so two contacts holding user
            // 42's number yield one record named after whichever id comes first in contactIds.
            for (String phone : rawPhones) {
                if (TextUtils.isEmpty(phone)) {
                    continue;
                }
                String orPhone = record.getOriginalPhone(phone);
                String md5phone = InviteFriendHelper.getMd5PhoneByPhone(orPhone);
                UserModel serUser = null;
                if (this.localUsers != null && !TextUtils.isEmpty(md5phone)) {
                    serUser = this.localUsers.get(md5phone);
                }
                if (serUser != null) {
                    long userId = serUser.getUserId();
                    SyncContactRecord needAddContact = oldContactsList.get(userId);
                    if (needAddContact == null && !addContactsList.containsKey(userId)) {
                        needAddContact = new SyncContactRecord(userId, record.getDisplayName(), orPhone);
                        addContactsList.put(userId, needAddContact);
                    }
                }
            }

        }

        // Kept records are checked against the server map only. A record stays when its stored
        // phone still hashes to a user with the same id; an empty hash, or a different or missing
        // user, sends it to deletion.
        for (Long userId : oldContactsList.keySet()) {
            SyncContactRecord contact = oldContactsList.get(userId);
            String md5phone = InviteFriendHelper.getMd5PhoneByPhone(contact.phone);
            if (TextUtils.isEmpty(md5phone)) {
                deleteContactsList.add(contact);
                continue;
            }
            UserModel currUser = null;
            if (this.localUsers != null) {
                currUser = this.localUsers.get(md5phone);
            }
            if (currUser != null && currUser.getUserId() == contact.userId) {
                continue;
            } else {
                deleteContactsList.add(contact);
            }

        }

        // Deletes run before adds, and a deleted incomplete record and its replacement can carry
        // the same user id.
        if (deleteContactsList.size() > 0) {
            ContactManager.deleteContacts(CocoApplication.getAppContext(), account, deleteContactsList);
        }
        AZusLog.i(TAG, "deleteContactsList.size:" + deleteContactsList.size());
        AZusLog.i(TAG, "get difflist cost" + (System.currentTimeMillis() - begin));
        if (addContactsList.size() > 0) {
            ContactManager.syncContacts(CocoApplication.getAppContext(), account, new ArrayList<SyncContactRecord>(addContactsList.values()));
        }
        AZusLog.i(TAG, "addContactsList.size:" + addContactsList.size());
    }

    public static synchronized void release() {
        if (instance != null) {
            instance.destroy();
            instance = null;
        }
    }

    /**
     * User 1234 gives account name "1234"; id -1 gives null.
     */
    private String currentUserId() {
        long userId = CurrentUserManager.getCurrentUser().getUserId();
        if (-1L == userId) {
            return null;
        }
        return "" + userId;
    }

    /**
     * Always returns true. A null user map leaves oldPhones from the previous pass, while the
     * contact fields and syncedRecords take whatever their sources return.
     */
    private boolean prepareSync(String account) {
        localUsers = UserManager2.getUserMap();
        if (localUsers != null) {
            oldPhones.clear();
            oldPhones.addAll(localUsers.keySet());
        }
        contactsById = ContactCache.getContacts();
        contactIds = ContactCache.getContactIds();
        syncedRecords = ContactManager.getAllAccountContacts(CocoApplication.getAppContext(), account);
        return true;
    }

    /**
     * True only for two non-empty sets of equal size where every new key is in the old set. For
     * example, {a,b} against {b,a} is true, while {a,b} against {a,c} fails at c and logs it.
     */
    private static boolean sameContacts(Set<String> oldSet, Set<String> newSet) {
        if (oldSet == null || oldSet.isEmpty() || newSet == null || newSet.isEmpty()) {
            return false;
        }
        AZusLog.e(TAG, "oldSet.size,newSet.size--" + oldSet.size() + "," + newSet.size());
        if (oldSet.size() != newSet.size()) {
            return false;
        }
        for (String s : newSet) {
            if (!oldSet.contains(s)) {
                AZusLog.e(TAG, "oldSet doesnt contains s:==" + s);
                return false;
            }
        }
        return true;
    }

    /**
     * The parameters shadow the fields of the same names; either being null or empty counts as not
     * loaded.
     */
    private boolean hasLoadedData(Map<Integer, ContactRecord> contactsById, List<Integer> contactIds
    ) {
        if (contactsById == null
                || contactIds == null
                || contactsById.size() == 0 || contactIds.size() == 0) {
            Log.e(TAG, "loadUIData allContacts is null");
            return false;
        }
        return true;
    }

}
