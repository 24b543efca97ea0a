package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Holds references to the nested messages; they are immutable, so sharing them between builders
 * and messages is harmless.
 */
public final class PhoneSignUpResponse$Builder extends
		Message$Builder<PhoneSignUpResponse> {

	public Integer returnCode;
	public UserConfig userConfig;
	public UserProfile userProfile;

	public PhoneSignUpResponse$Builder() {
	}

	/**
	 * Starting from an existing reply lets one field be changed without rebuilding the nested
	 * messages.
	 */
	public PhoneSignUpResponse$Builder(PhoneSignUpResponse message) {
		super(message);
		if (message == null)
			return;
		this.returnCode = message.returnCode;
		this.userConfig = message.userConfig;
		this.userProfile = message.userProfile;
	}

	public PhoneSignUpResponse$Builder returnCode(Integer value) {
		this.returnCode = value;
		return this;
	}

	public PhoneSignUpResponse$Builder userConfig(UserConfig value) {
		this.userConfig = value;
		return this;
	}

	public PhoneSignUpResponse$Builder userProfile(UserProfile value) {
		this.userProfile = value;
		return this;
	}

	@Override
	public PhoneSignUpResponse build() {
		// Returns a new message each call, so one builder can produce several replies.
		return new PhoneSignUpResponse(this);
	}
}
