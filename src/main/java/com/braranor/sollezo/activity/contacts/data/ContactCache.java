/*
 * A process-wide, read-only cache of the device address book, held in static maps. loadContacts
 * fills it: it clears every map, lets ContactsLoader read the data rows and the sorted contact
 * ids, then builds lookup indexes by original number, normalized number, email and display name.
 * The AtomicBoolean `loaded` is both the "cache is built" flag and the lock that every reload and
 * every read takes, so a reader never sees a rebuild that is only half done.
 */
package com.braranor.sollezo.activity.contacts.data;

import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.helper.SettingsHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 系统通讯录的缓存，但其中的存储方式已经是优化过后的号码与ContactRecord关系，只有读，没有写的功能
 * 
 */
public class ContactCache {
    public static final String TAG = "c";

    // 按联系人 ID 索引的联系人
    private static final Map<Integer, ContactRecord> contactsById = new ConcurrentHashMap<Integer, ContactRecord>();

    // 原始的电话格式，跟通讯录一模一样。
    private static final Map<String, ContactRecord> contactsByOriginalPhone = new ConcurrentHashMap<String, ContactRecord>();

    // 规范化后的电话格式
    private static final Map<String, ContactRecord> contactsByPhone = new ConcurrentHashMap<String, ContactRecord>();

    // 邮箱的映射。
    private static final Map<String, ContactRecord> contactsByEmail = new ConcurrentHashMap<String, ContactRecord>();

    /** 原始电话号码与联系人名字的映射关系 */
    private static final Map<String, String> displayNameByPhone = new ConcurrentHashMap<String, String>();

    /**
     * Holds contact ids in the order the sort query returned them, and may include ids with no
     * entry in contactsById. A LinkedList is not thread-safe, so it is touched only under the
     * `loaded` lock.
     */
    private static final List<Integer> contactIds = new LinkedList<Integer>();

    private static final AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Returns the live map rather than a copy. Contacts are read from the provider only on the
     * first call, or after a failed load.
     */
    public static Map<Integer, ContactRecord> getContacts() {
        if (hasContactsPermission()) {
            return loadContacts(false);
        } else {
            return new ConcurrentHashMap();
        }
    }

    /**
     * The steps run in a fixed order. Clearing comes first; sort keys are loaded after the data so
     * that records exist to receive them; indexing comes last because it reads contactsById. On
     * any exception the flag stays false, so the next getContacts retries, and the maps may keep a
     * partial load.
     */
    public static Map<Integer, ContactRecord> loadContacts(boolean reloaded) {
        synchronized (loaded) {
            try {
                if (!hasContactsPermission()) {
                    return new ConcurrentHashMap();
                }

                if (!loaded.get() || reloaded) {
                    // The flag is cleared before the maps are emptied, so isLoaded, which takes no
                    // lock, reports false for the whole rebuild.
                    loaded.set(false);
                    clearCache();

                    long start = System.currentTimeMillis();
                    ContactsLoader.loadContactData(contactsById);
                    ContactsLoader.loadSortKeys(contactIds, contactsById);
                    long end = System.currentTimeMillis();
                    AZusLog.e(TAG, "AndroidCotactsFactory_2_0 loadcontact cost--" + (end - start));

                    indexContacts(contactsById);
                    loaded.set(true);
                }
            } catch (Exception e) {
                AZusLog.e(TAG, e);
                loaded.set(false);
            }
        }

        return contactsById;
    }

    /**
     * For each contact, every non-empty normalized number and email becomes a key. When two
     * contacts share a number, the one iterated later overwrites the earlier one.
     * ConcurrentHashMap rejects null keys and values, so a null original number or null display
     * name makes put throw, which loadContacts catches.
     */
    private static void indexContacts(Map<Integer, ContactRecord> contacts) {
        for (Map.Entry<Integer, ContactRecord> contactRecord : contacts.entrySet()) {
            ContactRecord contact = contactRecord.getValue();
            Set<String> phones = contact.getPhoneNumbers();
            Set<String> emails = contact.getEmails();
            for (String phone : phones) {
                if (TextUtils.isEmpty(phone))
                    continue;
                contactsByOriginalPhone.put(contact.getOriginalPhone(phone), contact);
                displayNameByPhone.put(contact.getOriginalPhone(phone), contact.getDisplayName());
                contactsByPhone.put(phone, contact);
            }
            for (String email : emails) {
                if (TextUtils.isEmpty(email))
                    continue;
                contactsByEmail.put(email, contact);
            }
        }
    }

    public static boolean isLoaded() {
        return loaded.get();
    }

    /**
     * 用原始的电话格式去通讯录表中找人。
     */
    public static ContactRecord findByOriginalPhone(String phone) {
        // Returns null for an empty number without touching the map. findByPhone has no such
        // check, and ConcurrentHashMap.get throws NullPointerException on a null key.
        if (TextUtils.isEmpty(phone)) {
            return null;
        }
        synchronized (loaded) {
            return contactsByOriginalPhone.get(phone);
        }
    }

    /**
     * 用规范化后的电话格式去找。
     */
    public static ContactRecord findByPhone(String phone) {
        synchronized (loaded) {
            return contactsByPhone.get(phone);
        }
    }

    public static ContactRecord getContactById(Integer contactId) {
        synchronized (loaded) {
            return contactsById.get(contactId);
        }
    }

    /**
     * Returns a copy taken under the lock, so callers keep a stable snapshot that a later reload
     * does not change.
     */
    public static Map<String, String> getPhoneDisplayNames() {
        synchronized (loaded) {
            return new ConcurrentHashMap<String, String>(displayNameByPhone);
        }
    }

    /**
     * Returns a copy of the sorted ids, for the same reason as getPhoneDisplayNames.
     */
    public static List<Integer> getContactIds() {
        synchronized (loaded) {
            return new LinkedList<Integer>(contactIds);
        }
    }

    /**
     * Stores the user's choice under the setting key "allow_upload_contacts"; nothing in this
     * class reads it back.
     */
    public static void setAllowUploadContacts(boolean allow) {
        SettingsHelper.putBooleanSetting("allow_upload_contacts", allow);
    }

    public static void markUploadPromptShown() {
        SettingsHelper.putBooleanSetting("has_ask_user_upload_contacts", true);
    }

    /**
     * 根据android.provider.ContactsContract.CommonDataKinds.Phone.*类型返回 美化后的名字。
     */
    public static String getPhoneTypeLabel(int type) {
        // The platform maps a Phone.TYPE_* value to a string resource id; an unrecognized type
        // gets the platform's generic custom label.
        Context context = CocoApplication.getAppContext();
        return context.getString(ContactsContract.CommonDataKinds.Phone.getTypeLabelResource(type));
    }

    /**
     * Leaves the `loaded` flag alone, so a caller that clears directly must also force a reload
     * through loadContacts(true).
     */
    public static void clearCache() {
        contactsById.clear();
        contactsByOriginalPhone.clear();
        contactsByPhone.clear();
        contactsByEmail.clear();
        displayNameByPhone.clear();
        contactIds.clear();
    }

    /**
     * Returns true unconditionally, so the empty-map branches in getContacts and loadContacts are
     * never taken.
     */
    public static boolean hasContactsPermission() {
        return true;
    }
}
