package com.braranor.sollezo.activity.friends.contacts;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * A contact list row that builds its own view. viewType tells FriendListAdapter which rows can
 * share a recycled view; the ViewHolder keeps the row's views.
 */
public abstract class ListItem implements ListEntry {
    public final int viewType;
    private ViewHolder viewHolder;

    public static class ViewHolder {
        public ImageView avatar;
        public TextView title;
    }

    protected ListItem(int viewType) {
        this.viewType = viewType;
    }

    /**
     * Builds the row's view; getViewHolder then gives the holder of its views.
     */
    public View newView(Context context) {
        // Each call makes a fresh holder. getViewHolder returns null until newView has run, and
        // afterwards the holder of the latest view.
        viewHolder = new ViewHolder();
        return createView(context, viewHolder);
    }

    public ViewHolder getViewHolder() {
        return viewHolder;
    }

    protected abstract View createView(Context context, ViewHolder holder);

    public abstract void bindView(Activity activity, ViewHolder holder, int position, View convertView,
            ViewGroup parent);

    @Override
    public String getCategory() {
        return "";
    }

    /**
     * The defaults chain: the name falls back to the sort key and the sort key to the section key.
     * A subclass overriding only getSectionKey is sorted and named by it.
     */
    @Override
    public String getSortKey() {
        return getSectionKey();
    }

    @Override
    public String getName() {
        return getSortKey();
    }

    /**
     * By default a row never matches a search.
     */
    @Override
    public boolean matches(String query) {
        return false;
    }
}
