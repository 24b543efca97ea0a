/*
 * Stores a user profile copied from a FriendProfilePB as one database row keyed by userId, with
 * column-name constants for queries. Accessors are plain apart from a few derived views:
 * getCocoNumber and getDisplayName fall back to the decimal userId, isMale reads the gender
 * string, and getDisplayNote hides blank notes. getBlockModel copies the message's profile, alias
 * and source into a new instance.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;

public class BlockModel extends BaseModel {
	
	public static final String kColumnName_UserId = "userId";
	
	public static final String kColumnName_Name = "nickName";
	
	public static final String kColumnName_Gender = "gender";
	
	public static final String kColumnName_AvatarPrevUrl = "avatarPrevUrl";
	
	public static final String kColumnName_Alias = "alias";
	
	public static final String kColumnName_CocoId = "cocoId";
	
	public static final String kColumnName_CocoNumber = "cocoNumber";
	
	public static final String kColumnName_Note = "note";
	
	public static final String kColumnName_Source = "source";
	
	public static final int ISFRIEND_TRUE = 1;
	public static final int ISFRIEND_FALSE = 0;
	
	/**
	 * The unique, non-null constraint allows at most one row per userId.
	 */
	@DatabaseField(canBeNull = false, unique = true, index=true, columnName = kColumnName_UserId)
	private long userId;
	
	@DatabaseField(columnName = kColumnName_Name)
	private String nickName;
	
	/**
	 * "1" 或 null 表示男性
	 */
	@DatabaseField(columnName = kColumnName_Gender)
	private String gender;
	
	@DatabaseField(columnName = kColumnName_AvatarPrevUrl)
	private String avatarPrevUrl;
	
	@DatabaseField(columnName = kColumnName_Alias)
	private String alias;
	
	@DatabaseField(columnName = kColumnName_CocoId)
	private String cocoId;
	
	@DatabaseField(columnName = kColumnName_CocoNumber)
	protected String cocoNumber;
	
	@DatabaseField(columnName = kColumnName_Note)
	private String note;
	
	@DatabaseField(columnName = kColumnName_Source)
	private int source;
    
	public long getUserId() {
		return userId;
	}
	public void setUserId(long userId) {
		this.userId = userId;
	}
	public String getNickName() {
		return nickName;
	}
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	
	/**
	 * Any gender other than exactly "1" yields false, for example "0", "" or " 1"; the comparison
	 * is case- and whitespace-sensitive.
	 */
	public boolean isMale() {
		if (this.gender == null) {
			return true;
		}
		
		return this.gender.equals("1");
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
	 * Falls back to the decimal userId without storing it, so userId 42 with a null cocoNumber
	 * reads as "42" while the field stays null; an empty string is returned as is.
	 */
	public String getCocoNumber() {
		if(cocoNumber == null){
			return String.valueOf(userId);
		}
		return cocoNumber;
	}
	
	/**
	 * Unlike getCocoNumber, this writes the fallback into the field so it is persisted on the next
	 * save; a non-null value, even an empty one, is kept.
	 */
	public void setCocoNumberIfNeed() {
		if(cocoNumber == null){
			setCocoNumber(String.valueOf(userId));
		}
	}
	
	public void setCocoNumber(String cocoNumber) {
		this.cocoNumber = cocoNumber;
	}
	public int getSource() {
		return source;
	}
	public void setSource(int source) {
		this.source = source;
	}
	
	/**
	 * 首选顺序：alias, nick, userId
	 */
	public String getDisplayName() {
		// TextUtils.isEmpty treats null and "" alike, so an alias of "" falls through; with alias
		// and nickName both empty and userId 42 the result is "42".
		if (!TextUtils.isEmpty(this.alias)) {
			return this.alias;
		}
		
		if (!TextUtils.isEmpty(this.nickName)) {
			return this.nickName;
		}
		
		return "" + userId;
	}
	
	
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
	
	public String getDisplayNote() {
		// Whitespace-only notes become null, so "  " gives null; non-blank notes are returned
		// untrimmed and a null note stays null.
		if (this.note != null && this.note.trim().length() < 1) {
			return null;
		}
		
		return this.note;
	}
	
	/**
	 * Returns null for a null message; otherwise profile is read without a check, so a message
	 * with a null profile fails with NullPointerException.
	 */
	public static BlockModel getBlockModel(FriendProfilePB friendProfilePB) {
		BlockModel blockModel = null;
		
		if (friendProfilePB != null) {
			blockModel = new BlockModel();
			
			blockModel.setUserId(friendProfilePB.profile.uid);
			
			blockModel.setNickName(friendProfilePB.profile.name);
			blockModel.setGender(friendProfilePB.profile.gender);
			blockModel.setAvatarPrevUrl(friendProfilePB.profile.avatar_thum);
			// source arrives as a nullable boxed value, so an absent source is stored as 0 instead
			// of failing on unboxing.
			blockModel.setSource((friendProfilePB.source != null) ? friendProfilePB.source : 0);
			
			blockModel.setAlias(friendProfilePB.alias);
			blockModel.setCocoId(friendProfilePB.profile.cocoid);
			blockModel.setCocoNumber(friendProfilePB.profile.coconumber);
			blockModel.setNote(friendProfilePB.profile.status);
		}
		
		return blockModel;
	}
	
	@Override
	public String toString() {
		return "BlockModel{" +
				"userId=" + userId +
				", nickName='" + nickName + '\'' +
				", gender='" + gender + '\'' +
				", avatarPrevUrl='" + avatarPrevUrl + '\'' +
				", alias='" + alias + '\'' +
				", cocoId='" + cocoId + '\'' +
				", source=" + source +
				", note='" + note + '}';
	}
}
