/*
 * A serializable chat payload that describes one GIF: its URLs, size and thumbnail data. It picks
 * the MP4 stream when one is set and falls back to the plain URL otherwise.
 */
package com.braranor.sollezo.activity.chat.mention;

import android.text.TextUtils;

import com.braranor.sollezo.dao.model.blobs.BaseChatBlob;

import java.io.Serializable;

public final class GifBlob extends BaseChatBlob implements Serializable {
	public String		 prevUrl;
	public String		 mp4url;
	public String		 url;
	public String		 gifid;
	public String		 thumb_bytes;
    public int      width = 0;
    public int      height = 0;
    public long     updated = 0;
    public boolean  updateFav = true;


	/**
	 * A null or empty mp4url returns url, and url itself may be null.
	 */
	public String getPlayAbleUrl() {
        if (TextUtils.isEmpty(mp4url)) {
            return url;
        } else {
            return mp4url;
        }
    }

    public boolean canUseMp4() {
        return !TextUtils.isEmpty(mp4url);
    }
}
