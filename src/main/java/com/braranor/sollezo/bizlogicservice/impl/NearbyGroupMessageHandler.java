/*
 * Stores and sends messages for nearby groups. It uses the topic cache as its store and plugs
 * nearby-specific behaviour into ChatMessageSender through overridden hooks. Incoming batches go
 * through saveNearbyMessages, which parses, stores and dispatches each message, then updates the
 * session once with the last message and notifies listeners of the whole batch.
 * removeNearbyMessages and markNearbyRead each create one system message per id and save it into
 * the topic cache.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import com.obrilia.android.core.ApplicationHelper;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;
import com.sollezo.javaserver.groupnearby.proto.JoinGroupNearbyMsgPB;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.bizlogicservice.GroupNearbyMessageService;
import com.braranor.sollezo.bizlogicservice.http.SecondaryUploadTask;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupNearbyMessageSocketApi;
import com.braranor.sollezo.bizlogicservice.impl.socket.SendGroupNearbyMessageCallback;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageLowVersion;
import com.braranor.sollezo.dao.model.chatmessage.GroupSysMessageRefuse;
import com.braranor.sollezo.dao.model.chatmessage.SayHiChatMessage;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.utils.LockEventBus;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class NearbyGroupMessageHandler extends ChatMessageSender implements GroupNearbyMessageService {

    /**
     * With needCheckExist set, messages already in the nearby table, matched by sender uid and
     * message time, are skipped. Messages that throw while parsing or parse to null are skipped
     * silently. A null list does nothing, not even the batch notification.
     */
    @Override
    public void saveNearbyMessages(long gid, List<GroupNearbyMessagePB> messages, boolean needCheckExist, boolean hasMore){

        if (messages != null) {
            List<ChatMessageModel> chats = new ArrayList<ChatMessageModel>();
            ChatMessageModel lastChat = null;
            int count = 0;
            boolean haveAt = false;
            for (GroupNearbyMessagePB messagePB : messages) {
                if (needCheckExist && NearbyMessageUtil.existsInNearbyTable(messagePB.fromUid,
                        messagePB.msgTime)) {
                    continue;
                }

                ChatMessageModel chat;
                try {
                    chat = NearbyMessageUtil.parseNearbyMessage(gid, messagePB);
                    if (chat == null)
                        continue;
                } catch (Exception e) {

                    continue;
                }
                ChatMessageDao dao = getMessageDao();
                if (dao != null) {
                    dao.saveMessage(chat);
                }
                // Only types below 500 are counted for the session update.
                if (chat.getMsgtype() < 500) {
                    count++;
                }

                chats.add(chat);
                // Once one message mentions the current user, later messages are not checked.
                if (!haveAt) {
                    haveAt = ChatNavigator.isMentionedMe(chat.getContent());
                }

                dispatchMessage(chat);
                lastChat = chat;
            }

            // The session is updated once per batch with the last stored message, the count of
            // types below 500 and the mention flag. A batch in which nothing was stored skips this
            // step but still sends the notification with an empty list.
            if (lastChat != null) {
                ChatMessageHelper.saveIncomingMessage(lastChat, count, haveAt);
            }

            // The group id is passed as a string, so gid 42 gives "42".
            LockEventBus.notifyBatch(chats, 3, String.valueOf(gid), hasMore);
        }
    }




    /**
     * Handles type 501 messages whose blob parses as JoinGroupNearbyMsgPB with a nonzero joinType;
     * a missing joinType counts as 0. For each joined uid other than the current user, it stores
     * one SayHiChatMessage dated at the original time plus one. A join at time 1000 therefore
     * gives say-hi messages at 1001, all sharing that time but each with its own row id. Any
     * exception is ignored.
     */
    private void dispatchMessage(ChatMessageModel chat) {
        if (chat.getMsgtype() == 501) {
            JoinGroupNearbyMsgPB pb = null;
            try {
                pb = new Wire().parseFrom(chat.getBlobdata(), JoinGroupNearbyMsgPB.class);

                int joinType = pb.joinType != null ? pb.joinType : 0;
                if (joinType != 0) {
                    CurrentUser currentUser = CurrentUserManager.getCurrentUser();
                    if (currentUser == null)
                        return;

                    long selfUid = currentUser.getUserId();
                    List<Long> joinUids = pb.joinUids;
                    if (joinUids != null && !joinUids.isEmpty()) {
                        int count = joinUids.size();
                        for (int i = 0; i < count; i++) {

                            long uid = joinUids.get(i);
                            if (selfUid != uid) {

                                SayHiChatMessage sayHiMessage = new SayHiChatMessage();
                                sayHiMessage.setTouid(chat.getTouid());
                                sayHiMessage.setSessionid(chat.getSessionid());
                                sayHiMessage.setFromuid(uid);
                                long msgTime = chat.getMsgtime() + 1;
                                sayHiMessage.setMsgtime(msgTime);
                                sayHiMessage.setDisplaytime(msgTime);
                                sayHiMessage.setFromNearbyTable();
                                sayHiMessage.setRowid(SessionManager.getInstance().nextRowId());
                                DaoManager.getInstance().getTopicCache().saveMessage(sayHiMessage);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                //nothingtodo
            }
        }
    }


    @Override
    protected ChatMessageDao getMessageDao() {

        return DaoManager.getInstance().getTopicCache();
    }


    @Override
    protected void prepareMessage(ChatMessageModel chat) {
        // Marks each prepared message as belonging to the nearby table.
        chat.setFromNearbyTable();
    }

    @Override
    protected HttpServiceTask createUploadTask(ChatMessageModel chat) {
        return new SecondaryUploadTask(ApplicationHelper.getContext(), chat);
    }

    /**
     * Socket send errors are only printed, so the caller gets no exception.
     */
    @Override
    protected void sendWithoutUpload(ChatMessageModel chat) {
        try {
            GroupNearbyMessageSocketApi.sendGroupNearbyMessage(chat, new SendGroupNearbyMessageCallback(chat, false));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getChatType() {
        return 2;
    }

    @Override
    public void removeNearbyMessages(long gid, List<Long> ids) {
        sendGroupSysMessage(gid, ids, 507);
    }

    @Override
    public void markNearbyRead(long gid, List<Long> ids) {
        sendGroupSysMessage(gid, ids, 509);
    }



    /**
     * Does nothing when gid is not positive, ids is null or empty, or no user is signed in. Code
     * 507 builds a GroupSysMessageRefuse, and code 509 builds a GroupSysMessageLowVersion, which
     * is assignable to that type and so is a subclass of it. Any other code saves nothing. Each id
     * gets its own message with that single id, the current user as sender and the group as
     * recipient and session. It also takes a fresh row id from the inherited nextRowId and the
     * current server time as both message and display time.
     */
    private void sendGroupSysMessage(long gid,List<Long> ids,int messageCode) {
        if(gid<=0||ids==null||ids.isEmpty()){
            return ;
        }

        CurrentUser userModel = CurrentUserManager.getCurrentUser();
        if (userModel == null)
            return;
        for(long id : ids){
            GroupSysMessageRefuse messageRefuse = null;
            if(507==messageCode) {
                messageRefuse =  new GroupSysMessageRefuse();
            }else if(509==messageCode) {
                messageRefuse =  new GroupSysMessageLowVersion();
            }

            if(messageRefuse!=null){
                messageRefuse.addId(id);
                messageRefuse.setTouid(gid);
                messageRefuse.setSessionid(String.valueOf(gid));
                messageRefuse.setFromuid(userModel.getUserId());
                long sysTime = SessionManager.getInstance().getServerTime();
                messageRefuse.setRowid(nextRowId());
                messageRefuse.setMsgtime(sysTime);
                messageRefuse.setDisplaytime(sysTime);
                DaoManager.getInstance().getTopicCache().saveMessage(messageRefuse);
            }
        }
    }
}
