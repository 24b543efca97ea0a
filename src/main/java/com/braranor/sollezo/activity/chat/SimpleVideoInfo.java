/*
 * Serializable holder for one video's size, URL, play duration, cover URL and type; fields are
 * public and written directly, with defaults of zero or null.
 */
package com.braranor.sollezo.activity.chat;

import java.io.Serializable;

public class SimpleVideoInfo implements Serializable{



	/**
	 * 文件尺寸
	 */
	public long videoSize = 0;
	
	/**
	 * 视频URL
	 */
	public String videoUrl;
	
	
	/**
	 * 播放时长
	 */
	public int playDuration = 0;
	
	/**
	 * 视频封面URL;
	 */
	public String imgUrl;
	
	public int videoType;

	@Override
	public String toString() {
		// Labels are lowercase forms of the field names, and both URLs are quoted.
		return "SimpleVideoInfo{" +
				"videosize=" + videoSize +
				", videourl='" + videoUrl + '\'' +
				", playduration=" + playDuration +
				", videotype=" + videoType +
				", imgurl='" + imgUrl + '\'' +
				'}';
	}
}
