/*
 * Shows a multi-article news card: the first rich-media entry fills the header with a title and
 * preview image, and each further entry gets its own inflated row below it. createView inflates
 * one row per extra entry and gives each a computed view id and a click handler that opens its url
 * in CustomWebviewActivity. bindAdView later finds those rows by the same ids to fill their titles
 * and images. Both methods read the blob taken from the message in the constructor, and bindAdView
 * expects the view to hold as many rows as that blob has extra entries.
 */
package com.braranor.sollezo.activity.chat.bubble;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.CustomWebviewActivity;
import com.braranor.sollezo.dao.model.blobs.MutiRichMediaBlob;
import com.braranor.sollezo.dao.model.blobs.RichMediaBlob;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.MutiRichMediaChatMessage;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;

import java.io.File;
import java.util.List;

public class MultiRichMediaItem extends BaseChatMessageItem {

    /**
     * Resolved once from the application resources when the class loads, and shared by all
     * instances; it is the background behind a preview whose image is not yet in the file cache.
     */
    private static final int bgGrayColor = CocoApplication.getAppContext().getResources().getColor(R.color.bg_gray);
    private MutiRichMediaBlob blob;
    private String title;

    public MultiRichMediaItem(ChatMessageModel message, ChatItemListeners actions) {
        super(message, actions);
        // The cast requires a MutiRichMediaChatMessage; any other message type throws
        // ClassCastException here.
        blob = ((MutiRichMediaChatMessage)message).getBlobObj();
    }

    @Override
    public void buildMenu(ActionDialog dialog) {
        // Only a Delete entry, under action id 2, is offered for this card.
        dialog.addItem(2, R.string.Delete);
    }

    @Override
    public void openDetail(Context context) {

    }

    @Override
    public void bindAdView(ViewHolder holder, int position, View view, ViewGroup parent) {
        TextView news_title = (TextView)holder.getView2(R.id.news_title);
        ImageViewEx news_pic = (ImageViewEx)holder.getView2(R.id.news_pic);

        // Only the first entry is bound to the header views; the remaining entries go to the rows
        // below.
        title = blob.getFirstRichMedia().title;
        news_title.setText(title);

        if(TextUtils.isEmpty(blob.getFirstRichMedia().prewImgUrl)){
            news_pic.setVisibility(View.GONE);
        }else {
            news_pic.setVisibility(View.VISIBLE);
            String url = blob.getFirstRichMedia().prewImgUrl;
            String localPath = FileCacheStore.getCacheFilePathByUrl(url);
            // When the preview is not in the local cache, a gray background shows until loadImage
            // finishes; a cached file skips the placeholder.
            if(!(new File(localPath)).exists())
                news_pic.setBackgroundColor(bgGrayColor);
            news_pic.loadImage(url);
        }

        List<RichMediaBlob> blobs = blob.getOtherRichMedias();
        if(blobs != null && blobs.size() > 0){
            for(int i = 0; i < blob.getOtherRichMedias().size(); i ++){
                // Row ids are the same base plus the index that createView assigned, so entry i
                // binds to the i-th added row; findViewById returns null for an index that has no
                // row.
                View item = view.findViewById(268435456 + i);
                ((TextView)item.findViewById(R.id.news_title)).setText(blobs.get(i).title);
                ((ImageViewEx)item.findViewById(R.id.news_pic)).loadImage(blobs.get(i).prewImgUrl);
            }
        }
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.chat_news;
    }

    @Override
    public View createView(final Context context, ViewHolder holder, int position, ViewGroup parent) {
        View layout = super.createView(context, holder, position, parent);
        View news_pic = layout.findViewById(R.id.news_pic);
        // Tapping the header area opens the first entry's url in the in-app web view, passed under
        // the KEY_URL extra.
        layout.findViewById(R.id.news_layout).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent();
                i.setClass(context, CustomWebviewActivity.class);
                i.putExtra("KEY_URL", blob.getFirstRichMedia().url);
                context.startActivity(i);
            }
        });

        // The item is stored as the tag so the shared long-click listener can find which chat item
        // was pressed.
        layout.findViewById(R.id.news_layout).setTag(this);
        layout.findViewById(R.id.news_layout).setOnLongClickListener(listeners.getLongClickListener());
        layout.findViewById(R.id.news_layout).setFocusable(true);
        // A positive height from the blob overrides the layout height of the header image; zero or
        // a negative value keeps the XML value.
        if(blob.getFirstRichMedia().height > 0)
            news_pic.getLayoutParams().height = blob.getFirstRichMedia().height;
        final LinearLayout contentView = (LinearLayout)layout.findViewById(R.id.msgContent);
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        List<RichMediaBlob> blobs = blob.getOtherRichMedias();
        if(blobs != null && blobs.size() > 0){
            for(int i = 0; i < blob.getOtherRichMedias().size(); i ++){
                View item;
                // The last extra entry uses a separate row layout, so a card with three extra
                // entries inflates two middle rows and one last row.
                if(i == blobs.size() - 1){
                    item = inflater.inflate(R.layout.chat_item_news_last, null);
                }
                else{
                    item = inflater.inflate(R.layout.chat_item_news_middle, null);
                }
                // This id is what bindAdView looks up: entries 0 to 2 get the base, base + 1 and
                // base + 2.
                item.setId(268435456 + i);
                contentView.addView(item);
                // The url is copied into a final local, so each row's listener opens its own entry
                // and not the one from the loop's last pass.
                final String url = blobs.get(i).url;
                item.setOnClickListener(new View.OnClickListener() {
                    
                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent();
                        i.setClass(context, CustomWebviewActivity.class);
                        i.putExtra("KEY_URL", url);
                        context.startActivity(i);
                    }
                });
                // Here this is the chat item, not the listener, because the anonymous class has
                // already closed.
                item.setTag(this);
                item.setOnLongClickListener(listeners.getLongClickListener());
                item.setFocusable(true);
            }
        }
        // Caching these views lets bindAdView reach the header title and image through the holder
        // without searching the view tree.
        holder.putView(R.id.msgContent, contentView);
        holder.putView(R.id.news_pic, news_pic);
        holder.cacheView(layout, R.id.news_title);
        return layout;
    }

    @Override
    protected boolean hasContentActions() {
        return false;
    }
}
