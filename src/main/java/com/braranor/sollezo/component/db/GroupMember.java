package com.braranor.sollezo.component.db;

/**
 * One member of a group, by user id.
 */
public class GroupMember {
	/**
	 * No equals is defined, so two members with the same uid are different objects.
	 */
	public final int uid;

	public GroupMember(int uid) {
		this.uid = uid;
	}
}
