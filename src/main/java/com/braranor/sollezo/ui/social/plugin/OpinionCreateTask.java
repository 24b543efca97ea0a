/*
 * Sends a new opinion topic and reports back to OpinionNewActivity. On failure it shows a message
 * and re-enables submitting; on success it records the new topic id, which the screen's event
 * handler uses to close itself.
 */
package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.OpinionCreate;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.obrilia.android.util.AZusLog;

/**
 * * Class for the async task of creating opinion topics
 * 	@see OpinionCreate
 * 
 * */
class OpinionCreateTask extends OpinionCreate {
    final OpinionNewActivity owner;

    OpinionCreateTask(OpinionNewActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void ajaxFail() {
        this.owner.showToast(R.string.network_error);
        // canSubmit was cleared by submit(); without this line the screen could not send again.
        this.owner.canSubmit = true;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // RpcClient sees every return code before this task branches on it.
        RpcClient.handleReturnCode(this.returnCode);
        if (this.returnCode == 0) {
            this.owner.showLoadingSuccess(R.string.opinion_created);
            // pendingTopicId must be positive for OpinionNewActivity.onOpinionEvent to act, and
            // the arguments 3 and 1 below are the list type and action that handler tests for.
            this.owner.pendingTopicId = this.oid;
            AZusLog.d("OpinionNewActivity", "new topic id:" + this.owner.pendingTopicId);
            OpinionBadges.addCount(3, 1);
        } else {
            this.owner.showLoadingFailed(R.string.Failed);
            // The failure message stays for 1.5 seconds before the dialog goes.
            this.owner.postDelayed(new ResetTitleRunnable(this.owner), 1500L);
            this.owner.canSubmit = true;
        }

    }

    /** The failure's message goes, and the screen is as it was before the submit. */
    static final class ResetTitleRunnable implements Runnable {
        private final OpinionNewActivity owner;

        ResetTitleRunnable(OpinionNewActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.hideLoadingDialog();
        }
    }
}
