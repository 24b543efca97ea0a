/*
 * Fills a GridView with icon-and-label cells built from GridMenuItem values and reports taps as
 * the tapped item's id. setItems wraps each item in a private entry and feeds the entries to a
 * CellListAdapter, which is created on the first call and refilled afterwards. Each entry tags its
 * icon view with its item. One shared click listener reads that tag back and passes the id to the
 * OnGridMenuItemClickListener.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;

import java.util.LinkedList;
import java.util.List;

public final class GridMenu {
    private GridView gridView;
    private CellListAdapter adapter;
    private OnGridMenuItemClickListener listener;

    /**
     * One listener serves every cell; it finds the tapped item from the view's tag, not from a
     * position.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            final GridMenuItem item = (GridMenuItem) view.getTag();
            // A tap on a view with no tag, or with no listener set, is ignored.
            if (item != null && listener != null) {
                listener.onItemClick(item.id);
            }
        }
    };

    public GridMenu(GridView gridView, List<GridMenuItem> items, OnGridMenuItemClickListener listener) {
        this.gridView = gridView;
        this.gridView.setSelector(new ColorDrawable(0));
        this.listener = listener;

        setItems(items);
    }

    public void setItems(List<GridMenuItem> items) {
        // items must not be null; an empty list gives an empty grid.
        List<ListItem> menuList = new LinkedList<ListItem>();

        for (GridMenuItem item : items) {
            menuList.add(new GridMenuEntry(item));
        }

        if (adapter == null) {
            adapter = new CellListAdapter(gridView, new int[]{R.layout.menu_grid_item}, menuList);
        } else {
            adapter.setItems(menuList);
        }
    }

    private final class GridMenuEntry extends BaseListItem {

        private GridMenuItem item;

        private GridMenuEntry(GridMenuItem item) {
            this.item = item;
        }

        @Override
        public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
            ImageView iconView = (ImageView) holder.getView2(R.id.grid_menu_icon);
            iconView.setImageResource(item.iconRes);
            // Tagging again at bind time makes a tap resolve to the item bound now, not to the
            // item the view was created for.
            iconView.setTag(item);

            TextView textView = (TextView) holder.getView2(R.id.grid_menu_text);
            textView.setText(item.textRes);
        }

        @Override
        public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
            View view = super.createView(context, holder, position, parent);

            holder.cacheView(view, R.id.grid_menu_icon);
            holder.cacheView(view, R.id.grid_menu_text);

            // Only the icon view gets the click listener here; the label has none.
            View iconView = holder.getView2(R.id.grid_menu_icon);
            iconView.setTag(item);
            iconView.setOnClickListener(itemClickListener);

            return view;
        }

        @Override
        public int getLayoutId() {
            return R.layout.menu_grid_item;
        }

    }

    public static interface OnGridMenuItemClickListener {
        public void onItemClick(int id);
    }

    /**
     * Plain value holder. The outer class reads its private fields directly, and id is the value
     * the listener receives.
     */
    public static final class GridMenuItem {
        private int iconRes;
        private int textRes;
        private int id;

        public GridMenuItem(int iconRes, int textRes, int id) {
            this.iconRes = iconRes;
            this.textRes = textRes;
            this.id = id;
        }

    }
}
