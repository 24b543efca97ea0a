/*
 * Stand-in for com.synccontacts.util.ContactUriHelper (a contacts-sync library, not served by a
 * registry), written from its caller: reads the app's user id from the contacts data row that a
 * contacts-app link points at (its data1 column); -1 when there is none.
 */
package com.synccontacts.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public final class ContactUriHelper {

	private ContactUriHelper() {
	}

	public static long getCocoId(Context context, Uri uri) {
		if (context == null || uri == null) {
			return -1;
		}
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { "data1" }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				String value = cursor.getString(0);
				return value == null ? -1 : Long.parseLong(value.trim());
			}
		} catch (RuntimeException e) {
			// not a contacts data row, or no number in it
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return -1;
	}
}
