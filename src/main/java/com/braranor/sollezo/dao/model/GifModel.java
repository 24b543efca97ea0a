package com.braranor.sollezo.dao.model;

import android.text.TextUtils;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DatabaseField;

/**
 * A saved GIF, unique by gifid, with its GIF and MP4 renditions.
 */
public class GifModel extends BaseModel {

	private static final long serialVersionUID = 1L;

	/**
	 * These constants are also used by the annotations below, so queries that use them name the
	 * same columns as the schema.
	 */
	public static final String kColumnName_GifId = "gifid";
	public static final String kColumnName_Updated = "updated";

	/**
	 * Must be set before saving: the column is non-null and unique, so two rows can never share a
	 * gifid.
	 */
	@DatabaseField(canBeNull = false, unique = true, index = true, columnName = kColumnName_GifId)
	private String gifid;

	@DatabaseField(columnName = "url")
	private String url;

	@DatabaseField(columnName = "prevUrl")
	private String prevUrl;

	@DatabaseField(columnName = "mp4url")
	private String mp4url;

	@DatabaseField(columnName = "width")
	private int width;

	@DatabaseField(columnName = "height")
	private int height;

	/**
	 * Indexed so that rows can be looked up by their update time.
	 */
	@DatabaseField(columnName = kColumnName_Updated, index = true)
	private long updated;

	public String getGifid() {
		return gifid;
	}

	public void setGifid(String gifid) {
		this.gifid = gifid;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getPrevUrl() {
		return prevUrl;
	}

	public void setPrevUrl(String prevUrl) {
		this.prevUrl = prevUrl;
	}

	public String getMp4url() {
		return mp4url;
	}

	public void setMp4url(String mp4url) {
		this.mp4url = mp4url;
	}

	/**
	 * Prefers the MP4 rendition and falls back to url.
	 */
	public String getPlayAbleUrl() {
		// An empty mp4url counts as missing, e.g. mp4url "" with url set returns url. If both are
		// empty, url is returned as it is, which may be null.
		return TextUtils.isEmpty(mp4url) ? url : mp4url;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public long getUpdated() {
		return updated;
	}

	public void setUpdated(long updated) {
		this.updated = updated;
	}
}
