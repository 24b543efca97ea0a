/*
 * Voice message model that keeps its file URL, size and play time as a JSON object in blobdata;
 * encodeBlob writes them and decodeBlob reads them back, and each calls a hook that subclasses can
 * use for extra keys in the same JSON object.
 */
package com.braranor.sollezo.dao.model.chatmessage;

import com.braranor.sollezo.R;
import com.braranor.sollezo.utils.AppUtils;

import org.json.JSONObject;

/******************************************************
 * 
 * 语音消息模型，对应数据库模型类，存储到数据库中。
 *
 ******************************************************/
public class AudioChatMessage extends GroupNearbyMessageModel {
	private static final long serialVersionUID = 1L;
	/** 语音url. */
	private String fileUrl;
	/** 语音文件大小. */
	private long fileSize;
	/** 语音文件播放时长. */
	private int playTime;

	public AudioChatMessage() {
		super();
		this.msgtype = ChatMessageModel.kChatMsgType_Audio;
	}

	@Override
	public void decodeBlob() {
		// Bytes are read with the platform charset; missing keys read as an empty string or zero,
		// and any failure, including null blobdata, is printed rather than thrown.
		try {
			JSONObject json = new JSONObject(new String(this.blobdata));

			fileUrl = json.optString("fileUrl");
			fileSize = json.optLong("fileSize");
			playTime = json.optInt("playTime");
			decodeExtraBlob(json);
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	protected void decodeExtraBlob(JSONObject json) {
	};

	@Override
	public byte[] encodeBlob() {
		try {
			JSONObject json = new JSONObject();
			json.put("fileUrl", fileUrl);
			json.put("fileSize", fileSize);
			json.put("playTime", playTime);

			encodeExtraBlob(json);
			blobdata = json.toString().getBytes();
		} catch (Throwable e) {
			e.printStackTrace();
		}

		// On failure this returns whatever blobdata held before.
		return blobdata;
	}

	protected void encodeExtraBlob(JSONObject json) {
	};

	public String getFileUrl() {
		return fileUrl;
	}

	public void setFileUrl(String fileUrl) {
		this.fileUrl = fileUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public int getPlayTime() {
		return playTime;
	}

	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	/**
	 * Reply previews show a fixed voice label instead of content.
	 */
	@Override
	public String getReplyDesc() {
		int resId = R.string.inbox_p2p_voice;

		return AppUtils.getString(resId);
	}

}
