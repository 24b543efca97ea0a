/*
 * Keeps an in-memory list of phone-book contacts who are not already friends, and offers helpers
 * that look up a contact's name, phone or record on worker threads. getContacts hands out the list
 * the field currently holds and asks ContactsLoadTask to reload until the first load has finished.
 * The task's loadData builds a new list from ContactCache, drops any contact with a phone that
 * matches a friend key, merges duplicates, swaps the field and sends a local broadcast. The other
 * lookups report back either on the main looper through PhoneNameCallback or as local broadcasts.
 */
package com.braranor.sollezo.activity.contact;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.data.ContactRecord;
import com.braranor.sollezo.activity.contacts.data.PhoneBean;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.dao.model.InviteFriendModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.ThreadUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

public class LocalContactManager {


    private static final String TAG = "f";

    /**
     * Single shared instance, created lazily by getInstance.
     */
    private static LocalContactManager instance;

    /**
     * Becomes true once the first loadData has stored a list. Until then every getContacts call
     * asks for another refresh, and later reloads leave it true.
     */
    private AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Starts as an empty list, so getContacts never returns null. loadData replaces the reference
     * rather than changing the list, and volatile makes the new reference visible to other
     * threads.
     */
    private volatile List<LocalContactModel> contacts = new LinkedList<LocalContactModel>();

    /**
     * The one load task for this manager, given an interval of 2000 through setInterval. Every
     * refresh of the contact list goes through it.
     */
    private ContactsLoadTask loader = new ContactsLoadTask(2000);

    private LocalContactManager() {
    }

    /**
     * Both the method lock and the inner check on the class guard creation, so only one instance
     * is ever made.
     */
    public synchronized static LocalContactManager getInstance() {
        if (instance == null) {
            synchronized (LocalContactManager.class) {
                if (instance == null) {
                    instance = new LocalContactManager();
                }
            }
        }
        return instance;
    }

    /**
     * The list is not filled in here: the caller gets whatever the field holds after the check.
     * loadData announces each new list with the action_localcontacts_uniqcoco_end broadcast.
     * Locking on loaded serializes the check-and-refresh across callers.
     */
    public List<LocalContactModel> getContacts() {

        synchronized (loaded) {
            if (!loaded.get()) {
                refresh();
            }
        }

        return contacts;
    }

    public void refresh() {
        loader.refresh();
    }

    class ContactsLoadTask extends UiRefreshThread {

        public ContactsLoadTask(int loadInterval) {
            setInterval(loadInterval);
        }

        @Override
        protected void loadData() {
            // The field is replaced before loaded flips and before the broadcast, so a listener
            // that reacts to the broadcast by calling getContacts reads the new list.
            List<LocalContactModel> uniqContacts = loadUniqueContacts();

            AZusLog.e(TAG, "loadLocalContactsUniqCoco.size--" + uniqContacts.size());

            // The list that earlier callers of getContacts still hold is left untouched. The
            // field then points at the new list.
            contacts = uniqContacts;

            if (!loaded.get()) {
                loaded.set(true);
            }
            Intent i = new Intent("action_localcontacts_uniqcoco_end");
            LocalBroadcastHelper.sendLocalBroadcast(i);

        }

        /**
         * 获取手机通讯录
         */
        private List<LocalContactModel> loadUniqueContacts() {
            // Walks contact ids in ContactCache order and keeps each record that has phones and
            // none of them a friend. The survivors go into a HashSet, so records equal by trimmed
            // name and tags merge into one, and the result takes the set's iteration order, not
            // the id order. Example: two records named "Ann " and "Ann" with the same tags both
            // become models named "Ann", and only the first one added stays, with its contactId,
            // because HashSet.add keeps the element already present.
            Long t_total = System.currentTimeMillis();

            Set<LocalContactModel> sortSet = new HashSet<LocalContactModel>();
            List<LocalContactModel> ret = new ArrayList<LocalContactModel>();

            Map<Integer, ContactRecord> allContactMap = ContactCache.getContacts();
            List<Integer> mSortedIds = ContactCache.getContactIds();
            // A copy of the friend map's keys, compared against the MD5 form of each contact
            // phone. Because it is a copy, changes to the friend map during this pass don't affect
            // it.
            Set<String> cocoFriends = new HashSet<String>(FriendHelper.getFriendMap().keySet());

            // Either empty input returns the empty ArrayList, so loadData still stores an empty
            // list, sets loaded and broadcasts.
            if (allContactMap == null || allContactMap.isEmpty()) {

                AZusLog.d(TAG, "getLocalContactsUniqCoco  allContactMap.isEmpty  or mSortedIds empty");
                return ret;
            }

            if (mSortedIds == null || mSortedIds.isEmpty()) {
                AZusLog.d(TAG, "getLocalContactsUniqCoco   mSortedIds empty");
                return ret;
            }

            AZusLog.d(TAG, "AndroidContactsFactory.getAllContacts  cost " + (System.currentTimeMillis() - t_total));

            Map<String, PhoneBean> phoneNumbers = null;
            for (Integer contactId : mSortedIds) {
                ContactRecord contactDBImp = allContactMap.get(contactId);
                // Ids in the sorted list with no record in the map are skipped.
                if (contactDBImp == null) {
                    continue;
                }

                phoneNumbers = contactDBImp.getPhones();
                // Contacts with no phones never appear in the result.
                if (phoneNumbers != null && !phoneNumbers.isEmpty()) {

                    boolean isCocoFriend = false;
                    // One matching phone is enough to drop the whole contact.
                    for (Map.Entry<String, PhoneBean> entry : phoneNumbers.entrySet()) {
                        String inviteFriendMD5 = InviteFriendHelper.getMd5Phone(entry.getValue().getPhoneOriginal());

                        if (cocoFriends.contains(inviteFriendMD5)) {
                            isCocoFriend = true;
                            break;
                        }
                    }
                    if (isCocoFriend) {
                        continue;
                    }

                    LocalContactModel contactData = new LocalContactModel();
                    String name = contactDBImp.getDisplayName();
                    // The phone field receives the record's sort key, and normalizedPhone receives
                    // that key's index letter. LocalContactListItem later uses these as its sort
                    // key and section title.
                    String phone = contactDBImp.getSortKey();
                    contactData.setName(name.trim());
                    contactData.setTags(contactDBImp.getPhoneNumbers());
                    contactData.setContactId(contactDBImp.getId());// 联系人数据库ID
                    contactData.setPhone(phone);
                    contactData.setNormalizedPhone(AppUtils.getIndexLetter(phone));

                    // selected carries whether the record has an avatar. LocalContactListItem
                    // loads the avatar only when it is true.
                    contactData.setSelected(contactDBImp.isAvatarAvailable());
                    sortSet.add(contactData);

                }
            }

            ret.addAll(sortSet);

            AZusLog.d(TAG, "getLocalContactsUniqCoco  ret.size--" + ret.size());

            AZusLog.d(TAG, "getLocalContactsUniqCoco  cost " + (System.currentTimeMillis() - t_total));
            return ret;
        }

    }

    public static interface PhoneNameCallback {
        public void onResult(String nameAndPhone);
    }

    /**
     * 读取本地联系的名字和电话号(与数据的配合使用)
     */
    public void loadNameAndPhone(final String phone, final PhoneNameCallback callback) {

        // Both branches post exactly one callback to the main looper. The result is an empty
        // string when no invite friend matches. Otherwise it is the formatted original phone,
        // followed by a newline and the name if the name is non-empty and differs. Example: phone
        // "555 1234" and name "Ann" give "555 1234\nAnn". If the name equals the formatted phone,
        // only the phone is returned. If the formatted phone is empty, the result is empty even
        // when there is a name.
        ThreadUtil.startNamedThread(new Runnable() {

            @Override
            public void run() {
                // Declared final so the posted Runnables can read it. It is fully built before
                // either post.
                final StringBuffer ret = new StringBuffer();
                final InviteFriendModel model = InviteFriendHelper.findInviteFriendByPhone(phone);
                if (model == null) {
                    Handler mainHandler = new Handler(Looper.getMainLooper());
                    mainHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            // The callback is checked on the main thread. With a null callback the
                            // lookup still runs, but the result is dropped.
                            if (callback != null) {
                                callback.onResult(ret.toString());
                            }
                        }
                    });
                    return;
                }
                final String name = model.getName();
                String name1 = AppUtils.formatPhoneNumber(model.getOriginalPhone());
                if (!TextUtils.isEmpty(name1)) {// 第一行的电话号码
                    ret.append(name1);
                    if (!TextUtils.isEmpty(name) && !name1.equals(name)) {
                        ret.append("\n");
                        ret.append(name);
                    }
                }
                AZusLog.e(TAG, "loadLocalContactNameAndPhoneNumber:ret" + ret);
                Handler mainHandler = new Handler(Looper.getMainLooper());
                mainHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.onResult(ret.toString());
                        }
                    }
                });
            }
        }, "loadLocalContactNameAndPhoneNumber");
    }

    /**
     * 由联系人ID获得联系人数据
     */
    public void loadContactById(final int contactId) {

        // The lookup runs on a worker thread, and the record is broadcast under
        // extra_androidcontactdb only when it is found. For an unknown id, listeners receive no
        // event at all.
        ThreadUtil.startNamedThread(new Runnable() {

            @Override
            public void run() {

                ContactRecord contactDBImp = ContactCache.getContactById(contactId);

                if (contactDBImp != null) {

                    Intent intent = new Intent("action_loadbycontactid_end");
                    intent.putExtra("extra_androidcontactdb", contactDBImp);
                    LocalBroadcastHelper.sendLocalBroadcast(intent);
                }
            }
        }, "loadLocalContactByContactId");
    }


    /**
     * 显示电话号(与数据的配合使用)
     */
    public String formatPhone(String phone) {
        // Null or empty input gives "" without calling InviteFriendHelper.
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        return InviteFriendHelper.getInviteName(phone);
    }

    /**
     * 通过本地号码获得名称
     */
    public String getNameByPhone(String phone) {
        // There are three outcomes: "" for empty input, null when no invite friend matches, and
        // otherwise the model's name, which may itself be null.
        if (TextUtils.isEmpty(phone)) {
            return "";
        }

        InviteFriendModel model = InviteFriendHelper.getInviteFriend(phone);
        if (model != null) {
            String name = model.getName();
            return name;
        } else {
            return null;
        }

    }
}
