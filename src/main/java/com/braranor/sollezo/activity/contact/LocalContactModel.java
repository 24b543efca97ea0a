/*
 * Value object for one phone-book row in the local contact list, filled by LocalContactManager.
 * Equality and hash use only name and tags, which lets the manager's HashSet merge duplicate
 * contacts. contactId, phone, normalizedPhone and selected play no part in equality.
 */
package com.braranor.sollezo.activity.contact;

import java.util.HashSet;
import java.util.Set;

public class LocalContactModel {

    private int contactId;
    private String name;
    private String phone;
    private String normalizedPhone;
    /**
     * Never replaced after construction: setTags and copy only change its contents, so it stays
     * non-null.
     */
    private Set<String> tags = new HashSet<String>();

    private boolean selected;

    public LocalContactModel() {

    }

    /**
     * Leaves tags empty and selected false; copy fills both in afterwards.
     */
    public LocalContactModel(int contactId, String name, String phone, String normalizedPhone) {
        super();
        this.contactId = contactId;
        this.name = name;
        this.phone = phone;
        this.normalizedPhone = normalizedPhone;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getNormalizedPhone() {
        return normalizedPhone;
    }

    public void setNormalizedPhone(String normalizedPhone) {
        this.normalizedPhone = normalizedPhone;
    }

    public Set<String> getTags() {
        return tags;
    }

    /**
     * Copies the given elements into this object's own set, so later changes to the caller's set
     * don't reach this model.
     */
    public void setTags(Set<String> tags) {
        this.tags.clear();
        this.tags.addAll(tags);
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public String toString() {
        return "LocalContactModel (" + contactId + ", " + name + phone + ", " + normalizedPhone + ")";
    }

    /**
     * Must stay consistent with equals: both use exactly tags and name. Changing either one while
     * the model sits in a HashSet leaves it in the wrong bucket.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((tags == null) ? 0 : tags.hashCode());
        result = prime * result + ((name == null) ? 0 : name.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        LocalContactModel other = (LocalContactModel) obj;
        if (tags == null) {
            if (other.tags != null)
                return false;
        } else if (!tags.equals(other.tags))
            return false;
        if (name == null) {
            if (other.name != null)
                return false;
        } else if (!name.equals(other.name))
            return false;
        return true;
    }

    /**
     * The copy gets a new tags set, so the copy and the original never share it. The strings are
     * shared, since they are immutable.
     */
    public LocalContactModel copy() {
        LocalContactModel contact = new LocalContactModel(contactId, name, phone, normalizedPhone);
        contact.setTags(new HashSet<String>(tags));
        contact.setSelected(selected);
        return contact;
    }

}
