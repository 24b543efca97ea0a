package com.braranor.sollezo.ui.setting.feedback;

import com.sollezo.im.SendFeedBack;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;

/**
 * Handles the send result: success closes via the owner, code 10 shows the limit notice, other
 * codes show a failure status.
 */
class SendFeedbackActivity$3 extends SendFeedBack {
    final SendFeedbackActivity owner;

    SendFeedbackActivity$3(SendFeedbackActivity sendfeedbackactivity) {
        owner = sendfeedbackactivity;
    }

    @Override
    public void ajaxFail() {
        owner.showError(R.string.network_error);
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // Common return codes are handled globally before the screen-specific branches.
        RpcClient.handleReturnCode(returnCode);
        if(returnCode == 0)
            owner.onFeedbackSent();
        else
        if(10 == returnCode)
            owner.postToUi(new FeedbackLimitRunnable(this));
        else {
            owner.showStatus(R.string.Failed);
            // The failure status stays visible for 1.5 seconds before being dismissed.
            owner.postDelayed(new DismissFailureRunnable(this), 1500L);
        }
    }
}
