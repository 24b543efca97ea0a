package com.braranor.sollezo.ui.chat;

import android.app.Activity;
import android.view.View;

/** Cancels the secret photo: the screen closes with RESULT_CANCELED and nothing is sent. */
class SecretPhotoCancelListener implements View.OnClickListener {
	private final SecretPhotoConfirmActivity activity;

	SecretPhotoCancelListener(SecretPhotoConfirmActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Set before finish, so the opening screen sees a cancel and sends nothing.
		activity.setResult(Activity.RESULT_CANCELED);
		activity.finish();
	}
}
