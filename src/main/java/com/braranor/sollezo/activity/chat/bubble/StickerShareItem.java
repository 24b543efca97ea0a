/*
 * Shows a shared sticker set as a card with its title, a fixed description string and the set's
 * cover image, all looked up by the message's set id. The menu offers Forward only when the set is
 * already downloaded and a download entry otherwise. openDetail opens the set's detail screen
 * through StickerHelper.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ShareStickerChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class StickerShareItem extends BaseChatMessageItem {
    private ShareStickerChatMessage stickerMessage;

    public StickerShareItem(ChatMessageModel message, ChatItemListeners actions) {
        super(message, actions);
        // The cast requires a ShareStickerChatMessage; any other message type throws
        // ClassCastException.
        stickerMessage = (ShareStickerChatMessage)message;
    }

    @Override
    public void buildMenu(ActionDialog dialog) {
        dialog.addItem(R.string.chats_descriptor_sticker);
        // The download state is read each time the menu is built, so a set downloaded since the
        // last menu shows Forward, id 4, instead of Download, id 5.
        boolean downloaded = StickerHelper.isStickerDownloaded(stickerMessage.getSetID());
        if(downloaded) {
            dialog.addItem(4, R.string.chat_forward);
        } else {
            dialog.addItem(5, R.string.sticker_download_button);
        }
        dialog.addItem(2, R.string.Delete);
    }


    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        View ll = holder.getView2(R.id.msgContent);
        // The tag lets listeners on msgContent find this item; msgContent comes from the holder
        // but is not cached in this class's createView.
        ll.setTag(this);

        TextView titleView = (TextView)holder.getView2(R.id.stickerset_title);
        TextView desView = (TextView)holder.getView2(R.id.stickerset_des);
        EmojiSpannableFactory.setEmojiText(titleView, stickerMessage.getStickerTitle());
        EmojiSpannableFactory.setEmojiText(desView, AppUtils.getString(R.string.chats_sticker_share_desc));

        ImageViewEx imageView = (ImageViewEx)holder.getView2(R.id.stickerset_Avatar);
        // The cover url comes from StickerHelper by set id, not from the message itself.
        imageView.loadImage(StickerHelper.getCoverUrl(stickerMessage.getSetID()));

        super.bindAdView(holder, position, view, parent);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View layout = super.createView(context, holder, position, parent);

        holder.cacheView(layout, R.id.stickerset_Avatar);
        holder.cacheView(layout, R.id.stickerset_title);
        holder.cacheView(layout, R.id.stickerset_des);

        return layout;
    }

    @Override
    public void openDetail(Context context) {
        StickerHelper.openStickerDetail(context, stickerMessage.getSetID(), false);
    }

    @Override
    public int getContentLayoutId() {
        // Self messages use the recv layout and all others use the send layout.
        return isSelfMessage() ? R.layout.chat_stickerset_recv : R.layout.chat_stickerset_send;
    }


}
