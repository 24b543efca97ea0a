/*
 * Describes a user account as an immutable Wire message of 22 string fields, tagged 2 through 23,
 * that the phone sign-up response nests. Values come in either through the 22-argument constructor
 * or through a Builder, whose chained setters fill public fields before build copies them all into
 * the final fields in one pass. equals walks all 22 fields in declaration order with null-aware
 * comparison and stops at the first mismatch. hashCode folds the same sequence with multiplier 37
 * and caches the result in the base Message's hashCode field.
 */
package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message.Datatype;
import com.squareup.wire.ProtoField;

public final class UserProfile extends Message {

	/**
	 * Every default is an empty string, but nothing in this class substitutes it, so any field
	 * left unset stays null, and readers must handle null for all 22 fields.
	 */
	public static final String DEFAULT_UID = "";
	public static final String DEFAULT_COCOID = "";
	public static final String DEFAULT_TOKEN = "";
	public static final String DEFAULT_NICKNAME = "";
	public static final String DEFAULT_GENDER = "";
	public static final String DEFAULT_AVATAR = "";
	public static final String DEFAULT_AVATARPREV = "";
	public static final String DEFAULT_BIRTHDAY = "";
	public static final String DEFAULT_BIRTHMONTH = "";
	public static final String DEFAULT_BIRTHYEAR = "";
	public static final String DEFAULT_COUNTRYCODE = "";
	public static final String DEFAULT_MOBILE = "";
	public static final String DEFAULT_PHONE = "";
	public static final String DEFAULT_CREATED = "";
	public static final String DEFAULT_DEVICETOKEN = "";
	public static final String DEFAULT_DEVICETYPE = "";
	public static final String DEFAULT_EMAIL = "";
	public static final String DEFAULT_EMAILAUTH = "";
	public static final String DEFAULT_PHONEAUTH = "";
	public static final String DEFAULT_PROFILEPICTURE = "";
	public static final String DEFAULT_UPDATED = "";
	public static final String DEFAULT_STATUS = "";

	/**
	 * Field tags run consecutively from 2 to 23. A new field needs an unused tag, because reusing
	 * one would make earlier encoded data decode into the wrong field.
	 */
	@ProtoField(tag = 2, type = Message.Datatype.STRING)
	public final String uid;

	@ProtoField(tag = 3, type = Message.Datatype.STRING)
	public final String cocoid;

	@ProtoField(tag = 4, type = Message.Datatype.STRING)
	public final String token;

	@ProtoField(tag = 5, type = Message.Datatype.STRING)
	public final String nickName;

	@ProtoField(tag = 6, type = Message.Datatype.STRING)
	public final String gender;

	@ProtoField(tag = 7, type = Message.Datatype.STRING)
	public final String avatar;

	@ProtoField(tag = 8, type = Message.Datatype.STRING)
	public final String avatarPrev;

	/**
	 * Birth day, month and year are separate strings, so any checking or combining of them as a
	 * date happens outside this message.
	 */
	@ProtoField(tag = 9, type = Message.Datatype.STRING)
	public final String birthDay;

	@ProtoField(tag = 10, type = Message.Datatype.STRING)
	public final String birthMonth;

	@ProtoField(tag = 11, type = Message.Datatype.STRING)
	public final String birthYear;

	/**
	 * countryCode is a String here but a UINT32 Integer in PhoneSignUpRequest, so moving a value
	 * between the two needs an explicit conversion.
	 */
	@ProtoField(tag = 12, type = Message.Datatype.STRING)
	public final String countryCode;

	@ProtoField(tag = 13, type = Message.Datatype.STRING)
	public final String mobile;

	@ProtoField(tag = 14, type = Message.Datatype.STRING)
	public final String phone;

	/**
	 * The created and updated values are plain strings, and this class fixes no timestamp format
	 * for them.
	 */
	@ProtoField(tag = 15, type = Message.Datatype.STRING)
	public final String created;

	@ProtoField(tag = 16, type = Message.Datatype.STRING)
	public final String deviceToken;

	@ProtoField(tag = 17, type = Message.Datatype.STRING)
	public final String deviceType;

	@ProtoField(tag = 18, type = Message.Datatype.STRING)
	public final String email;

	@ProtoField(tag = 19, type = Message.Datatype.STRING)
	public final String emailAuth;

	@ProtoField(tag = 20, type = Message.Datatype.STRING)
	public final String phoneAuth;

	@ProtoField(tag = 21, type = Message.Datatype.STRING)
	public final String profilePicture;

	@ProtoField(tag = 22, type = Message.Datatype.STRING)
	public final String updated;

	@ProtoField(tag = 23, type = Message.Datatype.STRING)
	public final String status;

	/**
	 * Parameters are positional and all of type String, so a swapped pair compiles and silently
	 * stores values under the wrong fields; the Builder's named setters avoid that risk.
	 */
	public UserProfile(String uid, String cocoid, String token, String nickName, String gender, String avatar,
			String avatarPrev, String birthDay, String birthMonth, String birthYear, String countryCode,
			String mobile, String phone, String created, String deviceToken, String deviceType, String email,
			String emailAuth, String phoneAuth, String profilePicture, String updated, String status) {
		this.uid = uid;
		this.cocoid = cocoid;
		this.token = token;
		this.nickName = nickName;
		this.gender = gender;
		this.avatar = avatar;
		this.avatarPrev = avatarPrev;
		this.birthDay = birthDay;
		this.birthMonth = birthMonth;
		this.birthYear = birthYear;
		this.countryCode = countryCode;
		this.mobile = mobile;
		this.phone = phone;
		this.created = created;
		this.deviceToken = deviceToken;
		this.deviceType = deviceType;
		this.email = email;
		this.emailAuth = emailAuth;
		this.phoneAuth = phoneAuth;
		this.profilePicture = profilePicture;
		this.updated = updated;
		this.status = status;
	}

	/**
	 * Reads the builder fields in the same order as the main constructor's parameters, then passes
	 * the builder to setBuilder so the base Message keeps builder-held state such as unknown
	 * fields.
	 */
	UserProfile(Builder builder) {
		this(builder.uid, builder.cocoid, builder.token, builder.nickName, builder.gender, builder.avatar,
				builder.avatarPrev, builder.birthDay, builder.birthMonth, builder.birthYear, builder.countryCode,
				builder.mobile, builder.phone, builder.created, builder.deviceToken, builder.deviceType, builder.email,
				builder.emailAuth, builder.phoneAuth, builder.profilePicture, builder.updated, builder.status);
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof UserProfile))
			return false;
		UserProfile o = (UserProfile) other;
		// Because && short-circuits, two profiles that differ in uid are rejected after one
		// comparison, while a difference only in status costs all 22 comparisons.
		return equals(uid, o.uid) && equals(cocoid, o.cocoid) && equals(token, o.token) && equals(nickName, o.nickName)
				&& equals(gender, o.gender) && equals(avatar, o.avatar) && equals(avatarPrev, o.avatarPrev)
				&& equals(birthDay, o.birthDay) && equals(birthMonth, o.birthMonth) && equals(birthYear, o.birthYear)
				&& equals(countryCode, o.countryCode) && equals(mobile, o.mobile) && equals(phone, o.phone)
				&& equals(created, o.created) && equals(deviceToken, o.deviceToken)
				&& equals(deviceType, o.deviceType) && equals(email, o.email) && equals(emailAuth, o.emailAuth)
				&& equals(phoneAuth, o.phoneAuth) && equals(profilePicture, o.profilePicture)
				&& equals(updated, o.updated) && equals(status, o.status);
	}

	@Override
	public int hashCode() {
		int result = hashCode;
		// A zero cache means not yet computed, so a profile whose fields are all null hashes to 0
		// and is rehashed on every call. Concurrent callers may both compute it, but they store
		// the same value.
		if (result == 0) {
			// Example: if only status is set, to a string of hash h, the result is h. If the same
			// string is in updated instead, the result is 37h, because the final step multiplies
			// it once more. Intermediate values overflow and wrap as int arithmetic.
			result = uid != null ? uid.hashCode() : 0;
			result = result * 37 + (cocoid != null ? cocoid.hashCode() : 0);
			result = result * 37 + (token != null ? token.hashCode() : 0);
			result = result * 37 + (nickName != null ? nickName.hashCode() : 0);
			result = result * 37 + (gender != null ? gender.hashCode() : 0);
			result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
			result = result * 37 + (avatarPrev != null ? avatarPrev.hashCode() : 0);
			result = result * 37 + (birthDay != null ? birthDay.hashCode() : 0);
			result = result * 37 + (birthMonth != null ? birthMonth.hashCode() : 0);
			result = result * 37 + (birthYear != null ? birthYear.hashCode() : 0);
			result = result * 37 + (countryCode != null ? countryCode.hashCode() : 0);
			result = result * 37 + (mobile != null ? mobile.hashCode() : 0);
			result = result * 37 + (phone != null ? phone.hashCode() : 0);
			result = result * 37 + (created != null ? created.hashCode() : 0);
			result = result * 37 + (deviceToken != null ? deviceToken.hashCode() : 0);
			result = result * 37 + (deviceType != null ? deviceType.hashCode() : 0);
			result = result * 37 + (email != null ? email.hashCode() : 0);
			result = result * 37 + (emailAuth != null ? emailAuth.hashCode() : 0);
			result = result * 37 + (phoneAuth != null ? phoneAuth.hashCode() : 0);
			result = result * 37 + (profilePicture != null ? profilePicture.hashCode() : 0);
			result = result * 37 + (updated != null ? updated.hashCode() : 0);
			result = result * 37 + (status != null ? status.hashCode() : 0);
			hashCode = result;
		}
		return result;
	}

	/**
	 * The fields are public and the setters use no locking, so filling one builder from several
	 * threads at once can mix values.
	 */
	public static final class Builder extends Message.Builder<UserProfile> {

		public String uid;
		public String cocoid;
		public String token;
		public String nickName;
		public String gender;
		public String avatar;
		public String avatarPrev;
		public String birthDay;
		public String birthMonth;
		public String birthYear;
		public String countryCode;
		public String mobile;
		public String phone;
		public String created;
		public String deviceToken;
		public String deviceType;
		public String email;
		public String emailAuth;
		public String phoneAuth;
		public String profilePicture;
		public String updated;
		public String status;

		public Builder() {
		}

		/**
		 * Copies all 22 references from an existing profile so a caller can change a few fields
		 * and build a new profile. A null message leaves every field null.
		 */
		public Builder(UserProfile message) {
			super(message);
			if (message == null)
				return;
			this.uid = message.uid;
			this.cocoid = message.cocoid;
			this.token = message.token;
			this.nickName = message.nickName;
			this.gender = message.gender;
			this.avatar = message.avatar;
			this.avatarPrev = message.avatarPrev;
			this.birthDay = message.birthDay;
			this.birthMonth = message.birthMonth;
			this.birthYear = message.birthYear;
			this.countryCode = message.countryCode;
			this.mobile = message.mobile;
			this.phone = message.phone;
			this.created = message.created;
			this.deviceToken = message.deviceToken;
			this.deviceType = message.deviceType;
			this.email = message.email;
			this.emailAuth = message.emailAuth;
			this.phoneAuth = message.phoneAuth;
			this.profilePicture = message.profilePicture;
			this.updated = message.updated;
			this.status = message.status;
		}

		/**
		 * Each setter stores its value as given, null included, and returns this so calls can be
		 * chained.
		 */
		public Builder uid(String value) {
			this.uid = value;
			return this;
		}

		public Builder cocoid(String value) {
			this.cocoid = value;
			return this;
		}

		public Builder token(String value) {
			this.token = value;
			return this;
		}

		public Builder nickName(String value) {
			this.nickName = value;
			return this;
		}

		public Builder gender(String value) {
			this.gender = value;
			return this;
		}

		public Builder avatar(String value) {
			this.avatar = value;
			return this;
		}

		public Builder avatarPrev(String value) {
			this.avatarPrev = value;
			return this;
		}

		public Builder birthDay(String value) {
			this.birthDay = value;
			return this;
		}

		public Builder birthMonth(String value) {
			this.birthMonth = value;
			return this;
		}

		public Builder birthYear(String value) {
			this.birthYear = value;
			return this;
		}

		/**
		 * This setter takes a String, unlike the request builder's countryCode setter, which takes
		 * an Integer.
		 */
		public Builder countryCode(String value) {
			this.countryCode = value;
			return this;
		}

		public Builder mobile(String value) {
			this.mobile = value;
			return this;
		}

		public Builder phone(String value) {
			this.phone = value;
			return this;
		}

		public Builder created(String value) {
			this.created = value;
			return this;
		}

		public Builder deviceToken(String value) {
			this.deviceToken = value;
			return this;
		}

		public Builder deviceType(String value) {
			this.deviceType = value;
			return this;
		}

		public Builder email(String value) {
			this.email = value;
			return this;
		}

		public Builder emailAuth(String value) {
			this.emailAuth = value;
			return this;
		}

		public Builder phoneAuth(String value) {
			this.phoneAuth = value;
			return this;
		}

		public Builder profilePicture(String value) {
			this.profilePicture = value;
			return this;
		}

		public Builder updated(String value) {
			this.updated = value;
			return this;
		}

		public Builder status(String value) {
			this.status = value;
			return this;
		}

		@Override
		public UserProfile build() {
			return new UserProfile(this);
		}
	}
}
