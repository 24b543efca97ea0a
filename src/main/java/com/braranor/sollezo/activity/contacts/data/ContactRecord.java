/*
 * One address-book contact, assembled from many data rows. Phone numbers are keyed by their
 * normalized form, and each key maps to a PhoneBean that keeps the original text and the type. The
 * record also holds a set of emails, the name, a sort key and an avatar flag.
 */
package com.braranor.sollezo.activity.contacts.data;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class ContactRecord implements Serializable {
    private static final String TAG = "a";

    private String name; // 联系人名字

    /** 联系人是否有头像。 */
    private boolean avatarAvailable;

    /**
     * Keyed by normalized number, so two rows that normalize to the same number keep only the bean
     * added last.
     */
    private Map<String, PhoneBean> phones = new HashMap();

    private Set<String> emails = new HashSet();

    private String sortKey = null;

    private int id;

    public ContactRecord(int contactId) {
        this.id = contactId;
    }

    public int getId() {
        return id;
    }

    /**
     * Returns the map's live key view, so later addPhone calls show through it.
     */
    public Set<String> getPhoneNumbers() {
        return phones.keySet();
    }

    public void addPhone(PhoneBean bean) {
        phones.put(bean.getPhone(), bean);
    }

    /**
     * Returns "" rather than null when this record holds no such normalized number.
     */
    public String getOriginalPhone(String phone) {
        PhoneBean phoneBean = phones.get(phone);

        if (null == phoneBean) {
            return "";
        }

        return phoneBean.getPhoneOriginal();
    }

    public Map<String, PhoneBean> getPhones() {
        return phones;
    }

    /**
     * The argument must be one of the normalized keys. Otherwise phoneBean is null and
     * getPhoneType throws.
     */
    public String getPhoneTypeLabel(String sphone) {
        PhoneBean phoneBean = phones.get(sphone);
        int type = phoneBean.getPhoneType();
        return ContactCache.getPhoneTypeLabel(type);
    }

    public void addEmail(String email) {
        emails.add(email);
    }

    public Set<String> getEmails() {
        return emails;
    }

    public boolean isAvatarAvailable() {
        return avatarAvailable;
    }

    public void setAvatarAvailable(boolean available) {
        avatarAvailable = available;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * 只用于显示名字的，不能来赋值，因为没有名字的时候它会取电话号码
     */
    public String getDisplayName() {
        // Without a name, it falls back to the first non-empty number in HashMap iteration order,
        // which is unspecified. With no such number it returns the empty or null name.
        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        for (String phone : phones.keySet()) {
            if (!TextUtils.isEmpty(phone)) {
                return phone;
            }
        }

        return name;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    /**
     * Each element is followed by a space, so {"a","b"} gives "a b " (in the set's order).
     */
    private static <T> String joinElements(Set<T> set) {
        if (set == null || set.isEmpty()) {
            return "";
        }

        StringBuilder sb = new StringBuilder();
        for (T t : set) {
            sb.append(t.toString()).append(" ");
        }

        return sb.toString();
    }

    @Override
    public String toString() {
        // sortKey and avatarAvailable are joined with no separator, e.g. sortKey "LI" and true
        // give "m_sortKey=LItrue--mAvatarAvailable".
        return "AndroidContactDB [ mOriginalPhones{" + joinElements(phones.keySet()) + "}, m_name=" + name + ", m_emails=" + emails
                + ", m_id=" + id + ", m_sortKey=" + sortKey + avatarAvailable + "--mAvatarAvailable" + "]";
    }
}
