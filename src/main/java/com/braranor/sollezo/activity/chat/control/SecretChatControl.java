/*
 * Variant of ChatControl that uses type 3 throughout: it reports session type 3 and the
 * nearby-group plugin id, marks the target session read with type 3 in sendSessionSwitch, and,
 * when a view is attached, passes onFetchProgress to it as a removed session; markRead and
 * markUnread do nothing.
 */
package com.braranor.sollezo.activity.chat.control;

import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;

public class SecretChatControl extends ChatControl {
    protected SecretChatControl(ChatParams params, ChatControlView view) {
        super(params, view);
    }

    @Override
    protected void sendSessionSwitch(String target) {
        ChatMessageHelper.markSessionRead(target, 3);
    }

    @Override
    public void onFetchProgress(long cocoId) {
        if (view != null) {
            view.onSessionRemoved(cocoId);
        }
    }

    @Override
    public int getSubType() {
        return EPLUGINID.EPLUGINID_GROUP_NEARBY.getValue();
    }

    @Override
    public int getSessionType() {
        return 3;
    }

    @Override
    public void markRead() {

    }

    @Override
    public void markUnread() {

    }
}
