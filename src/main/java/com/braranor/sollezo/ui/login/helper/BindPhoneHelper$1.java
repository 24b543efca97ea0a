/*
 * Sends a fresh CheckFriendsInContacts through RpcClient when the request fails or when its return
 * code is 1 or 2.
 */
package com.braranor.sollezo.ui.login.helper;

import com.sollezo.im.CheckFriendsInContacts;
import com.braranor.sollezo.component.RpcClient;

class BindPhoneHelper$1
extends CheckFriendsInContacts {
    BindPhoneHelper$1() {
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        if (this.returnCode == 1 || this.returnCode == 2) {
            this.ajaxFail();
            return;
        }
    }

    @Override
    public void ajaxFail() {
        RpcClient.send(new CheckFriendsInContacts());
    }
}
