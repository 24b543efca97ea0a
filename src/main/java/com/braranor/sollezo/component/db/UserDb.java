package com.braranor.sollezo.component.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braranor.sollezo.utils.AppUtils;
import com.obrilia.android.core.ApplicationHelper;

/**
 * The older version's per-user store: one SQLite file per signed-in user, holding the users it
 * has cached, the feedback replies, the user's settings, the plugins, the groups with their
 * members, the public chat rooms, the opinion lists and the friends invited to a topic. A new
 * user (or none, uid -1) gets a new file; so does a new application context.
 */
final class UserDb extends SQLiteOpenHelper {
	private static UserDb instance;
	private final Context context;
	private final long uid;

	private UserDb(Context context, long uid) {
		// The file name holds the uid, so uid 42 gives "coco_store_42.db"; the schema is version
		// 1.
		super(context, "coco_store_" + uid + ".db", null, 1);
		this.context = context;
		this.uid = uid;
	}

	/**
	 * Synchronized so that two threads cannot both build a helper for the same user.
	 */
	static synchronized SQLiteDatabase get() {
		long uid = AppUtils.getCurrentUid();
		Context context = ApplicationHelper.getContext();
		// A new helper is made when the signed-in user or the application context differs from the
		// last call. The old helper is closed first, so the previous user's file is not left open.
		if (instance == null || instance.uid != uid || instance.context != context) {
			if (instance != null)
				instance.close();
			instance = new UserDb(context, uid);
		}
		return instance.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE users (uid INTEGER PRIMARY KEY, name TEXT, avatar TEXT, status TEXT, twitter INTEGER NOT NULL DEFAULT 0, facebook TEXT)");
		db.execSQL("CREATE TABLE feedback (fid INTEGER PRIMARY KEY, question TEXT, reply TEXT, qtime INTEGER, rtime INTEGER, read INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE settings (key TEXT PRIMARY KEY, value TEXT)");
		db.execSQL("CREATE TABLE plugins (pkey TEXT PRIMARY KEY, pid INTEGER, name TEXT, installed INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE groups (gid INTEGER PRIMARY KEY, name TEXT, silent INTEGER NOT NULL DEFAULT 0)");
		db.execSQL("CREATE TABLE group_members (gid INTEGER, uid INTEGER, PRIMARY KEY (gid, uid))");
		// The same oid may be stored under several list types, so the key is the pair (oid, type).
		db.execSQL("CREATE TABLE opinions (oid INTEGER, type INTEGER, title TEXT, blue TEXT, red TEXT, creator INTEGER, position INTEGER, PRIMARY KEY (oid, type))");
		db.execSQL("CREATE TABLE opinion_members (oid INTEGER, uid INTEGER, PRIMARY KEY (oid, uid))");
		db.execSQL("CREATE TABLE chatrooms (gid INTEGER PRIMARY KEY, name TEXT, avatar TEXT, language TEXT, description TEXT, online INTEGER, flags INTEGER, bgvoice INTEGER, hidecount INTEGER, voicedelay INTEGER, maxusers INTEGER, distance INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
