/*
 * Carries the details of a voice or video call as a chat message. The call fields live only in the
 * blob: encodeBlob writes them as a JSON object into blobdata and decodeBlob reads them back, so
 * renaming a key on one side alone loses that field. fromnickname and fromavatar are not part of
 * that JSON.
 */
package com.braranor.sollezo.dao.model;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import org.json.JSONObject;

/**
 * 音视频消息对象
 */
public class VoipChatMessage extends ChatMessageModel {

	/**
	 * Fixed so that serialized instances keep matching this class.
	 */
	private static final long serialVersionUID = 6264738214361606325L;
	
	public static final int TYPE_VOICE = 0;
	public static final int TYPE_VIDEO = 1;
	
	private int actiontype;
	private int voiptype; /// 表示voip类型  1视频 0 语音
	private int duration; /// 持续时间
	private int anychatroomid;
	private int anychatPort;
	private String anychatServerIp;
	public boolean invalid;  //false 語音視頻連接成功 true語音視頻連接失敗
	public String fromnickname;
	public String fromavatar;
	
	public boolean isInvalid() {
		return invalid;
	}

	public void setInvalid(boolean invalid) {
		this.invalid = invalid;
	}
	@Override
	public void decodeBlob() {
		try {
			// Missing keys read as 0, "" or false. If blobdata is null or not valid JSON, the
			// error is printed and every field keeps its previous value.
			JSONObject json = new JSONObject(new String(blobdata));
			actiontype = json.optInt("actiontype");
			voiptype = json.optInt("voiptype");
			duration = json.optInt("duration");
			anychatroomid = json.optInt("anychatroomid");
			anychatPort = json.optInt("anychatPort");
			anychatServerIp = json.optString("anychatServerIp");
			invalid = json.optBoolean("invalid");
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public byte[] encodeBlob() {
		try {
			JSONObject json = new JSONObject();
			json.put("actiontype", actiontype);
			json.put("voiptype", voiptype);
			json.put("duration", duration);
			json.put("anychatroomid", anychatroomid);
			json.put("anychatPort", anychatPort);
			// A null anychatServerIp leaves the key out of the JSON, so decoding then yields "".
			// On failure, blobdata keeps its old content and that content is returned.
			json.put("anychatServerIp", anychatServerIp);
			json.put("invalid", invalid);
			// Both directions use the platform default charset, so the bytes decode correctly only
			// under a matching charset.
			blobdata = json.toString().getBytes();
		} catch (Throwable e) {
			e.printStackTrace(); 
		}
		return blobdata;
	}

	public int getAnychatPort() {
		return anychatPort;
	}

	public void setAnychatPort(int anychatPort) {
		this.anychatPort = anychatPort;
	}

	public String getAnychatServerIp() {
		return anychatServerIp;
	}

	public void setAnychatServerIp(String anychatServerIp) {
		this.anychatServerIp = anychatServerIp;
	}

	public int getActiontype() {
		return actiontype;
	}

	public void setActiontype(int actiontype) {
		this.actiontype = actiontype;
	}


	public int getVoiptype() {
		return voiptype;
	}

	public void setVoiptype(int voiptype) {
		this.voiptype = voiptype;
	}

	public int getDuration() {
		return duration;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}

	public int getAnychatroomid() {
		return anychatroomid;
	}

	public void setAnychatroomid(int anychatroomid) {
		this.anychatroomid = anychatroomid;
	}

	public VoipChatMessage() {
		super();
		// Each instance gets message type 8 at construction.
		msgtype = 8;
	}

	/**
	 * Returns 0 on every call, whatever else the message holds.
	 */
	public long getCreated(){
		return 0L;
	}
	
	
}
