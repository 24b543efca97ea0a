/*
 * Shows a greeting bubble with the sender's avatar. createView caches the avatar view and sends
 * taps on the message body to the shared share-click listener. On each bind, the avatar is loaded
 * from getAvatarUrl before the base binding runs.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

public class SayHiRecvItem extends BaseChatMessageItem {

    public SayHiRecvItem(ChatMessageModel message, ChatItemListeners actions) {
        super(message, actions);
    }

    @Override
    public void buildMenu(ActionDialog dialog) {
        // Only Delete, under action id 2, is offered.
        dialog.addItem(2, R.string.Delete);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        RoundedImageView sneakIcon = (RoundedImageView) holder.getView2(R.id.sayhi_avatar);
        // If the holder has no avatar view, the image load is skipped but the base binding still
        // runs.
        if (sneakIcon != null) {
            sneakIcon.loadImage(getAvatarUrl());
        }
        super.bindAdView(holder, position, view, parent);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View layout =  super.createView(context, holder, position, parent);
        holder.cacheView(layout, R.id.sayhi_avatar);
        View msgLayout = layout.findViewById(R.id.msgContent);
        msgLayout.setOnClickListener(listeners.getShareClickListener());
        return layout;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.chat_sayhi_recv;
    }
}
