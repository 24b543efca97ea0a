/*
 * Contract for a list row: its layout, its view built from an optional recycled view, search
 * matching, titles and sort keys, checked state, and recycle to release view state.
 */
package com.braranor.sollezo.activity.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.dao.model.sns.SnsModel;

public interface ListItem {

    public abstract int getLayoutId();

    public abstract SnsModel getSnsModel();

    public abstract boolean matchesQuery(String s);

    public abstract View getView(
            Context context, int cellIndex, View destinationView, ViewGroup parent
    );

    public abstract boolean isSelectable(Context context);

    public abstract void onBind(Context c);

    public abstract String getTitle();

    public abstract String getSortKey();

    public abstract String getDisplayName4();

    public abstract void setChecked(boolean checked);

    public abstract boolean isEditable();

    public abstract void recycle();
}
