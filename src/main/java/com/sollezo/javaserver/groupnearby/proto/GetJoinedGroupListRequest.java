/*
 * Immutable Wire protobuf request carrying an optional MobRequestBase message (tag 1) and a
 * required uint64 uid (tag 2). It is filled through the nested Builder, whose build() checks that
 * uid is set before the private constructor takes the builder's values. equals and hashCode use
 * both fields, and the hash is cached after its first computation.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

//获取加入群的列表
public final class GetJoinedGroupListRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;
	/**
	 * A uint64 is held in a signed Long, so values above Long.MAX_VALUE read back as negative
	 * numbers in Java.
	 */
	@ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
	public final Long uid;

	public GetJoinedGroupListRequest(MobRequestBase baseinfo, Long uid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
	}

	private GetJoinedGroupListRequest(Builder builder) {
		this(builder.baseinfo, builder.uid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this)
			return true;
		if (!(obj instanceof GetJoinedGroupListRequest))
			return false;
		GetJoinedGroupListRequest other = (GetJoinedGroupListRequest) obj;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			// Example: baseinfo null and uid 5 give 0*37 + 5 = 5, since a small non-negative Long
			// hashes to its own value.
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<GetJoinedGroupListRequest> {

		public MobRequestBase baseinfo;
		public Long uid;

		public Builder() {
			super();
		}

		public Builder(GetJoinedGroupListRequest message) {
			super(message);
			if (message == null)
				return;
			this.baseinfo = message.baseinfo;
			this.uid = message.uid;
		}

		public Builder baseinfo(MobRequestBase baseinfo) {
			this.baseinfo = baseinfo;
			return this;
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		@Override
		public GetJoinedGroupListRequest build() {
			checkRequiredFields();
			return new GetJoinedGroupListRequest(this);
		}
	}
}
