/*
 * Copies a create-nearby-group permission response into a serializable bean, replacing each absent
 * (null) field with a default so callers read plain primitives. Every int field, ret included,
 * defaults to -1, verifyPhoneRequired defaults to true, and phoneVerified and profilePhotoUploaded
 * default to false. Three setters let a caller update phone verification, photo upload and the
 * lacked invite count after construction, and isInviteFriendsSatisfied reads that updated count.
 * toString prints every field for logging.
 */
package com.braranor.sollezo.activity.social.groupnearby.bean;

import com.sollezo.javaserver.groupnearby.proto.CheckCreateGroupNearbyPermissionResponse;

import java.io.Serializable;

public class CheckCreatePermissionBean implements Serializable {

	/**
	 * Stored and printed by toString, but no getter reads it here.
	 */
	int ret;
	boolean verifyPhoneRequired;

	boolean phoneVerified;

	boolean profilePhotoUploaded;

	int requiredContactsNumber;

	int lackedContactsNumber;

	int requiredInviteFriendsNumber;

	int lackedInviteFriendsNumber;

	int maxCreateAllowNumber;

	int createNumber;

	int maxJoinAllowNumber;

	int joinedNumber;

	public CheckCreatePermissionBean(CheckCreateGroupNearbyPermissionResponse entity) {
		this.ret = entity.ret == null ? -1 : entity.ret;
		// A missing value is read as phone verification being required, the opposite default from
		// the two flags below.
		this.verifyPhoneRequired = entity.verifyPhoneRequired == null ? true : entity.verifyPhoneRequired;
		this.phoneVerified = entity.phoneVerified == null ? false : entity.phoneVerified;
		this.profilePhotoUploaded = entity.profilePhotoUploaded == null ? false : entity.profilePhotoUploaded;
		// -1 marks a count the response did not carry, so callers can tell it apart from a real
		// zero.
		this.requiredContactsNumber = entity.requiredContactsNumber == null ? -1 : entity.requiredContactsNumber;
		this.lackedContactsNumber = entity.lackedContactsNumber == null ? -1 : entity.lackedContactsNumber;
		this.requiredInviteFriendsNumber = entity.requiredInviteFriendsNumber == null ? -1 : entity.requiredInviteFriendsNumber;
		this.lackedInviteFriendsNumber = entity.lackedInviteFriendsNumber == null ? -1 : entity.lackedInviteFriendsNumber;
		this.maxCreateAllowNumber = entity.maxCreateAllowNumber == null ? -1 : entity.maxCreateAllowNumber;
		this.createNumber = entity.createNumber == null ? -1 : entity.createNumber;
		this.maxJoinAllowNumber = entity.maxJoinAllowNumber == null ? -1 : entity.maxJoinAllowNumber;
		this.joinedNumber = entity.joinedNumber == null ? -1 : entity.joinedNumber;
	}

	public boolean isVerifyPhoneRequired() {
		return verifyPhoneRequired;
	}

	public boolean isPhoneVerified() {
		return phoneVerified;
	}

	public boolean isProfilePhotoUploaded() {
		return profilePhotoUploaded;
	}

	public int getRequiredInviteFriendsNumber() {
		return requiredInviteFriendsNumber;
	}

	public int getLackedInviteFriendsNumber() {
		return lackedInviteFriendsNumber;
	}

	/**
	 * Also true for the -1 default: 2 lacked gives false, while 0 or -1 gives true.
	 */
	public boolean isInviteFriendsSatisfied() {
		return lackedInviteFriendsNumber <= 0;
	}

	public void setPhoneVerified(boolean phoneVerified) {
		this.phoneVerified = phoneVerified;
	}

	public void setProfilePhotoUploaded(boolean profilePhotoUploaded) {
		this.profilePhotoUploaded = profilePhotoUploaded;
	}

	/**
	 * Changing this locally changes the result of isInviteFriendsSatisfied without a new response.
	 */
	public void setLackedInviteFriendsNumber(int lackedInviteFriendsNumber) {
		this.lackedInviteFriendsNumber = lackedInviteFriendsNumber;
	}

	public int getMaxCreateAllowNumber() {
		return maxCreateAllowNumber;
	}

	public int getCreateNumber() {
		return createNumber;
	}

	public int getMaxJoinAllowNumber() {
		return maxJoinAllowNumber;
	}

	public int getJoinedNumber() {
		return joinedNumber;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("CheckCreateGroupNearbyPermissionRetBean{");
		sb.append("ret=").append(ret);
		sb.append(", verifyPhoneRequired=").append(verifyPhoneRequired);
		sb.append(", phoneVerified=").append(phoneVerified);
		sb.append(", profilePhotoUploaded=").append(profilePhotoUploaded);
		sb.append(", requiredContactsNumber=").append(requiredContactsNumber);
		sb.append(", lackedContactsNumber=").append(lackedContactsNumber);
		sb.append(", requiredInviteFriendsNumber=").append(requiredInviteFriendsNumber);
		sb.append(", lackedInviteFriendsNumber=").append(lackedInviteFriendsNumber);
		sb.append(", maxCreateAllowNumber=").append(maxCreateAllowNumber);
		sb.append(", createNumber=").append(createNumber);
		sb.append(", maxJoinAllowNumber=").append(maxJoinAllowNumber);
		sb.append(", joinedNumber=").append(joinedNumber);
		sb.append('}');
		return sb.toString();
	}
}
