/*
 * Carries the reply to a phone sign-up as an immutable Wire message: a signed 32-bit returnCode
 * plus nested UserConfig and UserProfile messages. It is built through its Builder in the same way
 * as the request. Its equals and hashCode defer to the nested messages' own equals and hashCode,
 * so a comparison reaches every field of both.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class PhoneSignUpResponse extends Message {

	public static final Integer DEFAULT_RETURNCODE = 0;

	/**
	 * INT32 allows a negative code, unlike the request's UINT32 country code.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.INT32)
	public final Integer returnCode;

	/**
	 * The field's Java type is a message class, so it is encoded as a nested message and needs no
	 * datatype here.
	 */
	@ProtoField(tag = 3)
	public final UserConfig userConfig;

	@ProtoField(tag = 4)
	public final UserProfile userProfile;

	public PhoneSignUpResponse(Integer returnCode, UserConfig userConfig, UserProfile userProfile) {
		this.returnCode = returnCode;
		this.userConfig = userConfig;
		this.userProfile = userProfile;
	}

	PhoneSignUpResponse(Builder builder) {
		this(builder.returnCode, builder.userConfig, builder.userProfile);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PhoneSignUpResponse))
			return false;
		PhoneSignUpResponse o = (PhoneSignUpResponse) other;
		return equals(returnCode, o.returnCode) && equals(userConfig, o.userConfig)
				&& equals(userProfile, o.userProfile);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		if (result == 0) {
			result = returnCode != null ? returnCode.hashCode() : 0;
			// Each nested message contributes its own cached hash, and a null nested message adds
			// 0, so null and a message hashing to 0 look the same at this step.
			result = result * 37 + (userConfig != null ? userConfig.hashCode() : 0);
			result = result * 37 + (userProfile != null ? userProfile.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PhoneSignUpResponse> {

		public Integer returnCode;
		public UserConfig userConfig;
		public UserProfile userProfile;

		public Builder() {
		}

		/**
		 * Only references to the nested messages are copied, which causes no sharing problems
		 * because both are final classes with final fields.
		 */
		public Builder(PhoneSignUpResponse message) {
			super(message);
			if (message == null)
				return;
			this.returnCode = message.returnCode;
			this.userConfig = message.userConfig;
			this.userProfile = message.userProfile;
		}

		public Builder returnCode(Integer value) {
			this.returnCode = value;
			return this;
		}

		public Builder userConfig(UserConfig value) {
			this.userConfig = value;
			return this;
		}

		public Builder userProfile(UserProfile value) {
			this.userProfile = value;
			return this;
		}

		@Override
		public PhoneSignUpResponse build() {
			return new PhoneSignUpResponse(this);
		}
	}
}
