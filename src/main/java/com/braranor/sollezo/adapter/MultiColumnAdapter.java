/*
 * Lays out a flat list of items as rows of equal-width cells, so a single-column ListView shows a
 * grid. Subclasses supply the item count and the per-item views. Row r holds items columns*r up to
 * columns*r+columns-1, and short rows are padded with invisible placeholders. Per-cell listeners
 * forward the item index to the registered callbacks. Changing the column count notifies the list,
 * so rows are rebuilt or rebound at the new width.
 */
package com.braranor.sollezo.adapter;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

public abstract class MultiColumnAdapter extends BaseAdapter {
	public interface ItemClickCallback {
		void onItemClick(View view, int position, long id);
	}

	public interface ItemTouchCallback {
		boolean onItemTouch(View view, MotionEvent event, int position);
	}

	public interface ItemLongClickCallback {
		boolean onItemLongClick(View view, int position, long id);
	}

	private Context context;
	/**
	 * Starts at 1; getCount and getView divide by it, so it must be at least 1.
	 */
	private int columns;
	private ItemClickCallback clickListener;
	private ItemLongClickCallback longClickListener;
	private ItemTouchCallback touchListener;

	public MultiColumnAdapter(final Context context) {
		this.context = context;
		this.columns = 1;
	}

	public final void setOnItemClickListener(ItemClickCallback callback) {
		clickListener = callback;
	}

	private final void dispatchClick(View view, int position) {
		if (clickListener != null) {
			clickListener.onItemClick(view, position, getItemId(position));
		}
	}

	private final boolean dispatchLongClick(View view, int position) {
		if (longClickListener != null) {
			return longClickListener.onItemLongClick(view, position,
					getItemId(position));
		}
		return false;
	}

	private final boolean dispatchTouch(View view, MotionEvent event,
			int position) {
		if (touchListener != null) {
			return touchListener.onItemTouch(view, event, position);
		}
		return false;
	}

	public abstract int getItemCount();

	public final int getColumns() {
		return columns;
	}

	public final void setColumns(int columns) {
		this.columns = columns;
		notifyDataSetChanged();
	}

	@Override
	public final int getCount() {
		// Counts the rows needed for all items, rounding up: 7 items in 3 columns give ceil(2.33)
		// = 3 rows, the last holding one item and two placeholders.
		return (int) Math.ceil(getItemCount() * 1.0f / getColumns());
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		int width = 0;
		if (parent != null) {
			// Each cell gets an equal integer share of the width; for example, 1080 px over 3
			// columns gives 360 px per cell.
			width = parent.getWidth() / columns;
		} else if (convertView != null) {
			width = convertView.getWidth() / columns;
		}

		LinearLayout row = null;
		if (convertView == null) {
			row = createRow(position, parent, width);
		} else {
			row = (LinearLayout) convertView;
			// A recycled row with a child at index columns has more cells than the current column
			// count, so a fresh row is built; rows with too few cells are padded by bindRow.
			if (row.getChildAt(columns) instanceof View) {
				row = createRow(position, parent, width);
			} else {
				bindRow(position, parent, row, width);
			}
		}

		if (parent instanceof ListView) {
			// Stores the row's ListView position, header views included, under a fixed tag key.
			row.setTag(0x40ff0004, position + ((ListView) parent).getHeaderViewsCount());
		}

		return row;
	}

	private LinearLayout createRow(int position, ViewGroup parent, int width) {
		LinearLayout row = new LinearLayout(context);
		onCellCreated(row);
		row.setOrientation(LinearLayout.HORIZONTAL);
		// This is the index of the row's first item; for example, row 2 with 3 columns starts at
		// item 6.
		int count = columns * position;
		for (int i = 0; i < columns; i++) {
			View view;
			if (count + i < getItemCount()) {
				// The first call creates the cell view, and the second passes it back as
				// convertView for binding; the listeners go on the view the second call returns.
				view = getItemView(count + i, null, parent);
				view.setVisibility(View.VISIBLE);
				View returnview = getItemView(count + i, view, parent);
				returnview.setOnTouchListener(new ItemTouchHandler(count + i));
				returnview.setOnClickListener(new ItemClickHandler(count + i));
				returnview.setOnLongClickListener(new ItemLongClickHandler(
						count + i));
			} else {
				view = createPlaceholderView();
				view.setVisibility(View.INVISIBLE);
			}
			row.addView(view);
			// Params are read after addView because the row supplies default params to a child
			// that had none, so the width can then be set on them.
			ViewGroup.LayoutParams params = view.getLayoutParams();
			params.width = width;
			view.setLayoutParams(params);
		}
		return row;

	}

	private void bindRow(int position, ViewGroup parent, LinearLayout row,
			int width) {
		int count = columns * position;
		for (int i = 0; i < columns; i++) {
			View currentView;
			currentView = row.getChildAt(i);
			// If the column count grew, the recycled row lacks cells; placeholders are appended so
			// every index below columns has a child.
			if (currentView == null) {
				currentView = createPlaceholderView();
				row.addView(currentView);
			}
			ViewGroup.LayoutParams params = currentView.getLayoutParams();
			params.width = width;
			currentView.setLayoutParams(params);

			if (count + i < getItemCount()) {
				currentView.setVisibility(View.VISIBLE);
				View view = getItemView(count + i, currentView, parent);
				view.setOnTouchListener(new ItemTouchHandler(count + i));
				view.setOnClickListener(new ItemClickHandler(count + i));
				view.setOnLongClickListener(new ItemLongClickHandler(count + i));
				// If the subclass returned a different view instead of reusing the cell, that view
				// replaces the old cell at the same index with the same width params.
				if (view != currentView) {
					row.removeViewAt(i);
					row.addView(view, i, params);
				}
			} else {
				// Slots past the last item stay in the row but invisible, so the remaining cells
				// keep their width.
				currentView.setVisibility(View.INVISIBLE);
			}
		}
	}

	protected View createPlaceholderView() {
		return new View(context);
	}

	protected abstract View getItemView(int position, View convertView,
			ViewGroup parent);

	protected void onCellCreated(View view) {
	}

	/**
	 * Each handler captures the item index when it is created; bindRow installs new handlers on
	 * every rebind, so recycled cells report their current index.
	 */
	private class ItemClickHandler implements View.OnClickListener {
		private int position;

		public ItemClickHandler(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			dispatchClick(view, position);
		}
	}

	private class ItemLongClickHandler implements View.OnLongClickListener {

		private int position;
		private boolean selected;

		public ItemLongClickHandler(int position) {
			this.position = position;
			this.selected = false;
		}

		@Override
		public boolean onLongClick(View v) {
			return dispatchLongClick(v, position);
		}

	}

	private class ItemTouchHandler implements View.OnTouchListener {
		private int position;

		public ItemTouchHandler(int position) {
			this.position = position;
		}

		@Override
		public boolean onTouch(View view, MotionEvent event) {
			return dispatchTouch(view, event, position);
		}
	}
}
