/*
 * Shows the sticker catalog as a list whose rows track each sticker pack's download state, and
 * opens a pack's detail page when a row is tapped. StickerLoader fills the shared items list,
 * which CellListAdapter renders through StickerItem rows. DownloadManager callbacks and the
 * sticker-list sync broadcast either reload the list or redraw it. The download listener is
 * attached in onResume and detached in onPause, so callbacks only arrive while the screen is in
 * the foreground.
 */
package com.braranor.sollezo.activity.sticker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.image.ImageViewEx;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.StickerModel;
import com.braranor.sollezo.download.DownloadInfo;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadManager.DownloadState;
import com.braranor.sollezo.download.DownloadTask.DownloadListener2;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.util.LinkedList;
import java.util.List;

public class StickerListActivity extends BaseTitleActivity implements DownloadListener2 {
    private static final String TAG = "StickerListActivity";

    /**
     * Items and adapter are set to null in onCocoDestroy, so every later callback and posted
     * runnable must null-check them.
     */
    private ListView listView;
    private CellListAdapter adapter;
    /**
     * The adapter is built over this same list instance, so the loader refills it in place and
     * does not replace it.
     */
    private List<ListItem> items = new LinkedList<ListItem>();
    private StickerLoader loader = new StickerLoader();

    /**
     * lastRefreshTime and currentTime throttle redraws in onProgress; both are in
     * System.currentTimeMillis units.
     */
    private long lastRefreshTime = 0;
    private long currentTime = 0;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.inflateContent(R.layout.sticker_list_all);
        // Background sync is switched off and stopped while this screen is created.
        ServiceRegistry.getSyncService().setSyncEnabled(false);
    	ServiceRegistry.getSyncService().stopSync();
        
        listView = (ListView) findViewById(R.id.sticker_list);
        // The loading view stands in for the list until the first load adds rows.
        listView.setEmptyView(findViewById(R.id.sticker_loading));

        this.setTitle(R.string.sticker_stickercenter_title);
        this.setLeftButton(R.string.Back, true, true);
        this.setRightButton(R.drawable.icon_set_selector, false);
        adapter = new CellListAdapter(listView, new int[] { R.layout.list_item_sticker }, items);

        // The right title button opens the custom sticker list.
        this.getRightButton().setOnClickListener(new View.OnClickListener() {
        	@Override
        	public void onClick(View v) {
        		Intent it = new Intent();
        		it.setClass(getContext(), CustomStickerListActivity.class);
                startActivity(it);
        	}
        });
        
        // The receiver is removed again in onCocoDestroy.
        LocalBroadcastHelper.registerActions(syncReceiver, "action_synstickerlist_end");
    }

    @Override
    public void onResume() {
        super.onResume();

        DownloadManager.getInstance().addListener(this);
        if (loader != null) {
            // Reloads on every resume, so downloads finished while another screen was showing
            // appear here.
            loader.refresh();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        DownloadManager.getInstance().removeListener(this);
        // Leaving the screen clears the new-sticker flag.
        SettingsHelper.setHasNewSticker(false);
    }

    @Override
    protected void onCocoDestroy() {
        // Pending posts, including the loader's item swap, are dropped before the fields they
        // touch are set to null.
        getHandler().removeCallbacksAndMessages(null);
        LocalBroadcastHelper.unregisterReceiver(syncReceiver);
        listView.setAdapter(null);
        adapter = null;
        if (items != null) {
            items.clear();
            items = null;
        }
        if (loader != null) {
            loader.destroy();
            loader = null;
        }
        super.onCocoDestroy();
    }

    @Override
    public void onSuccess(DownloadInfo info) {
        // A finished zip or cover download changes what a row shows, so the whole list is
        // reloaded; other URLs are ignored.
        if (StickerHelper.isZipUrl(info.url) || StickerHelper.isCoverUrl(info.url)) {
            if (loader != null) {
                loader.refresh();
            }
        }
    }    

    @Override
    public void onCanceled(DownloadInfo info) {
        if (loader != null) {
            loader.refresh();
        }
    }

    @Override
    public void onProgress(DownloadInfo info) {
        // Progress callbacks can arrive faster than a redraw is useful. Redraws are limited to one
        // per 150 ms: with lastRefreshTime 1000, a tick at 1100 is skipped and a tick at 1200
        // redraws and sets lastRefreshTime to 1200. Ticks where progress has reached total are
        // also skipped, because onSuccess then reloads the list.
        if (StickerHelper.isZipUrl(info.url)) {
        	currentTime = System.currentTimeMillis();
        	if(currentTime - lastRefreshTime > 150) {
        		if(info.total > info.progress) {
        			lastRefreshTime = currentTime;
        			if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
        		}
        	}      	
        }
    }

    @Override
    public void onFailed(DownloadInfo info, AsyncHttpRequestBase.EFailType type, int statusCode, String resultString) {
        // Only failed zip downloads are reported. The redraw lets the row leave its progress
        // display.
        if (StickerHelper.isZipUrl(info.url)) {
            toast(R.string.network_error);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }
    
    private final BroadcastReceiver syncReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("action_synstickerlist_end".equals(action)) {
                // A missing extra yields -1, and the intent is then ignored.
                final int errcode = intent.getIntExtra("action_synstickerlist_errcode", -1);
                if (errcode != -1) {
                    switch (errcode) {
                    // Code 257 reloads the list, 258 shows a network error toast, and other codes
                    // do nothing.
                    case 257:
                        loader.refresh();
                        break;
                    case 258:
                        toast(R.string.network_error);
                        break;
                    default:
                        break;
                    }
                }
            }
        }
    };
    
    private class StickerLoader extends UiRefreshThread {
        @Override
        public void loadData() {
            List<StickerModel> sticker = StickerHelper.getStickers();
            if (sticker == null || sticker.size() == 0) {
                return;
            }
            
            if (items != null) {
                final List<ListItem> newItems = new LinkedList<ListItem>();
                for (StickerModel ss : sticker) {
                    newItems.add(new StickerItem(ss));
                }
                // items is the same list the adapter was built with. It is refilled and setItems
                // runs through post, and adapter may already be null by then.
                StickerListActivity.this.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null && items != null) {
                            items.clear();
                            items.addAll(newItems);
                            adapter.setItems(items);
                        }
                    }
                });
            }
        }
    }

    /**
     * A single list row bound to one StickerModel. It derives the cover and zip URLs from the
     * sticker id.
     */
    private class StickerItem extends BaseListItem {
        private StickerModel stickerModel;

        private StickerItem(StickerModel ss) {
            stickerModel = ss;
        }

        @Override
        public View getView(Context context, int position, View convertView, ViewGroup parent) {
            // New rows get their sub-views cached in a ViewHolder stored as the tag; recycled rows
            // already carry one.
            if (convertView == null) {
                ViewHolder viewHolder = new ViewHolder();
                convertView = createView(context, viewHolder, position, parent);
                convertView.setTag(viewHolder);
            } else {
            	@SuppressWarnings("unused")
				ViewHolder viewHolder = (ViewHolder) convertView.getTag();
            }
            return super.getView(context, position, convertView, parent);
        }

        @Override
        public void bindAdView(ViewHolder viewHolder, final int position, final View v, final ViewGroup root) {
            final ImageViewEx stickerAvatar = (ImageViewEx) viewHolder.getView(R.id.sticker_avatar);
            TextView stickerTitle = (TextView) viewHolder.getView(R.id.sticker_title);
            final ImageView haveStickerImageView = (ImageView) viewHolder.getView(R.id.sticker_downloaded);
            final ImageButton btnDownload = (ImageButton) viewHolder.getView(R.id.btn_sticker_download);
            final ProgressBar btnProgressBar = (ProgressBar) viewHolder.getView(R.id.sticker_download_progress);
            EmojiSpannableFactory.setEmojiText(stickerTitle, stickerModel.getTitle());
            
            // Both URLs are derived from the sticker id, and the zip URL is the key used for every
            // DownloadManager lookup.
            final long sid = stickerModel.getSid();
			final String stickerCoverURL = StickerHelper.getCoverUrl(sid);
			final String stickerDownloadURL = StickerHelper.getZipUrl(sid);

            stickerAvatar.loadImage(stickerCoverURL);
            DownloadState state = DownloadManager.getState(stickerDownloadURL);
            // A DOWNLOADED state is shown as UNDOWNLOAD when no download is running and the custom
            // sticker DAO has no record for this id.
            if(DownloadState.DOWNLOADED == state){
            	boolean isDownloading = DownloadManager.isDownloading(stickerDownloadURL);
            	if(!isDownloading){
            		if(DaoManager.getInstance().getCustomStickerDao().getById(sid) == null){
            			state = DownloadState.UNDOWNLOAD;
            		}
            	}            		
            }
            updateDownloadState(haveStickerImageView, btnDownload, btnProgressBar, state, stickerDownloadURL);
        }
        
        /**
         * Sets the visibility of the done icon, the download button and the progress bar for one
         * state. States other than the three handled here leave the views as they are.
         */
        private void updateDownloadState(final ImageView haveStickerImageView, final ImageButton ibtnDownload, 
        		final ProgressBar btnProgressBar, DownloadState state, final String stickerDownloadURL) {
        	if (DownloadState.UNDOWNLOAD == state) {
        		haveStickerImageView.setVisibility(View.INVISIBLE);
        		btnProgressBar.setVisibility(View.INVISIBLE);
            	ibtnDownload.setVisibility(View.VISIBLE);
            	ibtnDownload.setOnClickListener(new View.OnClickListener() {
            		@Override
            		public void onClick(View arg0) {
            			// The state is read again right after starting the download, so the row
            			// switches to its progress display without waiting for a list redraw.
            			DownloadManager.downloadFile(stickerDownloadURL);
                		DownloadState state = DownloadManager.getState(stickerDownloadURL);
                		updateDownloadState(haveStickerImageView, ibtnDownload, btnProgressBar, state, stickerDownloadURL);
            		}
            	});
        	} else if(DownloadState.DOWNLOADING == state) {
                haveStickerImageView.setVisibility(View.INVISIBLE);
        		btnProgressBar.setVisibility(View.VISIBLE);
            	ibtnDownload.setVisibility(View.INVISIBLE);
        		DownloadInfo info = DownloadManager.getDownloadInfo(stickerDownloadURL);
        		if(info != null) {    			
        			// total and progress are cast to int for the ProgressBar.
        			btnProgressBar.setMax((int)info.total);
        			btnProgressBar.setProgress((int)info.progress);
        		}
        	} else if(DownloadState.DOWNLOADED == state) {        	
        		haveStickerImageView.setVisibility(View.VISIBLE);
        		btnProgressBar.setVisibility(View.INVISIBLE);
            	ibtnDownload.setVisibility(View.INVISIBLE);
        	}
        }

        @Override
        public View createView(Context context, ViewHolder viewHolder, int position, ViewGroup root) {
            // Caches the five sub-views that bindAdView looks up by id.
            View view = super.createView(context, viewHolder, position, root);
            viewHolder.cacheView(view, R.id.sticker_avatar);
            viewHolder.cacheView(view, R.id.sticker_title);
            viewHolder.cacheView(view, R.id.sticker_downloaded);
            viewHolder.cacheView(view, R.id.btn_sticker_download);
            viewHolder.cacheView(view, R.id.sticker_download_progress);
            
            return view;
        }

        @Override
        public void onBind(Context context) {
        	final String stickerDownloadURL = StickerHelper.getZipUrl(stickerModel.getSid());
        	// Opening the detail page needs either a network connection or a pack that has already
        	// been downloaded; otherwise a toast is shown.
        	if(AppUtils.isNetworkAvailable() || DownloadState.DOWNLOADED == DownloadManager.getState(stickerDownloadURL)){
        		StickerHelper.openStickerDetail(context, stickerModel.getSid(), false);
        	} else {
        		StickerListActivity.this.toast(R.string.network_error);
        	}
        }

        @Override
        public int getLayoutId() {
            return R.layout.list_item_sticker;
        }
    }
}
