/*
 * Builds a receipt for a received one-to-one message by reversing the message's sender and
 * receiver, then reports completion to MessageSender.access$000 or failure to handleFailure. The
 * request and callback are fixed at construction, and progress is not tracked.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.events.Message;
import com.sollezo.im.MessageReceived;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$15 extends MessageReceived {
    final MessageSender sender;
    private final Message message;
    private final OutgoingMessage request;
    private final MessageCallback callback;

    MessageSender$15(final MessageSender sender, final Message message, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.message = message;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxIn() {
        // Because the assignments follow the base call, they hold the message's values when ajaxIn
        // returns; for example, fromID 21 and toID 5 yield to 21 and from 5, and recorded is
        // copied unchanged.
        super.ajaxIn();
        // the receipt goes back to the original sender
        this.to = this.message.fromID;
        this.from = this.message.toID;
        this.recorded = this.message.recorded;
    }
    
    @Override
    public void ajaxOut() {
        super.ajaxOut();
        Logger.log(MessageSender.TAG, "MessageReceived ajaxOut");
        MessageSender.access$000(this, request, callback);
    }
    
    @Override
    public void ajaxFail() {
        Logger.log(MessageSender.TAG, "MessageReceived ajaxFail");
        MessageSender.handleFailure(request, callback);
    }
}
