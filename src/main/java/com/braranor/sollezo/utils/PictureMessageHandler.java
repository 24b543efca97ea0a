package com.braranor.sollezo.utils;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.io.File;

/**
 * A screen that takes the pictures {@link PhotoPicker} gets from the camera or the gallery.
 */
public interface PictureMessageHandler {

	/** The picture as taken or picked, before any crop. */
	void setOriginalPicture(String originalPath, ChatMessageModel relatedMessage);

	/** The picture to use: cropped when {@link #needCropImage} asked for it. */
	void setPicture(File picture, ChatMessageModel relatedMessage);

	/** The width and height to crop the picture to, or null to keep it whole. */
	Integer[] needCropImage(File picture);

	/** The chat message the picture belongs to, if any. */
	ChatMessageModel getRelatedMessage();

	/** Whether a photo taken with the camera is also added to the device's gallery. */
	boolean saveToSDCard();
}
