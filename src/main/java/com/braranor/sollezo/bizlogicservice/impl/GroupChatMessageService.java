/*
 * Provides the group-chat hooks for ChatMessageSender and stores incoming and removed group
 * messages. The hooks supply the chat-cache DAO, the group-table mark, the upload task and the
 * socket send for outgoing messages. saveGroupMessages converts protobuf messages into chat
 * models, saves each one to the chat cache and refreshes the sender's cache entry. It then passes
 * the last message with batch counts to ChatMessageHelper and notifies LockEventBus once for the
 * batch. removeGroupMessages saves one refuse system message per removed id, stamped with the
 * current server time.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import com.obrilia.android.core.ApplicationHelper;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.bizlogicservice.GroupMessageService;
import com.braranor.sollezo.bizlogicservice.UserCacheManager;
import com.braranor.sollezo.bizlogicservice.http.PrimaryUploadTask;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupMessageSocketApi;
import com.braranor.sollezo.bizlogicservice.impl.socket.SendGroupMessageCallback;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageRefuse;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.utils.LockEventBus;

import java.util.ArrayList;
import java.util.List;

public class GroupChatMessageService extends ChatMessageSender implements GroupMessageService {

    @Override
    protected ChatMessageDao getMessageDao() {
        return DaoManager.getInstance().getChatCache();
    }

    @Override
    protected void prepareMessage(ChatMessageModel message) {
        message.setFromGroupTable();
    }

    @Override
    protected HttpServiceTask createUploadTask(ChatMessageModel message) {
        return new PrimaryUploadTask(ApplicationHelper.getContext(), message);
    }

    @Override
    protected void sendWithoutUpload(ChatMessageModel message) {
        try {
            GroupMessageSocketApi.sendGroupMessage(message, new SendGroupMessageCallback(message, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getChatType() {
        // Same value that saveGroupMessages passes to LockEventBus.notifyBatch.
        return 1;
    }

    @Override
    public void saveGroupMessages(long groupId, List<GroupMessagePB> protoGroupMsgList, boolean needCheckSaved,
            boolean alert) {
        // A null list returns before anything is saved or notified; an empty list still sends an
        // empty batch notification.
        if (protoGroupMsgList == null)
            return;

        List<ChatMessageModel> messageList = new ArrayList<ChatMessageModel>();
        ChatMessageModel lastMessage = null;
        int newMsgCount = 0;
        boolean containMentioned = false;
        for (GroupMessagePB msg : protoGroupMsgList) {
            // With needCheckSaved, a message whose sender and time match a saved one is skipped,
            // and messages whose conversion returns null or throws are skipped as well.
            if (needCheckSaved && GroupMessageUtil.isMessageSaved(msg.fromUid, msg.msgTime)) {
                continue;
            }
            ChatMessageModel message;
            try {
                message = GroupMessageUtil.createChatMessage(groupId, msg);
                if (message == null) {
                    continue;
                }
            } catch (Exception e) {
                continue;
            }

            // The sender's nickname from the message refreshes the user cache even for messages
            // that are not counted.
            UserModel user = new UserModel();
            user.setUserId(msg.fromUid);
            user.setNickName(msg.fromNickName);
            UserCacheManager.updateUserCache(user);

            ChatMessageDao dao = DaoManager.getInstance().getChatCache();
            if (dao != null) {
                dao.saveMessage(message);
            }

            // Three saved messages of types 1, 600 and 2 give newMsgCount 2, while all three still
            // go into messageList.
            if (message.getMsgtype() < 500) { // 仅统计类型小于500的消息
                newMsgCount++;
            }
            messageList.add(message);

            // Once one message mentions the user, the check is skipped for the rest of the batch.
            if (!containMentioned) {
                containMentioned = ChatNavigator.isMentionedMe(message.getContent());
            }
            lastMessage = message;
        }

        // Only the last stored message is passed on, with the count and mention flag for the whole
        // batch; nothing is passed when every message was skipped.
        if (lastMessage != null) {
            ChatMessageHelper.saveIncomingMessage(lastMessage, newMsgCount, containMentioned);
        }

        String sessionid = String.valueOf(groupId);
        // The batch is keyed by the group id as text, with the chat type getChatType also returns.
        LockEventBus.notifyBatch(messageList, 1, sessionid, alert);
    }

    @Override
    public void removeGroupMessages(long groupID, List<Long> msgIdList) {
        // Zero or negative group ids, null or empty lists and a missing current user all return
        // without saving anything.
        if (groupID <= 0 || msgIdList == null || msgIdList.isEmpty()) {
            return;
        }

        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        for (Long msgID : msgIdList) {
            // Each removed id becomes its own refuse message from the current user to the group,
            // with a fresh row id and the server time as both message and display time.
            GroupSysMessageRefuse groupMsg = new GroupSysMessageRefuse();
            groupMsg.addId(msgID);
            groupMsg.setTouid(groupID);
            groupMsg.setSessionid(String.valueOf(groupID));
            groupMsg.setFromuid(currentUser.getUserId());
            long serverTime = SessionManager.getInstance().getServerTime();
            groupMsg.setRowid(nextRowId());
            groupMsg.setMsgtime(serverTime);
            groupMsg.setDisplaytime(serverTime);

            DaoManager.getInstance().getChatCache().saveMessage(groupMsg);
        }
    }
}
