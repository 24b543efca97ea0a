/*
 * Payload for a message carrying several rich-media items: one lead item held apart, plus an
 * ordered list of the rest.
 */
package com.braranor.sollezo.dao.model.blobs;

import java.util.ArrayList;
import java.util.List;

public final class MutiRichMediaBlob extends BaseChatBlob {
	/**
	 * 第一个图片
	 */
	private RichMediaBlob firstRichMedia;
	/**
	 * 其它图片
	 */
	private List<RichMediaBlob> otherRichMedias = new ArrayList<RichMediaBlob>();

	public void setFirstRichMedia(RichMediaBlob firstRichMedia) {
		this.firstRichMedia = firstRichMedia;
	}

	public RichMediaBlob getFirstRichMedia() {
		return firstRichMedia;
	}

	/**
	 * Null items are dropped silently; duplicates are kept.
	 */
	public void addOtherRichMedias(RichMediaBlob otherRichMedia) {
		if (null != otherRichMedia) {
			otherRichMedias.add(otherRichMedia);
		}
	}

	/**
	 * Returns the list held by this blob itself, so changes made through it alter this blob.
	 */
	public List<RichMediaBlob> getOtherRichMedias() {
		return otherRichMedias;
	}
}
