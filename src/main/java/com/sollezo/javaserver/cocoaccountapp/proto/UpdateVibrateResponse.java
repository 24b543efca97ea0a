/*
 * Immutable Wire protobuf reply to a vibration-setting update, with one required 32-bit integer
 * return value at tag 1. It is made directly or through the nested Builder, whose build() rejects
 * a missing ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 更新用户震动信息返回。
 */
public final class UpdateVibrateResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	/** 返回值。 **/
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public UpdateVibrateResponse(Integer ret) {
		this.ret = ret;
	}

	private UpdateVibrateResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateVibrateResponse)) {
			return false;
		}
		UpdateVibrateResponse other = (UpdateVibrateResponse) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The hash equals ret's own hash; a result of 0 is never cached, so ret 0 is rehashed
			// on each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateVibrateResponse> {

		/** 返回值。 **/
		public Integer ret;

		public Builder() {
		}

		public Builder(UpdateVibrateResponse message) {
			super(message);
			if (message == null) {
				return;
			}
			this.ret = message.ret;
		}

		/** 返回值。 **/
		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public UpdateVibrateResponse build() {
			// Throws while ret is null, so calling ret(...) on the builder is required before
			// build().
			checkRequiredFields();
			return new UpdateVibrateResponse(this);
		}
	}
}
