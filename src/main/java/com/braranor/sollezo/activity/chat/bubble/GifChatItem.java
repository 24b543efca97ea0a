/*
 * Renders a GIF chat bubble: a blurred thumbnail decoded from the blob sits behind an animated
 * view, and the animation load starts only when the message is downloaded, its URL is marked
 * ready, or the auto-download setting and network type allow it. Otherwise a retry button is
 * shown, and tapping it marks the URL ready and starts the load. The load listener hides the
 * progress circle on success, and on failure it hides the circle and shows the retry button. View
 * creation, binding and retry share the loadStarted flag, so a bind does not install a second
 * controller once a load has begun.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obrilia.android.image.ImageUtil;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.ChatActivity2;
import com.braranor.sollezo.activity.chat.PictureItemData;
import com.braranor.sollezo.activity.chat.PictureViewerActivity;
import com.braranor.sollezo.activity.chat.download.ChatDownloadHelper;
import com.braranor.sollezo.activity.chat.mention.GifBlob;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GifChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.gif.AnimatedImageView;
import com.braranor.sollezo.uiwidget.gif.GifAnimationListener;
import com.braranor.sollezo.uiwidget.gif.GifDraweeController;
import com.braranor.sollezo.utils.FastBlur;
import com.braranor.sollezo.utils.NetworkBroadcastReceiver;

public class GifChatItem extends ChatImageBase {
    /**
     * Taken from the message at construction; its thumb bytes, size, playable URL and preview URL
     * feed every view step below.
     */
    private GifBlob gifBlob;
    private GifChatMessage gifMessage;
    /**
     * Blurred thumbnail, built on the first bind that manages to decode it and reused on later
     * binds.
     */
    private Bitmap thumbBitmap;
    /**
     * Set by createView, bindAdView or retryDownload once a controller is installed and never
     * cleared here, so after a failed load only the retry button starts a new one.
     */
    private boolean loadStarted;

    public GifChatItem(ChatMessageModel message, ChatItemListeners listeners) {
        super(message, listeners);
        this.gifMessage = (GifChatMessage)message;
        this.gifBlob = this.gifMessage.getBlobObj();
    }

    @Override
    public void buildMenu(ActionDialog menuDialog) {
        menuDialog.setTitle(R.string.coco_gif);
        if(isMenuEnabled()) {
            menuDialog.addItem(1, R.string.coco_single_reply);
        }
        if(this.gifMessage.isDownloaded()) {
            menuDialog.addItem(4, R.string.chat_forward);
            if(CocoConfigManager.getInstance().isGifVisible()) {
                menuDialog.addItem(8, R.string.coco_chats_savetogifs);
            }
        }
        menuDialog.addItem(2, R.string.Delete);
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {
        ImageView blurView = (ImageView)holder.getView(R.id.gifPicContentBlur);
        AnimatedImageView imgView = (AnimatedImageView)holder.getView(R.id.gifPicContent);
        // Stored so openDetail can later hand this view to the picture viewer.
        this.setImageView(imgView);

        try {
            // Decoding and blurring happen once per item; if decoding yields null, the step is
            // tried again on the next bind.
            if(this.thumbBitmap == null) {
                this.thumbBitmap = ImageUtil.createBitmapFromBase64ThumbString(this.gifBlob.thumb_bytes);
                if(this.thumbBitmap != null) {
                    // If blurring returns null, the unblurred thumbnail is kept rather than
                    // dropped.
                    Bitmap temp = FastBlur.blur(this.thumbBitmap, 2, false);
                    if(temp != null) {
                        this.thumbBitmap = temp;
                    }
                }
            }

            if(this.thumbBitmap != null) {
                blurView.setImageBitmap(this.thumbBitmap);
            }
        } catch (Throwable e) {
            ;
        }

        // The same three conditions as in createView, guarded by loadStarted. A view created while
        // downloads were not allowed can therefore start loading on a later bind, for example once
        // the network type allows auto-download.
        if(!this.loadStarted && (this.gifMessage.isDownloaded() || ChatDownloadHelper.getInstance().isReady(this.gifBlob.getPlayAbleUrl()) || this.isAutoDownloadAllowed())) {
            holder.getView(R.id.retry).setVisibility(View.GONE);
            holder.getView(R.id.circle_progress).setVisibility(View.VISIBLE);
            imgView.setCocoGifDraweeController(this.createGifController());
            this.loadStarted = true;
        }

        super.bindAdView(holder, position, convertView, parent);
    }

    @Override
    public View createView(Context ctx, ViewHolder holder, int position, ViewGroup parent) {
        View view = super.createView(ctx, holder, position, parent);
        holder.cacheView(view, R.id.gifPicContent);
        holder.cacheView(view, R.id.gifPicContentBlur);
        holder.cacheView(view, R.id.circle_progress);
        holder.cacheView(view, R.id.pic_parent);
        holder.cacheView(view, R.id.retry);
        View picParent = holder.getView(R.id.pic_parent);
        // The display size comes from the blob's width and height; the parent is widened by
        // minSpacing and heightened by smallSpacing around it.
        int[] size = this.calculateImageSize(this.gifBlob.width, this.gifBlob.height);
        ViewGroup.LayoutParams ll = picParent.getLayoutParams();
        ll.width = size[0] + this.minSpacing;
        ll.height = size[1] + this.smallSpacing;
        ImageView retry = (ImageView)holder.getView(R.id.retry);
        retry.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                GifChatItem.this.retryDownload();
            }
        });
        // When a load starts here, only the retry button is hidden and the progress circle keeps
        // its layout state; the other branch hides the circle explicitly.
        if(this.gifMessage.isDownloaded() || ChatDownloadHelper.getInstance().isReady(this.gifBlob.getPlayAbleUrl()) || this.isAutoDownloadAllowed()) {
            retry.setVisibility(View.GONE);
            AnimatedImageView imgView = (AnimatedImageView)holder.getView(R.id.gifPicContent);
            imgView.setCocoGifDraweeController(this.createGifController());
            this.loadStarted = true;
        } else {
            retry.setVisibility(View.VISIBLE);
            holder.getView(R.id.circle_progress).setVisibility(View.GONE);
        }

        return view;
    }

    private boolean isAutoDownloadAllowed() {
        // Setting 0 disables auto-download, and so does network type 0. With setting 1 and network
        // type 3 the result is false; with setting 2 and network type 3 it is true.
        int autoGifSetting = SettingsHelper.getGifAutoDownloadOption();
        if(autoGifSetting == 0) {
            return false;
        }
        int networkType = NetworkBroadcastReceiver.getNetworkType();
        if(networkType == 0) {
            return false;
        }
        // setting 1 allows auto download only on network type 1
        return autoGifSetting != 1 || networkType == 1;
    }

    /**
     * Does nothing when the item has no holder. Marking the URL ready makes isReady true, so later
     * createView and bindAdView calls take the load path even if auto-download is off.
     */
    private void retryDownload() {
        ViewHolder holder = this.getHolder();
        if(holder != null) {
            View retry = holder.getView(R.id.retry);
            if(retry != null) {
                retry.setVisibility(View.GONE);
            }

            holder.getView(R.id.circle_progress).setVisibility(View.VISIBLE);
            ChatDownloadHelper.getInstance().markReady(this.gifBlob.getPlayAbleUrl());
            AnimatedImageView imgView = (AnimatedImageView)holder.getView(R.id.gifPicContent);
            imgView.setCocoGifDraweeController(this.createGifController());
            this.loadStarted = true;
        }
    }

    /**
     * Each call builds a new controller for the playable URL with the blob's preview URL. Its
     * listener reaches views through the current holder, so callbacks that arrive when there is no
     * holder change nothing.
     */
    private GifDraweeController createGifController() {
        return (new GifDraweeController.GifControllerBuilder()).setUrl(this.gifBlob.getPlayAbleUrl()).setPreviewUrl(this.gifBlob.prevUrl).setListener(new GifAnimationListener() {
            @Override
            public void onLoaded() {
                ViewHolder holder = GifChatItem.this.getHolder();
                if(holder != null) {
                    View progressView = holder.getView(R.id.circle_progress);
                    if(progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }

                }
            }

            @Override
            public void onLoadFailed() {
                ViewHolder holder = GifChatItem.this.getHolder();
                if(holder != null) {
                    View v = holder.getView(R.id.retry);
                    if(v != null) {
                        v.setVisibility(View.VISIBLE);
                    }

                    View progressView = holder.getView(R.id.circle_progress);
                    if(progressView != null) {
                        progressView.setVisibility(View.GONE);
                    }

                }
            }
        }).build();
    }

    @Override
    public int getContentLayoutId() {
        return this.isSelfMessage()?R.layout.chat_gif_recv:R.layout.chat_gif_send;
    }

    @Override
    public void openDetail(Context context) {
        // The superclass step runs for every message; the viewer opens only for a downloaded GIF
        // whose image view was stored by bindAdView.
        super.openDetail(context);
        if(!this.gifMessage.isDownloaded()) {
            return;
        }

        if(this.getImageView() != null) {
            // Captures data from the shared list view, the row id and the image view before the
            // viewer starts.
            PictureItemData.fromView(ChatActivity2.sharedListView, this.getRowId(), this.getImageView());
            Intent intent = new Intent();
            // Brings an existing viewer to the front instead of stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("intent_picture_msg", this.message);
            intent.putExtra("CHAT_TYPE", this.listeners.getViewMode());
            intent.setClass(context, PictureViewerActivity.class);
            context.startActivity(intent);
        }

    }
}
