package com.braranor.sollezo.ui.chat;

import com.sollezo.events.GroupEvent;
import com.sollezo.im.GroupRemoveUser;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.db.ChatDbHelper;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.GroupStore;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.TimeUtil;

/**
 * Removes one member from the group shown in the parent activity.
 */
class GroupInfoActivity$UserInfoItemData$2 extends GroupRemoveUser {
    final UserInfoItemData parent;

    /**
     * Clears busy and deleting so further removals can start. Return code 15 shows
     * group_remove_tips. Every other failure, network ones included, shows network_error.
     */
    private void onRemoveFailed() {
        parent.activity.busy = false;
        parent.activity.postRefresh();
        parent.deleting = false;
        int msgId = R.string.network_error;
        parent.activity.hideLoading();
        switch (returnCode) {
            case 15:
                msgId = R.string.group_remove_tips;
                break;
        }
        parent.activity.post(new RemoveUserFailedRunnable(this, msgId));
    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        onRemoveFailed();
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        if (returnCode != 0) {
            onRemoveFailed();
        } else {
            // Server accepted: the member is removed from the cached chat, which is saved, and its
            // avatar path is cleared.
            GroupInfo2 u = (GroupInfo2) parent.activity.chat;
            u.removeMember(parent.user.getId());
            u.save();
            u.setAvatarPath((String) null);
            GroupEvent event = new GroupEvent();
            event.operatorID = DisplayUtil.getMyUid();
            // A type-2 event naming the one removed user becomes the group's last message. It is
            // also posted on the event bus.
            event.type = 2;
            event.users = new int[1];
            event.users[0] = parent.user.getId();
            long now = TimeUtil.now();
            ChatMessage msg = MessageFactory.createGroupEvent(now, now, event.operatorID, gid, event.serialize());
            GroupInfo2 group = GroupStore.get(gid);
            group.setLastMessage(msg);
            group.save();
            ChatDbHelper.updateChat(group, true);
            EventBus.getInstance().post(msg, null, false);
            parent.activity.post(new RemoveUserDoneRunnable(this));
            parent.deleting = false;
        }
    }

    GroupInfoActivity$UserInfoItemData$2(UserInfoItemData item) {
        parent = item;
        super();
    }
}
