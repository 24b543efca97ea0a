/*
 * Immutable Wire protobuf message with one required int32 result code, ret, made directly or
 * through a Builder that refuses to build without ret.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGroupAvatarResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * Offered for readers; the constructors leave an unset ret as null.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
	public final Integer ret;

	public UpdateGroupAvatarResponse(Integer ret) {
		this.ret = ret;
	}

	private UpdateGroupAvatarResponse(Builder builder) {
		this(builder.ret);
		// Copies the builder's unknown fields into the message.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object o) {
		if (o == this) return true;
		if (!(o instanceof UpdateGroupAvatarResponse)) return false;
		UpdateGroupAvatarResponse o1 = (UpdateGroupAvatarResponse)o;
		return equals(ret, o1.ret);
	}

	@Override
	public int hashCode() {
		// A computed hash of 0, as for ret 0, looks like an empty cache and is recomputed on each
		// call.
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateGroupAvatarResponse> {
		public Integer ret;

		public Builder() {
		}

		/**
		 * A null message gives an empty builder.
		 */
		public Builder(UpdateGroupAvatarResponse message) {
			super(message);
			if (message == null) return;
			this.ret = message.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public UpdateGroupAvatarResponse build() {
			// Throws IllegalStateException if ret is still null.
			checkRequiredFields();
			return new UpdateGroupAvatarResponse(this);
		}
	}
}
