/*
 * Section header row showing a fixed title text. getTitle returns "@" in place of "Coco" and the
 * title otherwise, while bindAdView always displays the raw title. showDivider is stored and
 * exposed through isShowDivider, but nothing here reads it while binding.
 */
package com.braranor.sollezo.activity.localcontact.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class HeadListItem extends ContactListItem {

    private String title;
    private boolean showDivider;

    public HeadListItem(String title, boolean showDivider) {
        super();
        this.title = title;
        this.showDivider = showDivider;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        ((TextView)holder.getView2(R.id.listview_with_index_item_alpha)).setText(title);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.listview_with_index_item_alpha);
        return view;
    }

    @Override
    public int getLayoutId() {
        return R.layout.listview_item_head;
    }

    public boolean isShowDivider() {
        return showDivider;
    }


    @Override
    public String getTitle() {
        // An exact, case-sensitive match; "coco" is returned unchanged.
        if (title.equals("Coco")) {
            return "@";
        }
        return title;
    }

}
