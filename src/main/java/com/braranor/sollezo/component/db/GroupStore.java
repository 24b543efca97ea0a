package com.braranor.sollezo.component.db;

import android.database.Cursor;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The groups kept in the older store, with their members.
 */
public final class GroupStore {
	private GroupStore() {
	}

	/** The stored group, or null. */
	public static GroupInfo2 getGroup(int gid) {
		// Loads every group and its members just to find one; an unknown gid gives null.
		return getGroups().get(gid);
	}

	/** Every stored group, by id. */
	public static Map<Integer, GroupInfo2> getGroups() {
		Map<Integer, GroupInfo2> groups = new LinkedHashMap<Integer, GroupInfo2>();
		Cursor c = UserDb.get().rawQuery("SELECT gid, name, silent FROM groups", null);
		try {
			while (c.moveToNext()) {
				GroupInfo2 group = new GroupInfo2(c.getInt(0));
				group.setName(c.getString(1));
				group.setSilent(c.getInt(2) != 0);
				// Keyed by getId(), the gid read from the row.
				groups.put(group.getId(), group);
			}
		} finally {
			c.close();
		}
		c = UserDb.get().rawQuery("SELECT gid, uid FROM group_members", null);
		try {
			while (c.moveToNext()) {
				GroupInfo2 group = groups.get(c.getInt(0));
				// Member rows whose group has no row are skipped.
				if (group != null)
					group.setMembers(new int[] { c.getInt(1) }, false);
			}
		} finally {
			c.close();
		}
		return groups;
	}

	public static void removeGroup(int gid) {
		String[] args = { String.valueOf(gid) };
		// Members go first, then the group row, so no member rows are left without their group.
		UserDb.get().delete("group_members", "gid = ?", args);
		UserDb.get().delete("groups", "gid = ?", args);
	}
}
