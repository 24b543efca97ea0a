/*
 * Holds one phone entry of a contact: the normalized number used as its key, the number exactly as
 * stored in the address book, and the provider's phone type. Fields start as "" and -1 until
 * ContactsLoader sets them.
 */
package com.braranor.sollezo.activity.contacts.data;

import java.io.Serializable;

public class PhoneBean implements Serializable {
    // 规范化后的号码
    private String phone = "";

    // 原始的电话号码，跟通讯录一模一样
    private String phoneOriginal = "";

    // 电话类型
    private int phoneType = -1;

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhoneOriginal() {
        return phoneOriginal;
    }

    public void setPhoneOriginal(String phoneOriginal) {
        this.phoneOriginal = phoneOriginal;
    }

    /**
     * Returns -1 when never set; ContactsLoader fills it from the DATA2 column as a Phone.TYPE_*
     * value.
     */
    public int getPhoneType() {
        return phoneType;
    }

    public void setPhoneType(int phoneType) {
        this.phoneType = phoneType;
    }

    @Override
    public String toString() {
        // Prints all three fields, including the unnormalized number.
        return "AndroidContactPhoneBean [phone=" + phone + ", phoneOriginal=" + phoneOriginal + ", phoneType=" + phoneType + "]";
    }
}
