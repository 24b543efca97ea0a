package com.braranor.sollezo.component.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.Vector;

/**
 * The feedback replies of the older per-user store: the reply poll saves them unread, the reply
 * screen lists them and marks them all read when it is left.
 */
public final class FeedbackDb {
	private FeedbackDb() {
	}

	/** Adds the record, or replaces the one with its fid. */
	public static void save(FeedbackRecord record) {
		// The read flag is kept as 1 or 0; new replies should arrive with read false so hasUnread
		// sees them.
		ContentValues values = new ContentValues();
		values.put("fid", record.fid);
		values.put("question", record.question);
		values.put("reply", record.reply);
		values.put("qtime", record.qtime);
		values.put("rtime", record.rtime);
		values.put("read", record.read ? 1 : 0);
		UserDb.get().replace("feedback", null, values);
	}

	/** All records, oldest question first. */
	public static Vector<FeedbackRecord> loadAll() {
		Vector<FeedbackRecord> records = new Vector<FeedbackRecord>();
		Cursor c = UserDb.get().rawQuery(
				"SELECT fid, question, reply, qtime, rtime, read FROM feedback ORDER BY qtime, fid", null);
		try {
			while (c.moveToNext())
				records.add(new FeedbackRecord(c.getInt(0), c.getString(1), c.getString(2), c.getLong(3),
						c.getLong(4), c.getInt(5) != 0));
		} finally {
			c.close();
		}
		return records;
	}

	public static boolean hasUnread() {
		// True as soon as one row is unread; an empty table gives false.
		return DatabaseUtils.queryNumEntries(UserDb.get(), "feedback", "read = ?", new String[] { "0" }) > 0;
	}

	public static void markRead() {
		ContentValues values = new ContentValues();
		values.put("read", 1);
		// Only unread rows are touched, so rows already read are left as they are.
		UserDb.get().update("feedback", values, "read = ?", new String[] { "0" });
	}
}
