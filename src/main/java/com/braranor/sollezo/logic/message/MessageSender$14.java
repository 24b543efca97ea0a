/*
 * Sends a receipt for a received group message, swapping its sender and receiver, and passes the
 * result to MessageSender: access$000 when the exchange completes and handleFailure when it fails,
 * each with the stored request and callback.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.events.Message;
import com.sollezo.im.GroupMessageReceived;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$14 extends GroupMessageReceived {
    final MessageSender sender;
    private final Message message;
    private final OutgoingMessage request;
    private final MessageCallback callback;

	MessageSender$14(final MessageSender sender, final Message message, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.message = message;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void ajaxIn() {
        // Addresses are filled in only after the inherited ajaxIn returns, so they hold the
        // message's values; for a message from 4 to 12, the receipt goes from 12 to 4, with
        // recorded carried over.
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
