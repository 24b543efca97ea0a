/*
 * Immutable Wire protobuf message describing one action entry. It holds required uint64 sender and
 * group ids, a required int32 type, an opaque bytes payload, optional uint64 time and id values,
 * optional display strings and an optional uint32 extra value. A Builder gathers the twelve
 * fields, and its build() checks the three required ones before the private constructor copies all
 * of them in order. Instances are carried in the repeated msgs field of
 * GroupNearbyActionMessageNotify. Equality checks every field, and hashCode folds all twelve with
 * multiplier 37 and caches the result.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class GroupNearbyActionMsgPB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These are reference values per field. The constructors do not fall back to them, so absent
	 * fields remain null.
	 */
	public static final Long DEFAULT_FROMUID = 0L;
	public static final Long DEFAULT_GID = 0L;
	public static final String DEFAULT_FROMNICKNAME = "";
	public static final Integer DEFAULT_TYPE = 0;
	public static final Long DEFAULT_MSGTIME = 0L;
	/**
	 * The payload default is a zero-length ByteString rather than null.
	 */
	public static final ByteString DEFAULT_MSG = ByteString.EMPTY;
	public static final Long DEFAULT_SENDTIME = 0L;
	public static final Long DEFAULT_DBMSGID = 0L;
	public static final String DEFAULT_GROUPAVATAR = "";
	public static final String DEFAULT_GROUPNAME = "";
	public static final String DEFAULT_FROMAVATAR = "";
	public static final Integer DEFAULT_ADDITION = 0;

	/**
	 * Tags 1, 2 and 4 are REQUIRED, so build() refuses a builder without fromUid, gid or type. The
	 * public constructor does not check them.
	 */
	@ProtoField(tag = 1, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long fromUid;
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long gid;
	@ProtoField(tag = 3, type = Datatype.STRING)
	public final String fromNickName;
	@ProtoField(tag = 4, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer type;
	@ProtoField(tag = 5, type = Datatype.UINT64)
	public final Long msgTime;
	@ProtoField(tag = 6, type = Datatype.BYTES)
	public final ByteString msg;
	@ProtoField(tag = 7, type = Datatype.UINT64)
	public final Long sendTime;
	@ProtoField(tag = 8, type = Datatype.UINT64)
	public final Long dbmsgid;
	@ProtoField(tag = 9, type = Datatype.STRING)
	public final String groupAvatar;
	@ProtoField(tag = 10, type = Datatype.STRING)
	public final String groupName;
	@ProtoField(tag = 11, type = Datatype.STRING)
	public final String fromAvatar;
	/**
	 * A UINT32 is held in a signed Integer, so wire values of 2^31 and above appear as negative
	 * Java ints.
	 */
	@ProtoField(tag = 12, type = Datatype.UINT32)
	public final Integer addition;

	/**
	 * Argument order must match tags 1 to 12. The private Builder constructor passes fields by
	 * position, so reordering parameters here would silently swap same-typed fields.
	 */
	public GroupNearbyActionMsgPB(Long fromUid, Long gid, String fromNickName, Integer type, Long msgTime, ByteString msg, Long sendTime, Long dbmsgid, String groupAvatar, String groupName, String fromAvatar, Integer addition) {
		this.fromUid = fromUid;
		this.gid = gid;
		this.fromNickName = fromNickName;
		this.type = type;
		this.msgTime = msgTime;
		this.msg = msg;
		this.sendTime = sendTime;
		this.dbmsgid = dbmsgid;
		this.groupAvatar = groupAvatar;
		this.groupName = groupName;
		this.fromAvatar = fromAvatar;
		this.addition = addition;
	}

	private GroupNearbyActionMsgPB(Builder builder) {
		this(builder.fromUid, builder.gid, builder.fromNickName, builder.type, builder.msgTime, builder.msg, builder.sendTime, builder.dbmsgid, builder.groupAvatar, builder.groupName, builder.fromAvatar, builder.addition);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GroupNearbyActionMsgPB))
			return false;
		GroupNearbyActionMsgPB other = (GroupNearbyActionMsgPB) obj;
		return equals(fromUid, other.fromUid) && equals(gid, other.gid) && equals(fromNickName, other.fromNickName) && equals(type, other.type) && equals(msgTime, other.msgTime) && equals(msg, other.msg) && equals(sendTime, other.sendTime)
				&& equals(dbmsgid, other.dbmsgid) && equals(groupAvatar, other.groupAvatar) && equals(groupName, other.groupName) && equals(fromAvatar, other.fromAvatar) && equals(addition, other.addition);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Fields are folded in tag order. For example, with fromUid 1 and gid 2 the first two
			// steps give 1*37+2 = 39. Each following null field then multiplies the running value
			// by 37, wrapping on int overflow.
			result = fromUid != null ? fromUid.hashCode() : 0;
			result = result * 37 + (gid != null ? gid.hashCode() : 0);
			result = result * 37 + (fromNickName != null ? fromNickName.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			result = result * 37 + (msgTime != null ? msgTime.hashCode() : 0);
			result = result * 37 + (msg != null ? msg.hashCode() : 0);
			result = result * 37 + (sendTime != null ? sendTime.hashCode() : 0);
			result = result * 37 + (dbmsgid != null ? dbmsgid.hashCode() : 0);
			result = result * 37 + (groupAvatar != null ? groupAvatar.hashCode() : 0);
			result = result * 37 + (groupName != null ? groupName.hashCode() : 0);
			result = result * 37 + (fromAvatar != null ? fromAvatar.hashCode() : 0);
			result = result * 37 + (addition != null ? addition.hashCode() : 0);
			// A computed hash of exactly 0 looks the same as "not cached", so such a message
			// recomputes on every call.
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GroupNearbyActionMsgPB> {

		public Long fromUid;
		public Long gid;
		public String fromNickName;
		public Integer type;
		public Long msgTime;
		public ByteString msg;
		public Long sendTime;
		public Long dbmsgid;
		public String groupAvatar;
		public String groupName;
		public String fromAvatar;
		public Integer addition;

		public Builder() {
			super();
		}

		/**
		 * Copies each field from an existing message so that one value can be changed and rebuilt.
		 * A null message leaves all fields null.
		 */
		public Builder(GroupNearbyActionMsgPB message) {
			super(message);
			if (message == null)
				return;
			this.fromUid = message.fromUid;
			this.gid = message.gid;
			this.fromNickName = message.fromNickName;
			this.type = message.type;
			this.msgTime = message.msgTime;
			this.msg = message.msg;
			this.sendTime = message.sendTime;
			this.dbmsgid = message.dbmsgid;
			this.groupAvatar = message.groupAvatar;
			this.groupName = message.groupName;
			this.fromAvatar = message.fromAvatar;
			this.addition = message.addition;
		}

		public Builder fromUid(Long fromUid) {
			this.fromUid = fromUid;
			return this;
		}

		public Builder gid(Long gid) {
			this.gid = gid;
			return this;
		}

		public Builder fromNickName(String fromNickName) {
			this.fromNickName = fromNickName;
			return this;
		}

		public Builder type(Integer type) {
			this.type = type;
			return this;
		}

		public Builder msgTime(Long msgTime) {
			this.msgTime = msgTime;
			return this;
		}

		public Builder msg(ByteString msg) {
			this.msg = msg;
			return this;
		}

		public Builder sendTime(Long sendTime) {
			this.sendTime = sendTime;
			return this;
		}

		public Builder dbmsgid(Long dbmsgid) {
			this.dbmsgid = dbmsgid;
			return this;
		}

		public Builder groupAvatar(String groupAvatar) {
			this.groupAvatar = groupAvatar;
			return this;
		}

		public Builder groupName(String groupName) {
			this.groupName = groupName;
			return this;
		}

		public Builder fromAvatar(String fromAvatar) {
			this.fromAvatar = fromAvatar;
			return this;
		}

		public Builder addition(Integer addition) {
			this.addition = addition;
			return this;
		}

		@Override
		public GroupNearbyActionMsgPB build() {
			// Fails if fromUid, gid or type is still null, before any message is created.
			checkRequiredFields();
			return new GroupNearbyActionMsgPB(this);
		}
	}
}
