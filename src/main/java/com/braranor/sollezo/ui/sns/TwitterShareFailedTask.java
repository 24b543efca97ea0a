package com.braranor.sollezo.ui.sns;

import com.braranor.sollezo.R;

/** The tweet did not go out: the share screen stays, with its text, and says so. */
class TwitterShareFailedTask implements Runnable {
	private final ShareOnTwitterPostCallback post;

	TwitterShareFailedTask(ShareOnTwitterPostCallback post) {
		this.post = post;
	}

	@Override
	public void run() {
		ShareOnTwitterActivity activity = post.listener.activity;
		// Hides the dialog the click showed; the screen stays open so the same text can be sent
		// again.
		activity.hideLoadingDialog();
		activity.toast(R.string.Failed);
	}
}
