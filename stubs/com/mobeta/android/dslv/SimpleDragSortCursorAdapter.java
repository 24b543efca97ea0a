/*
 * Stand-in for mobeta's SimpleDragSortCursorAdapter (com.mobeta.android.dslv, not served by a
 * registry): a framework SimpleCursorAdapter; changeCursor(cursor) changes its cursor.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class SimpleDragSortCursorAdapter extends SimpleCursorAdapter {

	public SimpleDragSortCursorAdapter(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

	/** Changes the cursor (the old one is closed). */
	@Override
	public void changeCursor(Cursor cursor) {
		super.changeCursor(cursor);
	}
}
