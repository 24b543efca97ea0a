/*
 * Shows a shared web link as a card with a title, a description and an image. createView caches
 * the card's views, and bindAdView fills them from the webclip message. openDetail opens the
 * link's URL in CustomWebviewActivity, but only when the message's title is non-null.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.WebclipChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

public class WebclipChatItem extends BaseChatMessageItem {
    /**
     * The constructor's message cast to WebclipChatMessage, so title, description, URL and image
     * can be read without casting each time.
     */
    private WebclipChatMessage webclipMessage;

    public WebclipChatItem(ChatMessageModel message, ChatItemListeners listeners) {
        super(message, listeners);
        this.webclipMessage = (WebclipChatMessage) message;

    }

    @Override
    public void buildMenu(ActionDialog menuDialog) {
        menuDialog.setTitle(R.string.chats_descriptor_web_clip);
        if (isMenuEnabled()) {
            menuDialog.addItem(1, R.string.coco_single_reply);
        }
        menuDialog.addItem(4, R.string.chat_forward);
        menuDialog.addItem(2, R.string.Delete);

    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        View msgContent = holder.getView2(R.id.msgContent);
        msgContent.setTag(this);
        TextView title = (TextView) holder.getView2(R.id.webclip_title);
        TextView des = (TextView) holder.getView2(R.id.webclip_des);
        // An empty title hides the title view, but its text is still set on the next line.
        title.setVisibility(TextUtils
                .isEmpty(webclipMessage.getTitle()) ? View.GONE : View.VISIBLE);
        EmojiSpannableFactory.setEmojiText(title, webclipMessage.getTitle());
        // An empty description falls back to the URL as the second line of the card.
        EmojiSpannableFactory.setEmojiText(des, TextUtils
                .isEmpty(webclipMessage.getDescription()) ? webclipMessage.getUrl() : webclipMessage
                .getDescription());
        ImageViewEx image = (ImageViewEx) holder.getView2(R.id.webclip_Avatar);
        String imageUrl = webclipMessage.getImage();
        // With no image URL, loadImage is not called and the image view is left as it was.
        if (!TextUtils.isEmpty(imageUrl)) {
            image.loadImage(imageUrl);
        }
        super.bindAdView(holder, position, view, parent);

    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(context, holder, position, parent);
        holder.cacheView(view, R.id.webclip_Avatar);
        holder.cacheView(view, R.id.webclip_title);
        holder.cacheView(view, R.id.webclip_des);
        return view;
    }

    @Override
    public int getContentLayoutId() {
        if (isSelfMessage()) {
            return R.layout.chat_webclip_recv;
        } else {
            return R.layout.chat_webclip_send;
        }
    }

    @Override
    public void openDetail(Context context) {
        // A null title skips opening, while an empty but non-null title still opens the URL.
        if (webclipMessage.getTitle() != null) {
            Intent intent = new Intent();
            intent.setClass(context, CustomWebviewActivity.class);
            intent.putExtra("KEY_URL", webclipMessage.getUrl());
            context.startActivity(intent);
        }

    }
}
