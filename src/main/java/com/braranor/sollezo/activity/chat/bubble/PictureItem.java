/*
 * Shows an image message as a chat bubble: a preview from the local file cache, a loading
 * indicator while that preview downloads, and an upload percentage while a message is being sent.
 * setMessage2 runs from both the constructor and setMessage, so the typed message and the preview
 * download follow the bound message. createView wires the listeners and prefetches the full image,
 * bindAdView picks the preview bitmap or a placeholder, and openDetail hands the message to
 * PictureViewerActivity. Messages with a related message use reply layouts and take long-clicks on
 * the rv_long_view container instead of the picture.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.PictureViewerActivity;
import com.braranor.sollezo.activity.chat.download.ChatDownloadHelper;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

import java.io.File;

public class PictureItem extends BaseChatMessageItem {
    private ImageChatMessage imageMessage;

    public PictureItem(ChatMessageModel message, ChatItemListeners actions) {
        super(message, actions);
        setMessage2(message);
    }

    @Override
    public void setMessage(ChatMessageModel message) {
        super.setMessage(message);
        setMessage2(message);
    }

    private void setMessage2(ChatMessageModel message) {
        // The cast requires an ImageChatMessage, and the preview download is requested as soon as
        // the message is set, before any view is bound.
        imageMessage = (ImageChatMessage)message;

        ChatDownloadHelper.getInstance().checkAndDownload(imageMessage.getPrevUrl());
    }
    @Override
    public void buildMenu(ActionDialog dialog) {
        // The first entry is added without an action id, ahead of the actionable entries.
        dialog.addItem(R.string.Photo);

        if (isMenuEnabled()) {
            dialog.addItem(1, R.string.coco_single_reply);
        }

        // Forward needs a full image url; for messages where isSelfMessage is false, it also needs
        // a status other than 0 and 1.
        if (imageMessage.getImgUrl()!= null) {
            if (isSelfMessage()) {
                dialog.addItem(4, R.string.chat_forward);
            } else if (1 != message.getStatus() && message.getStatus() != 0) {
                dialog.addItem(4, R.string.chat_forward);
            }
        }

        dialog.addItem(2, R.string.Delete);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        ImageView chatPicContent = (ImageView)holder.getView2(R.id.chatPicContent);

        // The tag goes on the same view that createView gave the long-click listener, so the
        // listener can find this item from the view it receives.
        if (message.getRelateMsgPB() != null) {
            holder.getView2(R.id.rv_long_view).setTag(this);
        } else {
        chatPicContent.setTag(this);
        }
        View loadingView = holder.getView2(R.id.loading_progress);

        String url = imageMessage.getPrevUrl();
        String localPath = FileCacheStore.getCacheFilePathByUrl(url);
        File file = new File(localPath);
        // An empty preview url or a missing cache file both show the loading view and the
        // placeholder; a download is requested only when the file is missing.
        if (TextUtils.isEmpty(url) || !file.exists()) {
            if (loadingView != null)
                loadingView.setVisibility(View.VISIBLE);

            if (!file.exists()) {
                ChatDownloadHelper.getInstance().checkAndDownload(imageMessage.getPrevUrl());
            }

            chatPicContent.setImageResource(getPlaceholderRes());
        } else {
            if (loadingView != null)
                loadingView.setVisibility(View.GONE);

            // Decoding is left to the chat context, and a null bitmap still falls back to the
            // placeholder.
            Bitmap bitmap = listeners.getChatContext().loadPicture(imageMessage, chatPicContent);
            if (bitmap != null) {
                chatPicContent.setImageBitmap(bitmap);
            } else {
                chatPicContent.setImageResource(getPlaceholderRes());
            }
        }

        super.bindAdView(holder, position, view, parent);

        // For messages where isSelfMessage is true, the progress views stay as the base class left
        // them.
        if (isSelfMessage()) {
            return;
        }

        View progress = holder.getView2(R.id.send_progress);

        if (isSending()) {
            TextView progressTip= (TextView)holder.getView2(R.id.progressTip);

            if (progress != null && progressTip != null && imageMessage.getImgSize() > 0) {
                // Percent of bytes processed, clamped to 0..90; the 100L makes the multiplication
                // run in long so large sizes do not overflow int. Example: 512000 of 1024000 bytes
                // gives 50%, while 1000000 of 1024000 gives 97 and shows as 90%. A size of 0 skips
                // this block, so there is no division by zero.
                int percent = (int) ((imageMessage.getProcessBytes() * 100L / imageMessage.getImgSize()));
                percent = percent < 0 ? 0 : percent;
                percent = percent > 90 ? 90 : percent;

                progress.setVisibility(View.VISIBLE);
                progressTip.setText(String.valueOf(percent) + "%");
            }
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    private int getPlaceholderRes() {
        // The placeholder drawable depends on the bubble side, chosen by isSelfMessage.
        return (isSelfMessage() ? R.drawable.bubble1_empty : R.drawable.bubble2_empty);
    }

    @Override
    public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
        View layout = super.createView(context, holder, position, parent);

        View chatPicContent = layout.findViewById(R.id.chatPicContent);

        chatPicContent.setTag(this);
        // A tap goes to the shared menu click listener, which reads this item back from the tag.
        chatPicContent.setOnClickListener(listeners.getMenuClickListener());
        if (message.getRelateMsgPB() != null) {
            View rvLongView = layout.findViewById(R.id.rv_long_view);
            rvLongView.setOnLongClickListener(listeners.getLongClickListener());
            holder.putView(R.id.rv_long_view, rvLongView);
        } else {
            chatPicContent.setOnLongClickListener(listeners.getLongClickListener());
        }
        holder.putView(R.id.chatPicContent, chatPicContent);

        holder.cacheView(layout, R.id.send_progress);
        holder.cacheView(layout, R.id.progressTip);
        holder.cacheView(layout, R.id.loading_progress);

        String imageUrl = imageMessage.getImgUrl();
        // A full image that is not cached yet is prefetched, so the viewer opened later may
        // already find it on disk.
        if (!TextUtils.isEmpty(imageUrl)) {
            String localPath = FileCacheStore.getCacheFilePathByUrl(imageUrl);
            File file = new File(localPath);
            if (!file.exists()) {
                // 预加载图片下载
                ChatDownloadHelper.prefetchUrl(imageUrl);
            }
        }

        return layout;
    }

    @Override
    public void openDetail(Context context) {
        Intent i = new Intent();
        // REORDER_TO_FRONT brings an existing PictureViewerActivity forward instead of starting
        // another; the message and the chat's view mode travel as extras.
        i.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        i.putExtra("intent_picture_msg", message);
        i.putExtra("CHAT_TYPE", listeners.getViewMode());
        i.setClass(context , PictureViewerActivity.class);
        context.startActivity(i);
    }

    @Override
    public int getContentLayoutId() {
        // Picks one of four layouts by isSelfMessage and by whether the message carries a related
        // message; self messages use the recv layouts and the others use the send layouts.
        if(isSelfMessage()) {
            if (message.getRelateMsgPB() != null) {
                return R.layout.chat_picture_recv_reply;
            }
            return R.layout.chat_picture_recv;
        } else {
            if (message.getRelateMsgPB() != null) {
                return R.layout.chat_picture_send_reply;
            }
            return R.layout.chat_picture_send;
        }
    }


}
