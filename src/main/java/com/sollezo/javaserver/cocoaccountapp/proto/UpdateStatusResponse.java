/*
 * Immutable Wire protobuf reply to a status update, holding one required 32-bit integer return
 * value at tag 1. It is built either directly or through the nested Builder, whose build() refuses
 * a null ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 更新状态信息返回。
 */
public final class UpdateStatusResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	/** 返回值。 **/
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public UpdateStatusResponse(Integer ret) {
		this.ret = ret;
	}

	private UpdateStatusResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateStatusResponse)) {
			return false;
		}
		UpdateStatusResponse other = (UpdateStatusResponse) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// With one field, the hash is just ret's own hash, for example 7 for ret 7. A ret of 0
			// or null hashes to 0, which the cache reads as unset, so it is recomputed each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateStatusResponse> {

		/** 返回值。 **/
		public Integer ret;

		public Builder() {
		}

		public Builder(UpdateStatusResponse message) {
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
		public UpdateStatusResponse build() {
			checkRequiredFields();
			return new UpdateStatusResponse(this);
		}
	}
}
