package com.braranor.sollezo.ui.chat;

import android.view.View;

/**
 * The secret photo's view time: how many seconds the receiver may look at it. It starts at the
 * longest, 10 seconds; each tap on the time takes one second off, and after 1 it starts again at
 * 10. The time view shows the seconds and keeps them as its tag for the send button.
 */
class SecretPhotoTimeListener implements View.OnClickListener {
	static final int MAX_SECONDS = 10;

	private final SecretPhotoConfirmActivity activity;
	private int seconds = MAX_SECONDS;

	SecretPhotoTimeListener(SecretPhotoConfirmActivity activity) {
		this.activity = activity;
		// Shown at once, so the view and its tag hold 10 before any tap.
		show();
	}

	@Override
	public void onClick(View v) {
		// Cycle is 10, 9, down to 1, then 10 again; the value always stays within 1 to 10.
		seconds = seconds > 1 ? seconds - 1 : MAX_SECONDS;
		show();
	}

	private void show() {
		activity.timeView.setTag(Integer.valueOf(seconds));
		activity.timeView.setText(seconds + "s");
	}
}
