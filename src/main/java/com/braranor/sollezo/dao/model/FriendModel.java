/*
 * Stores one friend as a database row keyed by userId, with column-name constants for queries, and
 * builds rows from a FriendProfilePB via getFriendModel. The display name is resolved from several
 * optional fields in a fixed order, and getCocoNumber and setCocoNumberIfNeed supply the decimal
 * userId when no cocoNumber is set. The source column is exposed through getFlag and setFlag
 * rather than through source-named accessors.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;

public class FriendModel extends BaseModel {

	public static final String kColumnName_Memo = "memo";

	public static final String kColumnName_Md5Phone = "md5phone";

	public static final String kColumnName_Source = "source";

	public static final String kColumnName_UserId = "userId";

	public static final String kColumnName_NickName = "nickName";

	public static final String kColumnName_Alias = "alias";

	public static final String kColumnName_AvatarPrevUrl = "avatarPrevUrl";

	public static final String kColumnName_Note = "note";

	public static final String kColumnName_CocoId = "cocoId";
	
	public static final String kColumnName_CocoNumber = "cocoNumber";

	public static final String kColumnName_CountryCode = "countrycode";

	public static final String kColumnName_ContactName = "contactName";

	// facebook 好友
	public static final int FACEBOOK_ID = 11011;

	// kColumnName_CountryCode 可以为null
	@DatabaseField(columnName = kColumnName_CountryCode)
	private String countrycode;
	
	/**
	 * The unique, non-null constraint allows at most one row per userId.
	 */
	@DatabaseField(canBeNull = false, unique = true, index = true, columnName = kColumnName_UserId)
	private long userId;

	@DatabaseField(columnName = kColumnName_Memo)
	private String memo;

	@DatabaseField(columnName = kColumnName_Md5Phone)
	private String md5phone;

	@DatabaseField(columnName = kColumnName_Source)
	private int source;

	@DatabaseField(columnName = kColumnName_Alias)
	private String alias;

	@DatabaseField(columnName = kColumnName_NickName)
	private String nickName;

	@DatabaseField(columnName = kColumnName_CocoId)
	private String cocoId;
	
	@DatabaseField(columnName = kColumnName_CocoNumber)
	protected String cocoNumber;

	@DatabaseField(columnName = kColumnName_Note)
	private String note;

	@DatabaseField(columnName = kColumnName_AvatarPrevUrl)
	private String avatarPrevUrl;
	
	@DatabaseField(columnName = kColumnName_ContactName)
	private String contactName;

	public FriendModel() {

	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long userId) {
		this.userId = userId;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	public String getMd5phone() {
		return md5phone;
	}

	public void setMd5phone(String md5phone) {
		this.md5phone = md5phone;
	}

	/**
	 * getFlag returns the value stored under kColumnName_Source; getFriendModel fills it from the
	 * message's source, or 0 when that is absent.
	 */
	public int getFlag() {
		return source;
	}

	public void setFlag(int flag) {
		this.source = flag;
	}

	public String getNote() {
		return note;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public String getAvatarPrevUrl() {
		return avatarPrevUrl;
	}

	public void setAvatarPrevUrl(String avatarPrevUrl) {
		this.avatarPrevUrl = avatarPrevUrl;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getCocoId() {
		return cocoId;
	}

	public void setCocoId(String cocoId) {
		this.cocoId = cocoId;
	}

	/**
	 * Example: cocoNumber null and userId 42 gives "42" without changing the field;
	 * setCocoNumberIfNeed below stores that value instead.
	 */
	public String getCocoNumber() {
		if(cocoNumber == null){
			return String.valueOf(userId);
		}
		return cocoNumber;
	}
	
	public void setCocoNumberIfNeed() {
		if(cocoNumber == null){
			setCocoNumber(String.valueOf(userId));
		}
	}

	public void setCocoNumber(String cocoNumber) {
		this.cocoNumber = cocoNumber;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String name) {
		this.nickName = name;
	}

	public String getDisplayName() {
		// Order: alias, contactName, nickName, cocoNumber, the FACEBOOK_ID label, then the decimal
		// userId; TextUtils.isEmpty skips null and "" alike, so alias "", contactName null and
		// nickName "Ann" give "Ann".
		if (!TextUtils.isEmpty(this.alias)) {
			return alias;
		}
		
		if (!TextUtils.isEmpty(this.contactName)) {
			return this.contactName;
		}

		if (!TextUtils.isEmpty(this.nickName)) {
			return nickName;
		}

		// Reads the field directly, not getCocoNumber, so a null cocoNumber falls through to the
		// checks below rather than to the userId string.
		if (!TextUtils.isEmpty(this.cocoNumber)) {
			return cocoNumber;
		}

		// Only reached when alias, contactName, nickName and cocoNumber are all empty.
		if (userId == FACEBOOK_ID) {
			return "Facebook";
		}

		return "" + userId;
	}

	public String getCountrycode() {
		return countrycode;
	}

	public void setCountrycode(String countrycode) {
		this.countrycode = countrycode;
	}
	
	public String getContactName() {
		return contactName;
	}

	public void setContactName(String contactName) {
		this.contactName = contactName;
	}
	

	public static FriendModel getFriendModel(FriendProfilePB friendProfilePB) {	
		// A null message returns null; a message with a null profile fails with
		// NullPointerException on the first profile read.
		if (friendProfilePB == null) {
			return null;
		}
		
		FriendModel elem = new FriendModel();
		elem.setUserId(friendProfilePB.profile.uid);
		elem.setCocoId(friendProfilePB.profile.cocoid);
		elem.setCocoNumber(friendProfilePB.profile.coconumber);
		elem.setNickName(friendProfilePB.profile.name);
		elem.setAvatarPrevUrl(friendProfilePB.profile.avatar_thum); //图片预览地址，Url
		elem.setNote(friendProfilePB.profile.status);
		
		elem.setAlias(friendProfilePB.alias);
		elem.setCountrycode(friendProfilePB.profile.country_code);
		// source is a nullable boxed value, so an absent one is stored as 0 instead of failing on
		// unboxing.
		elem.setFlag((friendProfilePB.source != null) ? friendProfilePB.source : 0);
		String md5phone = friendProfilePB.profile.md5phone;
		// An empty md5phone is skipped, which leaves the field null rather than "".
		if(!TextUtils.isEmpty(md5phone)) {
			elem.setMd5phone(md5phone);
		}
		
		return elem;
	}

	@Override
	public String toString() {
		return "FriendModel{" + "userId=" + userId + ", memo='" + memo + '\''
				+ ", md5phone='" + md5phone + '\'' + ", source=" + source
				+ ", alias='" + alias + '\'' + ", nickName='" + nickName + '\''
				+ ", userName='" + cocoId + '\'' + ", note='" + note + '\''
				+ ", avatarPrevUrl='" + avatarPrevUrl + '\'' + '}';
	}
}
