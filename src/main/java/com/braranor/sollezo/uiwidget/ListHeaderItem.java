/*
 * A section header row for an indexed list: it shows the section name and uses the section key as
 * both its title and sort key. It cannot be edited and matches no search query. createView caches
 * the text view that bindAdView later fills.
 */
package com.braranor.sollezo.uiwidget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;

class ListHeaderItem extends BaseListItem {
    private String sectionKey;
    private String sectionName;

    public ListHeaderItem(String section, String name) {
        this.sectionKey = section;
        this.sectionName = name;
    }

    @Override
    public String getTitle() {
        return sectionKey;
    }

    @Override
    public String getSortKey() {
        // Sorting by the section key puts the header in order by the same key as its title.
        return getTitle();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    @Override
    public String getDisplayName4() {
        return sectionName;
    }

    @Override
    public boolean matchesQuery(String query) {
        // A header reports no match for any query.
        return false;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) holder.getView2(R.id.listview_with_index_item_alpha);
        textView.setText(sectionName);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View convertView = super.createView(context, holder, position, parent);
        // Caching the text view here lets bindAdView fetch it through getView2, so createView must
        // run before binding.
        holder.cacheView(convertView, R.id.listview_with_index_item_alpha);
        return convertView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_head;
    }
}
