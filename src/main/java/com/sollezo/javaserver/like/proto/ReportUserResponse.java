/*
 * Wraps a single required integer, ret, as an immutable Wire protobuf message built through its
 * nested Builder, whose build() refuses a null ret.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class ReportUserResponse extends Message {

	private static final long serialVersionUID = 0L;

	/**
	 * This is the value for readers to use when ret is null. The class itself never assigns it.
	 */
	public static final Integer DEFAULT_RET = 0;

	@ProtoField(tag = 1, type = INT32, label = REQUIRED)
	public final Integer ret;

	/**
	 * Unlike build(), this constructor makes no null check.
	 */
	public ReportUserResponse(Integer ret) {
		super();
		this.ret = ret;
	}

	private ReportUserResponse(Builder builder) {
		this(builder.ret);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof ReportUserResponse))
			return false;
		ReportUserResponse o = (ReportUserResponse) other;
		return equals(ret, o.ret);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			// The hash is just ret's own Integer hash, so ret 5 gives 5. A null or zero ret gives
			// 0, which counts as not computed, so it is recomputed on each call.
			result = ret != null ? ret.hashCode() : 0;
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<ReportUserResponse> {

		public Integer ret;

		public Builder() {
			super();
		}

		/**
		 * Copies ret from an existing response. A null message leaves ret unset.
		 */
		public Builder(ReportUserResponse message) {
			super(message);
			if (message == null)
				return;
			this.ret = message.ret;
		}

		public Builder ret(Integer value) {
			this.ret = value;
			return this;
		}

		@Override
		public ReportUserResponse build() {
			// Throws when ret is still null, so every response made through the builder carries a
			// ret value.
			checkRequiredFields();
			return new ReportUserResponse(this);
		}
	}
}
