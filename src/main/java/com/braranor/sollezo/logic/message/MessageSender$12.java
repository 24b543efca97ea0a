/*
 * Send-message request whose result is routed to MessageSender with the request and callback it
 * was built with: access$000 once the exchange completes, handleFailure when it fails, and
 * access$200 for progress.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.im.SendMessage;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$12 extends SendMessage {
    final MessageSender sender;
    private final OutgoingMessage request;
    private final MessageCallback callback;

	MessageSender$12(final MessageSender sender, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxOut() {
        // The superclass sees the reply before MessageSender does.
        super.ajaxOut();
        Logger.log(MessageSender.TAG, "send message ajax out");
        MessageSender.access$000(this, request, callback);
    }
    
    @Override
    public void ajaxFail() {
        Logger.log(MessageSender.TAG, "send message ajax fail");
        MessageSender.handleFailure(request, callback);
    }
    
    @Override
    public void ajaxProgress(final long progress, final long total) {
        // Progress and total are forwarded exactly as received, along with this request.
        MessageSender.access$200(this, progress, total);
    }
}
