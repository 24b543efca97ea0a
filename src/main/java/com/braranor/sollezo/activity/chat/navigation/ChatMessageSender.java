/*
 * Bridges chat UI actions to the message services and DAOs. Send methods look up a
 * BaseMessageService by session type and do nothing when none is registered. Types 0, 1 and 3 are
 * paired with the contact, chat-cache and topic-cache DAOs. Three background jobs walk stored
 * messages: two hand them to sendStoredMessage to be resent, and the third reparses deferred
 * protobuf blobs and saves them back. The query helpers merge results from the same three DAOs.
 */
package com.braranor.sollezo.activity.chat.navigation;

import android.text.TextUtils;

import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.RelateMsgPB;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;
import com.braranor.sollezo.activity.chat.SimpleVideoInfo;
import com.braranor.sollezo.activity.friends.NameCardInfo;
import com.braranor.sollezo.activity.map.UserLocation;
import com.braranor.sollezo.bizlogicservice.BaseMessageService;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.ChatMessageDao2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GifModel;
import com.braranor.sollezo.dao.model.VoipChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.ThreadUtil;
import com.squareup.wire.Wire;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatMessageSender {

    /**
     * Runs on a named background thread so DAO reads stay off the caller's thread. Each message
     * found is resent as session type 0. With no logged-in user, nothing happens.
     */
    public static void sendPendingVoiceMails() {
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                CurrentUser user = CurrentUserManager.getCurrentUser();
                if (user == null) {
                    return;
                }
                ChatMessageDao2 dao = DaoManager.getInstance().getContactDao();
                if (dao != null) {
                    // The current user's id is used as the session key here.
                    List<ChatMessageModel> list = dao.getMessagesBySession(user
                            .getUserId());
                    if (list != null) {
                        for (ChatMessageModel model : list) {
                            sendStoredMessage(model, 0);
                        }
                    }
                }
            }
        }, "checkAndSendVoiceMails");
    }

    /**
     * Resends every stored message from the three DAOs in a fixed order on one background thread:
     * contact (type 0), group chat cache (type 1), then topic cache (type 3). A null DAO or a null
     * list just skips that group.
     */
    public static void sendPendingMessages() {
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                ChatMessageDao contactDao = DaoManager.getInstance()
                        .getContactDao();
                if (contactDao != null) {
                    List<ChatMessageModel> models = contactDao.getAllMessages();
                    if (models != null) {
                        for (ChatMessageModel model : models) {
                            sendStoredMessage(model, 0);
                        }
                    }
                }

                ChatMessageDao groupDao = DaoManager.getInstance()
                        .getChatCache();
                if (groupDao != null) {
                    List<ChatMessageModel> models = groupDao.getAllMessages();
                    if (models != null) {
                        for (ChatMessageModel model : models) {
                            sendStoredMessage(model, 1);
                        }
                    }
                }

                ChatMessageDao nearbyDao = DaoManager.getInstance()
                        .getTopicCache();
                if (nearbyDao != null) {
                    List<ChatMessageModel> models = nearbyDao.getAllMessages();
                    if (models != null) {
                        for (ChatMessageModel model : models) {
                            sendStoredMessage(model, 3);
                        }
                    }
                }
            }
        }, "checkAndSendMessages");
    }

    /**
     * For each DAO's pending messages, decodes the stored blob with Wire into that DAO's protobuf
     * type, converts it back to a ChatMessageModel and saves it. Conversions that return null or
     * have msgtype -1 are dropped.
     */
    public static void sendFutureMessages() {
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                ChatMessageDao contactDao = DaoManager.getInstance()
                        .getContactDao();
                if (contactDao != null) {
                    List<ChatMessageModel> models = contactDao
                            .getPendingMessages();
                    if (models != null) {
                        // 延时发送的消息
                        for (ChatMessageModel model : models) {
                            // Any parse or save failure is swallowed for that message alone, so
                            // one bad blob does not stop the rest of the loop.
                            try {
                                P2PMessageNotify notify = new Wire()
                                        .parseFrom(model.getBlobdata(),
                                                P2PMessageNotify.class);
                                ChatMessageModel msgModel = MessageProtoConverter
                                        .parseNotify(notify);
                                if (msgModel != null
                                        && msgModel.getMsgtype() != -1) {
                                    // Copies the stored row id onto the rebuilt model, so
                                    // saveMessage receives the existing row's id.
                                    msgModel.setRowid(model.getRowid());
                                    contactDao.saveMessage(msgModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                ChatMessageDao groupDao = DaoManager.getInstance()
                        .getChatCache();
                if (groupDao != null) {
                    List<ChatMessageModel> models = groupDao
                            .getPendingMessages();
                    if (models != null) {
                        for (ChatMessageModel model : models) {
                            try {
                                GroupMessagePB msg = new Wire()
                                        .parseFrom(model.getBlobdata(),
                                                GroupMessagePB.class);
                                // Group blobs are decoded as GroupMessagePB and rebuilt with the
                                // group id carried inside the message.
                                ChatMessageModel msgModel = GroupMessageUtil.createChatMessage(
                                        msg.gid, msg);
                                if (msgModel != null
                                        && msgModel.getMsgtype() != -1) {
                                    msgModel.setRowid(model.getRowid());
                                    groupDao.saveMessage(msgModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }

                ChatMessageDao nearbyDao = DaoManager.getInstance()
                        .getTopicCache();
                if (nearbyDao != null) {
                    List<ChatMessageModel> models = nearbyDao
                            .getPendingMessages();
                    if (models != null) {
                        for (ChatMessageModel model : models) {
                            try {
                                // Nearby blobs are decoded as GroupNearbyMessagePB and rebuilt
                                // through NearbyMessageUtil.
                                GroupNearbyMessagePB msg = new Wire()
                                        .parseFrom(model.getBlobdata(),
                                                GroupNearbyMessagePB.class);
                                ChatMessageModel msgModel = NearbyMessageUtil
                                        .parseNearbyMessage(msg.gid, msg);
                                if (msgModel != null
                                        && msgModel.getMsgtype() != -1) {
                                    msgModel.setRowid(model.getRowid());
                                    nearbyDao.saveMessage(msgModel);
                                }
                            } catch (Exception e) {
                            }
                        }
                    }
                }
            }
        }, "checkFutureMessages");
    }

    /**
     * Sends text along with the list of mentioned user ids. Like the other send helpers, it
     * silently does nothing if no service exists for type.
     */
    public static void sendTextToUsers(long key, String text, List<Long> mentionUids, int type, RelateMsgPB relateMsg) {
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendMentionMessage(key, text, mentionUids, relateMsg);
        }
    }

    /**
     * Returns early when the file is null or missing. Duration is cast to int, which truncates
     * toward zero, e.g. 3.9 becomes 3.
     */
    public static void sendVoice(long key, File file, double duration, int type, RelateMsgPB relateMsg) {
        if (file == null || !file.exists()) {
            return;
        }
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendVoiceMessage(key, file.getAbsolutePath(), (int) duration, relateMsg);
        }
    }


    /**
     * Plain text send. sendReply below routes the same arguments to sendReplyMessage instead.
     */
    public static void sendText(long key, String text, int type, RelateMsgPB relateMsg) {
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendTextMessage(key, text, relateMsg);
        }
    }


    public static void sendReply(long key, String text, int type, RelateMsgPB relateMsg) {
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendReplyMessage(key, text, relateMsg);
        }
    }


    /**
     * The content joins the place name, two spaces and the description, leaving out empty parts.
     * For example, name "Park" with no description gives "Park  ", and both empty gives "".
     */
    public static void sendLocation(long key, UserLocation loc, int type, RelateMsgPB relateMsg) {
        if (loc == null) {
            return;
        }
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            String content = (TextUtils.isEmpty(loc.getName()) ? "" : loc
                    .getName() + "  ")
                    + (TextUtils.isEmpty(loc.description) ? "" : loc.description);
            mgr.sendLocationMessage(key, loc.latitude, loc.longitude, content, relateMsg);
        }
    }

    /**
     * Sends a name card as a link message built from the card's user id, number, nickname and
     * avatar URL. A null card is ignored.
     */
    public static void sendCard(long key, NameCardInfo ci, int type, RelateMsgPB relateMsg) {
        if (ci == null) {
            return;
        }
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendLinkMessage(key, ci.userId, ci.cocoNumber, ci.nickName,
                    ci.avatarPrevUrl, relateMsg);
        }
    }

    /**
     * The GIF model is passed through without a null check, unlike the location, card and share
     * helpers.
     */
    public static void sendGif(long key, GifModel model, int type, RelateMsgPB relateMsg) {
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendGifMessage(key, model, relateMsg);
        }
    }

    /**
     * Forwards existing media by image id and video id.
     */
    public static void sendWithIds(long sessionId, long imageId, long videoId, int type, RelateMsgPB relateMsg) {
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendForwardMessage(sessionId, imageId, videoId, relateMsg);
        }
    }

    /**
     * Shares a video by its size, URL, play duration, type and cover image URL. Null info is
     * ignored.
     */
    public static void sendShare(long key, SimpleVideoInfo info, int type, RelateMsgPB relateMsg) {
        if (info == null) {
            return;
        }
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.sendMediaMessage(key, info.videoSize, info.videoUrl,
                    info.playDuration, info.videoType, info.imgUrl, relateMsg);
        }
    }

    /**
     * Hands an existing model to the service's resendMessage for the given session key.
     */
    public static void sendModel(long key, ChatMessageModel message, int type) {
        BaseMessageService mgr = ServiceRegistry.getMessageService(type);
        if (mgr != null) {
            mgr.resendMessage(key, message);
        }
    }

    /**
     * Sets the send start time to the current clock before asking the service to update the
     * message status with true. The model is changed in place. When no service exists for
     * sessionType, the message keeps its old time.
     */
    public static void sendStoredMessage(ChatMessageModel message, int sessionType) {
        BaseMessageService messageService = ServiceRegistry.getMessageService(sessionType);
        if (messageService != null) {
            message.setStartSendTime(System.currentTimeMillis());
            messageService.updateMessageStatus(message, true);
        }
    }

     /**
      * Unlike the type-dispatched helpers, the VoIP, caption and session-reset methods below go
      * straight to the chat message service.
      */
     public static ChatMessageModel convertVoipMessage(VoipChatMessage vm, long uid) {
        return ServiceRegistry.getChatMessageService().convertVoipMessage(vm, uid);
    }

    public static void storeVoipMessage(VoipChatMessage vm, long uid) {
        ServiceRegistry.getChatMessageService().saveVoipMessage(vm, uid);
    }

    /**
     * Needs both a non-empty caption and an existing file; if either is missing, nothing is sent.
     * Duration is truncated to int.
     */
    public static void sendFileWithCaption(long uid, File file, double duration, String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (file == null || !file.exists()) {
            return;
        }
        ServiceRegistry.getChatMessageService().sendTextWithSource(uid, file.getAbsolutePath(), (int) duration, text);
    }

    /**
     * clearMessages clears the chat history for key, while resetSession below deletes the chat
     * itself.
     */
    public static void clearMessages(long key) {
        ServiceRegistry.getChatMessageService().clearChatHistory(key);
    }

    public static void resetSession(long key) {
        ServiceRegistry.getChatMessageService().deleteChat(key);
    }


    /**
     * Collects messages tagged with key from the contact, chat-cache and topic-cache DAOs, in that
     * order. A null or empty key returns an empty list without touching the DAOs.
     */
    public static List<ChatMessageModel> findMessagesByKey(String key) {
        List<ChatMessageModel> messages = new ArrayList<ChatMessageModel>();
        if (TextUtils.isEmpty(key)) {
            return messages;
        }
        messages.addAll(DaoManager.getInstance().getContactDao()
                .getMessagesByTag(key));
        messages.addAll(DaoManager.getInstance().getChatCache()
                .getMessagesByTag(key));
        messages.addAll(DaoManager.getInstance().getTopicCache()
                .getMessagesByTag(key));
        return messages;
    }


    /**
     * Returns a new list of the failed messages from the contact, chat-cache and topic-cache DAOs,
     * in that order.
     */
    public static List<ChatMessageModel> getAllMessages() {
        List<ChatMessageModel> messages = new ArrayList<ChatMessageModel>();
        messages.addAll(DaoManager.getInstance().getContactDao()
                .getFailedMessages());
        messages.addAll(DaoManager.getInstance().getChatCache()
                .getFailedMessages());
        messages.addAll(DaoManager.getInstance().getTopicCache()
                .getFailedMessages());
        return messages;
    }


    /**
     * Always returns a new, non-null list. It stays empty when no DAO exists for sessionType, or
     * when the DAO returns null or nothing.
     */
    public static List<ChatMessageModel> getMessagesBySession(String sessionKey, int sessionType) {
        List<ChatMessageModel> messages = new ArrayList<ChatMessageModel>();
        ChatMessageDao dao = getSessionDao(sessionType);
        if (dao != null) {
            List<ChatMessageModel> items = dao.getMessagesOf(sessionKey);
            if (items != null && items.size() > 0) {
                messages.addAll(items);
            }
        }
        return messages;
    }


    /**
     * Deletes by tag, using the session key as the tag.
     */
    public static void clearSessionMessages(String sessionKey, int sessionType) {
        ChatMessageDao dao = getSessionDao(sessionType);
        if (dao != null) {
            dao.deleteMessagesByTag(sessionKey);
        }
    }

    public static void saveSessionMessage(ChatMessageModel model, int sessionType) {
        ChatMessageDao dao = getSessionDao(sessionType);
        if (dao != null) {
            dao.saveMessage(model);
        }
    }

    /**
     * Resolves the DAO for a session type through DaoManager's getCache. Callers in this class
     * treat a null result as nothing to do.
     */
    public static ChatMessageDao getSessionDao(int sessionType) {
        return DaoManager.getInstance().getCache(sessionType);
    }
}
