package com.braranor.sollezo.ui.sns;

import android.app.Activity;

/** The post went out: the share screen closes with RESULT_OK. */
class FacebookShareSucceededTask implements Runnable {
	private final ShareOnFacebookPostCallback post;

	FacebookShareSucceededTask(ShareOnFacebookPostCallback post) {
		this.post = post;
	}

	@Override
	public void run() {
		ShareOnFacebookActivity activity = post.listener.activity;
		activity.hideLoadingDialog();
		// The result must be set before finish() so the caller receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
