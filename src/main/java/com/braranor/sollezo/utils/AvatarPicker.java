package com.braranor.sollezo.utils;

import android.app.Activity;
import android.content.Intent;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.io.File;

/**
 * Takes or picks an avatar picture for a {@link PhotoCallback} screen, through {@link PhotoPicker}:
 * the picture is scaled to the screen's output size (cropped to it when the screen crops).
 */
public class AvatarPicker implements PictureMessageHandler {

	private final Activity activity;
	private final PhotoCallback callback;
	private final PhotoPicker picker;

	public AvatarPicker(Activity activity, PhotoCallback callback) {
		this.activity = activity;
		this.callback = callback;
		this.picker = new PhotoPicker(activity, this);
	}

	public void takePhoto() {
		picker.takePhoto(activity);
	}

	public void pickImage() {
		picker.pickImage(PhotoPicker.REQUEST_PICK_IMAGE);
	}

	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the two requests this picker starts are reported as a cancel. Any other result goes
		// on to the picker, which drops everything that is not RESULT_OK.
		if (resultCode == Activity.RESULT_CANCELED
				&& (requestCode == PhotoPicker.REQUEST_TAKE_PHOTO || requestCode == PhotoPicker.REQUEST_PICK_IMAGE)) {
			callback.onCancel();
			return;
		}
		picker.handleActivityResult(requestCode, resultCode, data);
	}

	/**
	 * The avatar uses only the final picture, so the original is not kept.
	 */
	@Override
	public void setOriginalPicture(String originalPath, ChatMessageModel relatedMessage) {
	}

	@Override
	public void setPicture(File picture, ChatMessageModel relatedMessage) {
		// When cropping, PhotoPicker has already cropped the picture to the output size through
		// needCropImage, so it is not scaled a second time. A null size hands the picture on
		// unchanged.
		Integer[] size = callback.isCropping() ? null : callback.getOutputSize(picture);
		// compressImageFile returns null for an unreadable picture, which is why onPictureSelected
		// can receive null.
		callback.onPictureSelected(size == null ? picture
				: PhotoPicker.compressImageFile(picture.getAbsolutePath(), size[0], size[1], 90));
	}

	@Override
	public Integer[] needCropImage(File picture) {
		return callback.isCropping() ? callback.getOutputSize(picture) : null;
	}

	@Override
	public ChatMessageModel getRelatedMessage() {
		return null;
	}

	@Override
	public boolean saveToSDCard() {
		return false;
	}
}
