/*
 * Holds a request to send a GroupNearbyMessagePB to a group. The user id, the group id and the
 * message itself are all required, while the MobRequestBase in tag 1 is optional. Wire encodes the
 * nested message in tag 4 as its own embedded message. Builder collects the four values, and
 * build() checks the required ones before the private constructor stores them in final fields.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SendGroupNearbyMessageRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_GID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long gid;

	/**
	 * There is no type attribute because Wire takes the message type from the Java field type.
	 * REQUIRED means build() will not accept a null msg.
	 */
	@ProtoField(tag = 4, label = Label.REQUIRED)
	public final GroupNearbyMessagePB msg;

	public SendGroupNearbyMessageRequest(MobRequestBase baseinfo, Long uid,
			Long gid, GroupNearbyMessagePB msg) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.gid = gid;
		this.msg = msg;
	}

	private SendGroupNearbyMessageRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.gid, builder.msg);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof SendGroupNearbyMessageRequest))
			return false;
		SendGroupNearbyMessageRequest other = (SendGroupNearbyMessageRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(gid, other.gid) && equals(msg, other.msg);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (gid != null ? gid.hashCode() : 0);
			result = result * 37 + (msg != null ? msg.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<SendGroupNearbyMessageRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long gid;
		public GroupNearbyMessagePB msg;

		public Builder() {
			super();
		}

		public Builder(SendGroupNearbyMessageRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.gid = message.gid;
			// Copies only the msg reference, so the builder and the source message share the same
			// GroupNearbyMessagePB instance.
			this.msg = message.msg;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder gid(Long gid) {
			this.gid = gid;
			return this;
		}

		public Builder msg(GroupNearbyMessagePB msg) {
			this.msg = msg;
			return this;
		}

		public SendGroupNearbyMessageRequest build() {
			// Throws while uid, gid or msg is null, so a request without a message body cannot be
			// built.
			checkRequiredFields();
			return new SendGroupNearbyMessageRequest(this);
		}

	}
}
