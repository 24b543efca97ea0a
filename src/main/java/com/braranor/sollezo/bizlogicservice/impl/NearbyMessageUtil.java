/*
 * Helpers for nearby-group chat messages: converting between protobuf messages and
 * ChatMessageModel rows, checking whether a message is already stored, building readable tip text
 * for group events, and filtering a fetched batch before saving it. Stored messages are looked up
 * in the DAO from DaoManager.getTopicCache() by sender uid and message time, and
 * saveNearbyMessages uses that check to skip messages already held. The tip builders read the
 * current user from CurrentUserManager to show a self label in place of the user's own name. They
 * fall back to the numeric uid for any user that UserManager2 does not return. Every method is
 * static and keeps no state of its own.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;
import com.sollezo.javaserver.groupnearby.proto.JoinGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.RemoveGroupNearbyUserMsgPB;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbyProfileMsgPB;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.navigation.ChatBroadcasts;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GroupMessageModel;
import com.braranor.sollezo.utils.AppUtils;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

/**
 * 一些转换工具接口
 */
public class NearbyMessageUtil {

    /**
     * A null message counts as not stored; otherwise the lookup key is the sender uid plus the
     * message time.
     */
    public static boolean isInNearbyTable(ChatMessageModel msg) {
        if (msg == null) { return false; }
        return existsInNearbyTable(msg.getFromuid(), msg.getMsgtime());
    }

    /**
     * Returns false when no topic cache DAO is available, so in that case saveNearbyMessages skips
     * no message as a duplicate.
     */
    public static boolean existsInNearbyTable(long uid, long msgTime) {
        ChatMessageDao dao = DaoManager.getInstance().getTopicCache();
        if (dao == null) return false;

        return (dao.findMessage(uid, msgTime) != null);
    }

    /**
     * Writes only the sub-item type and the encoded body of chatMsg into the builder; sender,
     * times and other fields are left for the caller to set.
     */
    public static void fillNearbyMessage(ChatMessageModel chatMsg, GroupNearbyMessagePB.Builder builder) {
        builder.type(MessageProtoConverter.getSubItemType(chatMsg));
        ByteString data = MessageProtoConverter.buildItemData(chatMsg);
        builder.msg(data);
    }

    /**
     * Returns null when the source cannot be cloned into a typed model; otherwise the copy is
     * marked as coming from the nearby table.
     */
    public static ChatMessageModel toNearbyChatMessage(GroupMessageModel src) {
        ChatMessageModel model = MessageProtoConverter.cloneToTypedModel(src);
        if (model == null) return null;
        model.setFromNearbyTable();
        return model;
    }

    public static ChatMessageModel parseNearbyMessage(long topicId, GroupNearbyMessagePB msgPB) throws IOException {
        // Builds a model from the type and body, then fills the routing fields. The topic id
        // serves as both the recipient and the session id, while the sender, message time and
        // display time come from the protobuf. Msgtype 16 is dropped by returning null, and
        // msgtype -1 keeps the whole serialized protobuf as blob data.
        ChatMessageModel chatMessage = MessageProtoConverter.createMessageModel(msgPB.type, msgPB.msg);
        if (chatMessage != null) {
            if (chatMessage.getMsgtype() == 16) { return null; }
            if (chatMessage.getMsgtype() == -1) {
                chatMessage.setBlobdata(msgPB.toByteArray());
            }
            chatMessage.setTouid(topicId);
            chatMessage.setSessionid(String.valueOf(topicId));
            chatMessage.setFromuid(msgPB.fromUid);
            chatMessage.setMsgtime(msgPB.msgTime);
            chatMessage.setDisplaytime(msgPB.sendTime);
            // dbmsgid is optional, so the server message id is set only when present; the related
            // message is likewise stored as raw bytes only when present.
            if (msgPB.dbmsgid != null) {
                chatMessage.setSrvMsgId(msgPB.dbmsgid);
            }
            chatMessage.setFromNearbyTable();
            if (msgPB.relatemsg != null) {
                chatMessage.setRelatedPbData(msgPB.relatemsg.toByteArray());
            }

            // Each parsed message takes a fresh row id from SessionManager, so parsing the same
            // protobuf twice yields two distinct row ids.
            chatMessage.setRowid(SessionManager.getInstance().nextRowId());
        }
        return chatMessage;
    }

    /**
     * Returns display text for a group event, or null. Type 512 yields a fixed string and 513
     * decodes msgBody as UTF-8. Every other type needs a non-null gid and msgBody, with gid
     * greater than 0. Only types 501, 502, 510 and 511 produce text; any other type returns null.
     */
    public static String getGroupEventTip(String gid, int msgType, byte[] msgBody, long fromUid) {
        if (512 == msgType) {
            return AppUtils.getString(R.string.groups_nearby_inactive_24);
        } else if (513 == msgType) {
            return ByteString.of(msgBody).utf8();
        } else if (gid != null && msgBody != null) {
            // A gid that is not a decimal number throws NumberFormatException here, outside the
            // try below, so it reaches the caller.
            long groupId = Long.parseLong(gid);
            if (groupId <= 0)
                return null;
            String text = null;
            Wire wire = new Wire();
            try {
                switch (msgType) {
                    case 501: {
                        JoinGroupNearbyMsgPB msgPB = wire.parseFrom(msgBody, JoinGroupNearbyMsgPB.class);
                        // A missing joinType counts as 0, the variant that also names the
                        // operator; any other value shows only the joined users.
                        int join = (msgPB.joinType != null) ? msgPB.joinType : 0;
                        if (join == 0) {
                            text = String.format(AppUtils.getString(R.string.group_event_add_tip),
                                    getOperatorName(groupId, fromUid), getUserNamesWithSelf(msgPB.joinUids));
                        } else {
                            text = String.format(AppUtils.getString(R.string.group_message_joined),
                                    getUserNamesWithSelf(msgPB.joinUids));
                        }
                    }
                        break;
                    case 502: {
                        RemoveGroupNearbyUserMsgPB msgPB = wire.parseFrom(msgBody, RemoveGroupNearbyUserMsgPB.class);
                        if (msgPB.removeUids != null) {
                            // The removed-you text is used only when exactly one uid was removed
                            // and it is the current user; e.g. removeUids [7, 9] with current user
                            // 7 still gets the list form, with 7 shown as the self label.
                            if (msgPB.removeUids.size() == 1
                                    && msgPB.removeUids.get(0) == CurrentUserManager.getCurrentUser().getUserId()) {
                                text = String.format(AppUtils.getString(R.string.groupchat_removed_you),
                                        getOperatorName(groupId, fromUid));
                            } else {
                                text = String.format(AppUtils.getString(R.string.group_event_remove_tip),
                                        getUserNamesWithSelf(msgPB.removeUids), getOperatorName(groupId, fromUid));
                            }
                        }
                    }
                        break;
                    // Type 510 reads the same removal message as 502 but always uses the self-exit
                    // template with the listed users.
                    case 510:
                        RemoveGroupNearbyUserMsgPB msgPB = wire.parseFrom(msgBody, RemoveGroupNearbyUserMsgPB.class);
                        text = String.format(AppUtils.getString(R.string.group_event_self_exit), getUserNamesWithSelf(msgPB.removeUids));
                        break;
                    case 511:
                        UpdateGroupNearbyProfileMsgPB profile = wire.parseFrom(msgBody, UpdateGroupNearbyProfileMsgPB.class);
                        // Update type 1 shows the new group name and 2 the new description; any
                        // other value, or a missing one, leaves text null.
                        if (profile.updateType != null) {
                            int updateType = profile.updateType;
                            if (1 == updateType) {
                                text = String.format(AppUtils.getString(R.string.group_event_rename_tip),
                                        getOperatorName(groupId, fromUid), profile.groupName);
                            } else if (2 == updateType) {
                                text = String.format(AppUtils.getString(R.string.groups_nearby_change_group_desc),
                                        getOperatorName(groupId, fromUid), profile.groupDesc);
                            }
                        }
                        break;
                    default:
                        break;
                }
            } catch (Throwable e) {
                switch (msgType) {
                    case 501:
                        AZusLog.d("GroupNearbyMessageUtil", "getGroupEventTip add error");
                        break;
                    case 502:
                    case 510:
                        AZusLog.d("GroupNearbyMessageUtil", "getGroupEventTip remove error");
                        break;
                    case 511:
                        AZusLog.d("GroupNearbyMessageUtil", "getGroupEventTip profile updated error");
                        break;
                }
            }
            return text;
        }
        return null;
    }

    /**
     * 格式化显示用户名a, b, c
     */
    public static String formatUserNames(int msgType, List<Long> names) {
        // Joins the users as "a, b, c", using the uid for any user not found; e.g. [3, 8] with
        // only 8 known gives "3, " followed by user 8's display name. Empty input or no current
        // user yields an empty string with no template. msgType 507 selects the decline template;
        // any other type fills both slots of the invite template with the same joined names.
        StringBuilder sb = new StringBuilder();
        if (names == null || names.isEmpty())
            return sb.toString();
        if (CurrentUserManager.getCurrentUser() == null)
            return sb.toString();
        int size = names.size();
        UserModel user;
        for (int i = 0; i < size; i++) {
            user = UserManager2.getUserById(names.get(i));
            sb.append((user == null) ? String.valueOf(names.get(i)) : user.getDisplayName());
            if (i != size - 1)
                sb.append(", ");
        }
        if (507 == msgType) {
            return String.format(AppUtils.getString(R.string.group_decline_join), sb.toString());
        } else {
            return String.format(AppUtils.getString(R.string.groups_nearby_invite_notice2), sb.toString(), sb.toString());
        }
    }

    /**
     * 格式化显示用户名a, b, 与我
     */
    private static String getUserNamesWithSelf(List<Long> names) {
        // Same joining as formatUserNames but without a template, and the current user's uid is
        // replaced by the self label; e.g. [5, 2] with current user 2 gives user 5's name, ", ",
        // then the self label.
        StringBuilder sb = new StringBuilder();
        if (names == null || names.size() < 1)
            return sb.toString();
        CurrentUser user = null;
        user = CurrentUserManager.getCurrentUser();
        if (user == null)
            return sb.toString();

        long currentUid = user.getUserId();
        int size = names.size();
        UserModel userModel;
        for (int i = 0; i < size; i++) {
            if (currentUid == names.get(i)) {
                sb.append(AppUtils.getString(R.string.group_event_operator_self));
            } else {
                userModel = UserManager2.getUserById(names.get(i));
                sb.append((userModel == null) ? String.valueOf(names.get(i)) : userModel.getDisplayName());
            }
            if (i != size - 1)
                sb.append(", ");
        }

        return sb.toString();
    }

    /**
     * The operator shown is the group's creator whenever GroupNearbyHelper finds the group, and
     * fromUid only when it does not; e.g. fromUid 5 in a group created by 9 names user 9. With no
     * current user it returns null, which String.format prints as "null".
     */
    private static String getOperatorName(long gid, long fromUid) {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null)
            return null;
        long operatorId = fromUid;
        GroupModel group = GroupNearbyHelper.getGroupNearby(gid);
        if (null != group) {
            operatorId = group.getCreator();
        }
        if (operatorId == currentUser.getUserId()) {
            return CocoApplication.getAppContext().getString(R.string.group_event_operator_self);
        } else {
            UserModel user = UserManager2.getUserById(operatorId);
            return (user == null) ? String.valueOf(operatorId) : user.getDisplayName();
        }
    }

    /**
     * Saves a fetched batch for topicId through the nearby message service, passing broadcast on.
     * A null list saves nothing, while an empty list is still passed on as an empty save.
     */
    public static void saveNearbyMessages(long topicId, List<GroupNearbyMessagePB> pbList, boolean broadcast) {
        if (pbList != null) {
            AZusLog.e("GroupNearbyMessageUtil", "gid=" + topicId + " size=" + pbList.size());
            if (pbList.size() > 0) {
                // 如果被移除了,不需要保存需要拉取的消息
                GroupNearbyMessagePB lastPb = pbList.get(pbList.size() - 1);
                // When the last message of the batch is type 102 and removes only the current
                // user, the whole batch is discarded; if its body fails to parse, the exception is
                // swallowed and saving goes on.
                if (lastPb != null && 102 == lastPb.type) {
                    try {
                        RemoveGroupNearbyUserMsgPB msgPB = new Wire().parseFrom(lastPb.msg.toByteArray(),
                                RemoveGroupNearbyUserMsgPB.class);
                        if (msgPB.removeUids != null && msgPB.removeUids.size() == 1
                                && msgPB.removeUids.get(0) == CurrentUserManager.getCurrentUser().getUserId()) { 
                            return; }// 如果退群了, 就不需要保存其它消息, 直接退出
                    } catch (Exception e) {
                    }
                }
            }
            List<GroupNearbyMessagePB> msgList = new ArrayList<GroupNearbyMessagePB>();
            for (GroupNearbyMessagePB msgPB : pbList) {
                // Duplicates are checked only against stored rows by sender and time, not against
                // earlier entries in this same batch.
                if (existsInNearbyTable(msgPB.fromUid, msgPB.msgTime)) {
                    continue;
                }
                // Types 101 to 103 each trigger a check broadcast. 103 is saved only when it
                // removes exactly the current user. 101, 102, 104, 106 and 107 are saved. Any
                // other type above 100 is dropped.
                if (msgPB.type > 100) {// 群事件消息
                    switch (msgPB.type) {
                        case 101: 
                            ChatBroadcasts.broadcastCheckInvalid(topicId);
                            msgList.add(msgPB); 
                            break;
                        case 102: 
                            ChatBroadcasts.broadcastCheckInvalid(topicId);
                            msgList.add(msgPB); 
                            break;
                        case 103:
                            // This broadcast is sent before the body is parsed, so it goes out
                            // even when the message ends up not being saved.
                            ChatBroadcasts.broadcastCheckInvalid(topicId);
                            try {
                                RemoveGroupNearbyUserMsgPB msgPBB = new Wire().parseFrom(msgPB.msg.toByteArray(),
                                        RemoveGroupNearbyUserMsgPB.class);
                                if (msgPBB.removeUids != null && msgPBB.removeUids.size() == 1
                                        && msgPBB.removeUids.get(0) == CurrentUserManager.getCurrentUser().getUserId()) {
                                    msgList.add(msgPB); 
                                }
                            } catch (Exception e) {
                            }
                            break;
                        case 104:
                        case 106:
                        case 107:
                        {
                            msgList.add(msgPB); 
                        }
                            break;
                    }
                } else {
                    // Ordinary messages of types 4 to 11, 20 and 21 are dropped; every other type
                    // up to 100 falls through and is saved.
                    switch (msgPB.type) {
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 9:
                        case 10:
                        case 11:
                        case 20:
                        case 21: {
                            continue;
                        }
                        default:
                            break;
                    }
                    msgList.add(msgPB); 
                }
            }
            // The service is called even when msgList is empty, e.g. when every message in the
            // batch was already stored.
            ServiceRegistry.getGroupNearbyMessageService().saveNearbyMessages(topicId, msgList,
                    false, broadcast);
        }
    }

}
