/*
 * Fills a ListView with text-only rows built from ListMenuItem values and reports taps as the
 * tapped item's id. setItems wraps each item in a private entry for a CellListAdapter, which is
 * created on the first call and refilled afterwards. Each row's text view carries its item as a
 * tag, and a single shared click listener turns that tag into the id passed to the
 * OnListMenuItemClickListener.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;

import java.util.LinkedList;
import java.util.List;

public final class ListMenu {
    private ListView listView;
    private CellListAdapter adapter;
    private OnListMenuItemClickListener listener;

    /**
     * Shared by every row; the tapped item is read from the view's tag, not from a position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final ListMenuItem item = (ListMenuItem) view.getTag();
            if (item != null && listener != null) {
                listener.onItemClick(item.id);
            }
        }
    };

    public ListMenu(ListView listView, List<ListMenuItem> items, OnListMenuItemClickListener listener) {
        this.listView = listView;
        // Unlike GridMenu, the list's selector is left as it is.
        this.listener = listener;
        setItems(items);
    }

    public void setItems(List<ListMenuItem> items) {
        List<ListItem> menuList = new LinkedList<ListItem>();
        // items must not be null; an empty list gives an empty menu.
        for (ListMenuItem item : items) {
            menuList.add(new ListMenuEntry(item));
        }

        if (adapter == null) {
            adapter = new CellListAdapter(listView, new int[]{R.layout.menu_listview_item}, menuList);
        } else {
            adapter.setItems(menuList);
        }
    }

    private final class ListMenuEntry extends BaseListItem {

        private ListMenuItem item;

        private ListMenuEntry(ListMenuItem item) {
            this.item = item;
        }

        @Override
        public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
            TextView textView = (TextView) holder.getView2(R.id.listview_menu_text);
            textView.setText(item.textRes);
            // Tagging again at bind time makes a tap resolve to the item bound now, not to the
            // item the view was created for.
            textView.setTag(item);
        }

        @Override
        public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
            View view = super.createView(context, holder, position, parent);

            holder.cacheView(view, R.id.listview_menu_text);

            // The text view is the tap target, so the listener is attached to it and not to the
            // row.
            View textView = holder.getView2(R.id.listview_menu_text);
            textView.setTag(item);
            textView.setOnClickListener(itemClickListener);

            return view;
        }

        @Override
        public int getLayoutId() {
            return R.layout.menu_listview_item;
        }

    }

    public static interface OnListMenuItemClickListener {
        public void onItemClick(int id);
    }

    /**
     * Plain value holder. The outer class reads its private fields directly, and id is what the
     * listener receives.
     */
    public static final class ListMenuItem {
        private int textRes;
        private int id;

        public ListMenuItem(int textRes, int id) {
            this.textRes = textRes;
            this.id = id;
        }

    }

}
