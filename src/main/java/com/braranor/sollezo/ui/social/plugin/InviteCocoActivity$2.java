package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.SendGroupMessages;
import com.braranor.sollezo.R;

class InviteCocoActivity$2 extends SendGroupMessages {

	final InviteCocoActivity activity;

	InviteCocoActivity$2(InviteCocoActivity invitecocoactivity) {
		activity = invitecocoactivity;
		super();
	}

	@Override
	public void ajaxFail() {
		activity.showToast(R.string.network_error);
	}

	@Override
	public void ajaxOut() {
		if (returnCode == 0) {
			activity.hideLoading();
			// Finishing waits half a second after the loading indicator is hidden.
			activity.postDelayed(
					new FinishGroupSendRunnable(this), 500L);
		} else {
			activity.hideLoading();
			// Any nonzero code shows one generic failure message.
			activity.showMessage(R.string.Failed);
		}
	}
}
