/*
 * Immutable Wire protobuf notification that bundles a repeated list of GroupNearbyActionMsgPB
 * entries with a required uint64 recipient uid and two optional uint64 values. The nested Builder
 * collects the four fields. Its build() checks that toUid is set before the private constructor
 * takes them and passes the builder to setBuilder. equals compares all four fields in declaration
 * order, and hashCode folds them with multiplier 37 and caches the result.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GroupNearbyActionMessageNotify extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * None of these defaults is applied by the constructors, so an unset scalar field stays null.
	 */
	public static final List<GroupNearbyActionMsgPB> DEFAULT_MSGS = Collections.emptyList();
	public static final Long DEFAULT_TOUID = 0L;
	public static final Long DEFAULT_PUSHID = 0L;
	public static final Long DEFAULT_PUSHSERVER = 0L;

	@ProtoField(tag = 1, label = Label.REPEATED, messageType = GroupNearbyActionMsgPB.class)
	public final List<GroupNearbyActionMsgPB> msgs;
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long toUid;
	@ProtoField(tag = 3, type = Datatype.UINT64)
	public final Long pushid;
	@ProtoField(tag = 4, type = Datatype.UINT64)
	public final Long pushserver;

	public GroupNearbyActionMessageNotify(List<GroupNearbyActionMsgPB> msgs, Long toUid, Long pushid, Long pushserver) {
		// The list goes through immutableCopyOf, while the three Long fields are stored as given.
		this.msgs = immutableCopyOf(msgs);
		this.toUid = toUid;
		this.pushid = pushid;
		this.pushserver = pushserver;
	}

	private GroupNearbyActionMessageNotify(Builder builder) {
		this(builder.msgs, builder.toUid, builder.pushid, builder.pushserver);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GroupNearbyActionMessageNotify))
			return false;
		GroupNearbyActionMessageNotify other = (GroupNearbyActionMessageNotify) obj;
		return equals(msgs, other.msgs) && equals(toUid, other.toUid) && equals(pushid, other.pushid) && equals(pushserver, other.pushserver);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Unlike the scalar fields, a null list seeds the hash with 1. For example, an empty
			// list (List hash 1) and toUid 2, with the two optional fields null, give
			// ((1*37+2)*37+0)*37+0 = 53391.
			result = msgs != null ? msgs.hashCode() : 1;
			result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
			result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
			result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GroupNearbyActionMessageNotify> {

		public List<GroupNearbyActionMsgPB> msgs;
		public Long toUid;
		public Long pushid;
		public Long pushserver;

		public Builder() {
			super();
		}

		public Builder(GroupNearbyActionMessageNotify message) {
			super(message);
			if (message == null)
				return;
			this.msgs = copyOf(message.msgs);
			this.toUid = message.toUid;
			this.pushid = message.pushid;
			this.pushserver = message.pushserver;
		}

		/**
		 * Replaces the whole list rather than appending to it, after checking the list for null
		 * entries.
		 */
		public Builder msgs(List<GroupNearbyActionMsgPB> msgs) {
			this.msgs = checkForNulls(msgs);
			return this;
		}

		public Builder toUid(Long toUid) {
			this.toUid = toUid;
			return this;
		}

		public Builder pushid(Long pushid) {
			this.pushid = pushid;
			return this;
		}

		public Builder pushserver(Long pushserver) {
			this.pushserver = pushserver;
			return this;
		}

		@Override
		public GroupNearbyActionMessageNotify build() {
			checkRequiredFields();
			return new GroupNearbyActionMessageNotify(this);
		}
	}
}
