/*
 * Writes the app's launcher badge count into a badge content provider, keyed by the app's package
 * name. A lazily created singleton holds the application context. updateBadgeCount updates the
 * package's row if one exists or inserts one carrying the launcher activity class, and
 * clearBadgeCount sets the count to 0.
 */
package com.braranor.sollezo.badge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;

public class SamsungBadgeDao {
	
	private static SamsungBadgeDao instance;
	
	Context context = CocoApplication.getAppContext();
	
	/**
	 * Double-checked creation under the class lock.
	 */
	public static SamsungBadgeDao getInstance() {
    	if (instance == null) {
    		synchronized (SamsungBadgeDao.class) {
    			if (instance == null) {
    				instance = new SamsungBadgeDao();
    			}
    		}
    	}
    	return instance;
	}
	
	private SamsungBadgeDao()
	{
		
	}

	public void updateBadgeCount(int badgeCount) {
		Uri mBadgeUri = Uri.parse("content://com.sec.badge/apps");

		Cursor cursor = context.getContentResolver().query(mBadgeUri, null,
				"package=?",
				new String[] { context.getPackageName() }, null);
		// A null cursor, as when the provider is absent, ends the call without writing.
		if (cursor == null) {
			return;
		}

		ContentValues contentValuesTmp = new ContentValues();
		// An existing row for this package is updated in place; otherwise a new row is inserted
		// with the package, the launcher class and the count.
		if (cursor.getCount() > 0) { // modify
			AZusLog.d("SamsungBadgeDao", "update count: " + String.valueOf(badgeCount));
			contentValuesTmp.put("badgecount", Integer.valueOf(badgeCount));

			context.getContentResolver().update(
					Uri.parse("content://com.sec.badge/apps"), contentValuesTmp,
					"package=?",
					new String[] { context.getPackageName() });
		} else { // insert
			AZusLog.d("SamsungBadgeDao", "insert count: " + String.valueOf(badgeCount));

			contentValuesTmp.put("package", context.getPackageName());
			contentValuesTmp.put("class", "com.braranor.sollezo.ui.login.SolleZo");
			contentValuesTmp.put("badgecount", Integer.valueOf(badgeCount));
			context.getContentResolver().insert(
					Uri.parse("content://com.sec.badge/apps"),
					contentValuesTmp);
		}
		cursor.close();
	}

	/**
	 * Only updates an existing row, so when the package has no row nothing is written.
	 */
	public void clearBadgeCount() {
		AZusLog.d("SamsungBadgeDao", "delete");

		ContentValues contentValuesTmp = new ContentValues();
		contentValuesTmp.put("badgecount", Integer.valueOf(0));
		context.getContentResolver().update(
				Uri.parse("content://com.sec.badge/apps"), contentValuesTmp,
				"package=?",
				new String[] { context.getPackageName() });
	}
}
