package com.braranor.sollezo.httpservice.bean;

/**
 * A group as the account server lists it (the user's favourite groups), read with Gson.
 */
public class ChatGroup {

	/**
	 * Gson fills these by field name, so the names must match the JSON keys.
	 */
	private long gid;
	private String name;
	private String avatar;

	public long getGid() {
		return gid;
	}

	public String getName() {
		return name;
	}

	public String getAvatar() {
		return avatar;
	}
}
