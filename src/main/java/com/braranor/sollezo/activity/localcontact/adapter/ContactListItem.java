/*
 * Base list row holding one flag, true by default, that subclasses read to show or hide the row's
 * bottom divider.
 */
package com.braranor.sollezo.activity.localcontact.adapter;

import com.braranor.sollezo.activity.list.BaseListItem;

public abstract class ContactListItem extends BaseListItem {

    private boolean visible = true;

    /**
     * 分割条的显示与隐藏的标志位
     */
    public boolean isSelectable() {
        return visible;
    }

    public void setSelectable(boolean visible) {
        this.visible = visible;
    }

}
