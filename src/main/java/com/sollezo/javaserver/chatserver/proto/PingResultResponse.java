/*
 * Wraps the single required return code that answers a ping-result report as an immutable Wire
 * message, built through Builder.build(), which refuses a null ret.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class PingResultResponse extends Message {

	private static final long serialVersionUID = 0L;

	public static final Integer DEFAULT_RET = 0;

	/**
	 * 返回码
	 * 
	 */
	@ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
	public final Integer ret;

	public PingResultResponse(Integer ret) {
		super();
		this.ret = ret;
	}

	private PingResultResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof PingResultResponse)) {
			return false;
		}
		PingResultResponse other = (PingResultResponse) obj;
		// Uses the null-safe helper from Message, so two responses with null ret are equal.
		return equals(ret, other.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The hash is just ret's own hash, so ret = 0 and a null ret both give 0, and both are
			// recomputed on each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PingResultResponse> {

		public Integer ret;

		public Builder() {
			super();
		}

		public Builder(PingResultResponse other) {
			super(other);
			if (other == null) {
				return;
			}
			this.ret = other.ret;
		}

		public Builder ret(Integer ret) {
			this.ret = ret;
			return this;
		}

		@Override
		public PingResultResponse build() {
			// Throws IllegalStateException when ret is still null.
			checkRequiredFields();
			return new PingResultResponse(this);
		}
	}
}
