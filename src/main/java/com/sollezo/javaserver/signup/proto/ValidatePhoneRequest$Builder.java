package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;

/**
 * Mutable builder; fields left null stay null in the built message.
 */
public final class ValidatePhoneRequest$Builder extends Message.Builder<ValidatePhoneRequest>
{
	public Integer countryCode;
	public String phone;
	public String language;
	public Integer smsIndex;

	public ValidatePhoneRequest$Builder()
	{
	}

	public ValidatePhoneRequest$Builder(ValidatePhoneRequest message)
	{
		// The null check lets new Builder(null) act like the empty constructor.
		super(message);
		if (message != null) {
			this.countryCode = message.countryCode;
			this.phone = message.phone;
			this.language = message.language;
			this.smsIndex = message.smsIndex;
		}
	}

	public ValidatePhoneRequest$Builder countryCode(Integer countryCode) {
		this.countryCode = countryCode;
		return this;
	}

	public ValidatePhoneRequest$Builder phone(String phone) {
		this.phone = phone;
		return this;
	}

	public ValidatePhoneRequest$Builder language(String language) {
		this.language = language;
		return this;
	}

	public ValidatePhoneRequest$Builder smsIndex(Integer smsIndex) {
		this.smsIndex = smsIndex;
		return this;
	}

	@Override
	public ValidatePhoneRequest build() {
		// Each build returns a new message; later setter calls do not change messages already
		// built.
		return new ValidatePhoneRequest(this);
	}
}
