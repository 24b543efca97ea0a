package com.braranor.sollezo.ui.chat;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Sends the secret photo: the screen closes with RESULT_OK and hands the photo's path and its
 * view time (seconds, from the time view) back to the screen that opened it, which sends it.
 */
class SecretPhotoSendListener implements View.OnClickListener {
	private final SecretPhotoConfirmActivity activity;

	SecretPhotoSendListener(SecretPhotoConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("intent_picture_path", activity.photoPath);
		// The tag is set when SecretPhotoTimeListener is made; without one the tag is null and
		// this line throws.
		data.putExtra("intent_secret_time", ((Integer) activity.timeView.getTag()).intValue());
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
