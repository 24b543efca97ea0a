package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Mutable builder; fields are public and may be set directly or through the chaining setters.
 */
public final class PhoneSignUpRequest$Builder extends
		Message$Builder<PhoneSignUpRequest> {

	public Integer countryCode;
	public String phone;
	public String authentiCode;

	public PhoneSignUpRequest$Builder() {
	}

	/**
	 * A null message gives an empty builder, the same as the no-argument constructor.
	 */
	public PhoneSignUpRequest$Builder(PhoneSignUpRequest message) {
		super(message);
		if (message == null)
			return;
		this.countryCode = message.countryCode;
		this.phone = message.phone;
		this.authentiCode = message.authentiCode;
	}

	public PhoneSignUpRequest$Builder countryCode(Integer value) {
		this.countryCode = value;
		return this;
	}

	public PhoneSignUpRequest$Builder phone(String value) {
		this.phone = value;
		return this;
	}

	public PhoneSignUpRequest$Builder authentiCode(String value) {
		this.authentiCode = value;
		return this;
	}

	@Override
	public PhoneSignUpRequest build() {
		// Nothing is checked here, so unset fields reach the message as null.
		return new PhoneSignUpRequest(this);
	}
}
