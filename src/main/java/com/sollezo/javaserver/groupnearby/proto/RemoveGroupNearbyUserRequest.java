/*
 * Holds a request that names a user, a group and a user to remove as three required uint64 ids,
 * with an optional MobRequestBase in tag 1. Builder collects the values and build() checks the
 * required ones. The private constructor then copies them into the final fields, and setBuilder
 * hands over the builder's remaining state. equals and hashCode compare and combine all four
 * fields in tag order.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class RemoveGroupNearbyUserRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;
	public static final Long DEFAULT_GID = 0L;
	/**
	 * These are fallback values for unset ids; none of the fields is initialized from them.
	 */
	public static final Long DEFAULT_REMOVEUID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	@ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long gid;

	@ProtoField(tag = 4, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long removeUid;

	public RemoveGroupNearbyUserRequest(MobRequestBase baseinfo, Long uid,
			Long gid, Long removeUid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
		this.gid = gid;
		this.removeUid = removeUid;
	}

	private RemoveGroupNearbyUserRequest(Builder builder) {
		this(builder.baseinfo, builder.uid, builder.gid, builder.removeUid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof RemoveGroupNearbyUserRequest))
			return false;
		RemoveGroupNearbyUserRequest other = (RemoveGroupNearbyUserRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
				&& equals(gid, other.gid) && equals(removeUid, other.removeUid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			result = result * 37 + (gid != null ? gid.hashCode() : 0);
			// Each step multiplies by 37 before adding the next field, so swapping uid and
			// removeUid changes the hash. With baseinfo null, uid 1, gid 2 and removeUid 3, the
			// result is ((0*37+1)*37+2)*37+3 = 1446.
			result = result * 37 + (removeUid != null ? removeUid.hashCode()
					: 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<RemoveGroupNearbyUserRequest> {

		public MobRequestBase baseinfo;
		public Long uid;
		public Long gid;
		public Long removeUid;

		public Builder() {
			super();
		}

		public Builder(RemoveGroupNearbyUserRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
			this.gid = message.gid;
			this.removeUid = message.removeUid;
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

		public Builder removeUid(Long removeUid) {
			this.removeUid = removeUid;
			return this;
		}

		public RemoveGroupNearbyUserRequest build() {
			// Throws before construction if uid, gid or removeUid is still null; baseinfo may stay
			// null.
			checkRequiredFields();
			return new RemoveGroupNearbyUserRequest(this);
		}

	}
}
