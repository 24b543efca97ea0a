package com.braranor.sollezo.httpservice.bean;

import com.braranor.sollezo.utils.EmptyStub;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds a HashSet whose membership follows SMSAuthCodeBean equality, which means message text
 * only.
 */
public class SMSAuthCodeBeanSet extends EmptyStub {
    private volatile Set<SMSAuthCodeBean> SMSAuthcodeBeans;

    public SMSAuthCodeBeanSet() {
        this.SMSAuthcodeBeans = new HashSet<SMSAuthCodeBean>();
    }

    /**
     * Returns the live set, not a copy, so changes made through it affect this holder.
     */
    public Set<SMSAuthCodeBean> get() {
        return this.SMSAuthcodeBeans;
    }

    /**
     * The current set is cleared before it is replaced, so a reference obtained earlier from get()
     * is left empty. After set(null), add recreates the set.
     */
    public void set(Set<SMSAuthCodeBean> set) {
        this.SMSAuthcodeBeans.clear();
        this.SMSAuthcodeBeans = set;
    }

    public void addSMSAuthCodeBean(SMSAuthCodeBean bean) {
        if (SMSAuthcodeBeans == null) {
            SMSAuthcodeBeans = new HashSet<SMSAuthCodeBean>();
        }
        this.SMSAuthcodeBeans.add(bean);
    }

    public void removeSMSAuthCodeBean(SMSAuthCodeBean bean) {
        if (SMSAuthcodeBeans == null || SMSAuthcodeBeans.isEmpty()) {
            return;
        }
        this.SMSAuthcodeBeans.remove(bean);
    }

    public boolean isContain(SMSAuthCodeBean bean) {
        if (SMSAuthcodeBeans == null)
            return false;
        return this.SMSAuthcodeBeans.contains(bean);
    }
}
