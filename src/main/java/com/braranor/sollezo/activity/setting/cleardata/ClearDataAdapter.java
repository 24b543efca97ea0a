/*
 * Backs the clear-data list with a private copy of its rows and lets each ListItem build its own
 * row view. Callers replace the rows through update, which also notifies the list to redraw.
 */
package com.braranor.sollezo.activity.setting.cleardata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braranor.sollezo.activity.list.ListItem;

import java.util.ArrayList;
import java.util.List;

public class ClearDataAdapter extends BaseAdapter {

    private static final String TAG = "a";
    private final List<ListItem> items = new ArrayList<ListItem>();
    private Context context;

    public ClearDataAdapter(final Context context, final List<ListItem> items) {
        super();

        update(context, items);
    }

    /**
     * Replaces the copy; a null list leaves the adapter empty. The stored context is the one
     * passed to each row's getView.
     */
    public synchronized void update(final Context context,
                                    final List<ListItem> items) {
        this.context = context;

        this.items.clear();

        if (items != null) {
            this.items.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(final int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(final int position) {
        // Uses the position as the id, so ids do not stay stable across updates.
        return position;
    }

    @Override
    public View getView(final int position, final View convertView,
                        final ViewGroup parent) {
        final ListItem item = items.get(position);
        return item != null ? item.getView(context, position, convertView, parent)
                : convertView;
    }

}
