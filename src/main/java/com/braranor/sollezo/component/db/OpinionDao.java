package com.braranor.sollezo.component.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.sollezo.im.OpinionUpdate;

import java.util.List;

/**
 * The opinion topics of the opinion lists, kept in the older per-user store.
 */
public final class OpinionDao {
	private OpinionDao() {
	}

	/** The stored topic, or null. */
	public static OpinionInfo find(int id) {
		Cursor c = UserDb.get().rawQuery("SELECT oid, type, title, blue, red, creator, position FROM opinions WHERE oid = ?",
				new String[] { String.valueOf(id) });
		try {
			// Null when no topic has this id.
			return c.moveToFirst() ? read(c) : null;
		} finally {
			c.close();
		}
	}

	/**
	 * Reads by column index, so the query must select oid, type, title, blue, red, creator,
	 * position in that order.
	 */
	static OpinionInfo read(Cursor c) {
		OpinionInfo info = new OpinionInfo(c.getInt(0), c.getInt(1));
		info.setTitle(c.getString(2));
		info.setBlueOpinion(c.getString(3));
		info.setRedOpinion(c.getString(4));
		info.creator = c.getInt(5);
		info.position = c.getInt(6);
		return info;
	}

	public static void save(OpinionInfo info) {
		ContentValues values = new ContentValues();
		values.put("oid", info.getId());
		values.put("type", info.type);
		values.put("title", info.getTitle());
		values.put("blue", info.getBlueOpinion());
		values.put("red", info.getRedOpinion());
		values.put("creator", info.creator);
		values.put("position", info.position);
		// Replace overwrites the row for the same topic, if the table's key matches it, rather
		// than adding one.
		UserDb.get().replace("opinions", null, values);
	}

	/** Takes the question and answers an update has just changed on the server. */
	public static void update(OpinionUpdate update) {
		// Only the question and the two answers change; type, creator and place stay, and an
		// unknown oid updates nothing.
		ContentValues values = new ContentValues();
		values.put("title", update.title);
		values.put("blue", update.blueOpinion);
		values.put("red", update.redOpinion);
		UserDb.get().update("opinions", values, "oid = ?", new String[] { String.valueOf(update.oid) });
	}

	/** Drops the stored topics of one list. */
	public static void clear(int type) {
		UserDb.get().delete("opinions", "type = ?", new String[] { String.valueOf(type) });
	}

	/** Notes when a list was last read whole from the server. */
	public static void markSynced(int type) {
		// Stored as milliseconds since the epoch under "opinion_synced_" plus the type.
		new SettingItem("opinion_synced_" + type, System.currentTimeMillis()).save();
	}

	/** Keeps the friends invited to a topic as its members. */
	public static void saveMembers(int oid, List<Integer> uids) {
		// Each uid is written on its own, outside any transaction, and members already stored are
		// kept; an empty list writes nothing.
		for (int uid : uids) {
			ContentValues values = new ContentValues();
			values.put("oid", oid);
			values.put("uid", uid);
			UserDb.get().replace("opinion_members", null, values);
		}
	}
}
