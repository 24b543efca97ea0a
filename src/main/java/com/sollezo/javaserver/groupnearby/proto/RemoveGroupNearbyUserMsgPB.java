/*
 * Describes a removal of users as two repeated fields: the removed user ids and their
 * GroupNearbyUserPB profiles, which the code does not tie to each other by index or size. The
 * constructor passes both lists through immutableCopyOf, and the Builder setters run checkForNulls
 * on their lists before storing them. Neither field is required, so build() makes no
 * required-field check.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 * 移除用户信息
 */
public final class RemoveGroupNearbyUserMsgPB extends Message {

	private static final long serialVersionUID = 0L;

	public static final List<Long> DEFAULT_REMOVEUIDS = Collections
			.emptyList();
	public static final List<GroupNearbyUserPB> DEFAULT_REMOVEUSERPROFILES = Collections
			.emptyList();

	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REPEATED)
	public final List<Long> removeUids;

	@ProtoField(tag = 2, messageType = GroupNearbyUserPB.class, label = Label.REPEATED)
	public final List<GroupNearbyUserPB> removeUserProfiles;

	public RemoveGroupNearbyUserMsgPB(List<Long> removeUids,
			List<GroupNearbyUserPB> removeUserProfiles) {
		this.removeUids = immutableCopyOf(removeUids);
		this.removeUserProfiles = immutableCopyOf(removeUserProfiles);
	}

	private RemoveGroupNearbyUserMsgPB(Builder builder) {
		this(builder.removeUids, builder.removeUserProfiles);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof RemoveGroupNearbyUserMsgPB))
			return false;
		RemoveGroupNearbyUserMsgPB other = (RemoveGroupNearbyUserMsgPB) obj;
		return equals(removeUids, other.removeUids)
				&& equals(removeUserProfiles, other.removeUserProfiles);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// A null list contributes 1 rather than the 0 used for scalar fields in the sibling
			// messages. Two null lists give 1*37+1 = 38.
			result = removeUids != null ? removeUids.hashCode() : 1;
			result = result * 37
					+ (removeUserProfiles != null ? removeUserProfiles
							.hashCode() : 1);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<RemoveGroupNearbyUserMsgPB> {

		public List<Long> removeUids;
		public List<GroupNearbyUserPB> removeUserProfiles;

		public Builder() {
			super();
		}

		public Builder(RemoveGroupNearbyUserMsgPB message) {
			super(message);
			if (message == null)
				return;
			this.removeUids = copyOf(message.removeUids);
			this.removeUserProfiles = copyOf(message.removeUserProfiles);
		}

		public Builder removeUids(List<Long> removeUids) {
			// checkForNulls screens the list for null elements before it is stored, because a
			// repeated field cannot encode a null entry.
			this.removeUids = checkForNulls(removeUids);
			return this;
		}

		public Builder removeUserProfiles(
				List<GroupNearbyUserPB> removeUserProfiles) {
			this.removeUserProfiles = checkForNulls(removeUserProfiles);
			return this;
		}

		public RemoveGroupNearbyUserMsgPB build() {
			return new RemoveGroupNearbyUserMsgPB(this);
		}

	}
}
