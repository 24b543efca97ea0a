/*
 * Stand-in for mobeta's DragSortListView (com.mobeta.android.dslv, not served by a registry): a
 * ListView that keeps the drag-sort listener it is given; it offers no drag gesture of its own.
 * The listener type keeps the obfuscated name the project calls.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class DragSortListView extends ListView {

	/** Drag-sort listener: b(from, to) drop, a(from, to) drag, a(which) remove. */
	public interface e {
		void b(int from, int to);

		void a(int from, int to);

		void a(int which);
	}

	private e dragSortListener;

	public DragSortListView(Context context) {
		super(context);
	}

	public DragSortListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDragSortListener(e listener) {
		dragSortListener = listener;
	}
}
