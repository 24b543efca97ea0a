package com.braranor.sollezo.component.db;

import android.database.Cursor;

import com.braranor.sollezo.utils.AppUtils;

/**
 * Looks users up in the older per-user store; the signed-in user is the current version's
 * (AppUtils.getCurrentUid).
 */
public final class UserManager {
	private UserManager() {
	}

	/** The signed-in user, made and kept on first use. */
	public static CachedUser getCurrentUser() {
		return getUser(AppUtils.getCurrentUid());
	}

	/** The stored user, or a new one that is stored at once. */
	public static CachedUser getUser(long uid) {
		CachedUser user = findUser(uid);
		if (user == null) {
			user = new CachedUser(uid);
			user.save();
		}
		return user;
	}

	/** The stored user, or null. */
	public static CachedUser findUser(long uid) {
		Cursor c = UserDb.get().rawQuery("SELECT name, avatar, status, twitter, facebook FROM users WHERE uid = ?",
				new String[] { String.valueOf(uid) });
		try {
			if (!c.moveToFirst())
				return null;
			return new CachedUser(uid, c.getString(0), c.getString(1), c.getString(2), c.getInt(3) != 0,
					c.getString(4));
		} finally {
			c.close();
		}
	}
}
