/*
 * Lists all sticker sets in the sticker center using an IconGridAdapter. On create it requests the
 * sets from StickerCache, and when onStickerSetChanged reports success it wraps each record in a
 * StickerSetListItem. Download events from DownloadManager arrive only between onResume and
 * onPause, and each one redraws the adapter, except that ZIP progress redraws are throttled to one
 * per 150 ms. List updates run as posted runnables on the activity's handler, which release
 * clears.
 */
package com.braranor.sollezo.ui.basic.emoji;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.storage.AppStorage;
import com.braranor.sollezo.component.db.FriendEvent;
import com.braranor.sollezo.component.db.StickerCache;
import com.braranor.sollezo.component.db.StickerSetRecord;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;

import java.util.LinkedList;
import java.util.List;

public class StickerListActivity extends BaseActivity implements StickerDetailListener {

	PullToRefreshListView pullList;
	ListView listView;
	IconGridAdapter adapter;
	/**
	 * Computed once when the class loads, for a scale of 1.0.
	 */
	public static String scaleTag = AppStorage.getScaleTag(1.0F);
	private List<ListItem> stickers = new LinkedList<ListItem>();
	/**
	 * Time of the last throttled ZIP progress redraw; it starts at 0, so the first progress event
	 * always redraws.
	 */
	private long lastRefreshTime = 0L;
	private long currentTime = 0L;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.sticker_list_all);
		setTitle(R.string.sticker_stickercenter_title);
		setLeftButton(R.string.Back, true, true);

		setRightButton(R.drawable.icon_set, false);
		getRightButton().setOnClickListener(new SettingButtonClickListener(this));

		pullList = (PullToRefreshListView) findViewById(R.id.sticker_list);
		// Pull-to-refresh is switched off, so the widget serves only as a container for its inner
		// ListView.
		pullList.setMode(PullToRefreshBase.Mode.DISABLED);
		listView = pullList.getRefreshableView();
		// The loading view stays visible until the list has items.
		listView.setEmptyView(findViewById(R.id.sticker_loading));
		StickerCache.requestStickerSets();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Sync runs on every resume, not only the first, so changes made on other screens are
		// picked up.
		StickerCache.syncStickerSets(false);
		DownloadManager.getInstance().addListener(this);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().removeListener(this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Result 80 comes back from the downloaded-list screen after a ZIP download finishes
		// there.
		if (requestCode == 1001) {
			switch (resultCode) {
			case 80:
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				break;
			default:
				break;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDownloadProgress(DownloadEvent e) {
		if (e.type == DownloadEventType.ZIP) {
			currentTime = System.currentTimeMillis();
			// Example: after a redraw at t=0, progress events at 100 ms and 140 ms are skipped and
			// one at 200 ms redraws, moving lastRefreshTime to 200.
			if (currentTime - lastRefreshTime > 150L) {
				lastRefreshTime = currentTime;
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			}
		} else {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDownloadFinished(DownloadEvent e) {
		if (e.type == DownloadEventType.ZIP || e.type == DownloadEventType.COVER) {
			if (adapter != null) {
				adapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onDownloadFailed(DownloadEvent e) {
		showToast(R.string.network_error);
		// Failed TAB downloads still show the toast but do not redraw the list.
		if (adapter != null && e.type != DownloadEventType.TAB) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadCancelled(DownloadEvent e) {
		showToast(R.string.network_error);
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadUpdated(DownloadEvent e) {
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onStickerSetChanged(FriendEvent event) {
		// Result 0 binds the cached sets through the append path and -1 shows a network error;
		// every result, including others, schedules the delayed refresh.
		if (0 == event.resultCode) {
			bindStickers(StickerCache.getStickerSets(), false);
		} else if (-1 == event.resultCode) {
			showError(R.string.network_error);
		}
		scheduleRefresh();
	}

	/**
	 * Null data is ignored. With reset true the items replace the list at once; otherwise they are
	 * posted to run later on the handler.
	 */
	private void bindStickers(List<StickerSetRecord> data, boolean reset) {
		if (data == null)
			return;
		List<ListItem> newList = new LinkedList<ListItem>();

		for (StickerSetRecord rec : data) {
			newList.add(new StickerSetListItem(this, rec));
		}
		if (reset) {
			showStickers(newList);
		} else {
			appendStickers(newList);
		}
	}

	/**
	 * A null list keeps the current items; the adapter is built on first use with listView, and
	 * later calls only swap its items.
	 */
	private void showStickers(List<ListItem> newList) {
		if (newList != null) {
			stickers = newList;
		}
		if (adapter == null) {
			adapter = new IconGridAdapter(listView, new int[] { R.layout.list_item_sticker }, stickers);
		} else {
			adapter.setItems(stickers);
		}
	}

	private void appendStickers(List<ListItem> newList) {
		post(new UpdateStickersRunnable(this, newList));
	}

	private void scheduleRefresh() {
		postDelayed(new DelayedRefreshRunnable(this), 500L);
	}

	@Override
	protected void release() {
		getHandler().removeCallbacksAndMessages(null);
		// Completes any refresh state on the pull-to-refresh widget before the base release runs.
		pullList.onRefreshComplete();
		super.release();
	}
}
