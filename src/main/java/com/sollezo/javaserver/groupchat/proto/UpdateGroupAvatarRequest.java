/*
 * Immutable Wire protobuf message pairing an optional MobRequestBase with a required unsigned
 * 64-bit uid. The public constructor accepts any values, while the Builder's build() rejects a
 * missing uid before the private constructor copies the fields and unknown fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGroupAvatarRequest extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Not used by the constructors; an unset uid stays null.
	 */
	public static final Long DEFAULT_UID = (long)0;

	@ProtoField(tag = 1)
	public final MobRequestBase baseinfo;
	@ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
	public final Long uid;

	/**
	 * Does no required-field check, so a null uid is accepted here.
	 */
	public UpdateGroupAvatarRequest(MobRequestBase baseinfo, Long uid) {
		this.baseinfo = baseinfo;
		this.uid = uid;
	}

	private UpdateGroupAvatarRequest(Builder builder) {
		this(builder.baseinfo, builder.uid);
		// Copies the builder's unknown fields into the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof UpdateGroupAvatarRequest)) return false;
		UpdateGroupAvatarRequest o1 = (UpdateGroupAvatarRequest)o;
		return equals(baseinfo, o1.baseinfo) && equals(uid, o1.uid);
	}

	@Override
	public int hashCode() {
		// Cached after the first computation; e.g. null baseinfo and uid 3 give 0*37+3=3.
		int result = hashCode;
		if (result == 0) {
			result = baseinfo != null ? baseinfo.hashCode() : 0;
			result = result * 37 + (uid != null ? uid.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateGroupAvatarRequest> {
		public MobRequestBase baseinfo;
		public Long uid;

		public Builder() {
		}

		/**
		 * Starts empty when given null; otherwise copies both fields.
		 */
		public Builder(UpdateGroupAvatarRequest message) {
			super(message);
			if (message == null) return;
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
		public UpdateGroupAvatarRequest build() {
			// Throws IllegalStateException if uid is null; baseinfo may be omitted.
			checkRequiredFields();
			return new UpdateGroupAvatarRequest(this);
		}
	}
}
