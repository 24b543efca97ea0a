/*
 * Wire protobuf message with a user id (tag 2) and a token (tag 3). It is immutable and built
 * through its constructor or Builder, which may copy an existing request. equals compares both
 * fields null-safely, and hashCode is lazily computed and cached.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class WelcomeMessageRequest extends Message
{

	public static final Long DEFAULT_UID = Long.valueOf(0L);
	public static final String DEFAULT_TOKEN = "";

	/**
	 * UINT64 on the wire, held in a signed Java Long.
	 */
	@ProtoField(tag=2, type=Message.Datatype.UINT64)
	public final Long uid;

	@ProtoField(tag=3, type=Message.Datatype.STRING)
	public final String token;

	public WelcomeMessageRequest(Long uid, String token)
	{
		this.uid = uid;
		this.token = token;
	}

	WelcomeMessageRequest(Builder builder)
	{
		this(builder.uid, builder.token);
		// Hands the builder to the base Message so state kept by Message.Builder is carried over.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		boolean equals = true;
		if (other != this) {
			if (!(other instanceof WelcomeMessageRequest)) {
				equals = false;
			} else {
				WelcomeMessageRequest o = (WelcomeMessageRequest)other;
				if ((!equals(this.uid, o.uid)) || (!equals(this.token, o.token)))
				{
					equals = false;
				}
			}
		}
		return equals;
	}

	@Override
	public int hashCode()
	{
		int hashCode = this.hashCode;
		// Zero means uncomputed, so a hash of 0 is recomputed each call.
		if (hashCode == 0) {
			int result = this.uid != null ? this.uid.hashCode() : 0;
			// Example: uid 3 with token null gives 3 * 37 + 0 = 111, since a Long's hash of a
			// small positive value is the value itself.
			result = result * 37 + (this.token != null ? this.token.hashCode() : 0);
			hashCode = result;
			this.hashCode = result;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<WelcomeMessageRequest>
	{
		public Long uid;
		public String token;

		public Builder()
		{
		}

		public Builder(WelcomeMessageRequest message)
		{
			super(message);
			// With a null message both fields stay null.
			if (message != null) {
				this.uid = message.uid;
				this.token = message.token;
			}
		}

		public Builder uid(Long uid) {
			this.uid = uid;
			return this;
		}

		public Builder token(String token) {
			this.token = token;
			return this;
		}

		@Override
		public WelcomeMessageRequest build() {
			return new WelcomeMessageRequest(this);
		}
	}
}
