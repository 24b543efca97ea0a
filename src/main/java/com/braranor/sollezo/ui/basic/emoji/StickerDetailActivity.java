/*
 * Shows one sticker set: a list whose header holds the banner, name, price, availability line, a
 * download button with progress, and a grid of the set's items. onCreate reads the set from the
 * intent, may swap it for a fuller record from StickerCache, fills the header and registers with
 * DownloadManager; releaseResources unregisters. Download callbacks keep the button, banner, grid
 * and an item popup in step with StickerDao states. showGifWindow opens a popup above a grid cell,
 * and bindGifPopupItem fills it with that item's GIF, queuing a download when it is missing. Grid
 * positions start at 0, while StickerDao item numbers start at 1.
 */
package com.braranor.sollezo.ui.basic.emoji;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.FriendEvent;
import com.braranor.sollezo.component.db.StickerCache;
import com.braranor.sollezo.component.db.StickerDao;
import com.braranor.sollezo.component.db.StickerSetRecord;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.StickerItemHolder;
import com.braranor.sollezo.util.Logger;

import pl.droidsonroids.gif.GifImageView;

public class StickerDetailActivity extends BaseActivity implements StickerDetailListener {

	/**
	 * The set shown here; loadSticker or onSyncComplete may replace it.
	 */
	StickerSetRecord sticker;

	GridView gridView;
	ImageView bannerView;
	private TextView titleView;
	private TextView feeView;
	private TextView availabilityView;

	StickerGridAdapter adapter;

	private Button downloadButton;
	private ProgressBar downloadProgress;
	private ImageButton downloadCancelButton;

	PopupWindow gifPopup;

	long lastTouchTime;

	private AdapterView.OnItemLongClickListener itemLongClickListener;
	private View.OnTouchListener gridTouchListener;

	/**
	 * Grid position whose GIF the popup currently shows; -1 means none, and showGifWindow skips a
	 * repeat of the same position.
	 */
	int gifPosition = -1;
	int touchPosition = -1;
	boolean bannerLoaded = false;

	DownloadEvent downloadItem = null;

	private boolean fromChat = false;

	private View.OnClickListener downloadClickListener = new DownloadClickListener(
			this);
	private View.OnClickListener cancelClickListener = new CancelClickListener(
			this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		loadSticker();
		// loadSticker has already called finish when no record came in, so nothing is laid out or
		// registered.
		if (sticker == null) {
			return;
		}

		setContentLayout(R.layout.sticker_detail);
		setLeftButton(fromChat ? R.string.Cancel
				: R.string.Back, true, true);
		initViews(addDetailHeader());

		setTitle(sticker.getName());

		titleView.setText(sticker.getName());

		// Prices under 0.10 show the free label; for example, 0.05 shows it, while 0.99 shows
		// "0.99".
		if (sticker.getPrice() < 0.10) {
			feeView.setText(R.string.sticker_price_free);
		} else {
			feeView.setText("" + sticker.getPrice());
		}

		availabilityView.setText(getString(R.string.sticker_availability_status)
				+ getString(R.string.sticker_availability_status_permanent));

		setRightButton(R.drawable.btn_sticker_share, false);
		getRightButton().setOnClickListener(new ShareClickListener(this));

		// Both calls use views that initViews looked up, so they must follow it.
		refreshDownloadButton();
		startBannerDownload();

		// Registered only after the views exist, since the download callbacks here use them.
		DownloadManager.getInstance().addListener(this);
	}

	private void initViews(View view) {
		gridView = (GridView) view.findViewById(R.id.gridview_sticker);
		gridView.setNumColumns(4);
		gridView.setSelector(R.color.transparent);
		adapter = new StickerGridAdapter(this, this, sticker);
		gridView.setAdapter(adapter);

		itemLongClickListener = new ItemLongClickListener(this);

		gridView.setOnItemLongClickListener(itemLongClickListener);

		WindowManager wm = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics outMetrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(outMetrics);
		float density = outMetrics.density;
		int columNum = 4;
		// The grid is part of the list header, and its height is set to hold every row. For
		// example, 10 items give (10 + 3) / 4 = 3 rows, and at density 2 each 80 dp row is 160 px,
		// for 480 px.
		int rowNum = (adapter.getCount() + columNum - 1) / columNum;
		float width = density * 80;
		float height = rowNum * width;

		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		laParams.height = (int) height;

		gridView.setLayoutParams(laParams);

		gridTouchListener = new GridTouchListener(this);

		gridView.setOnTouchListener(gridTouchListener);

		bannerView = (ImageView) view.findViewById(R.id.sticker_banner);

		titleView = (TextView) view.findViewById(R.id.sticker_title);
		feeView = (TextView) view.findViewById(R.id.sticker_fee);
		availabilityView = (TextView) view
				.findViewById(R.id.sticker_availability);
		downloadButton = (Button) view.findViewById(R.id.download_btn);
		downloadProgress = (ProgressBar) view
				.findViewById(R.id.sticker_download_progress);
		downloadCancelButton = (ImageButton) view
				.findViewById(R.id.download_cancel_btn);

		downloadButton.setOnClickListener(downloadClickListener);
		downloadCancelButton.setOnClickListener(cancelClickListener);
	}

	private void loadSticker() {

		final Intent intent = getIntent();

		// The set arrives as a serialized record under "StickerDB" inside the "STICKERDB" bundle
		// extra.
		Bundle bundle = intent.getBundleExtra("STICKERDB");

		sticker = (StickerSetRecord) bundle.getSerializable("StickerDB");
		fromChat = intent.getBooleanExtra(
				"FromChat", false);
		if (sticker == null) {
			finish();
		} else if (sticker.getName() == null) {// only exists groupid

			final StickerSetRecord tmp = StickerCache.getStickerSet(sticker.getGroupId());

			if (tmp != null) {

				sticker = tmp;

			} else {

				StickerCache.sync();
			}
		}

	}

	private View addDetailHeader() {

		View view = View.inflate(getContext(), R.layout.sticker_detail_head, null);
		ListView listview = (ListView) findViewById(R.id.sticker_detail_listview);
		// The header is added before setAdapter, which older Android versions require for ListView
		// headers.
		listview.addHeaderView(view, null, true);

		HeaderAdapter headerAdapter = new HeaderAdapter(this);

		listview.setAdapter(headerAdapter);

		return view;
	}

	@Override
	public void onSyncComplete(FriendEvent evt) {

		// A result of 0 replaces the current record with the synced set that has the same group
		// id, and -1 shows a toast. Other results are ignored. A replaced record rebuilds the title,
		// price and grid.
		if (0 == evt.result) {

			boolean replaced = false;
			List<StickerSetRecord> stickers = StickerCache.getStickerSets();
			// The loop does not stop at a match, so the last set with the same group id is kept.
			for (StickerSetRecord s : stickers) {
				if (this.sticker != null) {
					if (s != null && s.getGroupId() == this.sticker.getGroupId()) {
						this.sticker = s;
						replaced = true;
					}
				}

			}
			if (replaced) {
				bindStickerInfo();
			}

		} else if (-1 == evt.result) {

			showToast(R.string.network_error);
		}

	}

	private void bindStickerInfo() {
		setTitle(sticker.getName());
		titleView.setText(sticker.getName());
		// Same rule as in onCreate: a price under 0.10 shows the free label.
		if (sticker.getPrice() < 0.10) {
			feeView.setText(R.string.sticker_price_free);
		} else {
			feeView.setText("" + sticker.getPrice());
		}
		// A new adapter is built because the record object has changed.
		adapter = new StickerGridAdapter(this, this, sticker);
		gridView.setAdapter(adapter);
		RelativeLayout.LayoutParams laParams = (RelativeLayout.LayoutParams) gridView.getLayoutParams();
		// The integer row count is multiplied by 80 dp. For example, 5 items give (5 + 3) / 4 = 2
		// rows, and at density 3 that is 2 × 240 = 480 px.
		laParams.height = (int) ((adapter.getCount() + 3) / 4 * getResources().getDisplayMetrics().density * 80);
		gridView.setLayoutParams(laParams);
	}

	final void refreshDownloadButton() {

		// Not downloaded shows an enabled download button. Downloading hides the button and shows
		// progress from the zip's DownloadEvent. Any other state disables the button with the
		// downloaded text and refreshes the grid.
		final DownloadState state = StickerDao.getZipState(sticker);

		if (DownloadState.UNDOWNLOAD == state) {

			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setEnabled(true);
			downloadButton.setText(R.string.sticker_download_button);

			((View) downloadProgress.getParent()).setVisibility(View.INVISIBLE);

		} else if (DownloadState.DOWNLOADING == state) {
			downloadButton.setVisibility(View.INVISIBLE);
			((View) downloadProgress.getParent()).setVisibility(View.VISIBLE);

			DownloadEvent e = DownloadManager.getDownloadEvent(StickerDao.getZipUrl(sticker.getGroupId()));
			// When no event is found for the zip URL, the progress bar keeps its last values.
			if (e != null) {
				downloadProgress.setMax(e.total);
				downloadProgress.setProgress(e.progress);
			}

		} else {
			downloadButton.setVisibility(View.VISIBLE);
			downloadButton.setEnabled(false);
			downloadButton.setText(R.string.sticker_downloaded_button);

			((View) downloadProgress.getParent()).setVisibility(View.INVISIBLE);

			// The grid is redrawn so its cells reflect the new state of the set.
			adapter.notifyDataSetChanged();
		}

	}

	private void startBannerDownload() {
		final DownloadState state = StickerDao.getBannerState(sticker.getGroupId());
		// An undownloaded banner is hidden and queued, a banner that is downloading is left alone,
		// and any other state posts BannerLoadTask. onDownloadUpdate calls this method again for
		// banner events, so the banner loads once its state moves on.
		if (DownloadState.UNDOWNLOAD == state) {
			bannerView.setVisibility(View.INVISIBLE);
			String bannerAdress = StickerDao.getBannerUrl(sticker.getGroupId());
			String bannerPath = StickerDao.getBannerPath(sticker.getGroupId());
			DownloadEvent downloadItem = new DownloadEvent(
					DownloadEventType.BANNER, bannerAdress, bannerPath);
			StickerDao.download(downloadItem);
		} else if (DownloadState.DOWNLOADING != state) {
			runOnUiThread(new BannerLoadTask(this));
		}
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	@Override
	protected void releaseResources() {
		// Pending handler work is dropped and the listener is removed, so no callback reaches the
		// views of a finished activity.
		getHandler().removeCallbacksAndMessages(null);
		DownloadManager.getInstance().removeListener(this);
		super.releaseResources();
	}

	@Override
	public void onDownloadSuccess(DownloadEvent e) {

		if (e.type == DownloadEventType.ZIP) {
			refreshDownloadButton();

		} else if (e.type == DownloadEventType.BANNER) {
			bannerView.invalidate();
		}

	}

	@Override
	public void onDownloadUpdate(DownloadEvent e) {

		if (e.type == DownloadEventType.ZIP) {

			refreshDownloadButton();

		} else if (e.type == DownloadEventType.BANNER) {
			startBannerDownload();

		} else if (e.type == DownloadEventType.ITEM_GIF) {
			if (gifPopup != null && gifPopup.isShowing()) {
				// The popup shows grid position gifPosition, which is StickerDao item gifPosition
				// + 1; for example, position 0 is item 1.
				int position = gifPosition + 1;

				// Only an update for the URL of the item in the open popup is handled; updates for
				// other items are ignored here.
				if (StickerDao.getItemGifUrl(sticker.getGroupId(), position).equals(e.url)) {
					DownloadState state = StickerDao.getItemState(sticker.getGroupId(), position);

					// The GIF is shown and the spinner hidden only once that item has downloaded.
					if (DownloadState.DOWNLOADED == state) {

						View contentView = gifPopup.getContentView();
						GifImageView gifview = (GifImageView) contentView
								.findViewById(R.id.emoji_gif_popup_icon);
						gifview.setTag(gifPosition);
						gifview.setImagePath(StickerDao.getItemGifPath(sticker.getGroupId(),
								position));
						gifview.setVisibility(View.VISIBLE);

						// hide progress bar

						ProgressBar progress = (ProgressBar) contentView
								.findViewById(R.id.sticker_progress);
						progress.setVisibility(View.INVISIBLE);
					}

				}
			}
		} else {
			// Other event types, such as item thumbnails, just refresh the grid.
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onDownloadFailed(DownloadEvent e) {

		// Every failure shows the network error toast. A thumbnail failure also refreshes the
		// grid, and the download button is always refreshed.
		postToast(R.string.network_error);

		if (e.type == DownloadEventType.ITEM_THUMB) {
			adapter.notifyDataSetChanged();

		}

		refreshDownloadButton();

	}

	@Override
	public void onDownloadAborted(DownloadEvent e) {

		// Handled the same way as a failure.
		postToast(R.string.network_error);
		if (e.type == DownloadEventType.ITEM_THUMB) {
			adapter.notifyDataSetChanged();

		}

		refreshDownloadButton();

	}

	@Override
	public void onZipReady(DownloadEvent e) {

		if (e.type == DownloadEventType.ZIP) {
			refreshDownloadButton();
		}

	}

	private boolean showGifWindow(View parent, int position) {
		boolean isShow = false;

		Logger.log(TAG, "showGifWindow position == " + position);

		// Returns false for a position outside the adapter or the one already shown, leaving the
		// popup as it is.
		if (position < 0 || position >= adapter.getCount()
				|| gifPosition == position) {

		} else {
			// Keeps ancestors from intercepting the ongoing touch, so the gesture stays with the
			// grid while the popup is up.
			gridView.requestDisallowInterceptTouchEvent(true);

			View contentView;

			if (gifPopup == null) {
				contentView = LayoutInflater
						.from(getContext()).inflate(R.layout.emoji_gif_popup, null);

				// Built once and reused: 136 dp square and neither focusable nor touchable, so
				// touches keep going to the grid.
				gifPopup = new PopupWindow(contentView,
						com.androidquery.util.AQUtility.dip2pixel(
								CocoApplication.getAppContext(), 136),
						com.androidquery.util.AQUtility.dip2pixel
								(CocoApplication.getAppContext(), 136), true);
				gifPopup.setFocusable(false);
				gifPopup.setTouchable(false);
				gifPopup.setOutsideTouchable(false);
			} else {
				contentView = gifPopup.getContentView();
			}


			final StickerItemHolder holder = (StickerItemHolder) parent.getTag();

			bindGifPopupItem(holder, position, contentView);


			int[] loc = new int[2];
			parent.getLocationOnScreen(loc);
			// The popup's top is placed 136 dp, its own height, above the cell's top edge.
			loc[1] = loc[1]
					- com.androidquery.util.AQUtility.dip2pixel(
					CocoApplication.getAppContext(), 136);
			int margin = com.androidquery.util.AQUtility.dip2pixel(
					CocoApplication.getAppContext(), 10);

			int x = loc[0];
			int y = loc[1];

			// Position is non-negative here, so the column is 0 to 3. Column 0 pins the popup 10
			// dp from the left edge, columns 1 and 2 center it on the cell, and column 3 pins it
			// 10 dp from the right screen edge, each with a matching bubble background.
			switch (position % 4) {
				case 0:
					x = margin;
					contentView.setBackgroundResource(R.drawable.sticker_detail_bubble_left);
					break;
				case 1:
				case 2:
					// For example, a cell at x 200 px that is 180 px wide, with a 272 px popup
					// (136 dp at density 2), gives 200 + (180 - 272) / 2 = 154.
					x = loc[0]
							+ (parent.getWidth() - com.androidquery.util.AQUtility.dip2pixel
							(CocoApplication.getAppContext(), 136)) / 2;
					contentView.setBackgroundResource(R.drawable.sticker_detail_bubble_middle);
					break;
				case 3:
					x = this.getResources().getDisplayMetrics().widthPixels
							- com.androidquery.util.AQUtility.dip2pixel(CocoApplication.getAppContext(), 136) - margin;
					contentView.setBackgroundResource(R.drawable.sticker_detail_bubble_right);
					break;
				default:
					x = 0;
					break;
			}

			gifPopup.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);

			// Recorded so onDownloadUpdate can match a later GIF download to this popup.
			gifPosition = position;

			isShow = true;
		}

		return isShow;

	}

	private void bindGifPopupItem(StickerItemHolder holder, int position,
                                  View contentView) {
		GifImageView gifview = (GifImageView) contentView
				.findViewById(R.id.emoji_gif_popup_icon);
		gifview.setTag(new Integer(position));
		ProgressBar progressBar = (ProgressBar) contentView
				.findViewById(R.id.sticker_progress);
		// StickerDao numbers items from 1, so grid position 0 is item 1.
		int p = position + 1;

		DownloadState state = StickerDao.getItemState(sticker.getGroupId(), p);
		if (DownloadState.DOWNLOADED == state) {
			gifview.setVisibility(View.VISIBLE);
			progressBar.setVisibility(View.INVISIBLE);
			gifview.setImagePath(StickerDao.getItemGifPath(sticker.getGroupId(), p));
		} else if (DownloadState.DOWNLOADING == state) {
			progressBar.setVisibility(View.VISIBLE);
			gifview.setVisibility(View.INVISIBLE);
		} else {
			// When the GIF is neither downloaded nor downloading, it is queued and the spinner is
			// shown. onDownloadUpdate fills in the GIF when it arrives while the popup still shows
			// this item.
			String urlString = StickerDao.getItemGifUrl(sticker.getGroupId(), p);
			String path = StickerDao.getItemGifPath(sticker.getGroupId(), p);
			DownloadEvent e = new DownloadEvent(DownloadEventType.ITEM_GIF,
					urlString, path);
			StickerDao.download(e);
			progressBar.setVisibility(View.VISIBLE);
			gifview.setVisibility(View.INVISIBLE);
		}

	}

}
