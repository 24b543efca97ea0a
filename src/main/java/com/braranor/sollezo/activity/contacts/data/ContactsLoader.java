/*
 * Reads the contacts provider in two passes for ContactCache. loadContactData turns phone, email
 * and name rows into ContactRecords, keeps only records that have a phone, and registers a
 * ContactsChangeObserver the first time it completes. loadSortKeys then queries the aggregate
 * contacts in sorted order, records their ids and attaches each sort key. The SQL selection and
 * the choice of sort column are cached in static fields, so later loads reuse them.
 */
package com.braranor.sollezo.activity.contacts.data;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.utils.AppUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 联系人加载器
 * 
 */
@SuppressLint("NewApi")
@TargetApi(5)
public class ContactsLoader {

    /**
     * An empty value means the selection has not been built yet.
     */
    private static String cachedSelection = "";

    /**
     * 用于监听数据库变化
     */
    private static ContactsChangeObserver observer = null;

    /**
     * 读取联系数据的资料
     * 
     * @pre 调用者必须有对android.provider.ContactsContract.Data.访问权限。
     */
    public static void loadContactData(Map<Integer, ContactRecord> records) {

        // Rows are gathered into a private map first, so that only contacts with at least one
        // phone number reach the caller's map.
        Map<Integer, ContactRecord> tmapContactID = new HashMap<Integer, ContactRecord>();

        ContentResolver cr = CocoApplication.getAppContext().getContentResolver();
        // Phone.NUMBER is the DATA1 column, which also holds an email row's address and a name
        // row's display name; DATA2 is read only as the phone type.
        Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, new String[] { ContactsContract.Data.CONTACT_ID,
                ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.NUMBER,
                ContactsContract.Data.DATA2,// email type value, phone type value, ..
                ContactsContract.Data.PHOTO_ID }, buildDataSelection(), null, null);

        // A null cursor leaves records untouched and skips registering the observer.
        if (cursor == null) {
            return;
        }

        int columnContactId = cursor.getColumnIndex(ContactsContract.Data.CONTACT_ID);
        int columnMime = cursor.getColumnIndex(ContactsContract.Data.MIMETYPE);
        int columnData1 = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
        int columnData2 = cursor.getColumnIndex(ContactsContract.Data.DATA2);
        int columnPhotoId = cursor.getColumnIndex(ContactsContract.Data.PHOTO_ID);

        while (cursor.moveToNext()) {
            String mime = cursor.getString(columnMime);
            int contactId = cursor.getInt(columnContactId);
            int photoId = cursor.getInt(columnPhotoId);

            ContactRecord record = tmapContactID.get(contactId);
            if (null == record) {
                record = new ContactRecord(contactId);
                tmapContactID.put(contactId, record);
            }
            // This is set on every row. PHOTO_ID belongs to the aggregate contact, so all rows of
            // one contact give the same value.
            record.setAvatarAvailable(photoId > 0);

            // 根据类型来分别存储数据
            if (mime.equals(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)) {
                String orphone = cursor.getString(columnData1);
                // The normalized form becomes the record's key; the untouched original is kept for
                // lookups by original format.
                String phone = AppUtils.normalizePhone(orphone);
                int aphonetype = cursor.getInt(columnData2);

                PhoneBean bean = new PhoneBean();
                bean.setPhone(phone);
                bean.setPhoneOriginal(orphone);
                bean.setPhoneType(aphonetype);
                record.addPhone(bean);

            } else if (mime.equals(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)) {
                String email = cursor.getString(columnData1);
                record.addEmail(email);
            } else if (mime.equals(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)) {
                String name = cursor.getString(columnData1);
                record.setName(name);
            }
        }
        cursor.close();

        // 把电话号码为空的联系人过滤掉。
        for (Map.Entry<Integer, ContactRecord> contactRecord : tmapContactID.entrySet()) {
            ContactRecord contact = contactRecord.getValue();
            Set<String> phones = contact.getPhoneNumbers();
            if (phones == null) {
                continue;
            }
            // Contacts that have only emails or a name are dropped here.
            if (!phones.isEmpty())
                records.put(contactRecord.getKey(), contactRecord.getValue());
        }

        // Registered at most once per process, and only after a query that returned a cursor.
        // Descendant notifications are enabled, so changes under any contact URI trigger a reload.
        if (observer == null) {
            observer = new ContactsChangeObserver();
            Context context = CocoApplication.getAppContext();
            ContentResolver resolver = context.getContentResolver();
            resolver.registerContentObserver(ContactsContract.Contacts.CONTENT_URI, true, observer);
        }
    }

    private static String buildDataSelection() {
        // The selection is built from constants only, so one build serves every later load.
        if (!TextUtils.isEmpty(cachedSelection))
            return cachedSelection;

        final StringBuffer selection = new StringBuffer();

        // Produces "(mimetype = '<phone>' or mimetype = '<email>' or mimetype = '<name>') AND
        // (account_type IS NULL OR NOT account_type = 'com.braranor.sollezo')", which drops rows
        // from raw contacts of that account type.
        selection.append("(").append(ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'")
                .append(" or ").append(ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'")
                .append(" or ").append(ContactsContract.Data.MIMETYPE + " = '" + ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE + "'")
                .append(")").append(" AND (").append(ContactsContract.RawContacts.ACCOUNT_TYPE + " IS NULL OR NOT ")
                .append(ContactsContract.RawContacts.ACCOUNT_TYPE + " = '" + "com.braranor.sollezo" + "'").append(")");

        cachedSelection = selection.toString();
        return cachedSelection;
    }

    // -1 未确定，1 按 sort_key 查询，0 按 display_name 查询
    private static int sortQueryMode = -1;

    /**
     * Queries contacts that have a display name and a phone number, ordered by SORT_KEY_PRIMARY.
     * If that query throws, it falls back to DISPLAY_NAME and remembers the choice in
     * sortQueryMode. Column 1 of the result is therefore the sort key in mode 1 but the display
     * name in mode 0.
     */
    private static Cursor queryContactsCursor(ContentResolver cr) {
        String[] projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.SORT_KEY_PRIMARY };
        String select = "(" + ContactsContract.Contacts.DISPLAY_NAME + " is not null) and (" + ContactsContract.Contacts.HAS_PHONE_NUMBER
                + "= 1)";
        String sortColumn = ContactsContract.Contacts.SORT_KEY_PRIMARY + " COLLATE LOCALIZED asc";

        if (sortQueryMode == -1 || sortQueryMode == 1) {
            try {
                Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, select, null, sortColumn);
                // The mode is set only when the query did not throw; a null cursor still counts as
                // success.
                sortQueryMode = 1;
                return cursor;
            } catch (Exception e) {
                AZusLog.e("AndroidCotactsFactory_2_0", e);
            }
        }

        // 按 sort_key 查询失败时改用 display_name
        projection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME };
        sortColumn = ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE LOCALIZED asc";
        // The mode is set before the fallback query, so later calls go straight to DISPLAY_NAME
        // even if this query fails too.
        sortQueryMode = 0;
        try {
            Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, select, null, sortColumn);
            return cursor;
        } catch (Exception e) {
            AZusLog.e("AndroidCotactsFactory_2_0", e);
        }
        return null;
    }

    /**
     * Appends to ids without clearing it, so it relies on ContactCache having cleared the list
     * first. Every returned id is added, even one with no record, while sort keys go only to
     * records that exist.
     */
    public static void loadSortKeys(List<Integer> ids, Map<Integer, ContactRecord> records) {
        ContentResolver cr = CocoApplication.getAppContext().getContentResolver();

        Cursor cursor = queryContactsCursor(cr);

        if (cursor == null) {
            return;
        }

        try {
            // The count check keeps the do-while from reading a row from an empty cursor.
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                do {
                    int id = cursor.getInt(0);

                    // sortKey 可能为 null
                    String sortKey = cursor.getString(1);
                    ids.add(id);
                    ContactRecord record = records.get(id);
                    if (null != record) {
                        record.setSortKey(sortKey);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            AZusLog.e("AndroidCotactsFactory_2_0", e);
        }
        finally {
            // The cursor is closed in finally, even when reading a row throws.
            cursor.close();
        }
    }

}
