/*
 * List row with a resend button for a moment draft; pressing it passes the draft to the SNS draft
 * service's saveDraft.
 */
package com.braranor.sollezo.activity.social.friendcircle.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.uiwidget.ViewHolder;

public class ResendItem extends BaseListItem {
    SnsDraftModel draft;

    public ResendItem(SnsDraftModel m) {
        this.draft = m;
    }

    @Override
    public View createView(final Context context, ViewHolder h, int position, ViewGroup parent) {
        View view = super.createView(context, h, position, parent);
        // The button id is cached here so bindAdView can fetch it with getView2.
        h.cacheView(view, R.id.friend_circle_resend_btn);
        return view;
    }

    @Override
    public void bindAdView(ViewHolder h, int position, View view,
                           ViewGroup parent) {
        Button button = (Button) h.getView2(R.id.friend_circle_resend_btn);
        // The listener is set on every bind, so the button resends the draft of the item most
        // recently bound to it.
        button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ServiceRegistry.getSnsDraftService().saveDraft(draft);
            }
        });

    }

    @Override
    public int getLayoutId()
    {
        return R.layout.friend_circle_resend_item;
    }

}
