package com.braranor.sollezo.ui.sns;

import android.view.View;

import com.braranor.sollezo.component.RpcClient;

/**
 * Posts the text of the share screen to Twitter through the Twitter service.
 */
class TwitterPostClickListener implements View.OnClickListener {
	/**
	 * Package-private so the result tasks can reach the screen through post.listener.activity.
	 */
	final ShareOnTwitterActivity activity;

	TwitterPostClickListener(ShareOnTwitterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The succeeded or failed task hides this dialog again.
		activity.showLoadingDialog();
		ShareOnTwitterPostCallback post = new ShareOnTwitterPostCallback(this);
		post.message = activity.postText.getText().toString();
		RpcClient.send(post);
	}
}
