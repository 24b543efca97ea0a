/*
 * Public-group send request that hands its outcome to MessageSender with its stored request and
 * callback: access$000 when the exchange completes, handleFailure when it fails, and access$200
 * for progress counts.
 */
package com.braranor.sollezo.logic.message;

import com.sollezo.im.PublicGroupSendMessage;
import com.braranor.sollezo.logic.MessageCallback;
import com.braranor.sollezo.logic.OutgoingMessage;
import com.braranor.sollezo.util.Logger;

class MessageSender$4 extends PublicGroupSendMessage {
    final MessageSender sender;
    private final OutgoingMessage request;
    private final MessageCallback callback;

	MessageSender$4(final MessageSender sender, final OutgoingMessage request, final MessageCallback callback) {
        this.sender = sender;
        this.request = request;
        this.callback = callback;
    }
    
    @Override
    public void ajaxOut() {
        // The base class handles the reply before MessageSender receives this object.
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
        // Both progress values pass through unchanged, together with this request.
        MessageSender.access$200(this, progress, total);
    }
}
