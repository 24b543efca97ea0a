/*
 * Public-group send request that routes its completion to MessageSender.access$000, its failure to
 * handleFailure and its progress to access$200. Each call carries the request and callback
 * supplied to the constructor.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.im.PublicGroupSendMessage;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$17 extends PublicGroupSendMessage {
    final MessageSender sender;
    private final OutgoingMessage request;
    private final MessageCallback callback;

	MessageSender$17(final MessageSender sender, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxOut() {
        // MessageSender is handed this object only after the inherited reply handling finishes.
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
        // Both progress values reach MessageSender unchanged, with this request first.
        MessageSender.access$200(this, progress, total);
    }
}
