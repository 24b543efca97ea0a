package com.sollezo.javaserver.signup.proto;

import com.squareup.wire.Message;
import com.squareup.wire.Message$Datatype;
import com.squareup.wire.ProtoField;

/**
 * Profile returned on signup; all 22 fields are strings, including the dates, country code and
 * auth flags.
 */
public final class UserProfile extends Message {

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

	@ProtoField(tag = 2, type = Message$Datatype.STRING)
	public final String uid;

	@ProtoField(tag = 3, type = Message$Datatype.STRING)
	public final String cocoid;

	@ProtoField(tag = 4, type = Message$Datatype.STRING)
	public final String token;

	@ProtoField(tag = 5, type = Message$Datatype.STRING)
	public final String nickName;

	@ProtoField(tag = 6, type = Message$Datatype.STRING)
	public final String gender;

	@ProtoField(tag = 7, type = Message$Datatype.STRING)
	public final String avatar;

	@ProtoField(tag = 8, type = Message$Datatype.STRING)
	public final String avatarPrev;

	@ProtoField(tag = 9, type = Message$Datatype.STRING)
	public final String birthDay;

	@ProtoField(tag = 10, type = Message$Datatype.STRING)
	public final String birthMonth;

	@ProtoField(tag = 11, type = Message$Datatype.STRING)
	public final String birthYear;

	/**
	 * Held as a string here, while the request carries countryCode as an unsigned integer, so
	 * callers must convert between them.
	 */
	@ProtoField(tag = 12, type = Message$Datatype.STRING)
	public final String countryCode;

	@ProtoField(tag = 13, type = Message$Datatype.STRING)
	public final String mobile;

	@ProtoField(tag = 14, type = Message$Datatype.STRING)
	public final String phone;

	@ProtoField(tag = 15, type = Message$Datatype.STRING)
	public final String created;

	@ProtoField(tag = 16, type = Message$Datatype.STRING)
	public final String deviceToken;

	@ProtoField(tag = 17, type = Message$Datatype.STRING)
	public final String deviceType;

	@ProtoField(tag = 18, type = Message$Datatype.STRING)
	public final String email;

	@ProtoField(tag = 19, type = Message$Datatype.STRING)
	public final String emailAuth;

	@ProtoField(tag = 20, type = Message$Datatype.STRING)
	public final String phoneAuth;

	@ProtoField(tag = 21, type = Message$Datatype.STRING)
	public final String profilePicture;

	@ProtoField(tag = 22, type = Message$Datatype.STRING)
	public final String updated;

	@ProtoField(tag = 23, type = Message$Datatype.STRING)
	public final String status;

	/**
	 * Twenty-two String parameters in tag order; the compiler cannot catch a transposed pair, so
	 * edits here and in the builder constructor must move together.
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
	 * Passes builder fields in the same order as the constructor parameters; keep the two lists
	 * aligned.
	 */
	UserProfile(UserProfile$Builder builder) {
		this(builder.uid, builder.cocoid, builder.token, builder.nickName, builder.gender, builder.avatar,
				builder.avatarPrev, builder.birthDay, builder.birthMonth, builder.birthYear, builder.countryCode,
				builder.mobile, builder.phone, builder.created, builder.deviceToken, builder.deviceType, builder.email,
				builder.emailAuth, builder.phoneAuth, builder.profilePicture, builder.updated, builder.status);
		// Must follow this(...) because a delegating constructor call has to come first.
		setBuilder(builder);
	}

	@Override
	public boolean equals(Object other) {
		if (other == this)
			return true;
		if (!(other instanceof UserProfile))
			return false;
		UserProfile o = (UserProfile) other;
		// Every field takes part, including token and deviceToken, so profiles that differ only in
		// those values are not equal.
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
		// The cached value stays valid only because every field is final.
		int result = hashCode;
		if (result == 0) {
			// Fields fold in tag order; with int overflow the result wraps, which is fine for
			// hashing.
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
}
