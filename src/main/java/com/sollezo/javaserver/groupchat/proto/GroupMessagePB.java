/*
 * Wire protobuf message for one group chat message: target and sender uids, sender nickname, group
 * id, an int32 type, msgTime and sentTime, a byte payload in data, a repeated uid list atUids and
 * a second byte field, relatemsg. Only type is REQUIRED, so build() fails only when type is
 * missing. The byte fields are stored as ByteString without being read here. GroupMsgChangeNotify
 * embeds this type as its msg field, where its equals and hashCode take part in the outer ones.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import okio.ByteString;

import static com.squareup.wire.Message.Datatype.BYTES;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupMessagePB extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Default constants hold the proto defaults for absent fields. The instance fields themselves
	 * are left null when unset.
	 */
	public static final Long DEFAULT_TOUID = 0L;

	public static final Long DEFAULT_FROMUID = 0L;

	public static final String DEFAULT_FROMNICKNAME = "";

	public static final Long DEFAULT_GID = 0L;

	public static final Integer DEFAULT_TYPE = 0;

	public static final Long DEFAULT_MSGTIME = 0L;

	/**
	 * ByteString.EMPTY is the default for both byte fields, data and relatemsg.
	 */
	public static final ByteString DEFAULT_DATA = ByteString.EMPTY;

	public static final Long DEFAULT_SENTTIME = 0L;

	public static final List<Long> DEFAULT_ATUIDS = Collections.emptyList();

	public static final ByteString DEFAULT_RELATEMSG = ByteString.EMPTY;

	/**
	 * Every uid, gid and time field is UINT64 read into a signed Long, so a wire value above
	 * Long.MAX_VALUE shows up as negative in Java.
	 */
	@ProtoField(tag = 1, type = UINT64)
	public final Long toUid;

	@ProtoField(tag = 2, type = UINT64)
	public final Long fromUid;

	@ProtoField(tag = 3, type = STRING)
	public final String fromNickName;

	@ProtoField(tag = 4, type = UINT64)
	public final Long gid;

	/**
	 * Tag 5 is unused between gid (4) and type (6). The tag numbers, not field order, decide the
	 * wire layout. type is the only REQUIRED field.
	 */
	@ProtoField(tag = 6, type = INT32, label = REQUIRED)
	public final Integer type;

	@ProtoField(tag = 7, type = UINT64)
	public final Long msgTime;

	@ProtoField(tag = 8, type = BYTES)
	public final ByteString data;

	@ProtoField(tag = 9, type = UINT64)
	public final Long sentTime;

	/**
	 * A repeated scalar needs no messageType, unlike GroupMemberEnterMsgPB.usersAdd. Each Long
	 * element is one uid.
	 */
	@ProtoField(tag = 10, type = UINT64, label = REPEATED)
	public final List<Long> atUids;

	@ProtoField(tag = 11, type = BYTES)
	public final ByteString relatemsg;

	public GroupMessagePB(Long toUid, Long fromUid, String fromNickName, Long gid, Integer type, Long msgTime,
			ByteString data, Long sentTime, List<Long> atUids, ByteString relatemsg) {
		this.toUid = toUid;
		this.fromUid = fromUid;
		this.fromNickName = fromNickName;
		this.gid = gid;
		this.type = type;
		this.msgTime = msgTime;
		this.data = data;
		this.sentTime = sentTime;
		// atUids alone is stored through immutableCopyOf. The ByteString and boxed fields are
		// assigned as given.
		this.atUids = immutableCopyOf(atUids);
		this.relatemsg = relatemsg;
	}

	private GroupMessagePB(Builder builder) {
		this(builder.toUid, builder.fromUid, builder.fromNickName, builder.gid, builder.type, builder.msgTime,
				builder.data, builder.sentTime, builder.atUids, builder.relatemsg);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof GroupMessagePB)) {
			return false;
		}
		GroupMessagePB o = (GroupMessagePB) obj;
		return equals(toUid, o.toUid) && equals(fromUid, o.fromUid) && equals(fromNickName, o.fromNickName)
				&& equals(gid, o.gid) && equals(type, o.type) && equals(msgTime, o.msgTime) && equals(data, o.data)
				&& equals(sentTime, o.sentTime) && equals(atUids, o.atUids) && equals(relatemsg, o.relatemsg);
	}

	@Override
	public int hashCode() {
		// Cached after the first non-zero result. Null fields add 0, except atUids, which adds 1.
		int result = hashCode;
		if (result == 0) {
			result = toUid != null ? toUid.hashCode() : 0;
			result = result * 37 + (fromUid != null ? fromUid.hashCode() : 0);
			result = result * 37 + (fromNickName != null ? fromNickName.hashCode() : 0);
			result = result * 37 + (gid != null ? gid.hashCode() : 0);
			result = result * 37 + (type != null ? type.hashCode() : 0);
			result = result * 37 + (msgTime != null ? msgTime.hashCode() : 0);
			result = result * 37 + (data != null ? data.hashCode() : 0);
			result = result * 37 + (sentTime != null ? sentTime.hashCode() : 0);
			// Example with only type = 2 set and atUids adding 1: 0 for the first four fields,
			// then 2, 74, 2738, 101306, then 101306*37+1 = 3748323, then 3748323*37 = 138687951.
			result = result * 37 + (atUids != null ? atUids.hashCode() : 1);
			result = result * 37 + (relatemsg != null ? relatemsg.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GroupMessagePB> {

		public Long toUid;

		public Long fromUid;

		public String fromNickName;

		public Long gid;

		public Integer type;

		public Long msgTime;

		public ByteString data;

		public Long sentTime;

		public List<Long> atUids;

		public ByteString relatemsg;

		public Builder() {
		}

		public Builder(GroupMessagePB message) {
			super(message);
			if (message == null) {
				return;
			}
			this.toUid = message.toUid;
			this.fromUid = message.fromUid;
			this.fromNickName = message.fromNickName;
			this.gid = message.gid;
			this.type = message.type;
			this.msgTime = message.msgTime;
			this.data = message.data;
			this.sentTime = message.sentTime;
			// Only the list goes through copyOf. Every other field is assigned from the message
			// directly.
			this.atUids = copyOf(message.atUids);
			this.relatemsg = message.relatemsg;
		}

		public Builder toUid(Long toUid) {
			this.toUid = toUid;
			return this;
		}

		public Builder fromUid(Long fromUid) {
			this.fromUid = fromUid;
			return this;
		}

		public Builder fromNickName(String fromNickName) {
			this.fromNickName = fromNickName;
			return this;
		}

		public Builder gid(Long gid) {
			this.gid = gid;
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

		public Builder data(ByteString data) {
			this.data = data;
			return this;
		}

		public Builder sentTime(Long sentTime) {
			this.sentTime = sentTime;
			return this;
		}

		public Builder atUids(List<Long> atUids) {
			// checkForNulls rejects a list with a null element, so atUids set through this setter
			// holds no null uid.
			this.atUids = checkForNulls(atUids);
			return this;
		}

		public Builder relatemsg(ByteString relatemsg) {
			this.relatemsg = relatemsg;
			return this;
		}

		@Override
		public GroupMessagePB build() {
			// Throws when type is null. All other fields may stay unset.
			checkRequiredFields();
			return new GroupMessagePB(this);
		}
	}

}
