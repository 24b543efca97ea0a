/*
 * Sends a public-group message and reports back through MessageSender with the request and
 * callback given at construction: access$000 on completion, handleFailure on failure, and
 * access$200 for progress.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.im.PublicGroupSendMessage;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$10 extends PublicGroupSendMessage {
    final MessageSender sender;
    private final OutgoingMessage request;
    private final MessageCallback callback;

    MessageSender$10(final MessageSender sender, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxOut() {
        // Runs the inherited reply handling first, so MessageSender receives this object
        // afterwards.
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
        // Progress arrives as a pair of counts and is passed on as is, with this request.
        MessageSender.access$200(this, progress, total);
    }
}
