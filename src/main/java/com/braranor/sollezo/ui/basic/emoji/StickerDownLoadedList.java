/*
 * Shows the downloaded sticker sets from StickerCache in a drag-sortable list, with a header tip
 * and a right button that switches between a normal view and an edit view. The edit view uses a
 * different item layout and attaches a drag-sort listener. loadStickers rebuilds the adapter from
 * a fresh cursor every time it runs: on create, on each mode switch, and when a ZIP download
 * finishes. saveHotOrder rewrites each set's "hot" column so rank follows list position, and sends
 * the full ordering through RpcClient when anything changed. The activity registers with
 * DownloadManager in onCreate and unregisters in release.
 */
package com.braranor.sollezo.ui.basic.emoji;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sollezo.im.CustomiseSticker;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.StickerCache;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.mobeta.android.dslv.DragSortListView;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class StickerDownLoadedList extends BaseActivity implements StickerDetailListener {

	private DragSortListView listView;
	private View headerView;
	private View emptyView;

	com.mobeta.android.dslv.SimpleDragSortCursorAdapter adapter;
	/**
	 * Chooses the item layout, header text, right button label and whether dragging is enabled;
	 * only the right-button handlers change it, and each is followed by loadStickers.
	 */
	boolean editMode = false;

	@Override
	public void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.sticker_edit_title);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.sticker_download_list);
		listView = (DragSortListView) findViewById(R.id.sticker_download_list_view);
		emptyView = findViewById(R.id.sticker_download_list_empty_view);
		listView.setEmptyView(emptyView);

		LayoutInflater inflater = LayoutInflater.from(this);
		headerView = inflater.inflate(R.layout.sticker_downlist_top, null);
		View bottomLineView = inflater.inflate(R.layout.list_view_footer_line, null);
		listView.addFooterView(bottomLineView);

		editMode = false;
		loadStickers();
		DownloadManager.getInstance().addListener(this);
	}

	/**
	 * Installs a fresh click listener on every call, so the second call that loadStickers makes
	 * when rows exist replaces the first listener instead of adding another.
	 */
	private void updateActionButton() {

		TextView textView = (TextView) headerView.findViewById(R.id.sticker_download_list_tip);
		if (editMode) {
			textView.setText(R.string.sticker_edit_desc);
			setRightButton(R.string.Done, true);
			getRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					editMode = false;
					setRightButton(R.string.opinion_edit, true);
					// loadStickers already runs saveHotOrder when rows exist, so this second call
					// sends only if the stored hot values still differ from the position-derived
					// ones.
					loadStickers();
					saveHotOrder(false);
				}
			});
		} else {
			textView.setText(R.string.sticker_chatpage_desc);
			setRightButton(R.string.opinion_edit, true);
			getRightButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					editMode = true;
					loadStickers();
				}
			});
		}
	}

	final void loadStickers() {
		// Runs before the cursor is checked; when there are no rows, the else branch then hides
		// the right button again.
		updateActionButton();
		listView.setEmptyView(emptyView);
		Cursor cursor = StickerCache.getDownloadedStickerSets();
		if (cursor != null && cursor.getCount() > 0) {
			saveHotOrder(false);
			updateActionButton();
			// The header is kept across reloads, so this guard stops it from being added a second
			// time.
			if (listView.getHeaderViewsCount() < 1) {
				listView.addHeaderView(headerView, null, false);
			}
			headerView.setVisibility(View.VISIBLE);
			listView.getEmptyView().setVisibility(View.GONE);
			// Detaching the empty view stops the list from managing its visibility while the
			// header is shown.
			listView.setEmptyView(null);
		} else {
			emptyView.setVisibility(View.VISIBLE);
			headerView.setVisibility(View.GONE);
			hideRightButton();
		}

		String[] from = new String[] { "title" };
		int[] to = new int[] { R.id.sticker_title };
		int res = R.layout.list_item_sticker_downloaded_list;
		if (editMode) {
			res = R.layout.sticker_eidt_list_item_click_remove;
		}

		// The adapter is created without a cursor and handed one through changeCursor; from then
		// on the adapter owns that cursor.
		adapter = new DownloadedStickerAdapter(this, getContext(), res, null, from, to, 0);
		listView.setAdapter(adapter);
		adapter.changeCursor(cursor);

		if (editMode) {
			listView.setDragSortListener(new StickerDragSortListener(this));
		} else {
			listView.setDragSortListener(null);
		}
	}

	/**
	 * With n rows, row i gets hot n-1-i, so earlier rows rank higher: for 3 rows, positions 0, 1
	 * and 2 get 2, 1 and 0. Only rows whose value differs are written. A caller passing true
	 * forces the server update even when nothing changed.
	 */
	private void saveHotOrder(boolean hasDrop) {
		Cursor cursor = StickerCache.getDownloadedStickerSets();
		if (cursor != null && cursor.getCount() > 0) {
			for (int i = 0; i < cursor.getCount(); i++) {
				cursor.moveToPosition(i);
				int oldHot = cursor.getInt(cursor.getColumnIndex("hot"));
				int newHot = cursor.getCount() - 1 - i;
				if (newHot != oldHot) {
					ContentValues values = new ContentValues();
					values.put("hot", newHot);
					StickerCache.updateStickerSet(cursor.getInt(cursor.getColumnIndex("stickersetid")), values);
					if (!hasDrop) {
						hasDrop = true;
					}
				}
			}
			if (hasDrop) {
				CustomiseSticker cs = new CustomiseSticker() {
					@Override
					public void ajaxOut() {
						super.ajaxOut();
					}

					@Override
					public void ajaxFail() {
						super.ajaxFail();
					}
				};
				// The arrays are parallel, one entry per row; index repeats the hot values just
				// computed, and existed marks every set as present.
				cs.index = new int[cursor.getCount()];
				cs.stickerSetID = new int[cursor.getCount()];
				cs.existed = new int[cursor.getCount()];
				for (int i = 0; i < cursor.getCount(); i++) {
					cursor.moveToPosition(i);
					cs.stickerSetID[i] = cursor.getInt(cursor.getColumnIndex("stickersetid"));
					cs.index[i] = cursor.getCount() - 1 - i;
					cs.existed[i] = 1;
				}
				RpcClient.send((SimpleRPCRunnable) cs);
			}
		}
		// This cursor is separate from the adapter's and is closed here whether or not it had
		// rows.
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	protected void release() {
		// Dropping pending handler work and unregistering the listener keeps download events from
		// reaching a released activity.
		getHandler().removeCallbacksAndMessages(null);
		DownloadManager.getInstance().removeListener(this);
		super.release();
	}

	@Override
	public void onDownloadProgress(DownloadEvent e) {
	}

	@Override
	public void onDownloadFinished(DownloadEvent e) {
		// Only finished ZIP downloads reload the list; 80 is the result that StickerListActivity
		// checks for request 1001 to refresh its adapter.
		if (e.type == DownloadEventType.ZIP) {
			loadStickers();
			setResult(80);
		}
	}

	@Override
	public void onDownloadFailed(DownloadEvent e) {
	}

	@Override
	public void onDownloadCancelled(DownloadEvent e) {
	}

	@Override
	public void onDownloadUpdated(DownloadEvent e) {
	}

}
