/*
 * Fetches public-group messages for an AbstractGetDataTask. ajaxIn copies the task's from id, to
 * id and recorded value into the request and then passes it to onRequest. In ajaxOut, return codes
 * 1 and 2 go to onFailed; any other code goes to onResponse, and the task is then marked done by
 * its key.
 */
package com.braranor.sollezo.component.pipe.data.impl;

import com.sollezo.im.PublicGroupGetMessage;
import com.braranor.sollezo.component.pipe.data.DataTaskManager;

class AbstractGetDataTask$1 extends PublicGroupGetMessage {
    final AbstractGetDataTask task;

    AbstractGetDataTask$1(AbstractGetDataTask this$0) {
        this.task = this$0;
    }

    @Override
    public void ajaxIn() {
        super.ajaxIn();
        this.fromID = this.task.params.getFromId();
        this.toID = this.task.params.getToId();
        this.recorded = this.task.params.getRecorded();
        this.task.onRequest(this);
    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        this.task.onFailed();
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        // Only codes 1 and 2 count as failure here, so any other code, including unexpected ones,
        // is treated as a response.
        if (this.returnCode == 2 || this.returnCode == 1) {
            this.task.onFailed();
        } else {
            this.task.onResponse(this);
            // This runs after onResponse and only on this branch, so a failed or transport-failed
            // request is never reported done.
            DataTaskManager.getInstance().onTaskDone(this.task.getTaskKey());
        }
    }
}
