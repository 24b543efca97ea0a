/*
 * Carries a phone sign-up request as an immutable Wire protobuf message: a country code encoded as
 * an unsigned 32-bit integer, plus phone and authentiCode strings. Callers fill a Builder through
 * chained setters and call build, which copies the builder's values into the final fields. equals
 * and hashCode compare and mix the same three fields in the same order.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class PhoneSignUpRequest extends Message {

	/**
	 * These are the proto defaults for the three fields, but construction never substitutes them,
	 * so a field that was never set stays null rather than becoming empty or zero.
	 */
	public static final String DEFAULT_AUTHENTICODE = "";
	public static final String DEFAULT_PHONE = "";
	public static final Integer DEFAULT_COUNTRYCODE = 0;

	/**
	 * Tags 2 to 4 identify the fields on the wire, and renumbering one breaks decoding of bytes
	 * written with the old number.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.UINT32)
	public final Integer countryCode;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String phone;

	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public final String authentiCode;

	public PhoneSignUpRequest(Integer countryCode, String phone, String authentiCode) {
		this.countryCode = countryCode;
		this.phone = phone;
		this.authentiCode = authentiCode;
	}

	/**
	 * After the fields are copied, the builder goes to setBuilder so the base Message picks up
	 * builder-held state such as unknown fields.
	 */
	PhoneSignUpRequest(Builder builder) {
		this(builder.countryCode, builder.phone, builder.authentiCode);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof PhoneSignUpRequest))
			return false;
		PhoneSignUpRequest o = (PhoneSignUpRequest) other;
		return equals(countryCode, o.countryCode) && equals(phone, o.phone) && equals(authentiCode, o.authentiCode);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// Zero also means the hash has not been computed yet, so a hash that really is 0, as when
		// all fields are null, is recomputed on every call. Example: countryCode 1 with the other
		// fields null gives 1, then 37, then 1369.
		if (result == 0) {
			result = countryCode != null ? countryCode.hashCode() : 0;
			result = result * 37 + (phone != null ? phone.hashCode() : 0);
			result = result * 37 + (authentiCode != null ? authentiCode.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	public static final class Builder extends
			Message.Builder<PhoneSignUpRequest> {

		public Integer countryCode;
		public String phone;
		public String authentiCode;

		public Builder() {
		}

		/**
		 * A null message yields an empty builder instead of throwing.
		 */
		public Builder(PhoneSignUpRequest message) {
			super(message);
			if (message == null)
				return;
			this.countryCode = message.countryCode;
			this.phone = message.phone;
			this.authentiCode = message.authentiCode;
		}

		public Builder countryCode(Integer value) {
			this.countryCode = value;
			return this;
		}

		public Builder phone(String value) {
			this.phone = value;
			return this;
		}

		public Builder authentiCode(String value) {
			this.authentiCode = value;
			return this;
		}

		@Override
		public PhoneSignUpRequest build() {
			return new PhoneSignUpRequest(this);
		}
	}
}
