/*
 * Ignores a friend request and passes the outcome to an optional FriendshipCallback, whose second
 * flag separates a transport failure from a server reply.
 */
package com.braranor.sollezo.logic.contacts;

import com.sollezo.im.IgnoreFriendRequest;
import com.braranor.sollezo.component.RpcClient;

class FriendshipHelper$1 extends IgnoreFriendRequest {
    private final FriendshipCallback callback;

	FriendshipHelper$1(final FriendshipCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void ajaxOut() {
        super.ajaxOut();
        RpcClient.handleReturnCode(this.returnCode);
        // Only return code 0 succeeds; any other code, for example 3, reports false with the
        // failure flag left false.
        final boolean success = this.returnCode == 0;
        if (callback != null) {
            callback.onResult(success, false, this);
        }
    }
    
    @Override
    public void ajaxFail() {
        if (callback != null) {
            callback.onResult(false, true, this);
        }
    }
}
