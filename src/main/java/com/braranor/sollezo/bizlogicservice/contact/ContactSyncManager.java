/*
 * Reconciles the stored invite-friend records with the device contact map from ContactCache, which
 * maps each original phone to a display name. loadData splits the phones into three disjoint
 * groups. Contact phones not yet stored are saved, stored phones no longer in the contacts are
 * deleted, and phones in both get their stored name refreshed when it differs. Each write passes a
 * callback that sends a local broadcast when it completes, so listeners learn of additions,
 * deleted rows and renamed entries. The instance is a lazily created singleton whose interval is
 * set once, at creation.
 */
package com.braranor.sollezo.bizlogicservice.contact;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.dao.InviteFriendDao;
import com.braranor.sollezo.dao.model.InviteFriendModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps the invite-friend records in sync with the phone's contacts
 */
public class ContactSyncManager extends UiRefreshThread {
    private static final String LOG_TAG = "a";
    private static ContactSyncManager instance;

    private ContactSyncManager() {
    }

    /**
     * Synchronized so two threads cannot both see a null instance and build two managers;
     * setInterval runs only on the first creation.
     */
    public static synchronized ContactSyncManager getInstance() {
        if (instance == null) {
            instance = new ContactSyncManager();
            instance.setInterval(2 * 1000);
        }
        return instance;
    }

    @Override
    public void loadData() {
        Map<String, String> mContactOrigalPhoneNameMap = ContactCache
                .getPhoneDisplayNames();
        // An empty or missing contact map stops the whole pass, so losing every contact never
        // deletes the stored records.
        if (mContactOrigalPhoneNameMap == null
                || mContactOrigalPhoneNameMap.isEmpty()) {
            return;
        }

        AZusLog.d(LOG_TAG, "mContactOrigalPhoneNameMap size"
                + mContactOrigalPhoneNameMap.size());

        List<InviteFriendModel> list = InviteFriendHelper.getInviteFriends();
        // With no list there is nothing to compare against; an empty list, by contrast, continues
        // and makes every contact a new phone.
        if (null == list) {
            return;
        }

        Set<String> mContactOrigalPhoneNameSet = mContactOrigalPhoneNameMap
                .keySet();
        Set<String> mPhonesSet = new HashSet<String>();
        for (InviteFriendModel friendModel : list) {
            mPhonesSet.add(friendModel.getOriginalPhone());
        }

        // The three steps work on disjoint sets taken from one snapshot, so their order does not
        // change which phones each one touches. Example: contacts {A, B} and stored {B, C} give
        // additions {A}, deletions {C} and a name check for {B}.
        addNewPhones(mContactOrigalPhoneNameSet, mPhonesSet,
                mContactOrigalPhoneNameMap);
        deleteRemovedPhones(mContactOrigalPhoneNameSet, mPhonesSet);

        updateContactNames(mContactOrigalPhoneNameSet, mPhonesSet,
                mContactOrigalPhoneNameMap);
    }

    private void updateContactNames(
            Set<String> contactOrigalPhoneNameSet,
            Set<String> mPhonesSet,
            Map<String, String> contactOrigalPhoneNameMap) {
        final List<InviteFriendModel> models = new ArrayList<InviteFriendModel>();
        Set<String> unchangeSet = intersectSet(mPhonesSet,
                contactOrigalPhoneNameSet);
        // Phones whose record is missing or has no md5 phone are skipped, since the update
        // broadcast identifies rows by md5.
        for (String phone : unchangeSet) {
            InviteFriendModel model = InviteFriendHelper.findInviteFriend(phone);

            if (model == null || TextUtils.isEmpty(model.getMd5Phone())) {
                continue;
            }
            // update name
            String name = contactOrigalPhoneNameMap.get(phone);
            // Unchanged names are skipped, so only real renames are saved and broadcast.
            if (name.equals(model.getName())) {
                continue;
            }
            model.setName(name);
            models.add(model);
        }

        // The save runs even when nothing changed; onComplete then returns without broadcasting.
        InviteFriendHelper.saveInviteFriends(models, new InviteFriendDao.Callback2() {

            @Override
            public void onComplete() {
                if (models == null || models.isEmpty()) {
                    return;
                }

                // broadcast the name changes
                ArrayList<String> names = new ArrayList<String>();
                ArrayList<String> phones = new ArrayList<String>();
                // Names and md5 phones are added in the same order, so index i of extra_namelist
                // belongs to index i of extra_md5list.
                for (InviteFriendModel model : models) {
                    names.add(model.getName());
                    phones.add(model.getMd5Phone());
                }

                Intent intent = new Intent(
                        "action_invitedfriend_contactnames_update");
                intent.putStringArrayListExtra(
                        "extra_namelist",
                        names);
                intent.putStringArrayListExtra(
                        "extra_md5list",
                        phones);
                AZusLog.e(LOG_TAG, "ACTION_INVITEDFRIEND_CONTACTNAMES_UPDATE");
                LocalBroadcastHelper.sendLocalBroadcast(intent);
            }
        });
    }

    private void deleteRemovedPhones(Set<String> contactOrigalPhoneNameSet,
                                     Set<String> mPhonesSet) {
        Set<String> deletePhones = subtractSet(mPhonesSet,
                contactOrigalPhoneNameSet);

        AZusLog.d(LOG_TAG, "mDeletePhones--" + deletePhones.size() + " {" + setToString(deletePhones)
                + "}");
        if (deletePhones == null || deletePhones.isEmpty()) {
            return;
        }
        final ArrayList<String> md5List = new ArrayList<String>();
        // Phones without a record or md5 are left out of md5List but stay in the phone list and in
        // the delete call, so the two broadcast lists can differ in length.
        for (String oPhone : deletePhones) {
            InviteFriendModel model = InviteFriendHelper.findInviteFriend(oPhone);
            if (model == null || TextUtils.isEmpty(model.getMd5Phone())) {
                continue;
            }
            md5List.add(model.getMd5Phone());
        }

        InviteFriendDao.Callback2 callback2 = new InviteFriendDao.Callback2() {

            @Override
            public void onComplete() {
                // broadcast the deleted rows
                Intent intent = new Intent(
                        "action_invitedfriend_deleterows");
                intent.putStringArrayListExtra(
                        "extra_md5list",
                        md5List);
                intent.putStringArrayListExtra(
                        "extra_phonelist",
                        new ArrayList<String>(deletePhones));
                LocalBroadcastHelper.sendLocalBroadcast(intent);
            }
        };
        InviteFriendHelper.deleteInviteFriends(
                new ArrayList<String>(deletePhones), callback2);
    }

    private void addNewPhones(Set<String> contactOrigalPhoneNameSet,
                              Set<String> mPhonesSet,
                              Map<String, String> contactOrigalPhoneNameMap) {
        Set<String> mAddPhones = subtractSet(contactOrigalPhoneNameSet,
                mPhonesSet);
        AZusLog.d(LOG_TAG, "mAddPhones:size--" + mAddPhones.size() + " {" + setToString(mAddPhones)
                + "}");
        if (mAddPhones.isEmpty()) {
            return;
        }

        // Store database
        InviteFriendDao.Callback2 callback2 = new InviteFriendDao.Callback2() {

            @Override
            public void onComplete() {
                // broadcast that phones were added
                LocalBroadcastHelper
                        .sendLocalBroadcast(new Intent(
                                "action_invitedfriend_originalphones_added"));
            }
        };
        Map<String, String> addModelList = new HashMap<String, String>();
        // Contacts with an empty display name are not saved, so they are absent from the stored
        // set on the next pass and are offered as new again each time.
        for (String oPhone : mAddPhones) {
            String name = contactOrigalPhoneNameMap.get(oPhone);
            if (!TextUtils.isEmpty(name)) {
                addModelList.put(oPhone, name);
            }
        }

        InviteFriendHelper.saveInviteFriendMap(addModelList, callback2);
    }

    // set1-set2
    private static Set<String> subtractSet(Set<String> set1, Set<String> set2) {
        Set<String> ret = new HashSet<String>();
        if (set1.isEmpty()) {
            return ret;
        }
        ret.addAll(set1);
        if (!set2.isEmpty()) {
            ret.removeAll(set2);
        }
        return ret;
    }

    // set1 & set2
    private static Set<String> intersectSet(Set<String> set1, Set<String> set2) {
        Set<String> set = new HashSet<String>(set1);
        set.retainAll(set2);
        return set;
    }

    private static <T> String setToString(Set<T> set) {
        if (set == null || set.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (T t : set) {
            sb.append(t.toString());
            sb.append(",");
        }
        return String.valueOf(sb);
    }
}
