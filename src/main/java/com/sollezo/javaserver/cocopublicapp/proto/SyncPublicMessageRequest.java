/*
 * Protobuf request that carries an optional nested MobRequestBase and a required uint64 uid.
 * Builder collects both values, build() insists only on uid, and equals and hashCode combine the
 * two fields with the cached hash.
 */
package com.sollezo.javaserver.cocopublicapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SyncPublicMessageRequest extends Message {

	private static final long serialVersionUID = 0L;

	public static final Long DEFAULT_UID = 0L;

	/**
	 * Optional field, so build() succeeds with baseinfo unset and leaves it null.
	 */
	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;

	@ProtoField(tag = 2, type = UINT64, label = REQUIRED)
	public final Long uid;

	public SyncPublicMessageRequest(MobRequestBase baseinfo, Long uid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
	}

	/**
	 * setBuilder is called after both fields are assigned from the builder.
	 */
	private SyncPublicMessageRequest(Builder builder) {
		this(builder.baseinfo, builder.uid);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this)
			return true;
		if (!(o instanceof SyncPublicMessageRequest))
			return false;
		SyncPublicMessageRequest other = (SyncPublicMessageRequest) o;
		return equals(baseinfo, other.baseinfo) && equals(uid, other.uid);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// Example: with baseinfo null and uid 7, the result is 0*37+7 = 7.
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<SyncPublicMessageRequest> {

		public MobRequestBase baseinfo;
		public Long uid;

		public Builder() {
		}

		public Builder(SyncPublicMessageRequest message) {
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
		public SyncPublicMessageRequest build() {
			// Throws when uid is null.
			checkRequiredFields();
			return new SyncPublicMessageRequest(this);
		}
	}

}
