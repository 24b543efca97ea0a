/*
 * Persisted record of another user as seen in a like/dislike flow, adding location, distance, age,
 * whether that user likes the current one, the current user's wink status toward them, and wink
 * and save times to the inherited UserModel fields. Each stored field is mapped by a DatabaseField
 * annotation, and the kColumnName_ constants repeat the same column names as strings for building
 * queries, so renaming a column means changing both the annotation and its constant.
 */
package com.braranor.sollezo.dao.model;

import com.obrilia.android.database.DatabaseField;

public class WinksUserModel extends UserModel {
	private static final long serialVersionUID = 1L;

	/**
	 * 喜欢
	 */
	public static final int WINKS_STATUS_LIKE = 1; // like

	/**
	 * 不喜欢
	 */
	public static final int WINKS_STATUS_DISLIKE = 0; // dislike

	/**
	 * 未点击
	 */
	public static final int WINKS_STATUS_UNWINKED = 2; // not winked yet

	/**
	 * 纬度
	 */
	@DatabaseField(columnName = "lat")
	double lat;

	/**
	 * 经度
	 */
	@DatabaseField(columnName = "lngt")
	double lngt;

	/**
	 * 用户离当前用户的距离
	 */
	@DatabaseField(columnName = "distance")
	double distance;

	/**
	 * 是否喜欢当前用户
	 */
	@DatabaseField(columnName = "isLikeMe")
	boolean isLikeMe;

	/**
	 * winks 状态
	 */
	@DatabaseField(columnName = "winksStatus")
	int winksStatus;

	/**
	 * winks 时间
	 */
	@DatabaseField(columnName = "winksTime")
	long winksTime;

	@DatabaseField(columnName = "saveTime")
	long saveTime;

	@DatabaseField(columnName = "age")
	int age;

	public static final String kColumnName_Lat = "lat";
	public static final String kColumnName_Lngt = "lngt";
	public static final String kColumnName_Age = "age";
	public static final String kColumnName_Distance = "distance";
	/**
	 * 喜欢我
	 */
	public static final String kColumnName_IsLikeMe = "isLikeMe";
	public static final String kColumnName_WinksStatus = "winksStatus";
	public static final String kColumnName_WinksTime = "winksTime";
	public static final String kColumnName_SaveTime = "saveTime";

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLngt() {
		return lngt;
	}

	public void setLngt(double lngt) {
		this.lngt = lngt;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public boolean isLikeMe() {
		return isLikeMe;
	}

	public void setLikeMe(boolean isLikeMe) {
		this.isLikeMe = isLikeMe;
	}

	/**
	 * Only the wink status accessors are synchronized; the field defaults to 0, which equals
	 * WINKS_STATUS_DISLIKE rather than WINKS_STATUS_UNWINKED, until it is set.
	 */
	public synchronized int getWinksStatus() {
		return winksStatus;
	}

	public synchronized void setWinksStatus(int winksStatus) {
		this.winksStatus = winksStatus;
	}

	public long getWinksTime() {
		return winksTime;
	}

	public void setWinksTime(long winksTime) {
		this.winksTime = winksTime;
	}

	public long getSaveTime() {
		return saveTime;
	}

	public void setSaveTime(long saveTime) {
		this.saveTime = saveTime;
	}

	/**
	 * Overrides UserModel's age with the value held in this table's own age column.
	 */
	@Override
	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	@Override
	public String toString() {
		// Prints the position as (longitude, latitude), the reverse of the field order, and leaves
		// out winksTime, saveTime and age.
		return "WinksUserModel [ +(" + lngt + "," + lat + ")" + ", distance=" + distance + ", isLikeMe=" + isLikeMe
				+ ", winksStatus=" + winksStatus + ", userId=" + userId + ", nickName=" + nickName
				+ ", getAvatarUrl()=" + getAvatarUrl() + ", getAvatarPrevUrl()=" + getAvatarPrevUrl() + "]";
	}

}
