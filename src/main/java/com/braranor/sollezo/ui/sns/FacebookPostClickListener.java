package com.braranor.sollezo.ui.sns;

import android.view.View;

import com.braranor.sollezo.component.RpcClient;

/**
 * Posts the text of the share screen to Facebook through the server (ShareSolleZo).
 */
class FacebookPostClickListener implements View.OnClickListener {
	/**
	 * Package-private so the result tasks can reach the screen through post.listener.activity.
	 */
	final ShareOnFacebookActivity activity;

	FacebookPostClickListener(ShareOnFacebookActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The succeeded or failed task hides this dialog again.
		activity.showLoadingDialog();
		ShareOnFacebookPostCallback post = new ShareOnFacebookPostCallback(this);
		post.message = activity.postText.getText().toString();
		RpcClient.send(post);
	}
}
