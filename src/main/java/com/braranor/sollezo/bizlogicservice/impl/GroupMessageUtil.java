/*
 * Turns group chat protocol messages into local chat records and display text. handleGroupMessages
 * is the main path. It skips messages already stored, matched by sender uid and message time
 * through isMessageSaved. It applies member-leave and rename events to local group, session and
 * favorite data, drops some types, and passes the rest to the group message service to save.
 * createChatMessage and convertToChatMessage build models marked as coming from the group table.
 * getGroupEventTip, joinUserNames and the private name helpers build event text that shows the
 * current user with the self string and others by contact display name or message nickname.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.GroupMemberEnterMsgPB;
import com.sollezo.javaserver.groupchat.proto.GroupMemberLeaveMsgPB;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;
import com.sollezo.javaserver.groupchat.proto.GroupRenameMsgPB;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.navigation.ChatBroadcasts;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GroupMessageModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupMessageUtil {
    /**
     * A null model counts as not saved.
     */
    public static boolean isMessageSaved(ChatMessageModel chat) {
        return chat != null && isMessageSaved(chat.getFromuid(), chat.getMsgtime());
    }

    /**
     * A message is identified by sender uid plus message time. When the chat cache is not
     * available this returns false, so callers treat the message as new.
     */
    public static boolean isMessageSaved(long fromUid, long msgTime) {
        ChatMessageDao chatCache = DaoManager.getInstance().getChatCache();
        if (chatCache == null) {
            return false;
        }
        return chatCache.findMessage(fromUid, msgTime) != null;
    }

    /**
     * Copies only the sub-item type and payload from the model into the builder; the caller fills
     * in sender, time and the other fields.
     */
    public static void fillGroupMessagePb(ChatMessageModel chat,
                                          GroupMessagePB.Builder builder) {
        builder.type(MessageProtoConverter.getSubItemType(chat));
        builder.data(MessageProtoConverter.buildItemData(chat));
    }

    /**
     * Clones the model into its typed subclass; when the clone is null, null is returned without
     * any marking.
     */
    public static ChatMessageModel convertToChatMessage(GroupMessageModel model) {
        ChatMessageModel chatMessageModel = MessageProtoConverter.cloneToTypedModel(model);
        if (chatMessageModel != null) {
            chatMessageModel.setFromGroupTable();
        }
        return chatMessageModel;
    }

    /**
     * Builds a stored model from a received group message. It returns null when the converter
     * gives null or the type is 16. The session id is the group id as a string, so group 42 gives
     * session "42". Each call takes a fresh row id from SessionManager, so two calls for one
     * message give two different row ids. Converter failures come out as IOException.
     */
    public static ChatMessageModel createChatMessage(long groupId, GroupMessagePB groupMessage) throws IOException {
        ChatMessageModel chatMessageModel = MessageProtoConverter.createMessageModel(groupMessage.type, groupMessage.data);
        if (chatMessageModel != null) {
            if (chatMessageModel.getMsgtype() == 16) {
                return null;
            }

            // For type -1 the whole encoded group message is kept as blob data, so the full
            // protocol message can be decoded again later.
            if (chatMessageModel.getMsgtype() == -1) {
                chatMessageModel.setBlobdata(groupMessage.toByteArray());
            }

            chatMessageModel.setTouid(groupId);
            chatMessageModel.setSessionid(String.valueOf(groupId));
            chatMessageModel.setFromuid(groupMessage.fromUid);
            chatMessageModel.setMsgtime(groupMessage.msgTime);
            chatMessageModel.setDisplaytime(groupMessage.sentTime);
            chatMessageModel.setFromGroupTable();
            chatMessageModel.setRowid(SessionManager.getInstance().nextRowId());
            // The related message, when present, is stored in encoded form with the chat.
            if (groupMessage.relatemsg != null) {
                chatMessageModel.setRelatedPbData(groupMessage.relatemsg.toByteArray());
            }
        }
        return chatMessageModel;
    }

    /**
     * Builds display text for payloads parsed as GroupMemberEnterMsgPB (501),
     * GroupMemberLeaveMsgPB (502) and GroupRenameMsgPB (503). Any other type, null data, or a
     * parse or format failure gives null, because each branch catches Throwable and only logs it.
     */
    public static String getGroupEventTip(int groupMessageType, byte[] messageData) {
        String eventTxt = null;
        if (messageData == null) {
            return null;
        }

        switch (groupMessageType) {
            case 501:
                try {
                    GroupMemberEnterMsgPB groupMemberEventMsg = new Wire().parseFrom(messageData, GroupMemberEnterMsgPB.class);
                    GroupUserPB operator = groupMemberEventMsg.operator;
                    // When source is 1, a null operator is passed so every added user is listed;
                    // the qrcode join string then takes names first and operator second. Otherwise
                    // the operator is left out of the list and comes first in the add string.
                    if (1 == groupMemberEventMsg.source) {
                        List<GroupUserPB> usersAdd = groupMemberEventMsg.usersAdd;
                        String userNames = buildUserNames(null, usersAdd);
                        eventTxt = String.format(AppUtils.getString(R.string.chats_groupchat_qrcode_join),
                                userNames, getOperatorName(operator));
                    } else {
                        List<GroupUserPB> usersAdd = groupMemberEventMsg.usersAdd;
                        int usersSize = usersAdd.size();
                        // An empty added list gives no tip at all.
                        if (0 == usersSize) return null;
                        String userNames = buildUserNames(operator, usersAdd);
                        eventTxt = String.format(AppUtils.getString(R.string.group_event_add_tip), getOperatorName(operator), userNames);
                    }
                } catch (Throwable e) {
                    AZusLog.d("GroupMessageUtil", "getGroupEventTip add error");
                }
                break;
            case 502:
                try {
                    GroupMemberLeaveMsgPB groupMemberRemoveMsg = new Wire().parseFrom(messageData, GroupMemberLeaveMsgPB.class);
                    GroupUserPB operator = groupMemberRemoveMsg.operator;
                    // The leave payload carries one user, wrapped in a list so buildUserNames can
                    // render it; removedSize is therefore 1 here.
                    List<GroupUserPB> removed = new ArrayList<GroupUserPB>();
                    removed.add(groupMemberRemoveMsg.userLeave);

                    int removedSize = removed.size();
                    // When the operator and the leaving user have the same uid, the user left on
                    // their own. For example, operator 5 and userLeave 5 give the self-exit text
                    // with the operator's name.
                    if ((removedSize == 1) && (operator.uid.longValue() == removed.get(0).uid.longValue())) {
                        //退出群
                        eventTxt = String.format(AppUtils.getString(R.string.group_event_self_exit),
                                getOperatorName(operator));
                    } else {
                        // Otherwise, when the current user is the one removed, the removed-you
                        // text names only the operator. Any other removal lists the removed user
                        // first and then the operator.
                        if ((removedSize == 1) && (CurrentUserManager.getCurrentUser().getUserId() == removed.get(0).uid)) {
                            eventTxt = String.format(AppUtils.getString(R.string.groupchat_removed_you),
                                    getOperatorName(operator));
                            //被移除，作为1的特例
                        } else {
                            //移除他人
                            String userNames = buildUserNames(null, removed);
                            eventTxt = String.format(AppUtils.getString(R.string.group_event_remove_tip),
                                    userNames, getOperatorName(operator));
                        }
                    }
                } catch (Throwable e) {
                    AZusLog.d("GroupMessageUtil", "getGroupEventTip remove error");
                }
                break;
            case 503:
                try {
                    GroupRenameMsgPB groupRenameMsg = new Wire().parseFrom(messageData, GroupRenameMsgPB.class);
                    GroupUserPB operator = groupRenameMsg.user;
                    String groupChangedName = groupRenameMsg.gname;
                    eventTxt = String.format(AppUtils.getString(R.string.group_event_rename_tip),
                            getOperatorName(operator), groupChangedName);
                } catch (Throwable e) {
                    AZusLog.d("GroupMessageUtil", "getGroupEventTip rename error");
                }
                break;
        }
        return eventTxt;
    }

    /**
     * Renders a list of uids into the group_decline_join string, joined with ", ". Each known user
     * shows by display name and each unknown one by its number. For uids [7, 9] where only 7 is a
     * contact named Ann, the inserted text is "Ann, 9". A null or empty list, or no signed-in
     * user, returns an empty string instead of formatted text.
     */
    public static String joinUserNames(List<Long> userNames) {
        String operateTip;
        StringBuilder sb = new StringBuilder();
        if (userNames == null || userNames.isEmpty()) {
            return sb.toString();
        }

        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user == null) {
            return sb.toString();
        }
        int size = userNames.size();
        for (int i = 0; i < size; ++i) {
            long uId = userNames.get(i);
            UserModel userModel = UserManager2.getUserById(uId);
            if (userModel == null) {
                sb.append(String.valueOf(userNames.get(i)));
            } else {
                sb.append(userModel.getDisplayName());
            }
            if (i != size - 1) {
                sb.append(", ");
            }
        }
        operateTip = String.format(AppUtils.getString(R.string.group_decline_join), sb.toString());

        return operateTip;
    }

    /**
     * Joins user names with ", " and skips any entry whose uid equals the operator's, so the
     * operator is not named twice in add tips. The current user shows as the self string, contacts
     * by display name and others by the nickname from the message. A null or empty list, or no
     * signed-in user, gives an empty string.
     */
    private static String buildUserNames(GroupUserPB operator, List<GroupUserPB> userNames) {
        StringBuilder sb = new StringBuilder();
        if (userNames == null || userNames.size() < 1) {
            return sb.toString();
        }
        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user == null) {
            return sb.toString();
        }
        int size = userNames.size();
        long userId = user.getUserId();
        for (int i = 0; i < size; ++i) {
            GroupUserPB groupUserPB = userNames.get(i);
            if (operator != null) {
                if (operator.uid.longValue() == groupUserPB.uid.longValue()) {
                    continue;
                }
            }

            if (userId == groupUserPB.uid) {
                sb.append(AppUtils.getString(R.string.group_event_operator_self));
            } else {
                UserModel userModel = UserManager2.getUserById(groupUserPB.uid);
                if (userModel == null) {
                    sb.append(String.valueOf(groupUserPB.nickName));
                } else {
                    sb.append(userModel.getDisplayName());
                }
            }
            if (i != size - 1) {
                sb.append(", ");
            }
        }
        return sb.toString();
    }

    /**
     * Returns null when there is no operator or no signed-in user. Otherwise it returns the self
     * string for the current user, the contact display name when the operator is known locally, or
     * else the nickname carried in the message.
     */
    private static String getOperatorName(GroupUserPB operator) {
        if (operator == null) {
            return null;
        }
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return null;
        }

        if (operator.uid == currentUser.getUserId()) {
            //是自己
            return CocoApplication.getAppContext().getString(R.string.group_event_operator_self);
        }

        UserModel contact = UserManager2.getUserById(operator.uid);
        if (contact == null) {
            return String.valueOf(operator.nickName);
        } else {
            return contact.getDisplayName();
        }
    }

    /**
     * A null list returns at once without calling the service. Types above 50 go through the event
     * switch: 51, 52 and 53 follow their own rules and every other type above 50 is dropped. Below
     * that, types 4 to 11, 20 and 21 are dropped and the rest are kept. The kept list, which may
     * be empty, goes to saveGroupMessages with false as the third argument and hasMore unchanged.
     */
    public static void handleGroupMessages(long groupId, List<GroupMessagePB> groupMessages, boolean hasMore) {
        if (groupMessages != null) {
            AZusLog.e("GroupMessageUtil", "gid=" + groupId + " size=" + groupMessages.size());
        } else {
            return;
        }
        List<GroupMessagePB> list = new ArrayList<GroupMessagePB>();
        for (GroupMessagePB groupMsg : groupMessages) {
            // Messages already in the chat cache are skipped before any of the side effects below
            // can run for them.
            if (GroupMessageUtil.isMessageSaved(groupMsg.fromUid, groupMsg.msgTime))
                continue;

            int msgType = groupMsg.type;
            if (msgType > 50) {
                switch (msgType) {
                    case 51:
                        // Type 51 asks listeners to recheck the group's validity, and the message
                        // is always kept.
                        ChatBroadcasts.broadcastCheckInvalid(groupId);
                        list.add(groupMsg);
                        break;
                    case 52: {
                        boolean needShow = false;
                        try {
                            // The continue statements in this case jump to the next message of the
                            // for loop. They drop the message when parsing gives null or there is
                            // no leaving user.
                            GroupMemberLeaveMsgPB groupMemberRemoveMsg = new Wire().parseFrom(groupMsg.data.toByteArray(), GroupMemberLeaveMsgPB.class);
                            if (groupMemberRemoveMsg == null) {
                                continue;
                            }
                            GroupUserPB operator = groupMemberRemoveMsg.operator;
                            GroupUserPB leaveUser = groupMemberRemoveMsg.userLeave;

                            if (leaveUser == null) continue;

                            long removedId = leaveUser.uid;
                            CurrentUser currentUser = CurrentUserManager.getCurrentUser();
                            if (currentUser == null) return;

                            long selfId = currentUser.getUserId();
                            long operatorId = operator.uid;
                            // needShow is true only when someone else removed the current user. A
                            // user leaving on their own, or another member being removed, is not
                            // kept for display.
                            if (removedId == selfId && operatorId != selfId) {
                                needShow = true;
                            }
                            // When the current user has left, local group data is torn down. An
                            // existing session is first refreshed with the avatar and name read
                            // from the group, before deleteGroupLocal runs below.
                            if (removedId == selfId) {
                                //是当前人
                                SessionModel session = ChatMessageHelper.loadSession(1, String.valueOf(groupId));
                                if (session != null) {
                                    GroupModel newData = GroupHelper.getGroup(groupId);
                                    if (newData != null) {
                                        session.setPrevImgUrl(newData.getGroupAvatar());
                                        session.setSessionName(newData.getDisplayName());
                                        MessageHelper2.saveSession(session);
                                    }
                                } else {
                                    // With no existing session, the removal notice is saved at
                                    // once through ChatMessageHelper. If building it throws, the
                                    // message is skipped entirely, including the local group
                                    // cleanup below.
                                    if (needShow) {
                                        //移除提示语
                                        ChatMessageModel chat;
                                        try {
                                            chat = GroupMessageUtil.createChatMessage(groupId, groupMsg);
                                        } catch (Exception e) {
                                            continue;
                                        }
                                        if (chat != null) {
                                            ChatMessageHelper.saveMessage(chat);
                                        }
                                    }
                                }
                                GroupHelper.deleteGroupLocal(groupId);
                                SettingsHelper.removeFavoriteGroup(groupId);
                                Intent intent = new Intent("action_removeuser_end");
                                // Listeners for action_removeuser_end receive code 205 in the
                                // action_removeuser_errcode extra.
                                LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", 205);
                            }
                            ChatBroadcasts.broadcastCheckInvalid(groupId);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A parse failure leaves needShow false, so the message is dropped after
                        // its stack trace is printed.
                        if (needShow) {
                            list.add(groupMsg);
                        }
                        break;
                    }
                    case 53:
                        try {
                            // Rename events update the stored group name when the group is known
                            // locally. The message is kept even if parsing throws IOException, but
                            // a null parse result skips it.
                            GroupRenameMsgPB groupRenameMsg = new Wire().parseFrom(groupMsg.data.toByteArray(), GroupRenameMsgPB.class);
                            if (groupRenameMsg == null) continue;
                            String newGroupName = groupRenameMsg.gname;
                            if (newGroupName != null) {
                                GroupModel model = GroupHelper.getGroup(groupId);

                                if (model != null) {
                                    AZusLog.d("GroupMessageUtil", "服务器返回的群组名字=======" + newGroupName + "-------------->");
                                    model.setGroupName(newGroupName);
                                    GroupHelper.saveGroup(model);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        list.add(groupMsg);
                        break;
                }
                // Ends handling for every type above 50, so none of them reach the filter below.
                continue;
            }

            switch (msgType) {
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 9:
                case 10:
                case 11:
                case 20:
                case 21:
                    break;
                default:
                    list.add(groupMsg);
                    break;
            }
        }

        // All kept messages are saved in one call after the loop.
        ServiceRegistry.getGroupMessageService().saveGroupMessages(groupId, list, false, hasMore);
    }

}
