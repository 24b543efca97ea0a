/*
 * System message for a first one-to-one chat that stores a user id and nickname as JSON in
 * blobdata, written by encodeBlob and read back by decodeBlob; the match message subclass reuses
 * this format.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import org.json.JSONObject;

public class ChatFirstP2PSysMessage extends ChatMessageModel {
	public ChatFirstP2PSysMessage() {
		super();
		this.msgtype = ChatMessageModel.kChatMsgType_P2PSys_Chatfirst;
	}

	public long getUid() {
		return uid;
	}

	public void setUid(long uid) {
		this.uid = uid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	@Override
	public byte[] encodeBlob() {
		try {
			JSONObject json = new JSONObject();
			json.put("uid", uid);
			json.put("nickname", nickname);

			blobdata = json.toString().getBytes();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return blobdata;
	}

	@Override
	public void decodeBlob() {
		try {
			// Null or malformed blobdata is printed and leaves uid and nickname unchanged.
			JSONObject json = new JSONObject(new String(this.blobdata));
			uid = json.optLong("uid");
			nickname = json.optString("nickname");

		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	private long uid;
	private String nickname;
}
