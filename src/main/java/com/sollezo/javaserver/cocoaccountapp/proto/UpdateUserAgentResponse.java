/*
 * Immutable Wire protobuf reply to a device-identification update, carrying one required 32-bit
 * integer return value at tag 1. It can be created directly or via the nested Builder, which
 * enforces that ret is set.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

/**
 * 更新用户设备标识信息返回。
 */
public final class UpdateUserAgentResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	/** 返回值。 **/
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public UpdateUserAgentResponse(Integer ret) {
		this.ret = ret;
	}

	private UpdateUserAgentResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof UpdateUserAgentResponse)) {
			return false;
		}
		UpdateUserAgentResponse other = (UpdateUserAgentResponse) obj;
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends Message.Builder<UpdateUserAgentResponse> {

		/** 返回值。 **/
		public Integer ret;

		public Builder() {
		}

		public Builder(UpdateUserAgentResponse message) {
			super(message);
			// A null source leaves ret null, so build() on this builder fails until ret(...) is
			// called.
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
		public UpdateUserAgentResponse build() {
			// Throws while ret is null; otherwise it wraps the builder's current value in a new
			// immutable message.
			checkRequiredFields();
			return new UpdateUserAgentResponse(this);
		}
	}
}
