package com.braranor.sollezo.component.db;

import android.content.ContentValues;

/**
 * A public chat room as the room list last received it; save() writes it to the older store.
 */
public class ChatRoomEntity {
	private int gid;
	private String name;
	private String avatar;
	private String language;
	private String description;
	private int onlineUsers;
	private int contentFlags;
	/**
	 * Stored as 1 or 0, like onlineCountInvisible.
	 */
	private boolean supportBackgroundVoiceMode;
	private boolean onlineCountInvisible;
	private int maxVoiceMessageDelay;
	private int maxUserPerRoom;
	private int distance;

	public int getGid() {
		return gid;
	}

	public void setGid(int gid) {
		this.gid = gid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Language, content flags, background voice, voice delay and user limit are written by save()
	 * but not read back by ChatRoomStore.getAll(), so rooms loaded from the store hold 0, false or
	 * null for them.
	 */
	public void setLanguage(String language) {
		this.language = language;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public int getOnlineUsers() {
		return onlineUsers;
	}

	public void setOnlineUsers(int onlineUsers) {
		this.onlineUsers = onlineUsers;
	}

	public void setContentFlags(int contentFlags) {
		this.contentFlags = contentFlags;
	}

	public void setSupportBackgroundVoiceMode(boolean supportBackgroundVoiceMode) {
		this.supportBackgroundVoiceMode = supportBackgroundVoiceMode;
	}

	public boolean isOnlineCountInvisible() {
		return onlineCountInvisible;
	}

	public void setOnlineCountInvisible(boolean onlineCountInvisible) {
		this.onlineCountInvisible = onlineCountInvisible;
	}

	public void setMaxVoiceMessageDelay(int maxVoiceMessageDelay) {
		this.maxVoiceMessageDelay = maxVoiceMessageDelay;
	}

	public void setMaxUserPerRoom(int maxUserPerRoom) {
		this.maxUserPerRoom = maxUserPerRoom;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public void save() {
		ContentValues values = new ContentValues();
		values.put("gid", gid);
		values.put("name", name);
		values.put("avatar", avatar);
		values.put("language", language);
		values.put("description", description);
		values.put("online", onlineUsers);
		values.put("flags", contentFlags);
		values.put("bgvoice", supportBackgroundVoiceMode ? 1 : 0);
		values.put("hidecount", onlineCountInvisible ? 1 : 0);
		values.put("voicedelay", maxVoiceMessageDelay);
		values.put("maxusers", maxUserPerRoom);
		values.put("distance", distance);
		// Replace overwrites the row the table's key matches, so saving a room again updates it in
		// place.
		UserDb.get().replace("chatrooms", null, values);
	}
}
