/*
 * Lists the cached chat image files that still exist on disk so the user can select some and
 * delete them. A background thread walks every chat message, collects each existing cache file
 * path once, and posts the total size and the row list to a main-thread Handler, which fills the
 * adapter and the header. Selection is the shared selectedPaths list. Row taps and the title's
 * right button change it, each row reads it when bound, and updateSelectionInfo sums its sizes.
 * Deletion runs on another thread, then Handler message 2 clears the selection and starts a fresh
 * scan.
 */
package com.braranor.sollezo.activity.setting.cleardata;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.util.FileCacheStore;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.PictureViewerActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.sendPicView.PicSelection;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.OrignalImageChatMessage;
import com.braranor.sollezo.uiwidget.ImageLoader;
import com.braranor.sollezo.uiwidget.ImageLoadRequest;
import com.braranor.sollezo.uiwidget.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClearDataActivity extends BaseTitleActivity {

    private View headerView;
    private TextView allSizeText ;
    private ListView listView ;
    private TextView selectSizeText ;
    private Button deleteButton;
    private TextView emptyText;
    private ImageLoader imageLoader ;
    private ClearDataAdapter adapter;

    private static final String TAG = "ClearDataActivity";

    /**
     * Rows currently shown; replaced as a whole by Handler message 0, and the adapter keeps its
     * own copy that update refreshes.
     */
    private List<ListItem> items = new ArrayList<ListItem>();
    /**
     * Absolute paths of the files the user picked; this list, not the per-row flag, decides what
     * is drawn as checked and what gets deleted.
     */
    private List<String> selectedPaths = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before initViews, because findViewById only finds views once the content layout
        // is in place.
        inflateContent(R.layout.clear_data_main);

        initViews();

        initData();

        setListeners();
    }

    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with no parent and attached to the list only when the first scan result creates
        // the adapter.
        headerView = inflater.inflate(R.layout.listview_item_clear_data_head, null, false);

        allSizeText = (TextView) (headerView.findViewById(R.id.clear_data_all_size));
        listView = (ListView)(findViewById(R.id.listview));
        selectSizeText = (TextView)(findViewById(R.id.select_data_size));
        deleteButton = (Button)findViewById(R.id.delect_data);
        emptyText = (TextView)findViewById(R.id.text_em);
    }


    private void initData() {
        setTitle(R.string.profile_generalsettings_general_cleardata);
        setLeftButton(R.string.Back, true, true);
        setRightButton(R.drawable.btn_selecteall_selector, false);

        imageLoader = new ImageLoader(getApplicationContext(), null, null) ;

        // With an empty selection this shows a formatted zero size and disables the delete button.
        updateSelectionInfo();


        // The dialog stays up until Handler message 0 hides it after the scan.
        showLoadingDialog();
        loadCacheFiles();
    }


    private void setListeners() {
        getRightButton().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                //全選還是反選
                if (items.size() == 0)
                    return;

                // Toggles between all and none: if every row is selected the selection is emptied,
                // otherwise every path is added. For example, with 3 rows and 2 selected, one tap
                // selects all 3 and a second tap clears them.
                if (selectedPaths.size() == items.size()) {
                    // 反選
                    selectedPaths.clear();
                    setRightButton(R.drawable.btn_selecteall_selector, false);
                } else {
                    // 全選
                    selectedPaths.clear();

                    for (ListItem item : items) {
                        // The cast holds because loadCacheFiles only ever builds ClearDataItem
                        // rows.
                        selectedPaths.add(((ClearDataActivity.ClearDataItem)item).getPath());
                    }

                    setRightButton(R.drawable.btn_selecteall_selector, false);
                }

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                updateSelectionInfo();
            }

        });
        deleteButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Ignores taps when nothing is selected; updateSelectionInfo also disables the
                // button in that case.
                if (selectedPaths.size() == 0) {
                    return;
                }
                showLoadingDialog();
                deleteSelectedFiles();

            }

        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView positions count the header row. With one header, a tap on the first
                // file gives 1 and maps to index 0, while a tap on the header gives -1 and is
                // ignored.
                position = position - getHeaderViewsCount();
                if (position < 0) {
                    return;
                }

                ListItem item = items.get(position);
                if (item == null) {
                    return;
                }

                // For a ClearDataItem this flips the row's selection and refreshes the list and
                // the totals.
                item.onBind(view.getContext());
            }

        });
    }

    /**
     * Returns 0 while listView is null, because instanceof is false for null.
     */
    private int getHeaderViewsCount()
    {
        int headerCount = 0;
        if (listView instanceof ListView) {
            ListView listView = (ListView) this.listView;
            headerCount = listView.getHeaderViewsCount();
        }
        return headerCount;
    }


    /**
     * Sums the current on-disk length of each selected file; File.length gives 0 for a file that
     * no longer exists. The delete button is enabled only when at least one path is selected.
     */
    private void updateSelectionInfo() {
        if (selectedPaths == null)
            return;

        long totalSize = 0;

        for (String path : selectedPaths) {
            totalSize += new File(path).length();
        }

        selectSizeText.setText(PicSelection.formatSizePattern(totalSize, "###.##"));
        if (selectedPaths.size() == 0) {
            deleteButton.setEnabled(false);
        } else {

            deleteButton.setEnabled(true);
        }

    }

    private void loadCacheFiles() {
    //图片地址 img.url prv.url orgi.url
        new Thread(new Runnable() {


            @Override
            public void run() {
                // Runs off the main thread; results reach the views only through the handler
                // messages sent at the end.
                List<ChatMessageModel> msgList = ChatMessageSender.getAllMessages();

                List<ListItem> infos = new ArrayList<ListItem>();
                long totalSize = 0;

                // Used as a set of paths already listed, so two messages that point to the same
                // cache file give one row and count its size once.
                Map<String,String> urlMap = new HashMap<String,String>() ;
                for (ChatMessageModel msg : msgList) {
                    // Type 4 messages contribute their original-image file first, then their image
                    // file if it is a different path. All other messages contribute only their
                    // image file.
                    if (4 == msg.getMsgtype()) {
                        //orign
                        if( new File(getOriginalPath(msg)).exists() )
                        {
                            if(!urlMap.containsKey(getOriginalPath(msg)))
                            {
                                infos.add(new ClearDataItem(msg, getOriginalPath(msg)));
                                totalSize += new File(getOriginalPath(msg)).length();
                                urlMap.put(getOriginalPath(msg), "");
                            }
                        }
                        //img
                        if(!TextUtils.isEmpty(getImagePath(msg)))
                        {
                            if(new File(getImagePath(msg)).exists() )
                            {
                                // Skips the image file when it is the same path as the original,
                                // so that file is not listed twice for one message.
                                if(!getOriginalPath(msg).equals(getImagePath(msg))
                                        && !urlMap.containsKey(getImagePath(msg)))
                                {
                                    infos.add(new ClearDataItem(msg, getImagePath(msg)));
                                    totalSize += new File(getImagePath(msg)).length();
                                    urlMap.put(getImagePath(msg), "");
                                }
                            }
                        }

                    } else {
                        if(!TextUtils.isEmpty(getImagePath(msg)))
                        {
                            if(new File(getImagePath(msg)).exists() )
                            {
                                if(!urlMap.containsKey(getImagePath(msg)))
                                {
                                    infos.add(new ClearDataItem(msg, getImagePath(msg)));
                                    totalSize += new File(getImagePath(msg)).length();
                                    urlMap.put(getImagePath(msg), "");
                                }
                            }
                        }
                    }
                }

                // Message 1 carries the formatted total for the header and message 0 carries the
                // rows. Both go to the same handler, which processes them in the order they were
                // sent.
                Message msg = new Message();
                msg.what = 1;
                msg.obj = PicSelection.formatSizePattern(totalSize, "###.##");
                handler.sendMessage(msg);

                Message msg1 = new Message();
                msg1.what = 0;
                msg1.obj = infos;
                handler.sendMessage(msg1);

            }

        }).start();



    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity, so
     * handleMessage runs on the main thread and may touch views.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: {
                    items.clear();
                    // Copies the scanned rows into the activity's own list, which row taps and
                    // select-all then read.
                    items.addAll((List<ListItem>) msg.obj);

                    // The first result creates the adapter and adds the header before setAdapter.
                    // Later results, such as the reload after deletion, reuse the adapter through
                    // update.
                    if (adapter == null && listView!=null) {
                        adapter = new ClearDataAdapter(getApplicationContext(), items);
                        listView.addHeaderView(headerView) ;
                        listView.setAdapter(adapter);
                    } else {
                        adapter.update(getApplicationContext(), items);
                    }

                    hideLoadingDialog();

                    if(null == emptyText)
                    {
                        break ;
                    }
                    // An empty scan shows the empty text and hides the header with its total size.
                    if (items.size() <= 0) {

                        emptyText.setVisibility(View.VISIBLE) ;
                        headerView.setVisibility(View.GONE) ;
                    }else{
                        emptyText.setVisibility(View.GONE) ;
                        headerView.setVisibility(View.VISIBLE) ;

                    }
                }
                break;
                case 1:
                    if(allSizeText != null)
                        allSizeText.setText((String) msg.obj);
                    break;
                // Sent after deleteSelectedFiles finishes. It clears the selection and rows,
                // resets the selected size, and rescans, which posts messages 1 and 0 again.
                // Message 0 then hides the dialog shown before deletion.
                case 2:
                    if(selectSizeText == null)
                    {
                       return ;
                    }


                    selectedPaths.clear();
                    items.clear();
                    updateSelectionInfo();
                    loadCacheFiles();
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * One row per cache file. The message supplies the preview, sender name and viewer data, while
     * path is the file this row sizes, selects and deletes.
     */
    class ClearDataItem extends BaseListItem {

        private ChatMessageModel message;
        private String path;
        /**
         * Mirror of whether path is in selectedPaths; resynced on every bind and flipped in
         * onBind.
         */
        private boolean selected = false;

        public ClearDataItem(ChatMessageModel _message, String _path) {
            message = _message;
            path = _path;
        }

        private String getPath() {
            return path;
        }


        @Override
        public void bindAdView(ViewHolder viewHolder, int position,
                             View convertView, ViewGroup parent) {
            ImageView image_selected = (ImageView) viewHolder.getView(R.id.clear_image_view);
            ImageView clear_image = (ImageView) viewHolder.getView(R.id.clear_image);
            TextView chatTxt = (TextView) viewHolder.getView(R.id.clear_data_size);
            TextView chatname = (TextView) viewHolder.getView(R.id.clear_data_name);

            //默认状态。标示非反选用户未选中。如果已经在已选列表里面，就全部设置为选中状态
            if (selectedPaths.contains(path)) {
                // Resyncing here keeps the flag right after select-all or deselect-all changes
                // selectedPaths without touching the rows.
                selected = true;
                image_selected.setImageResource(R.drawable.checkbox_general_checked);
            } else {
                selected = false;
                image_selected.setImageResource(R.drawable.checkbox_general_unchecked);
            }

            // If loadBitmap returns a bitmap it is shown now. Otherwise a default picture is
            // shown, and imageCallback may set the bitmap later through this request.
            ImageLoadRequest request = new ImageLoadRequest();
            request.imageView = clear_image;
            request.path = getPreviewPath(message);
            Bitmap bitmap = imageLoader.loadBitmap(getPreviewPath(message), imageCallback, request);
            if (bitmap != null) {
                clear_image.setImageBitmap(bitmap);
            } else {
                Resources resources = ClearDataActivity.this.getResources();
                Drawable drawable = resources.getDrawable(R.drawable.picfolder_item_default);
                clear_image.setImageDrawable(drawable);
            }

            // Shows the size of the listed file, which may differ from the preview image used for
            // the thumbnail.
            chatTxt.setText(PicSelection.formatSize(new File(path).length()));

            if (!TextUtils.isEmpty(message.getSessionid())) {
                // The session id is parsed as a long to look up the user; a non-numeric id throws
                // NumberFormatException.
                chatname.setText(UserManager2.getUserById(Long.valueOf(message.getSessionid()).longValue()).getDisplayName());
            }

            clear_image.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    // The viewer receives the whole message together with a marker saying it was
                    // opened from this screen.
                    intent.putExtra("intent_picture_msg", message);
                    intent.putExtra("intent_picture_type", "intent_picture_from_clear");
                    intent.setClass(ClearDataActivity.this.getContext(), PictureViewerActivity.class);
                    ClearDataActivity.this.startActivity(intent);
                }


            });

        }

        @Override
        public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup parent) {
            // Caches the four child views so that bindAdView can fetch them from the ViewHolder.
            View view = super.createView(context, viewHolder, position, parent);
            viewHolder.cacheView(view, R.id.clear_image_view);
            viewHolder.cacheView(view, R.id.clear_image);
            viewHolder.cacheView(view, R.id.clear_data_size);
            viewHolder.cacheView(view, R.id.clear_data_name);
            return view;
        }

        @Override
        public void onBind(Context context) {
            super.onBind(context);

            // Adds or removes this path according to the flag set at the last bind, then inverts
            // the flag to match.
            if (!selected) {
                //从未选中的状态单击选中状态；
                selectedPaths.add(path);

            } else {
                //从选中状态单击未选中的状态；
                selectedPaths.remove(path);
            }

            selected = !selected;

            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

            if (selectedPaths.size() != items.size()) {
                setRightButton(R.drawable.btn_selecteall_selector, false);
            } else {
                setRightButton(R.drawable.btn_selecteall_selector, false);
            }
            updateSelectionInfo();

        }

        @Override
        public int getLayoutId() {
            return R.layout.listview_item_clear_data;
        }


    }

    /**
     * The loader may call back off the main thread, so the bitmap is set through runOnUiThread. It
     * is set only when the loaded path equals the path recorded in the request.
     */
    private ImageLoader.ImageLoadCallback imageCallback = new ImageLoader.ImageLoadCallback() {

        @Override
        public void onLoaded(final ImageLoadRequest request, final Bitmap bitmap, final String path) {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (path != null && path.equals(request.path)) {
                        request.imageView.setImageBitmap(bitmap);
                    }
                }
            });
        }
    };


    /**
     * Deletes each selected file that still exists on a background thread, then sends message 2 so
     * the main thread clears the selection and rescans.
     */
    private void deleteSelectedFiles() {

        new Thread(new Runnable() {


            @Override
            public void run() {
                for (String path : selectedPaths) {
                    if (!TextUtils.isEmpty(path)) {
                        if (new File(path).exists()) {
                            new File(path).delete();
                        }
                    }

                }
                handler.sendEmptyMessage(2);
            }
        }).start();




    }

    /**
     * Maps a message URL to the path of its local cache file through FileCacheStore.
     */
    private String getCachePath(String url){
        return FileCacheStore.getCacheFilePath(url);
    }

    private String getImagePath(ChatMessageModel message) {
        // Casts every message to ImageChatMessage; a message of another type throws
        // ClassCastException here.
        return getCachePath(((ImageChatMessage) message).getImgUrl());

    }

    private String getPreviewPath(ChatMessageModel message) {
        return getCachePath(((ImageChatMessage) message).getPrevUrl());
    }

    private String getOriginalPath(ChatMessageModel message) {

        // Called only for type 4 messages in loadCacheFiles, which are treated as
        // OrignalImageChatMessage.
        return getCachePath(((OrignalImageChatMessage) message).getOrigImgUrl());
    }


}
