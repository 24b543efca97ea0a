package com.braranor.sollezo.ui.chat;

import com.sollezo.im.PersonalMarkSilent;
import com.braranor.sollezo.component.RpcClient;

import net.sf.j2s.ajax.SimpleRPCRunnable;

/**
 * Personal mute request. On a network failure or a non-zero return code, a posted runnable reverts
 * the change.
 */
class GroupInfoActivity$9$1 extends PersonalMarkSilent {
    final PersonalSilentCheckListener parent;

    GroupInfoActivity$9$1(PersonalSilentCheckListener listener) {
        parent = listener;
        super();
    }

    private void revert() {
        parent.activity.post(new PersonalSilentRevertRunnable(this));
    }

    @Override
    public void ajaxFail() {
        revert();
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        if (returnCode != 0) {
            revert();
        } else {
            // The mute list is re-fetched only after the server accepts the change.
            RpcClient.send((SimpleRPCRunnable) new GroupInfoActivity$9$1$2(this));
        }
    }
}
