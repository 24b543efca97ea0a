/*
 * Holds a protobuf request, encoded and decoded by the Wire runtime through the @ProtoField tags,
 * that names a user id and a group id as required uint64 fields, with an optional MobRequestBase
 * in tag 1. Instances come from the public constructor or from Builder, whose build() checks the
 * required fields before calling the private constructor.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class LeaveGroupNearbyRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * These are fallback values for an unset uid or gid; the fields themselves stay null rather
	 * than taking these values.
	 */
	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_GID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long gid;

	public LeaveGroupNearbyRequest(MobRequestBase baseinfo, Long uid, Long gid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.gid = gid;
	}

	private LeaveGroupNearbyRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.gid);
		// This runs after the fields are copied, so the Message base can take over the builder's
		// remaining state, such as unknown fields.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof LeaveGroupNearbyRequest))
			return false;
		LeaveGroupNearbyRequest other = (LeaveGroupNearbyRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(gid, other.gid);
	}

	@Override
	public int hashCode() {
		// hashCode is the cache field in Message, where 0 means not yet computed. With baseinfo
		// null, uid 5 and gid 7, the result is (0*37+5)*37+7 = 192.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (gid != null ? gid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<LeaveGroupNearbyRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long gid;

		public Builder() {
			super();
		}

		public Builder(LeaveGroupNearbyRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.gid = message.gid;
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

		public LeaveGroupNearbyRequest build() {
			checkRequiredFields();
			return new LeaveGroupNearbyRequest(this);
		}

	}
}
