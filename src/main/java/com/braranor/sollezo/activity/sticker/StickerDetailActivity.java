/*
 * Shows one sticker set: a header holding a banner, title, price, a grid of PNG thumbnails and a
 * download button with progress, placed as the only header of an otherwise empty ListView. A
 * StickerLoadTask reads the set from the local DAO by the STICKER_ID extra; if none is found it
 * asks the network for the detail and waits for the "action_getstickerdetail_end" broadcast, whose
 * code 261 reruns the load. The activity listens to DownloadManager only between onResume and
 * onPause and sends each callback by URL kind: zip updates the button state, banner reloads the
 * banner, png refreshes the grid, gif fills the preview popup. Holding a finger on a grid cell
 * opens a popup that plays that sticker's GIF.
 */
package com.braranor.sollezo.activity.sticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.StickerModel;
import com.braranor.sollezo.dao.model.chatmessage.ShareStickerChatMessage;
import com.braranor.sollezo.download.DownloadInfo;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadManager.DownloadState;
import com.braranor.sollezo.download.DownloadTask;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * Registered as a download listener in onResume and removed in onPause, so download callbacks
 * reach it only while it is in the foreground.
 */
public class StickerDetailActivity extends BaseTitleActivity implements DownloadTask.DownloadListener2 {

    private final static String TAG = "StickerDetailActivity";
    /**
     * Null until the loader finds the set in the DAO; most handlers return early while it is null.
     */
    private StickerModel sticker;
    private GridView stickerGrid;
    private StickerAdapter adapter;
    private AdapterView.OnItemLongClickListener itemLongClickListener;
    private View.OnTouchListener gridTouchListener;
    private PopupWindow gifPopup;
    /**
     * Grid index of the item in the preview popup, or -1 after the finger lifts; showGifWindow
     * uses it to skip showing the same item again, and onSuccess uses it to match an arriving GIF.
     */
    private int popupPosition = -1;
    /**
     * Time of the last ACTION_DOWN; the hold thresholds of 450 ms (show preview) and 500 ms
     * (consume touch) are measured from it.
     */
    private long lastTouchTime;
    private int touchedIndex = -1;
    /**
     * True only for a gesture whose ACTION_DOWN landed at y >= 0, so moves from a gesture that
     * began above the grid are ignored.
     */
    private boolean touchActive = false;
    /**
     * Screen density, used to turn the 80 dp row height into pixels in bindSticker.
     */
    private float density;
    private ImageViewEx bannerImage;
    private TextView titleView;
    private TextView feeView;
    private TextView availabilityView;
    private Button downloadButton;
    private ProgressBar downloadProgress;
    private ImageButton cancelButton;
    private View headView;
    private boolean fromChat = false;
    private StickerLoadTask loader = new StickerLoadTask();

    private class StickerLoadTask extends UiRefreshThread {
        @Override
        public void loadData() {
            Intent intent = getIntent();
            // A missing extra gives -1, and only positive ids are looked up in the DAO.
            long stickerId = intent.getLongExtra("STICKER_ID", -1);
            if (stickerId > 0) {
                sticker = DaoManager.getInstance().getPluginMgrDao().getSticker(stickerId);
            }
            // Also reached when the extra was missing, in which case -1 goes to
            // requestStickerDetail; updateDownloadState(null) disables the download button because
            // sticker is still null.
            if (sticker == null) {
                StickerHelper.requestStickerDetail(stickerId);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateDownloadState(null);
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // bindSticker must run first because it creates the adapter, and
                        // updateDownloadState returns early while adapter is null.
                        bindSticker();
                        updateDownloadState(StickerHelper.getZipUrl(sticker.getSid()));
                        loadBanner();
                    }
                });
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When opened from chat the left button reads Cancel instead of Back.
        fromChat = getIntent().getBooleanExtra("FROM_CHAT", false);
        // Registered before the views exist so a detail reply that arrives during setup is not
        // missed; it is unregistered in onCocoDestroy.
        LocalBroadcastHelper.registerActions(stickerReceiver, "action_getstickerdetail_end");
        inflateContent(R.layout.sticker_detail);
        setLeftButton(fromChat ? R.string.Cancel : R.string.Back, true, true);
        // Must run before initViews, which looks up every widget inside headView.
        headView = createHeaderView();
        initViews();
        setRightButton(R.drawable.btn_sticker_share, false);
        getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing is a no-op until the set is loaded, since the message needs the set id
                // and title.
                if (sticker == null) {
                    return;
                }
                Intent intent = new Intent();
                ShareStickerChatMessage forwardmsg = new ShareStickerChatMessage();
                forwardmsg.setSetID(sticker.getSid());
                forwardmsg.setStickerTitle(sticker.getTitle());
                intent.putExtra("forward_msg", forwardmsg);
                intent.setClass(getContext(), ForwardActivity.class);
                // The request code 9010 is not handled anywhere in this class.
                startActivityForResult(intent, 9010);
            }
        });

    }

    private final BroadcastReceiver stickerReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if ("action_getstickerdetail_end".equals(action)) {
                // -1 is the default when the extra is absent and is ignored; 261 reloads the set
                // from the DAO, 262 shows a network error, and any other code is ignored.
                int errCode = intent.getIntExtra("action_getstickerdetail_errcode", -1);
                if (errCode != -1) {
                    switch (errCode) {
                        case 261:
                            loader.refresh();
                            break;
                        case 262:
                            toast(R.string.network_error);
                            break;
                    }
                }
            }
        }
    };

    private void initViews() {
        stickerGrid = (GridView) headView.findViewById(R.id.gridview_sticker);
        // The 4 columns match the hard-coded 4 in the touch math, in bindSticker's height and in
        // the popup's position % 4 alignment.
        stickerGrid.setNumColumns(4);
        stickerGrid.setSelector(R.color.transparent);
        bindSticker();
        itemLongClickListener = new AdapterView.OnItemLongClickListener() {

            @Override
            public boolean onItemLongClick(AdapterView<?> parent, final View view, final int position, long id) {
                View itemView = stickerGrid.getChildAt(position);
                showGifWindow(itemView, position);
                return false;
            }
        };
        stickerGrid.setOnItemLongClickListener(itemLongClickListener);
        WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        density = metrics.density;
        // Maps the touch point to a grid cell and shows the gif preview while the finger is held down.
        gridTouchListener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (adapter == null) {
                    return false;
                }
                int action = event.getAction();
                if (adapter.getCount() <= 0) {
                    return false;
                }
                // Each cell's size comes from the view size, with rows rounded up; for example
                // width 400, 10 stickers and height 240 give itemWidth 100, rows (10+3)/4 = 3 and
                // itemHeight 80.
                int itemWidth = v.getWidth() / 4;
                int rows = (adapter.getCount() + 4 - 1) / 4;
                int itemHeight = v.getHeight() / rows;

                float x = event.getX();
                int gridWidth = itemWidth * 4;
                // Clamps x so the few pixels left over from the integer division still map to
                // column 3; with width 402, gridWidth is 400 and x = 401 becomes 399, which is
                // column 3.
                if (x >= gridWidth) {
                    x = gridWidth - 1;
                }
                float y = event.getY();
                // A press above the grid ends the gesture here, and touchActive stays false so the
                // later moves are also ignored.
                if (y < 0 && action == MotionEvent.ACTION_DOWN) {
                    touchActive = false;
                    return false;
                }
                if (action == MotionEvent.ACTION_DOWN) {
                    touchActive = true;
                }
                if (!touchActive) {
                    return false;
                }
                touchActive = true;

                // Row times 4 plus column; with the cells above, x = 250 and y = 170 give row 2,
                // column 2 and index 10. In a part-filled last row the index can pass the item
                // count, and showGifWindow then rejects it.
                int index = ((int) (y / itemHeight)) * 4 + ((int) (x / itemWidth));
                // Lifting or cancelling closes the preview, lets the list intercept touches again
                // and resets both indexes, so the next press starts fresh.
                if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
                    if (gifPopup != null) {
                        stickerGrid.requestDisallowInterceptTouchEvent(false);
                        gifPopup.dismiss();
                    }
                    popupPosition = -1;
                    touchedIndex = -1;
                } else if (MotionEvent.ACTION_DOWN == action) {
                    lastTouchTime = System.currentTimeMillis();
                    touchedIndex = index;
                } else if (MotionEvent.ACTION_MOVE == action) {
                    // Sliding onto another cell closes the current preview; the next check then
                    // opens the new cell's preview, because the hold time is still counted from
                    // the first press.
                    if (gifPopup != null && touchedIndex != index) {
                        stickerGrid.requestDisallowInterceptTouchEvent(false);
                        gifPopup.dismiss();
                    }
                    if (touchedIndex != index) {
                        touchedIndex = index;
                    }

                    // After 450 ms of holding, showGifWindow is called on each move, but it
                    // returns early while popupPosition already equals the index.
                    if (System.currentTimeMillis() - lastTouchTime >= 450) {
                        showGifWindow(stickerGrid.getChildAt(index), index);
                    }
                }
                // The event is consumed only once the press is 500 ms old, so short taps, long
                // clicks and scrolls still reach the grid and the list.
                return System.currentTimeMillis() - lastTouchTime >= 500;
            }
        };
        stickerGrid.setOnTouchListener(gridTouchListener);
        bannerImage = (ImageViewEx) headView.findViewById(R.id.sticker_banner);
        titleView = (TextView) headView.findViewById(R.id.sticker_title);
        feeView = (TextView) headView.findViewById(R.id.sticker_fee);

        availabilityView = (TextView) headView.findViewById(R.id.sticker_availability);
        // The availability line always shows the permanent status text.
        availabilityView.setText(getString(R.string.sticker_availability_status) + " " + getString(R.string.sticker_availability_status_permanent));
        downloadButton = (Button) headView.findViewById(R.id.download_btn);
        downloadProgress = (ProgressBar) headView.findViewById(R.id.sticker_download_progress);
        cancelButton = (ImageButton) headView.findViewById(R.id.download_cancel_btn);
        downloadButton.setOnClickListener(downloadClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
    }

    /**
     * Does nothing while sticker is null; otherwise it builds a new adapter and fixes the grid
     * height, because the grid sits inside a list header and cannot scroll on its own.
     */
    public void bindSticker() {
        if (sticker != null) {
            adapter = new StickerAdapter(getContext(), sticker);
            setTitle(sticker.getTitle());
            titleView.setText(sticker.getTitle());
            // Any price below 0.1 is shown as free; other prices are printed as the raw number.
            if (sticker.getPrice() < 0.1) {
                feeView.setText(R.string.sticker_price_free);
            } else {
                feeView.setText(sticker.getPrice() + "");
            }
            stickerGrid.setAdapter(adapter);
            // Rows are rounded up in integer math before multiplying; 10 stickers at density 2.0
            // give 3 * 160 = 480 px.
            float h = (adapter.getCount() + 4 - 1) / 4
                    * (80 * density);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) stickerGrid.getLayoutParams();
            params.height = (int) h;
            stickerGrid.setLayoutParams(params);
        }
    }

    /**
     * The header is added before setAdapter, the order ListView needs on older platforms for
     * header views.
     */
    private View createHeaderView() {
        View header = View.inflate(getContext(), R.layout.sticker_detail_head, null);
        ListView listview = (ListView) findViewById(R.id.sticker_detail_listview);
        listview.addHeaderView(header, null, true);
        // The adapter reports zero items, all of them disabled, so the list only hosts the header
        // and scrolls it.
        listview.setAdapter(new ListAdapter() {

            @Override
            public boolean areAllItemsEnabled() {
                return false;
            }

            @Override
            public boolean isEnabled(int position) {
                return false;
            }

            @Override
            public void registerDataSetObserver(DataSetObserver observer) {
            }

            @Override
            public void unregisterDataSetObserver(DataSetObserver observer) {

            }

            @Override
            public int getCount() {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public int getItemViewType(int position) {
                return 1;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                return null;
            }

            @Override
            public int getViewTypeCount() {
                return 1;
            }

            @Override
            public boolean hasStableIds() {
                return false;
            }

            @Override
            public boolean isEmpty() {
                return false;
            }
        });
        return header;
    }

    /**
     * Starts the zip download for the set and refreshes the button at once; later progress arrives
     * through onProgress.
     */
    private View.OnClickListener downloadClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (sticker == null) {
                return;
            }
            String url = StickerHelper.getZipUrl(sticker.getSid());
            DownloadManager.downloadFile(url);
            updateDownloadState(url);
        }
    };

    private View.OnClickListener cancelClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Cancelling asks for confirmation first; only the positive button cancels the
            // download.
            new CocoDialog.AlertDialogBuilder(StickerDetailActivity.this)
                    .setTitle(R.string.confirm_tag)
                    .setMessage(R.string.sticker_download_cancel_desc)
                    .setPositiveButton(R.string.OK, confirmListener)
                    .setNegativeButton(R.string.Cancel, null)
                    .create().show();
        }

        private DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                cancelDownload();
            }
        };

        // Cancels only a download that is in progress; any other state is left as it is.
        private void cancelDownload() {
            if (sticker == null) {
                return;
            }
            String url = StickerHelper.getZipUrl(sticker.getSid());
            if (DownloadState.DOWNLOADING == DownloadManager.getState(url)) {
                DownloadManager.cancelDownload(url);
            }
        }
    };

    /**
     * Returns early for a null URL, a URL of a different set, or before the sticker and adapter
     * exist; only a missing sticker also disables the button.
     */
    private void updateDownloadState(String url) {
        if (url == null || sticker == null || sticker.getSid() != StickerHelper.getStickerIdFromUrl(url) || adapter == null) {
            if (sticker == null) {
                downloadButton.setEnabled(false);
            }
            return;
        }
        DownloadState state = DownloadManager.getState(url);
        // A finished zip whose set is not in the custom sticker DAO is shown as not downloaded, so
        // the user can download it again.
        if (DownloadState.DOWNLOADED == state && !DownloadManager.isDownloading(url)) {
            if (DaoManager.getInstance().getCustomStickerDao().getById(sticker.getSid()) == null) {
                state = DownloadState.UNDOWNLOAD;
            }
        }
        if (DownloadState.UNDOWNLOAD == state) {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(true);
            downloadButton.setText(R.string.sticker_download_button);
            ((View) (downloadProgress.getParent())).setVisibility(View.INVISIBLE);
        } else if (DownloadState.DOWNLOADING == state) {
            // Progress values are cast to int for the ProgressBar; if no info is found the views
            // are left unchanged.
            DownloadInfo info = DownloadManager.getDownloadInfo(url);
            if (info != null) {
                downloadProgress.setMax((int) info.total);
                downloadProgress.setProgress((int) info.progress);
                downloadButton.setVisibility(View.INVISIBLE);
                ((View) (downloadProgress.getParent())).setVisibility(View.VISIBLE);
            }
        } else {
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.setEnabled(false);
            downloadButton.setText(R.string.sticker_downloaded_button);
            ((View) (downloadProgress.getParent())).setVisibility(View.INVISIBLE);
            adapter.notifyDataSetChanged();
        }
        // Without download privilege the button stays disabled whatever state was chosen above.
        if (!sticker.isDownloadPrivilege()) {
            downloadButton.setEnabled(false);
        }

    }

    private void loadBanner() {
        if (sticker == null) {
            return;
        }
        String url = StickerHelper.getBannerUrl(sticker.getSid());
        // The banner may still be fetching; onSuccess calls this again when a banner URL finishes.
        bannerImage.loadImage(url);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads on every resume so changes made elsewhere, such as a download finished in the
        // background, show up.
        if (loader != null) {
            loader.refresh();
        }
        DownloadManager.getInstance().addListener(this);
        if (sticker == null) {
            return;
        }

        // Uses the sticker from the last load; when the refresh above finds a new one, the loader
        // updates the views again.
        updateDownloadState(StickerHelper.getZipUrl(sticker.getSid()));
        loadBanner();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DownloadManager.getInstance().removeListener(this);
    }

    @Override
    protected void onCocoDestroy() {
        // Stops receiving broadcasts, drops pending handler messages and detaches both adapters
        // before the loader is destroyed and set to null.
        LocalBroadcastHelper.unregisterReceiver(stickerReceiver);
        getHandler().removeCallbacksAndMessages(null);
        stickerGrid.setAdapter(null);
        adapter = null;
        ListView listview = (ListView) findViewById(R.id.sticker_detail_listview);
        listview.setAdapter(null);
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        super.onCocoDestroy();
    }

    @Override
    public void onSuccess(final DownloadInfo info) {
        // Zip and banner updates are posted to the UI thread; the zip branch also asks the adapter
        // to redraw the grid.
        if (StickerHelper.isZipUrl(info.url)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(info.url);
                }
            });
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else if (StickerHelper.isBannerUrl(info.url)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    loadBanner();
                }
            });
        } else if (StickerHelper.isGifUrl(info.url)) {
            // A finished GIF is used only while the preview is showing.
            if (gifPopup == null || !gifPopup.isShowing()) {
                return;
            }
            long id = StickerHelper.getStickerIdFromGifUrl(info.url);
            // GIF files are named by position + 1, so the GIF must belong to the cell now shown; a
            // late download for a cell the finger has left is dropped.
            if (popupPosition + 1 != id) {
                return;
            }
            View gifPopView = gifPopup.getContentView();
            GifImageView iconGif = (GifImageView) gifPopView.findViewById(R.id.emoji_gif_popup_icon);
            iconGif.setTag(popupPosition);
            try {
                // Decodes the GIF from the download cache file; on an IOException the trace is
                // printed and the icon is still made visible.
                iconGif.setImageDrawable(new GifDrawable(DownloadManager.getCacheFilePath(info.url)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            iconGif.setVisibility(View.VISIBLE);
            ProgressBar progressbar = (ProgressBar) gifPopView.findViewById(R.id.sticker_progress);
            progressbar.setVisibility(View.INVISIBLE);
        } else if (StickerHelper.isPngUrl(info.url)) {
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onCanceled(DownloadInfo info) {
        if (StickerHelper.isZipUrl(info.url)) {
            final String url = info.url;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(url);
                }
            });
        }
    }

    @Override
    public void onProgress(DownloadInfo info) {
        if (StickerHelper.isZipUrl(info.url)) {
            final String url = info.url;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(url);
                }
            });
        }
    }

    @Override
    public void onFailed(DownloadInfo info, AsyncHttpRequestBase.EFailType type, int httpResCode, String detail) {
        if (StickerHelper.isZipUrl(info.url)) {
            final String url = info.url;
            // The error toast is shown for every failed zip download, and the button then goes
            // back to its current state.
            toast(R.string.network_error);
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    updateDownloadState(url);
                }
            });
        }
    }


    /**
     * Items and ids are just grid positions; the image of each cell is loaded from the set's
     * files.
     */
    private class StickerAdapter extends BaseAdapter {
        private StickerModel sticker;

        public StickerAdapter(Context ct, StickerModel sticker) {
            this.sticker = sticker;
        }

        @Override
        public int getCount() {
            return sticker.getStickerCount();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = convertView;
            // Positions outside 0 to count - 1 return no view.
            if (position < 0 || position >= getCount()) {
                return null;
            }
            GifItemHolder holder = null;
            if (view == null) {
                view = getLayoutInflater().inflate(R.layout.sticker_detail_item, null);
                holder = new GifItemHolder();
                holder.image = (ImageViewEx) view.findViewById(R.id.sticker_item_image);
                view.setTag(holder);
            } else {
                holder = (GifItemHolder) view.getTag();
            }
            // Sticker files are numbered from 1, so position 0 loads "1.png".
            int id = position + 1;
            String pngUrl = StickerHelper.getFileUrl(sticker.getSid(), id + ".png");
            holder.image.loadImage(pngUrl);
            // Clears any background left on a reused cell view.
            holder.image.setBackgroundResource(0);
            return view;
        }
    }

    private class GifItemHolder extends ViewHolder {
        ImageViewEx image;
    }

    /**
     * Returns false without showing anything for an index outside the adapter or one already in
     * the popup.
     */
    private boolean showGifWindow(View iconView, int position) {
        AZusLog.d(TAG, "showGifWindow position == " + position);
        if (position < 0 || position >= adapter.getCount() || popupPosition == position) {
            return false;
        }
        // Stops the ListView from taking over the gesture as a scroll while the preview is open.
        stickerGrid.requestDisallowInterceptTouchEvent(true);
        View gifPopView;
        // The popup is created once and reused; it is 136 dp square and neither focusable nor
        // touchable, so touches keep going to the grid.
        if (gifPopup == null) {
            gifPopView = LayoutInflater.from(getContext()).inflate(R.layout.emoji_gif_popup, null);
            gifPopup = new PopupWindow(gifPopView,
                    AppUtils.dpToPx(CocoApplication.getAppContext(), 136.0F),
                    AppUtils.dpToPx(CocoApplication.getAppContext(), 136.0F),
                    true);
            gifPopup.setFocusable(false);
            gifPopup.setTouchable(false);
            gifPopup.setOutsideTouchable(false);
        } else {
            gifPopView = gifPopup.getContentView();
        }
        loadGifPopupItem((ViewHolder) iconView.getTag(), position, gifPopView);
        int[] location = new int[2];
        iconView.getLocationOnScreen(location);
        // Places the popup's top 136 dp above the icon's top, so the bubble sits just above it.
        location[1] -= AppUtils.dpToPx(CocoApplication.getAppContext(), 136.0F);
        int yPosition = location[1];

        // The bubble is aligned to the column: left edge, centered over the icon, or right edge.
        int xPosition = 0;
        int padding = AppUtils.dpToPx(CocoApplication.getAppContext(), 10.0F);
        switch (position % 4) {
            case 0:
                xPosition = padding;
                gifPopView.setBackgroundResource(R.drawable.sticker_detail_bubble_left);
                break;
            case 1:
            case 2:
                int iconPosition = location[0];
                // Centers the popup on the icon; at density 2 the popup is 272 px wide, so an icon
                // at x = 300 and 180 px wide gives 300 + (180 - 272) / 2 = 254.
                xPosition = iconPosition + (iconView.getWidth() - AppUtils.dpToPx(CocoApplication.getAppContext(), 136.0F)) / 2;
                gifPopView.setBackgroundResource(R.drawable.sticker_detail_bubble_middle);
                break;
            case 3:
                int width = this.getResources().getDisplayMetrics().widthPixels;
                // Right-aligns with a 10 dp margin; a 1080 px screen at density 2 gives 1080 - 272
                // - 20 = 788.
                xPosition = width - AppUtils.dpToPx(CocoApplication.getAppContext(), 136.0F) - padding;
                gifPopView.setBackgroundResource(R.drawable.sticker_detail_bubble_right);
                break;
        }
        gifPopup.showAtLocation(iconView, Gravity.NO_GRAVITY, xPosition, yPosition);
        // Recorded after showing so later calls for the same cell, and GIF downloads for other
        // cells, are skipped.
        popupPosition = position;
        return true;
    }

    private void loadGifPopupItem(ViewHolder holder, int position, View gifPopView) {
        if (sticker == null) {
            return;
        }
        GifImageView iconGif = (GifImageView) gifPopView.findViewById(R.id.emoji_gif_popup_icon);
        // The tag holds the position the popup is showing; onSuccess sets it again when the GIF
        // arrives.
        iconGif.setTag(new Integer(position));
        ProgressBar progressbar = (ProgressBar) gifPopView.findViewById(R.id.sticker_progress);
        String url = StickerHelper.getFileUrl(sticker.getSid(), position + 1 + ".gif");
        // A non-null result is treated as the GIF already being in the cache and it is decoded at
        // once; otherwise a spinner shows until onSuccess delivers the file for this position.
        String info = DownloadManager.downloadFile(url);
        if (info != null) {
            iconGif.setVisibility(View.VISIBLE);
            progressbar.setVisibility(View.INVISIBLE);
            try {
                iconGif.setImageDrawable(new GifDrawable(DownloadManager.getCacheFilePath(url)));
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            progressbar.setVisibility(View.VISIBLE);
            iconGif.setVisibility(View.INVISIBLE);
        }

    }
}
