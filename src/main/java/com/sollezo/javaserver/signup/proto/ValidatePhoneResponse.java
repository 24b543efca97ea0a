/*
 * Wire protobuf message answering a phone validation request with a return code (tag 2) and a wait
 * time (tag 3). It is immutable and built through its constructor or Builder, which can copy an
 * existing response. equals compares both fields null-safely, and hashCode is cached after its
 * first computation.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ValidatePhoneResponse extends Message
{

	public static final Integer DEFAULT_RETURNCODE = Integer.valueOf(0);
	public static final Long DEFAULT_WAITTIME = Long.valueOf(0L);

	@ProtoField(tag=2, type=Message.Datatype.INT32)
	public final Integer returnCode;

	/**
	 * Declared UINT64 on the wire but held in a signed Java Long.
	 */
	@ProtoField(tag=3, type=Message.Datatype.UINT64)
	public final Long waitTime;

	public ValidatePhoneResponse(Integer returnCode, Long waitTime)
	{
		this.returnCode = returnCode;
		this.waitTime = waitTime;
	}

	ValidatePhoneResponse(Builder builder)
	{
		this(builder.returnCode, builder.waitTime);
		// Passes the builder to the base Message so state kept by Message.Builder is carried over.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		boolean equals = true;
		if (other != this) {
			if (!(other instanceof ValidatePhoneResponse)) {
				equals = false;
			} else {
				ValidatePhoneResponse o = (ValidatePhoneResponse)other;
				if ((!equals(this.returnCode, o.returnCode)) || (!equals(this.waitTime, o.waitTime)))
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
		// Zero means not yet computed, so a hash of 0 is recomputed on each call.
		if (hashCode == 0) {
			int result = this.returnCode != null ? this.returnCode.hashCode() : 0;
			// Example: returnCode 2 with waitTime null gives 2 * 37 + 0 = 74.
			result = result * 37 + (this.waitTime != null ? this.waitTime.hashCode() : 0);
			hashCode = result;
			this.hashCode = result;
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<ValidatePhoneResponse>
	{
		public Integer returnCode;
		public Long waitTime;

		public Builder()
		{
		}

		public Builder(ValidatePhoneResponse message)
		{
			super(message);
			// A null message leaves both fields null.
			if (message != null) {
				this.returnCode = message.returnCode;
				this.waitTime = message.waitTime;
			}
		}

		public Builder returnCode(Integer returnCode) {
			this.returnCode = returnCode;
			return this;
		}

		public Builder waitTime(Long waitTime) {
			this.waitTime = waitTime;
			return this;
		}

		@Override
		public ValidatePhoneResponse build() {
			return new ValidatePhoneResponse(this);
		}
	}
}
