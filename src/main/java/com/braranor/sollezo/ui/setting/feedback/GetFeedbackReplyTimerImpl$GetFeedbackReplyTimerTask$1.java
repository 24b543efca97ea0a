/*
 * Handles the answer to a feedback-reply request. On return code 0, each non-null returned
 * feedback is saved to FeedbackDb with its final flag false, and afterwards listeners are told
 * only if FeedbackDb reports unread feedback. Failures and nonzero codes do nothing.
 */
package com.braranor.sollezo.ui.setting.feedback;

import com.sollezo.im.FeedBack;
import com.sollezo.im.GetFeedBackReply;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.component.db.FeedbackRecord;
import com.braranor.sollezo.component.event.EventBus;

class GetFeedbackReplyTimerImpl$GetFeedbackReplyTimerTask$1 extends GetFeedBackReply {
    final GetFeedbackReplyTimerTask owner;

    GetFeedbackReplyTimerImpl$GetFeedbackReplyTimerTask$1(GetFeedbackReplyTimerTask task) {
        owner = task;
    }

    @Override
    public void ajaxFail() {
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        if(returnCode == 0) {
            // An empty or missing list still runs the unread check, so unread replies saved
            // earlier are announced too.
            if(feedBacks == null || feedBacks.length == 0) {
                notifyIfNeeded();
                return;
            }
            FeedBack feedBack;
            for(int i = 0; i < feedBacks.length; i++) {
                feedBack = feedBacks[i];
                if(feedBack != null) {
                    FeedbackDb.save(new FeedbackRecord(feedBack.fid, feedBack.question, feedBack.reply, feedBack.qtime, feedBack.rtime, false));
                }
            }

            notifyIfNeeded();
        }
    }

    private void notifyIfNeeded() {
        if(FeedbackDb.hasUnread())
            EventBus.getInstance().notifyFeedbackChanged();
    }
}
