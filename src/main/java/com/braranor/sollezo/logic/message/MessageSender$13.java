/*
 * Acknowledges a received public-group message with a receipt addressed back to its sender, then
 * reports the outcome to MessageSender through access$000 or handleFailure with the stored request
 * and callback. It has no progress handling.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.events.Message;
import com.sollezo.im.PublicGroupMessageReceived;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$13 extends PublicGroupMessageReceived {
    final MessageSender sender;
    private final Message message;
    private final OutgoingMessage request;
    private final MessageCallback callback;

    MessageSender$13(final MessageSender sender, final Message message, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.message = message;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxIn() {
        // The fields below are set after the base ajaxIn, so they hold the message's values when
        // this method returns; for example, fromID 7 and toID 9 give to 7 and from 9, and recorded
        // is copied unchanged.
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
