/*
 * Renders a section header row in the search result list. createView caches the header TextView in
 * the holder, and bindAdView later fetches it and shows the title given to the constructor. The
 * header never matches a query and is not editable.
 */
package com.braranor.sollezo.activity.search.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class SearchHeaderItem extends BaseListItem {

    private String headerTitle;
    private String indexKey;

    public SearchHeaderItem(String headerTitle) {
        this.headerTitle = headerTitle;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_search_head;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        TextView tvHeader = (TextView) holder.getView(R.id.listview_with_index_item_alpha);
        tvHeader.setText(headerTitle);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        // The header view must be cached under this id here, because bindAdView looks it up from
        // the holder by the same id.
        View convertView = super.createView(context, holder, position, parent);
        holder.cacheView(convertView, R.id.listview_with_index_item_alpha);
        return convertView;
    }

    @Override
    public boolean matchesQuery(String pQuery) {
        // Always false, so no query ever matches a header row.
        return false;
    }

    @Override
    public String getTitle() {
        return indexKey;
    }

    @Override
    public String getSortKey() {
        return getTitle();
    }

    @Override
    public boolean isEditable() {
        return false;
    }

    public String getDisplayText() {
        return headerTitle;
    }

}
