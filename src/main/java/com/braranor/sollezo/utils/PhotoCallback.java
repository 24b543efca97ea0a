package com.braranor.sollezo.utils;

import java.io.File;

/**
 * A screen that takes a new avatar from {@link AvatarPicker}.
 */
public interface PhotoCallback {

	/** Whether the picture is cropped to {@link #getOutputSize} before it is handed on. */
	boolean isCropping();

	/** The width and height of the avatar to make from the picture. */
	Integer[] getOutputSize(File picture);

	/** The avatar picture; null when the picture could not be read. */
	void onPictureSelected(File picture);

	/** The user left the camera or the gallery without a picture. */
	void onCancel();

	/** The caption typed with the picture. */
	void onTextChanged(String content);
}
