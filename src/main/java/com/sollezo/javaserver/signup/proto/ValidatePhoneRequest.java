/*
 * Wire protobuf message for a phone validation request carrying a country code, phone number,
 * language and SMS index under tags 2 to 5. Instances are immutable and are made through the
 * public constructor or through the Builder, which can start empty or copy an existing message.
 * equals compares all four fields null-safely, and hashCode is computed lazily and cached in the
 * inherited hashCode field.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ValidatePhoneRequest extends Message
{

	/**
	 * Defaults paired with the fields below; a field left unset in the builder stays null rather
	 * than taking these values.
	 */
	public static final Integer DEFAULT_COUNTRYCODE = Integer.valueOf(0);
	public static final String DEFAULT_PHONE = "";
	public static final String DEFAULT_LANGUAGE = "";
	public static final Integer DEFAULT_SMSINDEX = Integer.valueOf(0);

	@ProtoField(tag=2, type=Message.Datatype.UINT32)
	public final Integer countryCode;

	@ProtoField(tag=3, type=Message.Datatype.STRING)
	public final String phone;

	@ProtoField(tag=4, type=Message.Datatype.STRING)
	public final String language;

	@ProtoField(tag=5, type=Message.Datatype.UINT32)
	public final Integer smsIndex;

	public ValidatePhoneRequest(Integer countryCode, String phone, String language, Integer smsIndex)
	{
		this.countryCode = countryCode;
		this.phone = phone;
		this.language = language;
		this.smsIndex = smsIndex;
	}

	ValidatePhoneRequest(Builder builder)
	{
		this(builder.countryCode, builder.phone, builder.language, builder.smsIndex);
		// Hands the builder to the base Message so state kept by Message.Builder beyond these four
		// fields is carried over.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other)
	{
		boolean equals = true;
		if (other != this) {
			if (!(other instanceof ValidatePhoneRequest)) {
				equals = false;
			} else {
				ValidatePhoneRequest o = (ValidatePhoneRequest)other;
				// Message's two-argument equals treats two nulls as equal, so unset fields compare
				// equal.
				if ((!equals(this.countryCode, o.countryCode)) || (!equals(this.phone, o.phone)) || (!equals(this.language, o.language)) || (!equals(this.smsIndex, o.smsIndex)))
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
		// Zero marks an uncomputed hash; a result that is itself 0 is simply recomputed on each
		// call.
		if (hashCode == 0) {
			int result = this.countryCode != null ? this.countryCode.hashCode() : 0;
			// Example: countryCode 1 with the rest null gives 1, then 1369, then 50653.
			result = (result * 37 + (this.phone != null ? this.phone.hashCode() : 0)) * 37 + (this.language != null ? this.language.hashCode() : 0);
			result = result * 37 + (this.smsIndex != null ? this.smsIndex.hashCode() : 0);

			this.hashCode = (hashCode = result);
		}
		return hashCode;
	}

	public static final class Builder extends Message.Builder<ValidatePhoneRequest>
	{
		public Integer countryCode;
		public String phone;
		public String language;
		public Integer smsIndex;

		public Builder()
		{
		}

		public Builder(ValidatePhoneRequest message)
		{
			super(message);
			// A null message leaves every builder field null.
			if (message != null) {
				this.countryCode = message.countryCode;
				this.phone = message.phone;
				this.language = message.language;
				this.smsIndex = message.smsIndex;
			}
		}

		public Builder countryCode(Integer countryCode) {
			this.countryCode = countryCode;
			return this;
		}

		public Builder phone(String phone) {
			this.phone = phone;
			return this;
		}

		public Builder language(String language) {
			this.language = language;
			return this;
		}

		public Builder smsIndex(Integer smsIndex) {
			this.smsIndex = smsIndex;
			return this;
		}

		@Override
		public ValidatePhoneRequest build() {
			// build performs no checks, so any field may be null in the result.
			return new ValidatePhoneRequest(this);
		}
	}
}
