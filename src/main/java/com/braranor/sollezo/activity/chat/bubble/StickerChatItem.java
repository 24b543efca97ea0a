/*
 * Shows a sticker message as an animated GIF. The constructor builds the GIF URL from the set ID
 * and sticker ID and tries to decode a GifDrawable from the download cache. bindAdView passes the
 * same URL to DownloadManager.downloadFile. When that returns non-null, it hides the loading view,
 * shows the drawable, and retries the decode if the constructor's attempt left the drawable null.
 * Otherwise the loading view shows and the image view turns invisible but keeps its layout space.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class StickerChatItem extends BaseChatMessageItem {

   /**
    * The constructor's argument cast to StickerChatMessage; any other message type fails there
    * with a ClassCastException.
    */
   private StickerChatMessage message2;
   /**
    * Stays null until the cached file exists and decodes; once built it is reused on every bind.
    */
   private GifDrawable gifDrawable;

   public StickerChatItem(ChatMessageModel message, ChatItemListeners listeners) {
      super(message, listeners);
      this.message2 = (StickerChatMessage) message;
      String gidURL = StickerHelper.getFileUrl(message2.getSetID(), message2.getStickerID() + ".gif");
      loadGif(gidURL);
   }

   private void loadGif(String url) {
      try {
         // Decoding happens at most once per item, so repeated binds do not reopen the file.
         if (gifDrawable == null) {
            String filePath = DownloadManager.getCacheFilePath(url);
            // An empty cache path leaves the drawable null, and bindAdView calls loadGif again on
            // a later bind.
            if (!TextUtils.isEmpty(filePath)) {
               gifDrawable = new GifDrawable(filePath);
            }
         }
      } catch (IOException e) {
         e.printStackTrace();
      }
   }

   @Override
   public void buildMenu(ActionDialog menuDialog) {
      menuDialog.setTitle(R.string.chats_descriptor_sticker);
      // Forward is offered only when the sticker set is downloaded; otherwise the menu offers the
      // download action, and delete is always added.
      if (StickerHelper.isStickerDownloaded(message2.getSetID())) {
         menuDialog.addItem(4, R.string.chat_forward);
      } else {
         menuDialog.addItem(5, R.string.sticker_download_button);
      }
      menuDialog.addItem(2, R.string.Delete);
   }

   @Override
   public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
      GifImageView msgContent = (GifImageView) holder.getView2(R.id.msgContent);
      msgContent.setTag(this);
      View loadingView = holder.getView2(R.id.loading_progress);
      String gidURL = StickerHelper.getFileUrl(message2.getSetID(), message2.getStickerID() + ".gif");

      // loadingView is null-checked before each use in both branches, while msgContent is used
      // directly.
      if (DownloadManager.downloadFile(gidURL) != null) {
         if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
         }
         msgContent.setVisibility(View.VISIBLE);
         if (gifDrawable == null) {
            loadGif(gidURL);
         }
         msgContent.setImageDrawable(gifDrawable);
      } else {
         if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
         }
         msgContent.setVisibility(View.INVISIBLE);
      }
      // The base binding runs after the sticker views are set up.
      super.bindAdView(holder, position, view, parent);
   }

   @Override
   public View createView(Context context, ViewHolder holder, int position, ViewGroup parent) {
      View view = super.createView(context, holder, position, parent);
      holder.cacheView(view, R.id.loading_progress);
      return view;
   }

   @Override
   public int getContentLayoutId() {
      if (isSelfMessage()) {
         return R.layout.chat_sticker_recv;
      } else {
         return R.layout.chat_sticker_send;
      }
   }
}
