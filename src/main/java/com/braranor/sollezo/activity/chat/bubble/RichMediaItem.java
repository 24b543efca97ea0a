/*
 * Shows a single rich-media card with a title, a description and an optional preview image, all
 * taken from the message's blob. The title and description are shortened on the first bind and
 * cached in fields, so later binds reuse them. A tap goes through the shared menu click listener,
 * and openDetail routes the blob url through DeepLinkRouter when urltype is 1.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.DeepLinkRouter;
import com.braranor.sollezo.dao.model.blobs.RichMediaBlob;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.RichMediaChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

import java.io.File;

public class RichMediaItem extends BaseChatMessageItem {

    /**
     * Resolved once at class load from the application resources; it is the background behind a
     * preview that is not yet in the file cache.
     */
    private static final int bgGrayColor = CocoApplication.getAppContext().getResources().getColor(R.color.bg_gray);

    private RichMediaBlob blob;
    private String title;
    private String desc;

    public RichMediaItem(ChatMessageModel message, ChatItemListeners actions) {
        super(message, actions);
        // The cast requires a RichMediaChatMessage; any other message type throws
        // ClassCastException.
        blob = ((RichMediaChatMessage)message).getBlobObj();
    }

    @Override
    public void buildMenu(ActionDialog dialog) {
        dialog.addItem(2, R.string.Delete);
    }

    @Override
    public void openDetail(Context context) {
        // Only urltype 1 is routed; urltype 2 and every other value do nothing here.
        if(blob.urltype == 2) {

        } else if (blob.urltype == 1) {
            DeepLinkRouter.handleUrl(context, blob.url);
        }
    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        TextView rich_title = (TextView)holder.getView2(R.id.rich_title);
        TextView rich_desc = (TextView)holder.getView2(R.id.rich_desc);
        ImageViewEx rich_pic = (ImageViewEx)holder.getView2(R.id.rich_pic);

        // Titles over 80 characters are cut to 80 plus an ellipsis, so a 100-character title shows
        // as 83 characters. A null blob title leaves the field null, so this check repeats on the
        // next bind.
        if(title == null) {
            title = blob.title;
            if(!TextUtils.isEmpty(title) && title.length() > 80) {
                title = title.substring(0, 80) + "...";
            }
        }
        rich_title.setText(title);

        // Descriptions follow the same rule with a limit of 140, so 200 characters become 143.
        if(desc == null) {
            desc = blob.desc;
            if(!TextUtils.isEmpty(desc) && desc.length() > 140) {
                desc = desc.substring(0, 140) + "...";
            }
        }
        // An empty description hides its view rather than leaving a blank line.
        if(TextUtils.isEmpty(desc)){
            rich_desc.setVisibility(View.GONE);
        }else {
            rich_desc.setVisibility(View.VISIBLE);
            rich_desc.setText(desc);
        }

        if(TextUtils.isEmpty(blob.prewImgUrl)) {
            rich_pic.setVisibility(View.GONE);
        } else {
            rich_pic.setVisibility(View.VISIBLE);
            String url = blob.prewImgUrl;
            String localPath = FileCacheStore.getCacheFilePathByUrl(url);
            // The gray background appears only when the preview file is missing from the cache,
            // while loadImage fetches it.
            if(!(new File(localPath)).exists())
                rich_pic.setBackgroundColor(bgGrayColor);
            rich_pic.loadImage(url);
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.chat_richmedia;
    }

    @Override
    public View createView(final Context context, ViewHolder holder, int position, ViewGroup parent) {
        View layout = super.createView(context, holder, position, parent);
        View newsRichMediaMsg = layout.findViewById(R.id.msgContent);
        newsRichMediaMsg.setTag(this);
        newsRichMediaMsg.setOnClickListener(listeners.getMenuClickListener());
        newsRichMediaMsg.setOnLongClickListener(listeners.getLongClickListener());
        newsRichMediaMsg.setFocusable(true);
        View rich_pic = layout.findViewById(R.id.rich_pic);
        // A positive blob height overrides the image's layout height; zero or below keeps the XML
        // value.
        if(blob.height > 0)
            rich_pic.getLayoutParams().height = blob.height;
        holder.putView(R.id.msgContent, newsRichMediaMsg);
        holder.putView(R.id.rich_pic, rich_pic);
        holder.cacheView(layout, R.id.rich_title);
        holder.cacheView(layout, R.id.rich_desc);

        return layout;
    }

    @Override
    protected boolean hasContentActions() {
        return false;
    }
}
