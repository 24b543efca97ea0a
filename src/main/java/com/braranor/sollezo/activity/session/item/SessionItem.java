/*
 * Base for session list rows. It holds the item type given at construction and requires each row
 * to supply its SessionModel, which ad and highlight rows return as null.
 */
package com.braranor.sollezo.activity.session.item;

import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.dao.model.SessionModel;

public abstract class SessionItem extends BaseListItem {
    private int itemType;

    public SessionItem(int itemType) {
        this.itemType = itemType;
    }

    public int getItemType() {
        return itemType;
    }

    public abstract SessionModel getSessionModel();
}
