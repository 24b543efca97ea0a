/*
 * Stand-in for mobeta's simple drag-sort cursor adapter under its obfuscated name
 * com.mobeta.android.dslv.z (not served by a registry): a framework SimpleCursorAdapter; a(cursor)
 * changes its cursor.
 */
package com.mobeta.android.dslv;

import android.content.Context;
import android.database.Cursor;
import android.widget.SimpleCursorAdapter;

public class z extends SimpleCursorAdapter {

	public z(Context context, int layout, Cursor c, String[] from, int[] to, int flags) {
		super(context, layout, c, from, to, flags);
	}

	/** Changes the cursor (the old one is closed). */
	public void a(Cursor cursor) {
		changeCursor(cursor);
	}
}
