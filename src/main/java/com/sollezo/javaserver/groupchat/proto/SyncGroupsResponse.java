/*
 * Immutable Wire protobuf message holding a required int32 ret, an optional boolean consistent,
 * two optional unsigned 64-bit values and a repeated list of GroupSyncPB entries. The public
 * constructor stores an unmodifiable copy of the list, so later changes to the caller's list do
 * not reach the message. The Builder keeps its own list and rejects null elements when one is set.
 * build() checks ret, then hands the builder to the private constructor, which also copies the
 * builder's unknown fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncGroupsResponse extends Message {
	private static final long serialVersionUID = 0L;

	/**
	 * Empty list offered as the default for groups; like the other DEFAULT_ constants it is never
	 * applied by the constructors.
	 */
	public static final List<GroupSyncPB> DEFAULT_GROUPS = Collections.emptyList();

	public static final Integer DEFAULT_RET = 0;
	public static final Boolean DEFAULT_CONSISTENT = false;
	public static final Long DEFAULT_USERGROUPFLAG = (long)0;
	public static final Long DEFAULT_GROUPCHANGEFLAG = (long)0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
	public final Integer ret;
	@ProtoField(tag = 2, type = Datatype.BOOL)
	public final Boolean consistent;
	@ProtoField(tag = 3, type = Datatype.UINT64)
	public final Long userGroupFlag;
	/**
	 * Repeated field: each GroupSyncPB travels as its own tag-4 entry and they are gathered into
	 * this list in order.
	 */
	@ProtoField(tag = 4, label = REPEATED, messageType = GroupSyncPB.class)
	public final List<GroupSyncPB> groups;
	@ProtoField(tag = 5, type = Datatype.UINT64)
	public final Long groupChangeFlag;

	public SyncGroupsResponse(Integer ret,
			Boolean consistent, Long userGroupFlag, 
			List<GroupSyncPB> groups, Long groupChangeFlag) {
		this.ret = ret;
		this.consistent = consistent;
		this.userGroupFlag = userGroupFlag;
		// Copies the list into an unmodifiable one, so the caller can keep changing its own list
		// without affecting this message.
		this.groups = immutableCopyOf(groups);
		this.groupChangeFlag = groupChangeFlag;
	}

	private SyncGroupsResponse(Builder builder) {
		this(builder.ret, builder.consistent
				, builder.userGroupFlag, builder.groups, builder.groupChangeFlag);
		// Copies unknown fields kept by the builder into the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof SyncGroupsResponse)) return false;
		SyncGroupsResponse o1 = (SyncGroupsResponse)o;
		return equals(ret, o1.ret) 
				&& equals(consistent, o1.consistent)
				&& equals(userGroupFlag, o1.userGroupFlag)
				&& equals(groups, o1.groups)
				&& equals(groupChangeFlag, o1.groupChangeFlag);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Cached after the first call, with 0 meaning not computed. Example: ret 0, consistent
			// true, userGroupFlag null, empty groups, groupChangeFlag 3 gives 0, then 1231, then
			// 45547, then 1685240 (an empty list hashes to 1), then 62353883.
			result = ret != null ? ret.hashCode() : 0;
			result = result * 37 + (consistent != null ? consistent.hashCode() : 0);
			result = result * 37 + (userGroupFlag != null ? userGroupFlag.hashCode() : 0);
			// A null list contributes 1, the same as an empty list's own hash, so null and empty
			// groups hash alike.
			result = result * 37 + (groups != null ? groups.hashCode() : 1);
			result = result * 37 + (groupChangeFlag != null ? groupChangeFlag.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SyncGroupsResponse> {
		public Integer ret;
		public Boolean consistent;
		public Long userGroupFlag;
		public List<GroupSyncPB> groups;
		public Long groupChangeFlag;

		public Builder() {
		}

		public Builder(SyncGroupsResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
			this.consistent = message.consistent;
			this.userGroupFlag = message.userGroupFlag;
			// Gives the builder its own list so editing it cannot touch the message's unmodifiable
			// one.
			this.groups = copyOf(message.groups);
			this.groupChangeFlag = message.groupChangeFlag;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		public Builder consistent(Boolean consistent) {
			this.consistent = consistent;
			return this;
		}

		public Builder userGroupFlag(Long userGroupFlag) {
			this.userGroupFlag = userGroupFlag;
			return this;
		}

		public Builder groups(List<GroupSyncPB> groups) {
			// checkForNulls throws if any element is null, so a bad entry fails here rather than
			// when the message is encoded.
			this.groups = checkForNulls(groups);
			return this;
		}
		
		public Builder groupChangeFlag(Long groupChangeFlag) {
			this.groupChangeFlag = groupChangeFlag;
			return this;
		}

		@Override
		public SyncGroupsResponse build() {
			// Only ret is required: build() throws IllegalStateException if it is null, while the
			// other four fields may stay unset.
			checkRequiredFields();
			return new SyncGroupsResponse(this);
		}
	}
}
