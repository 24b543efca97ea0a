/*
 * Shows every image message of one chat session as a grid of thumbnails, starting at the image
 * passed in through the intent. Messages are fetched by session and chat type, sorted by rowid,
 * wrapped one per PictureItem in the shared items list, handed to CellListAdapter, and the grid is
 * scrolled to the passed image. A local refresh broadcast redraws the grid, and a change in
 * message count seen on resume reloads it. While scrolling, a month label for the first visible
 * cell is shown, and handler message 878 hides it two seconds after scrolling stops. Tapping a
 * cell opens PictureViewerActivity.
 */
package com.braranor.sollezo.activity.chat;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileCacheStore;
import com.obrilia.android.util.FileUtil;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * 查看聊天中图片的聚合
 */
public class PictureViewAllActivity extends BaseTitleActivity {
    /**
     * The image message the grid was opened from. Its session id selects the messages, and its
     * rowid selects the starting grid position.
     */
    private ImageChatMessage chatMessage;
    /**
     * Chat type from the intent, -1 when absent. It is passed to the session query and forwarded
     * to the viewer.
     */
    private int chatType;
    private GridView gridView;
    private TextView timeView;
    private CellListAdapter adapter;
    /**
     * Backing list shared with the adapter. loadMessages clears and refills it in place, and
     * destroy sets it to null.
     */
    private List<ListItem> items = new LinkedList<ListItem>();
    /**
     * Only redraws the current items without fetching messages again. It is posted from the
     * refresh broadcast.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

    };
    /**
     * Index of the first visible cell that was last labelled, so the month label is recomputed
     * only when that index changes. It is -1 until the first scroll callback.
     */
    private int lastPosition;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateContent(R.layout.pic_view_all);
        initViews();
        readArguments();
        setupActionBar();
        // A missing picture extra leaves chatMessage null. loadMessages and onResume both
        // dereference it, so the activity stops here.
        if (chatMessage == null) {// 找不到图片消息
            finish();
            return;
        }
        loadMessages();
        // Reset after loading, so the first scroll callback, even at index 0, sets the label.
        lastPosition = -1;
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.zoom_out);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter filter) {
        super.wrapLocalBroadcastFilter(filter);
        if (filter != null) {
            filter.addAction("ACTION_CHAT_REFRESHLIST");
        }
    }

    @Override
    protected void dealLocalBroadcast(Context context, Intent intent) {
        super.dealLocalBroadcast(context, intent);
        if (null == intent)
            return;
        final String action = intent.getAction();
        if ("ACTION_CHAT_REFRESHLIST".equals(action)) {
            // Redraws after 120 ms instead of immediately.
            postDelayedOnce(refreshRunnable, 120L);
        }
    }

    @Override
    public void processMessage(Message msg) {
        // 878 is the delayed hide-label message. Any other queued copies are dropped before the
        // label is hidden.
        if (msg.what == 878) {
            getHandler().removeMessages(878);
            timeView.setVisibility(View.INVISIBLE);
        }
        super.processMessage(msg);
    }

    @Override
    public void onResume() {
        super.onResume();
        List<ChatMessageModel> messages = ChatMessageSender.getMessagesBySession(chatMessage.getSessionid(), chatType);
        // Only the count is compared. For example, 12 items and 13 messages trigger a reload,
        // while the same count with different messages does not.
        if (messages != null && messages.size() != items.size()) {// 数据量有了变化,
            // 自动更新一次
            loadMessages();
            AZusLog.d("PictureViewAllActivity", "onResume   setData for update");
        }
    }

    public void initViews() {
        gridView = (GridView) this.findViewById(R.id.pic_all_grid);
        timeView = (TextView) this.findViewById(R.id.pic_time);
        gridView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // Schedules the label to hide 2 seconds after scrolling stops.
                        // processMessage handles 878.
                        getHandler().sendEmptyMessageDelayed(878, 2000);
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Any scroll movement cancels a pending hide and shows the label again.
                getHandler().removeMessages(878);
                timeView.setVisibility(View.VISIBLE);
                if (lastPosition != firstVisibleItem) {
                    lastPosition = firstVisibleItem;
                    if (items != null && firstVisibleItem >= 0 && firstVisibleItem < items.size()) {
                        // The cast holds because loadMessages adds only PictureItem objects to
                        // items.
                        PictureViewAllActivity.PictureItem item = (PictureItem) items.get(firstVisibleItem);
                        MessageHelper2.setMonthLabel(timeView, item.getMessage().getDisplaytime());
                    }
                }
            }
        });
    }

    private void setupActionBar() {
        setLeftButton(R.string.Cancel, true, false);
        setTitle(R.string.chat_images);
    }

    /**
     * 获取当前会话中的聊天消息，按rowid排序后作为图片项添加到列表中展示
     */
    private void loadMessages() {
        List<ChatMessageModel> messages = ChatMessageSender.getMessagesBySession(chatMessage.getSessionid(), chatType);
        // Orders by rowid through AppUtils.compare, so grid order follows rowid.
        Collections.sort(messages, new Comparator<ChatMessageModel>() {

            @Override
            public int compare(ChatMessageModel lhs, ChatMessageModel rhs) {
                return AppUtils.compare(lhs.getRowid(), rhs.getRowid());
            }
        });

        // position counts the messages before the one whose rowid matches chatMessage. With rowids
        // 3, 5, 8 and current 5 it ends at 1. With no match it ends at messages.size().
        int position = 0;
        if (items != null) {
            items.clear();
            boolean findCurrent = false;
            for (ChatMessageModel message : messages) {
                // Every message from the session query is cast to ImageChatMessage.
                items.add(new PictureItem((ImageChatMessage) message));
                if (!findCurrent && message.rowid == chatMessage.rowid) {
                    findCurrent = true;
                }
                if (!findCurrent) {
                    position++;
                }
            }
            if (adapter != null) {
                // A reload reuses the existing adapter. Only the first load creates one bound to
                // the grid.
                adapter.setItems(items);
            } else {
                adapter = new CellListAdapter(gridView, new int[] { R.layout.grid_item_pic }, (List<ListItem>) items);
            }
            AZusLog.d("PictureViewAllActivity", "position == " + position);
            // scroll to the current image message
            gridView.setSelection(position);
        }
    }

    private void readArguments() {
        // Without external storage, this shows a toast and finishes.
        if (!FileUtil.isExternalStorage()) {
            toast(R.string.NoSDCard);
            finish();
        }
        // Creates the viewer's picture directory when it does not exist yet.
        if (!new File(PictureViewerActivity.PICTURE_DIR).exists()) {
            new File(PictureViewerActivity.PICTURE_DIR).mkdirs();
        }
        chatMessage = (ImageChatMessage) getIntent().getSerializableExtra("intent_picture_msg");
        chatType = getIntent().getIntExtra("CHAT_TYPE", -1);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is routed to onBackKey and consumed, so the default back handling does not
        // run.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                onBackKey();
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onCocoDestroy() {
        // destroy adapter
        gridView.setAdapter(null);
        adapter = null;

        if (items != null) {
            items.clear();
            items = null;
        }
        super.onCocoDestroy();
    }

    public class PictureItem extends BaseListItem {
        private ChatMessageModel message;
        private ImageView imageView;

        private PictureItem(ImageChatMessage message) {
            this.message = message;
        }

        public ChatMessageModel getMessage() {
            return message;
        }

        @Override
        public View getView(Context context, int position, View convertView, ViewGroup parent) {
            // A new row gets a ViewHolder through createView and stores it as the tag. Both new
            // and recycled rows are then passed to the base getView.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = createView(context, viewHolder, position, parent);
                convertView.setTag(viewHolder);
            } else {
                ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            }
            return super.getView(context, position, convertView, parent);
        }

        @SuppressLint("NewApi")
        @Override
        public void bindAdView(ViewHolder holder, int position, View convertView, ViewGroup parent) {

            RoundedImageView img = (RoundedImageView) holder.getView(R.id.pic_item_image);
            // The size is read at bind time and passed to loadImage as the target size. A view not
            // yet laid out reports 0.
            int w = img.getWidth();
            int h = img.getHeight();
            this.imageView = img;

            // Three cases fall back to the default drawable: no preview URL, no cache path for it,
            // or no file at that path. Only an existing cached file reaches loadImage.
            if (TextUtils.isEmpty(message.getPrevUrl())) {
                img.setImageResource(R.drawable.picfolder_item_default);
                return;
            }
            String path = FileCacheStore.getCacheFilePathByUrl(message.getPrevUrl());
            if (TextUtils.isEmpty(path)) {
                img.setImageResource(R.drawable.picfolder_item_default);
                return;
            }
            File file = new File(path);
            if (!file.exists()) {
                img.setImageResource(R.drawable.picfolder_item_default);
                return;
            }
            img.loadImage(message.getPrevUrl(), getResources().getDrawable(R.drawable.picfolder_item_default), w, h);

        }

        @Override
        public int getLayoutId() {
            return R.layout.grid_item_pic;
        }

        @Override
        public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
            View view = super.createView(context, viewHolder, position, parent);
            viewHolder.cacheView(view, R.id.pic_item_image);
            return view;
        }

        @Override
        public void onBind(Context context) {
            // REORDER_TO_FRONT brings an existing PictureViewerActivity forward instead of
            // stacking another. It receives the tapped message and the chat type.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            intent.putExtra("intent_picture_msg", message);
            intent.putExtra("CHAT_TYPE", chatType);
            intent.setClass(context, PictureViewerActivity.class);
            startActivity(intent);
            PictureViewAllActivity.this.overridePendingTransition(R.anim.zoom_in, 0);
        }
    }
}
