/*
 * Common base for highlight rows. It keeps the creating activity and its type, which doubles as
 * the item type, and it returns a fixed title and no session model.
 */
package com.braranor.sollezo.activity.session.item;

import android.app.Activity;

import com.braranor.sollezo.dao.model.SessionModel;

public abstract class BaseHighlightItem extends SessionItem {
    protected Activity activity;
    protected int sessionType = -1;

    public BaseHighlightItem(int type, Activity activity) {
        super(type);
        // sessionType holds the same value passed to SessionItem as itemType, and subclasses
        // switch on it.
        this.sessionType = type;
        this.activity = activity;
    }

    @Override
    public String getTitle() {
        return "$";
    }

    @Override
    public SessionModel getSessionModel() {
        return null;
    }
}
