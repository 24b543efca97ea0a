package com.braranor.sollezo.ui.sns;

import com.braranor.sollezo.R;

/** The post did not go out: the share screen stays, with its text, and says so. */
class FacebookShareFailedTask implements Runnable {
	private final ShareOnFacebookPostCallback post;

	FacebookShareFailedTask(ShareOnFacebookPostCallback post) {
		this.post = post;
	}

	@Override
	public void run() {
		ShareOnFacebookActivity activity = post.listener.activity;
		// Hides the dialog the click showed; the screen stays open so the same text can be sent
		// again.
		activity.hideLoadingDialog();
		activity.toast(R.string.Failed);
	}
}
