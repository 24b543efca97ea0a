/*
 * Group-chat variant of ChatControl: it reports session type 1 and the group-chat plugin id, marks
 * the target session read with type 1 in sendSessionSwitch, and, when a view is attached, passes
 * onFetchProgress to it as a removed session; markRead and markUnread do nothing.
 */
package com.braranor.sollezo.activity.chat.control;

import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;

public class GroupChatControl extends ChatControl {
    protected GroupChatControl(ChatParams params, ChatControlView view) {
        super(params, view);
    }

    @Override
    protected void sendSessionSwitch(String target) {
        ChatMessageHelper.markSessionRead(target, 1);
    }

    @Override
    public void onFetchProgress(long cocoId) {
        if (view != null) {
            view.onSessionRemoved(cocoId);
        }
    }

    @Override
    public int getSubType() {
        return EPLUGINID.EPLUGINID_GROUP_CHAT.getValue();
    }


    @Override
    public int getSessionType() {
        return 1;
    }

    @Override
    public void markRead() {

    }

    @Override
    public void markUnread() {

    }

}
