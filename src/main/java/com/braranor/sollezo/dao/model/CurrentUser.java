/*
 * Extends the user model with per-session state for the logged-in account: sync timestamps, login
 * credentials and tokens, verification flags, and two completion flags for avatar and other-data
 * syncing. Each completion flag is tied to a timestamp: storing a new updated or avatarUpdated
 * value clears the matching flag, which stays false until setOtherDataUpdated or
 * setAvatarUpdated(true) is called. getDisplayName is overridden to use nickName, then a fixed
 * label for one reserved id, then cocoId.
 */
package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

/**
 * 当前登录的用户信息及Session信息
 */
public class CurrentUser extends UserModel {

	/**
	 * The timeflag fields are plain longs with unchecked setters, except friendshiptimeflag, whose
	 * setter only moves forward.
	 */
	private long friendtimeflag;
	private long grouptimeflag;
	private long groupprotimeflag;
	private long offmsgtimeflag;
	private long friendshiptimeflag;

	private String loginId;
	private String loginToken;
	private String loginAccount; // 登录帐号
	private String loginTokenMemory; // 在内存中保存的登录令牌

	private boolean phoneAuth; // 是否已经验证手机号
	private boolean emailAuth;// 是否已经验证邮箱
	private String phone; // 手机号码
	private String mobile;

	private String sessionTag;
	private boolean passwordSet;// 是否设置自定义密码
	private long updated;
	private long avatarUpdated;
	/**
	 * regVersion is public, so it can be written directly as well as through setRegVersion.
	 */
	public String regVersion;
	private boolean isMessageLoadingFinish;
	
	private boolean isAvatarUpdated = false;// 头像数据同步是否完成
	private boolean isOtherDataUpdated = false;// 其他数据同步是否完成

	public String getSessionTag() {
		return sessionTag;
	}

	public void setSessionTag(String sessionTag) {
		this.sessionTag = sessionTag;
	}


	public long getFriendtimeflag() {
		return friendtimeflag;
	}

	public void setFriendtimeflag(long friendtimeflag) {
		this.friendtimeflag = friendtimeflag;
	}

	public long getGrouptimeflag() {
		return grouptimeflag;
	}

	public void setGrouptimeflag(long grouptimeflag) {
		this.grouptimeflag = grouptimeflag;
	}

	public long getOffmsgtimeflag() {
		return offmsgtimeflag;
	}

	public void setOffmsgtimeflag(long offmsgtimeflag) {
		this.offmsgtimeflag = offmsgtimeflag;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	public String getLoginAccount() {
		return loginAccount;
	}

	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}

	public String getLoginTokenMemory() {
		return loginTokenMemory;
	}

	public void setLoginTokenMemory(String loginTokenMemory) {
		this.loginTokenMemory = loginTokenMemory;
	}

	public long getFriendshiptimeflag() {
		return friendshiptimeflag;
	}

	// 只接受比当前更新的值
	public void setFriendshiptimeflag(long oldflag) {
		// Example: with a stored flag of 100, passing 50 or 100 leaves 100 and passing 150 stores
		// 150; since the value never decreases, this setter cannot reset it to 0.
		if (oldflag > this.friendshiptimeflag) {
			this.friendshiptimeflag = oldflag;
		}
	}

	public long getGroupprotimeflag() {
		return groupprotimeflag;
	}

	public void setGroupprotimeflag(long groupprotimeflag) {
		this.groupprotimeflag = groupprotimeflag;
	}

	public boolean isPhoneAuth() {
		return phoneAuth;
	}

	public void setPhoneAuth(boolean phoneAuth) {
		this.phoneAuth = phoneAuth;
	}

	public boolean isEmailAuth() {
		return emailAuth;
	}

	public void setEmailAuth(boolean emailAuth) {
		this.emailAuth = emailAuth;
	}

	public boolean isPasswordset() {
		return passwordSet;
	}

	public void setPasswordset(boolean passwordset) {
		this.passwordSet = passwordset;
	}

	public long getUpdated() {
		return updated;
	}

	/**
	 * Storing a new timestamp marks the other-data sync as pending; isOtherDataUpdated keeps
	 * reporting false until setOtherDataUpdated(true) is called.
	 */
	public void setUpdated(long updated) {
		this.updated = updated;
		this.isOtherDataUpdated = false;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	@Override
	public String getDisplayName() {
		// Unlike the friend models, this never falls back to userId: with an empty nickName, id
		// 11011 gets the fixed label FriendModel uses for FACEBOOK_ID, and any other user gets
		// cocoId, or "" when cocoId is null.
		if (!TextUtils.isEmpty(this.nickName)) {
			return nickName;
		}

		if (userId == 11011) {
			return "Facebook";
		}

		return this.cocoId != null ? ("" + this.cocoId) : "";
	}

	public boolean isAvatarUpdated() {
		return isAvatarUpdated;
	}

	public void setAvatarUpdated(boolean isAvatarUpdated) {
		this.isAvatarUpdated = isAvatarUpdated;
	}

	public boolean isOtherDataUpdated() {
		return isOtherDataUpdated;
	}

	public void setOtherDataUpdated(boolean isOtherDataUpdated) {
		this.isOtherDataUpdated = isOtherDataUpdated;
	}

	public long getAvatarUpdated() {
		return avatarUpdated;
	}

	/**
	 * Overloaded with setAvatarUpdated(boolean): a long argument records the timestamp and clears
	 * the completion flag, while a boolean only sets the flag, so the argument type picks the
	 * behavior.
	 */
	public void setAvatarUpdated(long avatarUpdated) {
		this.avatarUpdated = avatarUpdated;
		this.isAvatarUpdated = false;
	}

	public String getRegVersion() {
		return regVersion;
	}

	public void setRegVersion(String regVersion) {
		this.regVersion = regVersion;
	}

	public boolean isMessageLoadingFinish() {
		return isMessageLoadingFinish;
	}

	public void setMessageLoadingFinish(boolean isMessageLoadingFinish) {
		this.isMessageLoadingFinish = isMessageLoadingFinish;
	}

	@Override
	public String toString() {
		return "CurrentUser [friendtimeflag=" + friendtimeflag
				+ ", grouptimeflag=" + grouptimeflag + ", groupprotimeflag="
				+ groupprotimeflag + ", offmsgtimeflag=" + offmsgtimeflag
				+ ", friendshiptimeflag=" + friendshiptimeflag + ", loginId="
				+ loginId + ", loginToken=" + loginToken + ", loginAccount="
				+ loginAccount + ", loginTokenMemory=" + loginTokenMemory
				+ ", phoneAuth=" + phoneAuth + ", emailAuth=" + emailAuth
				+ ", phone=" + phone + ", mobile=" + mobile + ", sessionTag="
				+ sessionTag + "updated= " + updated + "]" + super.toString();
	}

}
