package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message$Builder;

/**
 * Builder with one public field per profile field; all start null.
 */
public final class UserProfile$Builder extends Message$Builder<UserProfile> {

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

	public UserProfile$Builder() {
	}

	/**
	 * Passing null is allowed and leaves every field null.
	 */
	public UserProfile$Builder(UserProfile message) {
		super(message);
		if (message == null)
			return;
		// Copies all 22 fields by reference; a field added to UserProfile must also be copied here
		// or it is dropped on rebuild.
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

	public UserProfile$Builder uid(String value) {
		this.uid = value;
		return this;
	}

	public UserProfile$Builder cocoid(String value) {
		this.cocoid = value;
		return this;
	}

	public UserProfile$Builder token(String value) {
		this.token = value;
		return this;
	}

	public UserProfile$Builder nickName(String value) {
		this.nickName = value;
		return this;
	}

	public UserProfile$Builder gender(String value) {
		this.gender = value;
		return this;
	}

	public UserProfile$Builder avatar(String value) {
		this.avatar = value;
		return this;
	}

	public UserProfile$Builder avatarPrev(String value) {
		this.avatarPrev = value;
		return this;
	}

	public UserProfile$Builder birthDay(String value) {
		this.birthDay = value;
		return this;
	}

	public UserProfile$Builder birthMonth(String value) {
		this.birthMonth = value;
		return this;
	}

	public UserProfile$Builder birthYear(String value) {
		this.birthYear = value;
		return this;
	}

	public UserProfile$Builder countryCode(String value) {
		this.countryCode = value;
		return this;
	}

	public UserProfile$Builder mobile(String value) {
		this.mobile = value;
		return this;
	}

	public UserProfile$Builder phone(String value) {
		this.phone = value;
		return this;
	}

	public UserProfile$Builder created(String value) {
		this.created = value;
		return this;
	}

	public UserProfile$Builder deviceToken(String value) {
		this.deviceToken = value;
		return this;
	}

	public UserProfile$Builder deviceType(String value) {
		this.deviceType = value;
		return this;
	}

	public UserProfile$Builder email(String value) {
		this.email = value;
		return this;
	}

	public UserProfile$Builder emailAuth(String value) {
		this.emailAuth = value;
		return this;
	}

	public UserProfile$Builder phoneAuth(String value) {
		this.phoneAuth = value;
		return this;
	}

	public UserProfile$Builder profilePicture(String value) {
		this.profilePicture = value;
		return this;
	}

	public UserProfile$Builder updated(String value) {
		this.updated = value;
		return this;
	}

	public UserProfile$Builder status(String value) {
		this.status = value;
		return this;
	}

	@Override
	public UserProfile build() {
		// Does not require uid or any other field, so a profile with every field null can be
		// built.
		return new UserProfile(this);
	}
}
