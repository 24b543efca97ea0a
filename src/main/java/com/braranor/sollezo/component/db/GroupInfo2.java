package com.braranor.sollezo.component.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * A group (such as a public chat room) as the older store keeps it: its name, whether it is
 * silent, and its members; save() writes them back.
 */
public class GroupInfo2 extends CachedUser {
	private boolean silent;
	private final List<GroupMember> members = new ArrayList<GroupMember>();

	public GroupInfo2(int gid) {
		// The group id is passed as the user id, so getId() returns the gid.
		super(gid);
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public List<GroupMember> getMembers() {
		// A copy: changing the returned list does not change the group.
		return new ArrayList<GroupMember>(members);
	}

	/** Sets the members to these user ids; replace drops the members kept before. */
	public void setMembers(int[] uids, boolean replace) {
		if (replace)
			members.clear();
		for (int uid : uids)
			members.add(new GroupMember(uid));
	}

	public void clearMembers() {
		members.clear();
	}

	@Override
	public void save() {
		SQLiteDatabase db = UserDb.get();
		// The group row and its member rows are written as one: endTransaction in finally rolls
		// everything back if a step throws before it is marked successful.
		db.beginTransaction();
		try {
			ContentValues values = new ContentValues();
			values.put("gid", getId());
			values.put("name", getName());
			values.put("silent", silent ? 1 : 0);
			db.replace("groups", null, values);
			// Old member rows are deleted first, so members dropped from the list are gone from
			// the store too.
			db.delete("group_members", "gid = ?", new String[] { String.valueOf(getId()) });
			for (GroupMember member : members) {
				ContentValues m = new ContentValues();
				m.put("gid", getId());
				m.put("uid", member.uid);
				db.replace("group_members", null, m);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}
}
