/*
 * Handles the server reply to a Facebook share. Code 10 opens ScanFacebookEnableActivity so the
 * user can link Facebook again, and no result task is posted. Code 0 posts
 * FacebookShareSucceededTask. Any other code goes through ajaxFail, which posts
 * FacebookShareFailedTask onto the activity.
 */
package com.braranor.sollezo.ui.sns;

import android.content.Intent;

import com.sollezo.im.ShareSolleZo;
import com.braranor.sollezo.component.RpcClient;

class ShareOnFacebookPostCallback extends ShareSolleZo {

    final FacebookPostClickListener listener;

    ShareOnFacebookPostCallback(  FacebookPostClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void ajaxOut() {
        super.ajaxOut();
        RpcClient.handleReturnCode(returnCode);
        if (returnCode == 10) {
            Intent intent = new Intent();
            intent.setClass(listener.activity, ScanFacebookEnableActivity.class);
            listener.activity.startActivity(intent);
        } else if (returnCode != 0) {
            this.ajaxFail();
        } else {
            listener.activity.post(new FacebookShareSucceededTask(this));
        }
	}

	@Override
	public void ajaxFail() {
		listener.activity.post(new FacebookShareFailedTask(this));
	}
}
