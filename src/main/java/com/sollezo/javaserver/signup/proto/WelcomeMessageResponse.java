/*
 * Wire protobuf message holding a single string field (tag 2). It is immutable and is built
 * through its constructor or Builder, with equals and a cached hashCode based only on that field.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WelcomeMessageResponse extends Message
{

	public static final String DEFAULT_MSG = "";

	@ProtoField(tag=2, type=Message.Datatype.STRING)
	public final String msg;

	public WelcomeMessageResponse(String msg)
	{
		this.msg = msg;
	}

	/**
	 * Private, so Builder.build is the only path that also passes the builder to the base Message.
	 */
	private WelcomeMessageResponse(Builder builder)
	{
		this(builder.msg);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		boolean equals = true;
		if (other != this) {
			if (!(other instanceof WelcomeMessageResponse)) {
				equals = false;
			} else {
				WelcomeMessageResponse o = (WelcomeMessageResponse)other;
				// With one field, the null-safe comparison result is the answer directly.
				equals = equals(this.msg, o.msg);
			}
		}
		return equals;
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		if (hashCode == 0) {
			// The hash is the string's hash, or 0 when msg is null; a 0 result is recomputed on
			// each call.
			this.hashCode = (hashCode = this.msg != null ? this.msg.hashCode() : 0);
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<WelcomeMessageResponse> {
		public String msg;

		public Builder() {
		}

		public Builder(WelcomeMessageResponse message) {
			super(message);
			// A null message leaves msg null.
			if (message == null) return;
			this.msg = message.msg;
		}

		public Builder msg(String msg) {
			this.msg = msg;
			return this;
		}

		@Override
		public WelcomeMessageResponse build() {
			return new WelcomeMessageResponse(this);
		}
	}
}
