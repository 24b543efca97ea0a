package com.braranor.sollezo.component.db;

import android.database.Cursor;

import com.braranor.sollezo.utils.AppUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Looks users up in the older per-user store; the signed-in user is the current version's
 * (AppUtils.getCurrentUid).
 */
public final class UserManager {
	/** The public groups (chat rooms) the user has entered in this run. */
	private static final Set<Integer> activeGroups = Collections.synchronizedSet(new HashSet<Integer>());

	private UserManager() {
	}

	/** Marks a public group as entered (true) or left. */
	public static void setGroupActive(int gid, boolean active) {
		// A set: entering a group twice keeps one entry, and leaving a group not entered changes
		// nothing.
		if (active)
			activeGroups.add(gid);
		else
			activeGroups.remove(gid);
	}

	/** Marks a public group as joined (true) or left; the same mark as setGroupActive. */
	public static void setPublicGroupJoined(int gid, boolean joined) {
		setGroupActive(gid, joined);
	}

	public static CachedUser getSelf() {
		return getCurrentUser();
	}

	/** The signed-in user, made and kept on first use. */
	public static CachedUser getCurrentUser() {
		return getUser(AppUtils.getCurrentUid());
	}

	/** The stored user, or a new one that is stored at once. */
	public static CachedUser getUser(long uid) {
		CachedUser user = findUser(uid);
		if (user == null) {
			// Storing the new user at once means later calls find this row instead of making
			// another.
			user = new CachedUser(uid);
			user.save();
		}
		return user;
	}

	/** The stored user, or the stored group of that id (users and groups share ids), or null. */
	public static CachedUser findUser(long uid) {
		// Groups are looked up first, so when a group and a user share an id, the group is
		// returned. The id is narrowed to int for this lookup.
		GroupInfo2 group = GroupStore.getGroup((int) uid);
		if (group != null)
			return group;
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
