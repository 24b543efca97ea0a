/*
 * Group send request that reports to MessageSender with the request and callback fixed at
 * construction: a completed exchange goes to access$000, a failure to handleFailure, and progress
 * to access$200.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.im.GroupSendMessage;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$5 extends GroupSendMessage {
    final MessageSender sender;
    private final OutgoingMessage request;
    private final MessageCallback callback;

	MessageSender$5(final MessageSender sender, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxOut() {
        // Inherited reply handling finishes before MessageSender is handed this object.
        super.ajaxOut();
        Logger.log(MessageSender.TAG, "send group message ajax out");
        MessageSender.access$000(this, request, callback);
    }
    
    @Override
    public void ajaxFail() {
        Logger.log(MessageSender.TAG, "send group message ajax fail");
        MessageSender.handleFailure(request, callback);
    }
    
    @Override
    public void ajaxProgress(final long progress, final long total) {
        // Forwards both counts unchanged, with this request as the first argument.
        MessageSender.access$200(this, progress, total);
    }
}
