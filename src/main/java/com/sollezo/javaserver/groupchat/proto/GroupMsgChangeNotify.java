/*
 * Wire protobuf message that pairs a GroupMessagePB with group routing data: a REQUIRED group id,
 * an optional touid, a GroupUsersPB, and two uint64 values named pushid and pushserver. The nested
 * messages are held by reference. Their own equals and hashCode feed into this class's comparison
 * and hash. build() checks only gid. A msg made through GroupMessagePB's own Builder has already
 * had its type checked there.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 群消息通知pushserver
 */
public final class GroupMsgChangeNotify extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Proto defaults for the four absent uint64 fields. The fields themselves stay null when
	 * unset.
	 */
	public static final Long DEFAULT_GID = 0L;

	public static final Long DEFAULT_TOUID = 0L;

	public static final Long DEFAULT_PUSHID = 0L;

	public static final Long DEFAULT_PUSHSERVER = 0L;

	/**
	 * Tag 2 is unused between gid (1) and touid (3). Existing tags must keep their numbers for
	 * encoded notifications to decode.
	 */
	@ProtoField(tag = 1, label = REQUIRED, type = UINT64)
	public final Long gid;

	@ProtoField(tag = 3, type = UINT64)
	public final Long touid;

	/**
	 * With no type element, the field defaults to a message whose class Wire takes from the
	 * declared type. The same holds for msg.
	 */
	@ProtoField(tag = 4)
	public final GroupUsersPB groupUsers;

	@ProtoField(tag = 5)
	public final GroupMessagePB msg;

	@ProtoField(tag = 6, type = UINT64)
	public final Long pushid;

	@ProtoField(tag = 7, type = UINT64)
	public final Long pushserver;

	public GroupMsgChangeNotify(Long gid, Long touid, GroupUsersPB groupUsers, GroupMessagePB msg, Long pushid,
			Long pushserver) {
		this.gid = gid;
		this.touid = touid;
		this.groupUsers = groupUsers;
		this.msg = msg;
		this.pushid = pushid;
		this.pushserver = pushserver;
	}

	private GroupMsgChangeNotify(Builder builder) {
		this(builder.gid, builder.touid, builder.groupUsers, builder.msg, builder.pushid, builder.pushserver);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GroupMsgChangeNotify)) {
			return false;
		}
		GroupMsgChangeNotify o = (GroupMsgChangeNotify) obj;
		// The groupUsers and msg comparisons call into those classes' own equals, so two
		// notifications match only if their nested messages match field by field.
		return equals(gid, o.gid) && equals(touid, o.touid) && equals(groupUsers, o.groupUsers) && equals(msg, o.msg)
				&& equals(pushid, o.pushid) && equals(pushserver, o.pushserver);
	}

	@Override
	public int hashCode() {
		// The nested messages' hashCode calls run here and cache in those objects too. Null fields
		// add 0, and a total of 0 is recomputed on each call.
		int result = hashCode;
		if (result == 0) {
			result = gid != null ? gid.hashCode() : 0;
			result = result * 37 + (touid != null ? touid.hashCode() : 0);
			result = result * 37 + (groupUsers != null ? groupUsers.hashCode() : 0);
			result = result * 37 + (msg != null ? msg.hashCode() : 0);
			result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
			result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GroupMsgChangeNotify> {

		public Long gid;

		public Long touid;

		public GroupUsersPB groupUsers;

		public GroupMessagePB msg;

		public Long pushid;

		public Long pushserver;

		public Builder() {
		}

		public Builder(GroupMsgChangeNotify message) {
			super(message);
			if (message == null) {
				return;
			}
			this.gid = message.gid;
			this.touid = message.touid;
			// groupUsers and msg are reference assignments, so the builder and the source message
			// share the same nested instances.
			this.groupUsers = message.groupUsers;
			this.msg = message.msg;
			this.pushid = message.pushid;
			this.pushserver = message.pushserver;
		}

		public Builder gid(Long gid) {
			this.gid = gid;
			return this;
		}

		public Builder touid(Long touid) {
			this.touid = touid;
			return this;
		}

		public Builder groupUsers(GroupUsersPB groupUsers) {
			this.groupUsers = groupUsers;
			return this;
		}

		public Builder msg(GroupMessagePB msg) {
			this.msg = msg;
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
		public GroupMsgChangeNotify build() {
			// Throws when gid is null. A notification can still be built without groupUsers or
			// msg.
			checkRequiredFields();
			return new GroupMsgChangeNotify(this);
		}
	}

}
