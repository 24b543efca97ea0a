package com.braranor.sollezo.component.db;

import android.content.ContentValues;

/**
 * A user as the older per-user store keeps it; save() writes it back.
 */
public class CachedUser {
	/**
	 * Final: a user is stored and looked up by this id, so it never changes.
	 */
	private final long uid;
	private String name;
	private String avatar;
	private String status;
	private boolean twitterBound;
	private String facebookId;
	private int gender;
	private String userName;

	public CachedUser(long uid) {
		this.uid = uid;
	}

	public CachedUser(long uid, String name) {
		this.uid = uid;
		this.name = name;
	}

	CachedUser(long uid, String name, String avatar, String status, boolean twitterBound, String facebookId) {
		this(uid, name);
		this.avatar = avatar;
		this.status = status;
		this.twitterBound = twitterBound;
		this.facebookId = facebookId;
	}

	public long getUid() {
		return uid;
	}

	/** The id as the older commands carry it (an int). */
	public int getId() {
		// The cast keeps only the low 32 bits of uid.
		return (int) uid;
	}

	/** Kept in memory only: nothing reads it back from the store. */
	public void setGender(int gender) {
		// save() does not write gender or userName, so both are lost once the object is gone.
		this.gender = gender;
	}

	/** The user's unique name (Coco id); kept in memory only, like the gender. */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		// Unlike the Twitter and Facebook setters, this does not save; call save() to keep the
		// change.
		this.name = name;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public boolean isTwitterBound() {
		return twitterBound;
	}

	/** Binding is kept at once, since the screens that ask run one after another. */
	public void setTwitterBound(boolean twitterBound) {
		this.twitterBound = twitterBound;
		save();
	}

	public String getFacebookId() {
		return facebookId;
	}

	/** Kept at once, like the Twitter link. */
	public void setFacebookId(String facebookId) {
		this.facebookId = facebookId;
		save();
	}

	public void save() {
		ContentValues values = new ContentValues();
		values.put("uid", uid);
		values.put("name", name);
		values.put("avatar", avatar);
		values.put("status", status);
		values.put("twitter", twitterBound ? 1 : 0);
		values.put("facebook", facebookId);
		// Replace inserts a row, or overwrites the one the table's key matches; null fields are
		// written as NULL, and the flag as 1 or 0.
		UserDb.get().replace("users", null, values);
	}
}
