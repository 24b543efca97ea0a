/*
 * Receipt request of the MessageReceived kind that does not override ajaxIn, so it keeps whatever
 * addressing the base class sets. On completion it logs several values and calls
 * MessageSender.access$000; on failure it calls handleFailure, both with the stored request and
 * callback.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.im.MessageReceived;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;

class MessageSender$16 extends MessageReceived {
    final MessageSender sender;
    private final OutgoingMessage request;
    private final MessageCallback callback;
    /**
     * Target user id; only the log line in ajaxOut reads it.
     */
    private final int toUid;

	MessageSender$16(final MessageSender sender, final OutgoingMessage request, final MessageCallback callback, final int toUid) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
        this.toUid = toUid;
    }
    
    @Override
    public void ajaxOut() {
        super.ajaxOut();
        Logger.log(MessageSender.TAG, "MessageReceived ajaxOut");
        // Logs the return code, toUid and the value of DisplayUtil.getUserId() before the
        // hand-off; these lines leave the result unchanged.
        Logger.log(MessageSender.TAG, "MessageReceived ajaxOut returnCode = " + this.returnCode);
        Logger.log(MessageSender.TAG, "MessageReceived ajaxOut toUid = " + this.toUid);
        Logger.log(MessageSender.TAG, " HelperFunc.getUserId() = " + DisplayUtil.getUserId());
        MessageSender.access$000(this, request, callback);
    }
    
    @Override
    public void ajaxFail() {
        Logger.log(MessageSender.TAG, "MessageReceived ajaxFail");
        MessageSender.handleFailure(request, callback);
    }
}
