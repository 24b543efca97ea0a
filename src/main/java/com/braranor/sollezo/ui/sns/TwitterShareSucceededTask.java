package com.braranor.sollezo.ui.sns;

import android.app.Activity;

/** The tweet went out: the share screen closes with RESULT_OK. */
class TwitterShareSucceededTask implements Runnable {
	private final ShareOnTwitterPostCallback post;

	TwitterShareSucceededTask(ShareOnTwitterPostCallback post) {
		this.post = post;
	}

	@Override
	public void run() {
		ShareOnTwitterActivity activity = post.listener.activity;
		activity.hideLoadingDialog();
		// The result must be set before finish() so the caller receives RESULT_OK.
		activity.setResult(Activity.RESULT_OK);
		activity.finish();
	}
}
