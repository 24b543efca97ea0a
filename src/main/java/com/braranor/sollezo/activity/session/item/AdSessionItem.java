/*
 * Wraps a preloaded ad view from an AdLoader2 as a session list row that has no session model.
 * createView registers the divider and container with the holder, and bindAdView later fetches
 * them through getView2 to move the ad view into the container when it is not already there.
 */
package com.braranor.sollezo.activity.session.item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class AdSessionItem extends SessionItem {
    private AdLoader2 adData;

    public AdSessionItem(int itemType, AdLoader2 adData) {
        super(itemType);
        this.adData = adData;
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        if (this.adData.getAdView() != null) {
            ViewGroup container = (ViewGroup) holder.getView2(R.id.container);
            if (this.adData.getAdView().getParent() != container) {
                // An Android view can have only one parent, so the ad view is detached from its
                // earlier row before it is added here.
                if (this.adData.getAdView().getParent() != null) {
                    ((ViewGroup) this.adData.getAdView().getParent()).removeView(this.adData.getAdView());
                }
                // Clears whatever a reused container still holds, so the ad view becomes its only
                // child.
                container.removeAllViews();
                container.addView(this.adData.getAdView());
                // The divider is shown only when the ad is moved in; if getAdView returns null,
                // the row is left unchanged.
                holder.getView2(R.id.divider_line).setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.list_item_ads;
    }

    @Override
    public SessionModel getSessionModel() {
        return null;
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View convertView = super.createView(context, holder, position, parent);
        holder.cacheView(convertView, R.id.divider_line);
        holder.cacheView(convertView, R.id.container);
        return convertView;
    }
}
