package com.braranor.sollezo.httpservice.bean;

import java.util.List;

/**
 * The user's profile as the servers send it in JSON (read with Gson, for example from the login
 * answer's extra data): numbers and dates come as text, the profile pictures as lists of URLs.
 */
public class UserProfile {

	/**
	 * Gson sets fields by name: a renamed field silently stays at its default, and a key the
	 * answer lacks leaves null.
	 */
	private String uid;
	private String nickName;
	private String cocoid;
	/**
	 * gender, the birth fields and the dates stay text as sent; parse them where they are used.
	 */
	private String gender;
	private String countryCode;
	private String phone;
	private boolean phoneAuth;
	private String mobile;
	private String avatarThum;
	private String avatarOriginal;
	/**
	 * Null, not empty, when the answer has no such key.
	 */
	private List<String> profilePicsOrig;
	private List<String> profilePicsThum;
	private String status;
	private String email;
	private boolean emailAuth;
	private String birthDay;
	private String birthMonth;
	private String birthYear;
	private String created;
	private String updated;
	/**
	 * Gson calls the no-argument constructor, so a missing passwordSet key reads as true while the
	 * other booleans default to false.
	 */
	private boolean passwordSet = true;

	public String getUid() {
		return uid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getCocoid() {
		return cocoid;
	}

	public String getGender() {
		return gender;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPhone() {
		return phone;
	}

	public boolean isPhoneAuth() {
		return phoneAuth;
	}

	public String getMobile() {
		return mobile;
	}

	public String getAvatarThum() {
		return avatarThum;
	}

	public String getAvatarOriginal() {
		return avatarOriginal;
	}

	public List<String> getProfilePicsOrig() {
		return profilePicsOrig;
	}

	public List<String> getProfilePicsThum() {
		return profilePicsThum;
	}

	public String getStatus() {
		return status;
	}

	public String getEmail() {
		return email;
	}

	public boolean isEmailAuth() {
		return emailAuth;
	}

	public String getBirthDay() {
		return birthDay;
	}

	public String getBirthMonth() {
		return birthMonth;
	}

	public String getBirthYear() {
		return birthYear;
	}

	public String getCreated() {
		return created;
	}

	public String getUpdated() {
		return updated;
	}

	public boolean isPasswordSet() {
		return passwordSet;
	}
}
