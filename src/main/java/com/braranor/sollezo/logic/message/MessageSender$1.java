/*
 * Public-group send request whose outcome goes back to MessageSender with the request and callback
 * captured at construction: a completed exchange goes to access$000, a failed one to
 * handleFailure, and progress counts to access$200.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.im.PublicGroupSendMessage;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$1 extends PublicGroupSendMessage {
    final MessageSender sender;
    private final OutgoingMessage request;
    private final MessageCallback callback;

	MessageSender$1(final MessageSender sender, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxOut() {
        // The base class handles the reply before MessageSender is handed this object.
        super.ajaxOut();
        Logger.log(MessageSender.TAG, "send chatroom message ajax out");
        MessageSender.access$000(this, request, callback);
    }
    
    @Override
    public void ajaxFail() {
        Logger.log(MessageSender.TAG, "send chatroom message ajax fail");
        MessageSender.handleFailure(request, callback);
    }
    
    @Override
    public void ajaxProgress(final long progress, final long total) {
        // Forwards both counts unchanged, together with this request.
        MessageSender.access$200(this, progress, total);
    }
}
