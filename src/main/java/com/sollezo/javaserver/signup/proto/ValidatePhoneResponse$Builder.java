package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;

/**
 * Builder for the response; unset fields remain null.
 */
public final class ValidatePhoneResponse$Builder extends Message.Builder<ValidatePhoneResponse>
{
	public Integer returnCode;
	public Long waitTime;

	public ValidatePhoneResponse$Builder()
	{
	}

	public ValidatePhoneResponse$Builder(ValidatePhoneResponse message)
	{
		// A null message yields an empty builder.
		super(message);
		if (message != null) {
			this.returnCode = message.returnCode;
			this.waitTime = message.waitTime;
		}
	}

	public ValidatePhoneResponse$Builder returnCode(Integer returnCode) {
		this.returnCode = returnCode;
		return this;
	}

	public ValidatePhoneResponse$Builder waitTime(Long waitTime) {
		this.waitTime = waitTime;
		return this;
	}

	@Override
	public ValidatePhoneResponse build() {
		// Produces a new message each call.
		return new ValidatePhoneResponse(this);
	}
}
