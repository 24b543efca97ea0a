/*
 * Footer row that formats a fixed count into the moments_10_visible string. The count is set at
 * construction and written into the text on each bind.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class StrangerFooterItem extends BaseListItem
{
    int count;

    public StrangerFooterItem(int count)
    {
        this.count = count;
    }

    @Override
    public View createView(Context context, ViewHolder h, int position,
                           ViewGroup parent)
    {
        View view = super.createView(context, h, position, parent);
        // Cached here so bindAdView can fetch the text view with getView2.
        h.cacheView(view, R.id.self_moment_stranger_footer_tv);
        return view;
    }

    @Override
    public void bindAdView(ViewHolder h, int position, View view,
                           ViewGroup parent)
    {
        TextView tv = (TextView) h.getView2(R.id.self_moment_stranger_footer_tv);
        // Without an application context the text is left as it was.
        if (CocoApplication.getAppContext() != null)
            tv.setText(CocoApplication.getAppContext().getString(R.string.moments_10_visible, count));
    }

    @Override
    public int getLayoutId()
    {
        return R.layout.list_item_self_moment_stranger_footer;
    }
};
