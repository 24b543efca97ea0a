/*
 * Stand-in for mobeta's DragSortListView (com.mobeta.android.dslv, not served by a registry): a
 * ListView that keeps the drag-sort listener it is given; it offers no drag gesture of its own.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

	/**
	 * Drag-sort listener: drop(from, to), drag(from, to), remove(which) (the library's DropListener,
	 * DragListener and RemoveListener in one).
	 */
	public interface DragSortListener {
		void drop(int from, int to);

		void drag(int from, int to);

		void remove(int which);
	}

	private DragSortListener dragSortListener;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragSortListener(DragSortListener listener) {
		dragSortListener = listener;
	}
}
