package com.braranor.sollezo.ui.chat;

import com.sollezo.im.GroupMarkSilent;
import com.braranor.sollezo.component.RpcClient;

/**
 * Group mute request. On a network failure or a non-zero return code, a posted runnable reverts
 * the change.
 */
class GroupInfoActivity$8$1 extends GroupMarkSilent {
    final GroupSilentCheckListener parent;

    GroupInfoActivity$8$1(GroupSilentCheckListener listener) {
        parent = listener;
        super();
    }

    private void revert() {
        parent.activity.post(new GroupSilentRevertRunnable(this));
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
        }
    }
}
