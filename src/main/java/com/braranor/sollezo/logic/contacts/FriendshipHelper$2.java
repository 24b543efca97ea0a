/*
 * Sets up a friendship with friendId and, when the server accepts it, runs two ContactSender calls
 * around RequestPipe.process before telling the optional listener.
 */
package com.braranor.sollezo.logic.contacts;

import com.sollezo.im.SetupFriendship;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.pipe.support.RequestPipe;

class FriendshipHelper$2 extends SetupFriendship {
    private final FriendshipListener listener;
    private final int friendId;

    FriendshipHelper$2(final FriendshipListener listener, final int friendId) {
        this.listener = listener;
        this.friendId = friendId;
    }
    
    @Override
    public void ajaxOut() {
        super.ajaxOut();
        
        RpcClient.handleReturnCode(this.returnCode);
        // Both 0 and 11 count as handled; any other code, for example 5, skips the three steps
        // below and reports false to the listener.
        final boolean dealedSuccess = this.returnCode == 0 || this.returnCode == 11;
        if (dealedSuccess) {
            // These run in this order, each given friendId or this request, and all finish before
            // the listener hears the result.
            ContactSender.access$000(this.friendId, this);
            RequestPipe.process(this);
            ContactSender.access$100(this.friendId, this);
        }
        
        if (this.listener != null) {
            this.listener.onResult(dealedSuccess, false, this);
        }
    }
    
    @Override
    public void ajaxFail() {
        if (this.listener != null) {
            this.listener.onResult(false, true, this);
        }
    }
}
