/*
 * List row that shows the ad view currently held by an AdLoader2. createView caches the container
 * and divider views in the holder, and bindAdView moves the loader's live view into that
 * container.
 */
package com.braranor.sollezo.activity.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class AdListItemAdapter extends BaseListItem {
    private AdLoader2 controller;

    public AdListItemAdapter(AdLoader2 controller) {
        this.controller = controller;
    }

    @Override
    public void bindAdView(ViewHolder viewHolder, int position, View view, ViewGroup parent) {
        if (controller.getAdView() != null) {
            ViewGroup container = (ViewGroup) viewHolder.getView2(R.id.container);
            // An Android view can have only one parent, so the shared ad view is detached from any
            // earlier row before it is added here. A row that already holds it is left untouched.
            if (controller.getAdView().getParent() != container) {
                if (controller.getAdView().getParent() != null) {
                    ((ViewGroup) controller.getAdView().getParent()).removeView(controller.getAdView());
                }
                container.removeAllViews();
                container.addView(controller.getAdView());
                // The divider is shown only when the view is moved in. A loader with no view
                // leaves the row as it was.
                viewHolder.getView2(R.id.divider_line).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
        View listItemView = super.createView(context, viewHolder, position, parent);
        viewHolder.cacheView(listItemView, R.id.divider_line);
        viewHolder.cacheView(listItemView, R.id.container);
        return listItemView;
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_ads;
    }

}
