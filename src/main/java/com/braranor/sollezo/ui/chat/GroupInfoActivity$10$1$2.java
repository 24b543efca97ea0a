package com.braranor.sollezo.ui.chat;

import com.sollezo.im.GroupRemoveUser;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.GroupStore;
import com.braranor.sollezo.component.db.MessageFactory;

/**
 * Exits the group. On success, the group's local messages and its stored record are deleted before
 * completion is posted.
 */
class GroupInfoActivity$10$1$2 extends GroupRemoveUser {
    @Override
    public void ajaxFail() {
        super.ajaxFail();
        parent.onExitFailed(R.string.network_error);
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        if (returnCode != 0) {
            // A server rejection passes -1, not a string id as the network-failure path does.
            parent.onExitFailed(-1);
        } else {
            MessageFactory.deleteByChat(gid);
            GroupStore.delete(gid);
            parent.exitListener.activity.post(new ExitGroupDoneRunnable(this));
        }
    }

    final ExitGroupConfirmListener parent;

    GroupInfoActivity$10$1$2(ExitGroupConfirmListener listener) {
        parent = listener;
        super();
    }
}
