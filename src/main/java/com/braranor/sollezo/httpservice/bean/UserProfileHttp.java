package com.braranor.sollezo.httpservice.bean;

import com.braranor.sollezo.utils.EmptyStub;

import java.util.List;

/**
 * Holder with public fields. passwordSet is true unless assigned, while the other booleans start
 * false.
 */
public class UserProfileHttp extends EmptyStub{
	public long updated;
	public long uid;
	public long created;
	public String name;
	public String status;
	public String email;
	public String avatarThum;
	public String avatarOriginal;
	public String phone;
	public String countryCode;
	public String gender;
	public int birthYear;
	public int birthMonth;
	public int birthDay;
	public String accesstoken;
	public String deviceToken;
	public String deviceType;
	public String cocoid;
	public String mobile;
	public List<String> profilePictureThums;
	public List<String> profilePictureOriginals;
	public boolean passwordSet = true;
	public String regVersion;
	public boolean emailAuth;
	public boolean phoneAuth;

}
