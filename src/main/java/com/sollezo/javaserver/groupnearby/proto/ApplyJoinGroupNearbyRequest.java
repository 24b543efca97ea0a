/*
 * Carries an optional MobRequestBase plus a required user id and group id. A Builder gathers the
 * three values, and build() checks the two ids. The private constructor then forwards all three to
 * the public one. Equality and the cached hash cover every field.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class ApplyJoinGroupNearbyRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final Long DEFAULT_GID = Long.valueOf(0L);

	/**
	 * Has no label, so build() does not demand it and it may be null in a built message.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	/**
	 * Both ids are unsigned 64-bit on the wire but sit in a signed Long, so values above
	 * Long.MAX_VALUE appear negative in Java.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long gid;

	public ApplyJoinGroupNearbyRequest(MobRequestBase baseinfo, Long uid,
			Long gid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.gid = gid;
	}

	private ApplyJoinGroupNearbyRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.gid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof ApplyJoinGroupNearbyRequest)) {
			return false;
		}
		ApplyJoinGroupNearbyRequest other = (ApplyJoinGroupNearbyRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(gid, other.gid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Fields fold in the order baseinfo, uid, gid, multiplying by 37 each step, and null
			// counts as 0. Example: null baseinfo, uid 2 and gid 3 give 0, then 0*37+2 = 2, then
			// 2*37+3 = 77.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (gid != null ? gid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<ApplyJoinGroupNearbyRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long gid;

		public Builder() {
		}

		/**
		 * Takes the message's fields as they are, so the builder shares the same baseinfo object.
		 * A null message leaves every field null.
		 */
		public Builder(ApplyJoinGroupNearbyRequest message) {
			super(message);
			if (message == null) {
				return;
			}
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

		@Override
		public ApplyJoinGroupNearbyRequest build() {
			// Fails when uid or gid is null, while a missing baseinfo passes.
			checkRequiredFields();
			return new ApplyJoinGroupNearbyRequest(this);
		}
	}

}
