/*
 * Sends the edited topic and reports to OpinionNewActivity. Success stores the edit locally,
 * updates OpinionBadges and closes the screen after half a second; failure shows a message and
 * re-enables submitting.
 */
package com.braranor.sollezo.ui.social.plugin;

import com.sollezo.im.OpinionUpdate;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.component.db.OpinionDao;

/*
 *  Class for the async task of updating opinion topics
 *	@see OpinionUpdate
 * 
 * */
class OpinionUpdateTask extends OpinionUpdate {
    final OpinionNewActivity owner;

    OpinionUpdateTask(OpinionNewActivity owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void ajaxFail() {
        this.owner.showToast(R.string.network_error);
        this.owner.canSubmit = true;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // RpcClient sees every return code before the branch.
        RpcClient.handleReturnCode(this.returnCode);
        if (this.returnCode == 0) {
            this.owner.showLoadingSuccess(R.string.Updated);
            // The local OpinionDao copy is updated from this task's fields, and then OpinionBadges
            // gets list 3 with action 2, where a create passes 1.
            OpinionDao.update(this);
            OpinionBadges.addCount(3, 2);
            // canSubmit stays false on success because the screen closes: after 500 ms the dialog
            // is hidden and the activity finishes.
            this.owner.postDelayed(new FinishDelayedRunnable(this.owner), 500L);
        } else {
            this.owner.showToast(R.string.opinion_update_fail);
            // The user can send again.
            this.owner.canSubmit = true;
        }

    }

    static final class FinishDelayedRunnable implements Runnable {
        private final OpinionNewActivity owner;

        FinishDelayedRunnable(OpinionNewActivity owner) {
            this.owner = owner;
        }

        @Override
        public void run() {
            owner.hideLoadingDialog();
            owner.finish();
        }
    }
}
