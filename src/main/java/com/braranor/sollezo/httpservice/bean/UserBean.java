/*
 * Holds a user profile read from one JSON object. The JSON constructor fills every public field
 * through the inherited typed getters. Two private helpers turn JSON arrays into lists: one of
 * non-empty strings, one of ChatGroup objects built through JSONUtils. The no-argument constructor
 * leaves all references null and only passwordSet true. Fields are public, and all but deviceType,
 * deviceToken, regVersion and favoriteGroupList also have getters.
 */
package com.braranor.sollezo.httpservice.bean;

import android.text.TextUtils;

import com.obrilia.android.util.JSONUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 封装用户信息
 * 
 */
public class UserBean extends BaseJsonBean implements Serializable {

	/**
	 * Numeric user id from "uid"; zero in a bean built with the no-argument constructor.
	 */
	public long uid;
	// User display name.
	public String name;
	// The access token to authenticate user to the server.
	public String accessToken;
	// User account id.
	public String cocoId;
	// User gender.
	public String gender;
	// Avatar thumbnail.
	public String avatarThum;
	// Original avatar.
	public String avatarOriginal;
	
    /**
     * Both picture lists come from parseStringList, so after the JSON constructor they are never
     * null, only possibly empty.
     */
    public List<String> profilePictureOriginals;
    public List<String> profilePictureThums;
	public String status;
	public String email;
	public String countryCode;
	public String phone;
	public String mobile;
	public long created;
	public long updated;
	public boolean emailAuth;
	public boolean phoneAuth;
	public int birthYear;
	public int birthMonth;
	public int birthDay;
	public String deviceType;
	public String deviceToken;
	/**
	 * Starts true, but the JSON constructor overwrites it from "passwordSet", so the true default
	 * holds only for beans made with the no-argument constructor.
	 */
	public boolean passwordSet = true;
    public String regVersion;
    /**
     * Filled by parseChatGroupList; unlike most fields it has no getter, and it is the one field
     * left out of toString.
     */
    public List<ChatGroup> favoriteGroupList;


	public UserBean() {
	}

	/**
	 * The data object is handed to every getter unchecked; what a null object or a missing key
	 * yields is decided by BaseJsonBean.
	 */
	public UserBean(JSONObject data) {

		// Key names mix styles: "accesstoken" and "cocoid" are lowercase while "avatarThum",
		// "countryCode" and the rest are camelCase. Each must match the server's spelling exactly.
		uid = getLong("uid", data);
		name = getString("name", data);
		accessToken = getString("accesstoken", data);
		cocoId = getString("cocoid", data);
		gender = getString("gender", data);
		avatarThum = getString("avatarThum", data);
		avatarOriginal = getString("avatarOriginal", data);
		
        profilePictureOriginals = parseStringList(getJsonArray("profilePictureOriginals", data));
        profilePictureThums = parseStringList(getJsonArray("profilePictureThums", data));
		status = getString("status", data);
		email = getString("email", data);
		countryCode = getString("countryCode", data);
		phone = getString("phone", data);
		mobile = getString("mobile", data);
		created = getLong("created", data);
		updated = getLong("updated", data);
		phoneAuth = getBoolean("phoneAuth", data);
		emailAuth = getBoolean("emailAuth", data);
        birthYear = getInt("birthYear", data);
        birthMonth = getInt("birthMonth", data);
        birthDay = getInt("birthDay", data);
        deviceType = getString("deviceType", data);
        deviceToken = getString("deviceToken", data);
        passwordSet = getBoolean("passwordSet", data);
        regVersion = getString("regVersion", data);
        favoriteGroupList = parseChatGroupList(getJsonArray("favoriteGroupList", data));
	}

	public long getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public String getCocoId() {
		return cocoId;
	}

	public String getGender() {
		return gender;
	}

	public String getAvatarThum() {
		return avatarThum;
	}

	public String getAvatarOriginal() {
		return avatarOriginal;
	}
	
    public List<String> getProfilePictureOriginals() {
        return profilePictureOriginals;
    }
    public List<String> getProfilePictureThums() {
        return profilePictureThums;
    }
    
    /**
     * Returns a new list of the array's non-empty string entries in order. A null array gives an
     * empty list, and an array like ["a.jpg", "", "b.jpg"] gives ["a.jpg", "b.jpg"].
     */
    private List<String> parseStringList(JSONArray array)
    {
        List<String> results = new ArrayList<String>();
        if (array == null)
        {
            return results;
        }
        int len = array.length();
        for (int i = 0; i < len; i++)
        {
            String string = array.optString(i);
            if (!TextUtils.isEmpty(string))
            {
                results.add(string);
            }
        }
        return results;
    }
    
    /**
     * Reads each entry as text with optString, skips empty ones, and deserializes the rest into
     * ChatGroup with JSONUtils.fromJson, so an object entry is handled through its JSON text. A
     * null array gives an empty list.
     */
    private List<ChatGroup> parseChatGroupList(JSONArray array) {
        List<ChatGroup> results = new ArrayList<ChatGroup>();
        if (array == null) {
            return results;
        }
        int len = array.length();
        for (int i = 0; i < len; i++) {
            String string = array.optString(i);
            if (!TextUtils.isEmpty(string)) {
                ChatGroup group = JSONUtils.fromJson(string, ChatGroup.class);
                results.add(group);
            }
        }
        return results;
    }

	public String getStatus() {
		return status;
	}

	public String getEmail() {
		return email;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getPhone() {
		return phone;
	}
	
	public String getMobile() {
		return mobile;
	}

	public long getCreated() {
		return created;
	}

	public long getUpdated() {
		return updated;
	}

	public boolean isEmailAuth() {
		return emailAuth;
	}

	public boolean isPhoneAuth() {
		return phoneAuth;
	}
	
	public int getBirthYear() {
	    return birthYear;
    }
	
    public int getBirthMonth() {
        return birthMonth;
    }
    
    public int getBirthDay() {
        return birthDay;
    }
    
    public boolean isPasswordSet() {
        return passwordSet;
    }

	@Override
	public String toString() {
	    // Builds the string field by field, with text fields in single quotes; favoriteGroupList
	    // is the only field not appended.
	    final StringBuilder sb = new StringBuilder("UserBean{");
	    sb.append("uid=").append(uid);
	    sb.append(", name='").append(name).append('\'');
	    sb.append(", accesstoken='").append(accessToken).append('\'');
	    sb.append(", cocoid='").append(cocoId).append('\'');
	    sb.append(", gender='").append(gender).append('\'');
	    sb.append(", avatarThum='").append(avatarThum).append('\'');
	    sb.append(", avatarOriginal='").append(avatarOriginal).append('\'');
	    sb.append(", profilePictureOriginals=").append(profilePictureOriginals);
	    sb.append(", profilePictureThums=").append(profilePictureThums);
	    sb.append(", status='").append(status).append('\'');
	    sb.append(", email='").append(email).append('\'');
	    sb.append(", countryCode='").append(countryCode).append('\'');
	    sb.append(", phone='").append(phone).append('\'');
	    sb.append(", mobile='").append(mobile).append('\'');
	    sb.append(", created=").append(created);
	    sb.append(", updated=").append(updated);
	    sb.append(", emailAuth=").append(emailAuth);
	    sb.append(", phoneAuth=").append(phoneAuth);
	    sb.append(", birthYear=").append(birthYear);
	    sb.append(", birthMonth=").append(birthMonth);
	    sb.append(", birthDay=").append(birthDay);
	    sb.append(", deviceType='").append(deviceType).append('\'');
	    sb.append(", deviceToken='").append(deviceToken).append('\'');
	    sb.append(", passwordSet=").append(passwordSet);
	    sb.append(", regVersion='").append(regVersion).append('\'');
	    sb.append('}');
	    return sb.toString();
	}

}
