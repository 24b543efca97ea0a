/*
 * Footer row for loading more nearby groups. createView caches the spinner and text ids,
 * bindAdView reads them and shows either the spinner or the text according to the loading flag
 * given at construction, and onBind switches to the spinner and sends a local broadcast with the
 * action action_groupnearby_addmore.
 */
package com.braranor.sollezo.activity.social.groupnearby.item;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

public class AddMoreItem extends BaseListItem {
    /**
     * Set only in bindAdView, so both stay null until the item has been bound to a view at least
     * once.
     */
    private View loadingProgress;
    private View loadingText;
    private boolean loading;

    public AddMoreItem(boolean loading){
        this.loading = loading;
    }

    @Override
    public void onBind(Context context) {
        // Skipped when bindAdView has not run yet; the broadcast below is sent either way.
        if(loadingProgress != null && loadingText != null){
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent("action_groupnearby_addmore");
        LocalBroadcastHelper.sendLocalBroadcast(intent);
    }

    @Override
    public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
        View view = super.createView(context, viewHolder, position, parent);
        // These cached ids are what bindAdView later fetches through getView2.
        viewHolder.cacheView(view, R.id.loading_progress);
        viewHolder.cacheView(view, R.id.loading_tv);

        return view;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        loadingProgress = holder.getView2(R.id.loading_progress);
        loadingText = holder.getView2(R.id.loading_tv);
        if(loading){
            loadingProgress.setVisibility(View.VISIBLE);
            loadingText.setVisibility(View.INVISIBLE);
        }else{
            loadingProgress.setVisibility(View.INVISIBLE);
            loadingText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_addmore;
    }
}
