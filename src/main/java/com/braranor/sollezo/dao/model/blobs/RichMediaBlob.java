/*
 * Payload for one rich-media card whose setters also derive a preview URL, a full-screen flag and
 * an on-screen height.
 */
package com.braranor.sollezo.dao.model.blobs;

import android.text.TextUtils;

import com.braranor.sollezo.activity.chat.navigation.ChatImageConstants;

public final class RichMediaBlob extends BaseChatBlob {
	/**
	 * @param imgurl
	 *            the imgurl to set
	 */
	public void setImgurl(String imgurl) {
		// The preview URL replaces everything from the last dot with screenSuffix, so a/b.jpg
		// gives a/b plus screenSuffix; an empty URL or one with no dot leaves prewImgUrl as it
		// was, and writing the public imgurl field directly skips this.
		this.imgurl = imgurl;
		if (!TextUtils.isEmpty(imgurl)) {
			int index = imgurl.lastIndexOf(".");

			if (index != -1) {
				String prevName = imgurl.substring(0, index);

				prewImgUrl = prevName + ChatImageConstants.screenSuffix;
			}
		}
	}

	/**
	 * 标题
	 */
	public String title;

	/**
	 * 描述
	 */
	public String desc;
	/**
	 * 图片URL（大图）
	 */
	public String imgurl;
	/**
	 * 预览图URL
	 */
	public String prewImgUrl;

	/**
	 * 宽度
	 */
	public int orgWidth;
	/**
	 * 高度
	 */
	public int orgHeight;

	/**
	 * 跳转网页网址
	 */
	public String url;
	/**
	 * 网址类型
	 */
	public int urltype;

	public boolean fullScreen;

	/**
	 * 显示的高度
	 */
	public int height;

	/**
	 * @param url
	 *            the url to set
	 */
	public void setUrl(String url) {
		// fullScreen becomes true only for a URL ending in #fullscreen; a null URL leaves it
		// unchanged.
		this.url = url;
		if (url != null) {
			fullScreen = url.endsWith("#fullscreen");
		}
	}

	public void setWidthAndHeight(int weight, int height) {
		if (weight > 0 && height > 0) {
			orgWidth = weight;
			orgHeight = height;

			if (weight <= ChatImageConstants.screenImageWidth) {
				this.height = height;
			} else {
				// Height scales by screenImageWidth/width and is truncated: an image twice as wide
				// as screenImageWidth and 600 tall shows 300 tall.
				int screenImageHeight = (int) (height * (ChatImageConstants.screenImageWidth * 1.0f / weight));// 按当前宽度的比例算出高度
				this.height = screenImageHeight;
			}
		}
	}

}
