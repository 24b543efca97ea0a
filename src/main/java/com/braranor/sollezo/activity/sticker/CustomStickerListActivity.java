/*
 * Shows the user's custom sticker list in a drag-sort list view, with a browse mode and an edit
 * mode. StickerLoadTask reads the custom stickers and pairs each with its title from the plugin
 * DAO. It then posts a rebuild of the shared stickers list and, on the UI thread, updates the
 * header, empty view and adapter. In edit mode, drag-and-drop and remove callbacks rewrite each
 * sticker's index number, save the list through StickerHelper, then reload and upload it. The
 * activity listens to DownloadManager only between onResume and onPause, and reloads when a
 * sticker zip download succeeds.
 */
package com.braranor.sollezo.activity.sticker;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.activity.list.BaseListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.adapter.DragSortCellAdapter;
import com.braranor.sollezo.dao.CustomStickerDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CustomStickerModel;
import com.braranor.sollezo.dao.model.StickerModel;
import com.braranor.sollezo.download.DownloadInfo;
import com.braranor.sollezo.download.DownloadManager;
import com.braranor.sollezo.download.DownloadTask.DownloadListener2;
import com.braranor.sollezo.uiwidget.ViewHolder;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;
import com.mobeta.android.dslv.DragSortListView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 自定义表情列表
 */
public class CustomStickerListActivity extends BaseTitleActivity implements DownloadListener2 {
	private final static String TAG = "CustomStickerListActivity";
	private DragSortListView listView;
	private DragSortCellAdapter adapter;
	/**
	 * Shared between the posted rebuild in StickerLoadTask, the adapter and the remove callback;
	 * onCocoDestroy clears and nulls it, so each use checks for null first.
	 */
	private List<ListItem> stickers = new LinkedList<ListItem>();
	/**
	 * Chooses which item class the loader builds and whether drag and remove callbacks are
	 * installed.
	 */
	private boolean editMode = false;
	/**
	 * Refreshed from onResume, the header buttons, save callbacks and download success;
	 * onCocoDestroy nulls it, hence the null checks at each call.
	 */
	private StickerLoadTask loadTask = new StickerLoadTask();
	private View emptyView;
	private View topView;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.sticker_edit_title);
		setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.custom_sticker_list);

		listView = (DragSortListView) findViewById(R.id.sticker_download_list_view);

		emptyView = findViewById(R.id.sticker_download_list_empty_view);
		listView.setEmptyView(emptyView);

		LayoutInflater layoutInflater = LayoutInflater.from(this);

		// Inflated without a parent and kept; it is added as a list header only once data has
		// loaded, not here.
		topView = layoutInflater.inflate(R.layout.custom_sticker_top, null);
		View list_footer_view = layoutInflater.inflate(R.layout.list_view_footer_line, null);
		listView.addFooterView(list_footer_view);

		editMode = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with removeListener in onPause, so download callbacks reach this activity only
		// while it is resumed.
		DownloadManager.getInstance().addListener(this);
		if (null != loadTask) {
			// Reloads on every resume, so stickers changed elsewhere show up when returning to
			// this screen.
			loadTask.refresh();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		DownloadManager.getInstance().removeListener(this);
	}

	/**
	 * Sets the tip text and right button for the current mode; each button click flips editMode
	 * and refreshes, and the refresh calls back into this method, so the button keeps toggling
	 * between Edit and Done.
	 */
	private void updateHeader() {
		if (null == topView) {
			return;
		}
		TextView descTip = (TextView) topView.findViewById(R.id.custom_sticker_list_tip);
		if (editMode) {
			descTip.setText(R.string.sticker_edit_desc);
			setRightButton(R.string.Done, true);
			getRightButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editMode = false;
					if (null != loadTask) {
						loadTask.refresh();
					}
				}
			});
		} else {
			descTip.setText(R.string.sticker_chatpage_desc);
			setRightButton(R.string.opinion_edit, true);
			getRightButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					editMode = true;
					if (null != loadTask) {
						loadTask.refresh();
					}
				}
			});
		}
	}

	/**
	 * The first call creates the adapter with the edit-row and browse-row layouts, matching the
	 * two item classes' getLayoutId values; later calls only swap in the current items.
	 */
	private void updateDragListener() {
		if (adapter == null) {
			adapter = new DragSortCellAdapter(listView, new int[] { R.layout.custom_sticker_eidt_list_item_click_remove, R.layout.list_item_sticker_downloaded_list }, stickers);
			listView.setAdapter(adapter);
		} else {
			adapter.setItems(stickers);
		}

		// Callbacks exist only in edit mode; passing null in browse mode turns off drag and remove
		// handling.
		if (editMode) {

			listView.setDragSortListener(new DragSortListView.DragSortListener() {

				@Override
				public void drop(int from, int to) {
					AZusLog.d(TAG, "drop In from == " + from + "  to == " + to);
					// Reloads the stored models and uses from and to directly as indexes into
					// them, so their order must match the list rows.
					final List<CustomStickerModel> modes = StickerHelper.getCustomStickers();
					if (null != modes) {
						int index_start;
						int index_end;
						// Example with stored indexes 4,3,2,1,0 and from 1, to 3: rows 2..3 shift
						// to 3 and 2, and row 1 takes row 3's old index 1, so sorted descending it
						// now comes after the old rows 2 and 3.
						if (from < to) {
							index_start = from + 1;
							index_end = to;
						} else {
							index_start = to;
							index_end = from - 1;
						}

						// model1 is read before the loop changes it, so the moved model gets the
						// target's old index.
						CustomStickerModel model = modes.get(from);
						CustomStickerModel model1 = modes.get(to);
						model.setIndexNO(model1.getIndexNO());

						for (int i = index_start; i <= index_end; i++) {
							CustomStickerModel tempModel = modes.get(i);
							tempModel.setIndexNO(tempModel.getIndexNO() + (from < to ? 1 : -1));
						}
						// Saving is asynchronous; only after it completes is the list reloaded and
						// the new order uploaded.
						StickerHelper.saveCustomStickers(modes, new CustomStickerDao.Callback2() {
							
							@Override
							public void onComplete() {
								AZusLog.d(TAG, "onFinished ");
								if (null != loadTask) {
									loadTask.refresh();
								}
								
								StickerHelper.uploadCustomStickers(StickerHelper.toBuilders(modes));
								
							}
						});

						// Moves the row in the adapter at once, without waiting for the save
						// callback.
						adapter.drop(from, to);
					}
				}

				@Override
				public void drag(int from, int to) {
					AZusLog.d(TAG, "drag In from == " + from + "  to == " + to);
				}

				@Override
				public void remove(int which) {
					AZusLog.d(TAG, "remove In which == " + which);
					// The bound check guards against a stale position once the list has been
					// rebuilt.
					if (stickers != null && which < stickers.size()) {
						// The cast holds because this listener is set only in edit mode, when the
						// loader fills the list with EditableStickerItem rows.
						EditableStickerItem item = (EditableStickerItem) stickers.remove(which);
						if (item == null) {
							return;
						}

						CustomStickerModel sticker = item.getSticker();
						StickerHelper.deleteCustomSticker(sticker);

						// Renumbers what is left, so no gap remains in the index numbers after the
						// delete.
						saveStickerOrder();
					}
				}

			});
		} else {
			listView.setDragSortListener(null);
		}
	}

	/**
	 * 更新排序
	 */
	private void saveStickerOrder() {
		final List<CustomStickerModel> modes = StickerHelper.getCustomStickers();
		if (null != modes) {
			int order = modes.size() - 1;
			for (int i = 0; i < modes.size(); i++) {
				modes.get(i).setIndexNO(order--);
			}

			StickerHelper.saveCustomStickers(modes, new CustomStickerDao.Callback2() {
				
				@Override
				public void onComplete() {
					if (null != loadTask) {
						loadTask.refresh();
					}
					
					StickerHelper.uploadCustomStickers(StickerHelper.toBuilders(modes));
					
				}
			});
		} else {
			if (null != loadTask) {
				loadTask.refresh();
			}
		}
	}

	@Override
	protected void onCocoDestroy() {
		// Drops pending posted runnables so no rebuild or UI update runs on a torn-down activity.
		getHandler().removeCallbacksAndMessages(null);
		listView.setAdapter(null);
		adapter = null;
		if (null != stickers) {
			stickers.clear();
			// Nulling the list makes any rebuild still in flight skip its work, because the posted
			// runnable checks for null.
			stickers = null;
		}
		loadTask.destroy();
		// The task is stopped before it is nulled; every later access goes through a null check.
		loadTask.interrupt();
		loadTask = null;
		super.onCocoDestroy();
	}

	/**
	 * A browse-mode row; tapping it opens the sticker's detail page.
	 */
	private class DownloadedStickerItem extends BaseListItem {
		private TitledStickerModel sticker;

		private DownloadedStickerItem(TitledStickerModel sticker) {
			this.sticker = sticker;
		}

		@Override
		public View getView(Context context, int position, View convertView, ViewGroup parent) {
			ViewHolder tagHolder = null;
			// The first use inflates the row and stores its ViewHolder in the tag; recycled views
			// reuse that cached holder.
			if (null == convertView) {
				tagHolder = new ViewHolder();
				convertView = createView(context, tagHolder, position, parent);
				convertView.setTag(tagHolder);
			} else {
				tagHolder = (ViewHolder) convertView.getTag();
			}
			return super.getView(context, position, convertView, parent);
		}

		@Override
		public void bindAdView(ViewHolder tagHolder, int position, View contentView, ViewGroup parent) {
			ImageViewEx stickerAvatarImv = (ImageViewEx) tagHolder.getView2(R.id.sticker_avatar);
			TextView stickerTitleTxv = (TextView) tagHolder.getView2(R.id.sticker_title);
			EmojiSpannableFactory.setEmojiText(stickerTitleTxv, sticker.getTitle());

			long sid = sticker.getSid();
			
			AZusLog.d(TAG, "drawItemView In position == " + position + " Title == " + sticker.getTitle());

			stickerAvatarImv.loadImage(StickerHelper.getCoverUrl(sid));
			
			View line_view = tagHolder.getView2(R.id.sticker_line);
			// Hides the divider only on the adapter's last row.
			if ((adapter.getCount() - 1) == position) {
				line_view.setVisibility(View.INVISIBLE);
			} else {
				line_view.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public View createView(Context context, ViewHolder tagHolder, int position, ViewGroup parent) {
			View convertView = super.createView(context, tagHolder, position, parent);

			tagHolder.cacheView(convertView, R.id.sticker_avatar);
			tagHolder.cacheView(convertView, R.id.sticker_title);
			tagHolder.cacheView(convertView, R.id.sticker_line);

			return convertView;
		}

		@Override
		public void onBind(Context context) {
			if (!editMode) {
				String zipUrl = StickerHelper.getZipUrl(sticker.getSid());

				// Opening is blocked only when offline and the sticker zip is not yet downloaded;
				// otherwise the detail page opens, even without a network.
				if (!AppUtils.isNetworkAvailable() && DownloadManager.DownloadState.DOWNLOADED != DownloadManager.getState(zipUrl)) {
					toast(R.string.network_error);
				} else {
					StickerHelper.openStickerDetail(context, this.sticker.getSid(), false);
				}
			}
		}

		@Override
		public int getLayoutId() {
			return R.layout.list_item_sticker_downloaded_list;
		}

	}

	/**
	 * An edit-mode row: it binds the same way as the browse row but uses the click-to-remove
	 * layout and exposes its model for the remove callback.
	 */
	private class EditableStickerItem extends BaseListItem {
		private TitledStickerModel sticker;

		private EditableStickerItem(TitledStickerModel sticker) {
			this.sticker = sticker;
		}

		public TitledStickerModel getSticker() {
			return sticker;
		}

		@Override
		public View getView(Context context, int position, View convertView, ViewGroup parent) {
			ViewHolder tagHolder = null;
			if (null == convertView) {
				tagHolder = new ViewHolder();
				convertView = createView(context, tagHolder, position, parent);
				convertView.setTag(tagHolder);
			} else {
				tagHolder = (ViewHolder) convertView.getTag();
			}

			return super.getView(context, position, convertView, parent);
		}

		@Override
		public void bindAdView(ViewHolder tagHolder, int position, View contentView, ViewGroup parent) {

			ImageViewEx stickerAvatarImv = (ImageViewEx) tagHolder.getView2(R.id.sticker_avatar);
			TextView stickerTitleTxv = (TextView) tagHolder.getView2(R.id.sticker_title);
			EmojiSpannableFactory.setEmojiText(stickerTitleTxv, sticker.getTitle());

			long sid = sticker.getSid();
			
			AZusLog.d(TAG, "drawItemView In position == " + position + " Title == " + sticker.getTitle());

			stickerAvatarImv.loadImage(StickerHelper.getCoverUrl(sid));
			
			View line_view = tagHolder.getView2(R.id.sticker_line);
			if ((adapter.getCount() - 1) == position) {
				line_view.setVisibility(View.INVISIBLE);
			} else {
				line_view.setVisibility(View.VISIBLE);
			}

		}

		@Override
		public View createView(Context context, ViewHolder tagHolder, int position, ViewGroup parent) {
			View convertView = super.createView(context, tagHolder, position, parent);

			tagHolder.cacheView(convertView, R.id.sticker_avatar);
			tagHolder.cacheView(convertView, R.id.sticker_title);
			tagHolder.cacheView(convertView, R.id.sticker_line);

			return convertView;
		}

		@Override
		public void onBind(Context context) {
			// In edit mode a tap does nothing, so taps don't open detail pages while rows are
			// being dragged or removed.
			if (!editMode) {
				String zipUrl = StickerHelper.getZipUrl(sticker.getSid());

				if (!AppUtils.isNetworkAvailable() && DownloadManager.DownloadState.DOWNLOADED != DownloadManager.getState(zipUrl)) {
					toast(R.string.network_error);
				} else {
					StickerHelper.openStickerDetail(context, this.sticker.getSid(), false);
				}
			}
		}

		@Override
		public int getLayoutId() {
			return R.layout.custom_sticker_eidt_list_item_click_remove;
		}

	}

	private class StickerLoadTask extends UiRefreshThread {
		@Override
		public void loadData() {
			final List<CustomStickerModel> collectStickers = StickerHelper.getCustomStickers();

			final List<TitledStickerModel> titledStickers = new ArrayList<TitledStickerModel>();
			if (collectStickers != null) {
				for (CustomStickerModel stickerGroup : collectStickers) {

					StickerModel group = DaoManager.getInstance().getPluginMgrDao().getSticker(stickerGroup.getSid());
					if (null != group) {
						TitledStickerModel titledSticker = new TitledStickerModel(stickerGroup, group.getTitle());
						titledStickers.add(titledSticker);
					} else {
						// A custom sticker whose group the plugin DAO no longer has is deleted
						// from the custom list instead of shown.
						StickerHelper.deleteCustomSticker(stickerGroup);
					}
				}
			}

			if (stickers != null) {
				post(new Runnable() {

					@Override
					public void run() {
						// Checked again inside the runnable, because onCocoDestroy may null the
						// list between posting and running.
						if (null != stickers) {
							stickers.clear();
							if (editMode) {
								for (TitledStickerModel titledSticker : titledStickers) {
									stickers.add(new EditableStickerItem(titledSticker));
								}
							} else {
								for (TitledStickerModel titledSticker : titledStickers) {
									stickers.add(new DownloadedStickerItem(titledSticker));
								}
							}

							if (null != adapter) {
								adapter.setItems(stickers);
							}
						}
					}
				});
			}

			// The header, empty view and drag listener are touched only while isActive reports
			// true.
			if (isActive()) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {

						updateHeader();
						
						listView.setEmptyView(emptyView);
						// Adds the header only once, since this runs on every refresh.
						if (listView.getHeaderViewsCount() < 1) {
							listView.addHeaderView(topView, null, false);
						}

						if (stickers == null || 0 == stickers.size()) {
							emptyView.setVisibility(View.VISIBLE);
							topView.setVisibility(View.GONE);
							// With nothing to show, both the header and the Edit/Done button are
							// hidden.
							hideRightButton();
						} else {
							topView.setVisibility(View.VISIBLE);
							listView.getEmptyView().setVisibility(View.GONE);
							// Detaching the empty view keeps the list from switching it back on by
							// itself.
							listView.setEmptyView(null);
						}

						
						updateDragListener();
					}
				});
			}
		}
	}

	/**
	 * A copy of a CustomStickerModel that also carries the group title looked up by the loader.
	 */
	private class TitledStickerModel extends CustomStickerModel {
		private String title;

		public TitledStickerModel(CustomStickerModel info, String title) {
			super(info);
			setTitle2(title);
		}

		public String getTitle() {
			return title;
		}

		public void setTitle2(String title) {
			this.title = title;
		}
	}

	@Override
	public void onSuccess(DownloadInfo downloadInfo) {
		// Only downloads of sticker zip URLs trigger a reload.
		if (StickerHelper.isZipUrl(downloadInfo.url) && null != loadTask) {
			loadTask.refresh();
		}
	}

	@Override
	public void onFailed(DownloadInfo downloadInfo, AsyncHttpRequestBase.EFailType failType, int errorCode, String errorString) {
		// The toast is only for zip downloads, but the adapter is redrawn after any failed
		// download.
		if (StickerHelper.isZipUrl(downloadInfo.url)) {
			toast(R.string.network_error);
		}
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onCanceled(DownloadInfo downloadInfo) {
	}

	@Override
	public void onProgress(DownloadInfo downloadInfo) {
	}
}
