/*
 * Copies chat history from an older per-user SQLite database into the current message DAOs.
 * convertAll opens the old database, and loadRecentTable fills two static lookups from the enabled
 * rows of recenttb. convertMessages then walks the message table in msgId order and turns each row
 * into a typed ChatMessageModel. It saves these in batches of 400: group messages go to the chat
 * cache and the others to the contact DAO. A row that was the last message of a recent session
 * also passes that session's unread count, flags and content to ChatMessageHelper.
 */
package com.braranor.sollezo.oldversion.db;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.SparseArray;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.navigation.ChatImageConstants;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.chatmessage.AudioChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GeoChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.NamecardChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.OrignalImageChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ShareStickerChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.StickerChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.WebclipChatMessage;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class MessageMigrator {

    /**
     * Sessions from recenttb keyed by session id, filled by loadRecentTable and read by
     * convertMessages; being static, entries remain after a run.
     */
    private static Map<String, SessionInfo> conversationMap = new HashMap<String, SessionInfo>();
    /**
     * Last-message ids of the loaded sessions, stored as key and value alike; a non-null
     * get(msgId) marks a message that ends a recent session.
     */
    private static SparseArray<Integer> recentIds = new SparseArray<Integer>();

    /**
     * Sends a local broadcast with action action_checkversion_end so listeners learn the migration
     * has finished.
     */
    private static void notifyCheckVersionEnd(long uid) {
        LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_checkversion_end"));
    }

    /**
     * Exceptions from opening, reading or converting are logged and swallowed. The finally block
     * runs in every case, so the user is marked converted and the end broadcast goes out even if
     * nothing was copied. If this user was the last one logged in, the login token is also
     * cleared.
     */
    public static void convertAll(long uid) {
        DbConfig msgDbHelper = null;
        SQLiteDatabase messageDb = null;
        Cursor c = null;
        try {
            // 打开 message db
            msgDbHelper = new DbConfig(CocoApplication.getAppContext(), uid);
            messageDb = msgDbHelper.getReadableDatabase();

            // Returning here still runs the finally block, so marking and notifying happen anyway.
            if (messageDb == null) return;

            // Must run before convertMessages, which looks up sessions and recent ids in the data
            // filled here.
            loadRecentTable(messageDb);

            // Ordering by msgId means each batch reaches the DAOs in ascending old id.
            c = messageDb.query("message", null, null, null, null, null, "msgId");
            convertMessages(c);

            // 转换完毕
        } catch (Exception e) {
            AZusLog.e("MessageConvert", "convert db exception");
        } finally {
            LoginSession.markConverted(uid);
            if (LoginSession.getLastLoginCocoId() == uid) {
                LoginSession.clearLoginToken();
            }
            notifyCheckVersionEnd(uid);
            // The cursor is closed before the database it reads from.
            if (c != null) {
                c.close();
            }

            if (messageDb != null) {
                messageDb.close();
            }

            msgDbHelper.close();
        }
    }

    private static void loadRecentTable(SQLiteDatabase db) {
        if (db == null) return;

        String enabledSelection = "enabled=1";
        // Only rows with enabled=1 become sessions.
        Cursor c = db.query("recenttb", null, enabledSelection, null, null, null, null);
        if (c == null) return;

        while (c.moveToNext()) {
            SessionInfo session = new SessionInfo(c);
            // A session whose id is the string "-1" is skipped, so no message can update it.
            if ("-1".equals(session.getSessionId())) continue;
            conversationMap.put(session.getSessionId(), session);
            // Only presence matters to convertMessages, so the id serves as both key and value.
            recentIds.put(session.getLastMsgId(), session.getLastMsgId());
        }
        c.close();
    }

    /**
     * Reads each message row, drops rows whose recipient isFilteredId rejects, builds a model by
     * type, stamps the common fields and queues it. Any exception inside one row is logged and the
     * loop continues, so one bad row loses only that message.
     */
    private static void convertMessages(Cursor c) {
        if (c == null) return;

        //获取Column的索引
        int msgIdIndex = c.getColumnIndex("msgId");
        int contentIndex = c.getColumnIndex("content");
        int fromUserIdIndex = c.getColumnIndex("fromUserId");
        int toUserIdIndex = c.getColumnIndex("toUserId");
        int typeIndex = c.getColumnIndex("type");
        int createTimeIndex = c.getColumnIndex("createTime");
        int extraSizeIndex = c.getColumnIndex("extraSize");
        int extraFileSizeIndex = c.getColumnIndex("extraFileSize");
        int extraPathIndex = c.getColumnIndex("extraPath");
        int statusIndex = c.getColumnIndex("status");
        int recvTimeIndex = c.getColumnIndex("recvTime");
        int extraPath1Index = c.getColumnIndex("extraPath1");
        int reserve_text2Index = c.getColumnIndex("reserve_text_2");
        int sessionIdIndex = c.getColumnIndex("sessionId");
        int extendedIndex = c.getColumnIndex("extended");

        List<ChatMessageModel> messageList = new LinkedList<ChatMessageModel>();
        List<ChatMessageModel> groupMessages = new LinkedList<ChatMessageModel>();

        while (c.moveToNext()) {
            try {
                //读取对应字段的内容
                int toUserId = c.getInt(toUserIdIndex);
                if (isFilteredId(toUserId)) continue;

                int msgId = c.getInt(msgIdIndex);
                int fromUserId = c.getInt(fromUserIdIndex);
                String content = c.getString(contentIndex);

                int type = c.getInt(typeIndex);
                long createTime = c.getLong(createTimeIndex);
                long recvTime = c.getLong(recvTimeIndex);
                int status = c.getInt(statusIndex);
                String sessionId = c.getString(sessionIdIndex);

                long extraSize = c.getLong(extraSizeIndex);
                String extraPath = c.getString(extraPathIndex);
                long extraFileSize = c.getLong(extraFileSizeIndex);

                String extraPath1 = c.getString(extraPath1Index);
                String reserve_text2 = c.getString(reserve_text2Index);
                int extended = 0;
                if (extendedIndex != -1) {
                    extended = c.getInt(extendedIndex);
                }

                ChatMessageModel msgModel = null;
                // A recipient id of 1000000000 or more counts as a group; this picks the batch and
                // the g_ or m_ path prefix.
                boolean isGroupChat = isGroupId(toUserId);
                // Type 5 leaves msgModel null, so such rows are neither queued nor saved.
                if (type == 5) {
                    // GroupEvent
                    SerGroupEvent event = new SerGroupEvent();
                    event.deserialize(content);
                } else {
                    switch (type) {
                        case 0:
                            // Text
                            TextChatMessage textMsg = new TextChatMessage();
                            textMsg.setContent(content);
                            msgModel = textMsg;
                            break;
                        case 1: {
                            // Audio
                            AudioChatMessage audioMsg = new AudioChatMessage();
                            msgModel = audioMsg;

                            // For audio, extraSize carries the play time, narrowed to int.
                            audioMsg.setPlayTime((int) extraSize);

                            // With no stored path, a URL is derived from sender, recipient and
                            // time, so the same message always maps to the same URL.
                            if (TextUtils.isEmpty(extraPath)) {//使用模拟地址
                                extraPath = MigrationPaths.buildAmrPath(fromUserId, toUserId, createTime, isGroupChat);
                            }
                            audioMsg.setFileUrl(extraPath);
                            audioMsg.setFileSize(extraFileSize);
                            break;
                        }
                        case 2: {
                            // Image: width and height are packed into extraSize
                            int imgWidth = (int) (extraSize % 8192);
                            int imgHeight = (int) (extraSize / 8192);

                            String prevUrlSuffix = ChatImageConstants.sizeSuffix;
                            // The preview URL gets the same derived fallback, using the size
                            // suffix.
                            if (TextUtils.isEmpty(extraPath1)) {//使用模拟地址
                                extraPath1 = MigrationPaths.buildMediaPath(fromUserId, toUserId, createTime, isGroupChat, prevUrlSuffix);
                            }

                            ImageChatMessage imgModel = null;
                            // extended selects the image kind. 0 is an ordinary image with a .jpg
                            // main URL. -1 is an original-image message whose main URL uses the
                            // thumb suffix and whose full-size URL comes from reserve_text_2. Any
                            // other value leaves imgModel null, and the row is dropped.
                            if (extended == 0) {//普通图片消息
                                ImageChatMessage chImgModel = new ImageChatMessage();
                                imgModel = chImgModel;

                                String imgSize = ".jpg";
                                if (TextUtils.isEmpty(extraPath)) {//使用模拟地址
                                    extraPath = MigrationPaths.buildMediaPath(fromUserId, toUserId, createTime, isGroupChat, imgSize);
                                }
                            } else if (-1 == extended) {//原图模式消息
                                String imgSize = ChatImageConstants.thumbSuffix;
                                if (TextUtils.isEmpty(extraPath)) {//使用模拟地址
                                    extraPath = MigrationPaths.buildMediaPath(fromUserId, toUserId, createTime, isGroupChat, imgSize);
                                }
                                OrignalImageChatMessage origImgModel = new OrignalImageChatMessage();
                                imgModel = origImgModel;

                                String origImgUrlSuffix = ".jpg";
                                if (TextUtils.isEmpty(reserve_text2)) {
                                    //使用模拟地址
                                    reserve_text2 = MigrationPaths.buildMediaPath(fromUserId, toUserId, createTime, isGroupChat, origImgUrlSuffix);
                                }
                                origImgModel.setOrigImgUrl(reserve_text2);
                                // The original image reuses the unpacked width and height, the
                                // same values set on the main image below.
                                origImgModel.setOrigImgWidth(imgWidth);
                                origImgModel.setOrigImgHeight(imgHeight);
                            }

                            // Shared fields are set here so both image kinds receive them once.
                            if (imgModel != null) {
                                imgModel.setPrevUrl(extraPath1);
                                imgModel.setImgUrl(extraPath);

                                imgModel.setImgWidth(imgWidth);
                                imgModel.setImgHeight(imgHeight);
                                imgModel.setImgSize(extraFileSize);

                                msgModel = imgModel;
                            }
                            break;
                        }
                        case 112: {
                            // User Location
                            SerUserLocation loc = new SerUserLocation();
                            // The location text is decoded through SerUserLocation's short aliases
                            // before being copied into the geo message.
                            loc.deserialize(content);

                            GeoChatMessage geo = new GeoChatMessage();
                            msgModel = geo;

                            geo.setLat(loc.latitude);
                            geo.setLngt(loc.longitude);
                            geo.setAddrName(loc.description);
                            break;
                        }
                        case 113: {
                            // User Name Card

                            SerNameCard nameCard = new SerNameCard();
                            nameCard.deserialize(content);


                            NamecardChatMessage ncard = new NamecardChatMessage();
                            msgModel = ncard;

                            ncard.setUid(nameCard.uid);
                            ncard.setUsername(nameCard.username);
                            ncard.setName(nameCard.name);

                            // An empty avatar hash comes back unchanged from buildAvatarThumbPath,
                            // so the card gets that empty or null URL.
                            String avatarThumbUrl = MigrationPaths.buildAvatarThumbPath(nameCard.avatarHash);
                            ncard.setAvatarUrl(avatarThumbUrl);
                            break;
                        }
                        case 117: {
                            // Web Clip
                            SerWebClip webClip = new SerWebClip();
                            webClip.deserialize(content);


                            WebclipChatMessage wcMsg = new WebclipChatMessage();
                            msgModel = wcMsg;

                            wcMsg.setUrl(webClip.url);
                            wcMsg.setTitle(webClip.title);
                            wcMsg.setDescription(webClip.description);
                            wcMsg.setImage(webClip.image);
                            break;
                        }
                        case 118: {
                            SerSticker sti = new SerSticker();
                            sti.deserialize(content);

                            StickerChatMessage stiMsg = new StickerChatMessage();
                            msgModel = stiMsg;

                            stiMsg.setSetID(sti.setID);
                            stiMsg.setStickerID(sti.stickerID);
                            break;
                        }
                        case 119: {
                            SerShareSticker sti = new SerShareSticker();
                            sti.deserialize(content);

                            ShareStickerChatMessage shareStiMsg = new ShareStickerChatMessage();
                            msgModel = shareStiMsg;

                            shareStiMsg.setSetID(sti.setID);
                            shareStiMsg.setStickerTitle(sti.stickerTitle);
                            break;
                        }
                        // Unknown types leave msgModel null, so the row is skipped.
                        default:
                            break;
                    }
                }
                if (msgModel != null) {
                    msgModel.setTouid(toUserId);
                    msgModel.setFromuid(fromUserId);

                    msgModel.setSessionid(sessionId);
                    // The row id is taken from SessionManager, not copied from the old msgId.
                    msgModel.setRowid(SessionManager.getInstance().nextRowId());

                    msgModel.setMsgtime(createTime);
                    msgModel.setDisplaytime(createTime);

                    // The old status code is translated by toMessageStatus, for example 513 to 4.
                    msgModel.setStatus(toMessageStatus(status));

                    // Called once every field above is set and before the model is queued.
                    msgModel.encodeBlob();
                    if (isGroupChat) {
                        groupMessages.add(msgModel);
                    } else {
                        messageList.add(msgModel);
                    }

                    // Only a message whose id is the last id of an enabled session updates that
                    // session. The session is looked up by the model's session id, and a missing
                    // one is skipped.
                    if (recentIds.get(msgId) != null) {
                        //需要更新会话
                        SessionInfo session = conversationMap.get(msgModel.getSessionid());
                        if (session != null) {
                            // Passes 1 for a group message and 0 otherwise, plus the unread count,
                            // flags and content saved from recenttb.
                            ChatMessageHelper.updateMessageByType(msgModel,
                                    isGroupChat ? 1 : 0,
                                    session.getUnreadCount(),
                                    session.isReserveInt3Set(),
                                    session.isReserveInt1Set(),
                                    session.getContent());
                        }
                    }
                }

                // At 400 queued messages the batch is saved and replaced by a new list, which
                // bounds memory. If the DAO is null, that batch is discarded.
                if (groupMessages.size() >= 400) {
                    ChatMessageDao chatDao = DaoManager.getInstance().getChatCache();
                    if (chatDao != null) chatDao.saveMessages(groupMessages);
                    groupMessages = new LinkedList<ChatMessageModel>();
                }

                // One-to-one messages follow the same 400 limit but go to the contact DAO instead
                // of the chat cache.
                if (messageList.size() >= 400) {
                    ChatMessageDao chatDao = DaoManager.getInstance().getContactDao();
                    if (chatDao != null) chatDao.saveMessages(messageList);
                    messageList = new LinkedList<ChatMessageModel>();
                }
            } catch (Exception e) {
                AZusLog.e("MessageConvert", "doConvertInternal exception");
            }
        }

        // 保存剩余的消息
        if (groupMessages.size() > 0) {
            // Saves whatever is left below 400 after the loop; without this, up to 399 messages of
            // each kind would never be written.
            ChatMessageDao chatDao = DaoManager.getInstance().getChatCache();
            if (chatDao != null) {
                chatDao.saveMessages(groupMessages);
            }
        }

        if (messageList.size() > 0) {
            ChatMessageDao chatDao = DaoManager.getInstance().getContactDao();
            if (chatDao != null) {
                chatDao.saveMessages(messageList);
            }
        }
    }


    // maps the old status codes to the new ones
    private static int toMessageStatus(int status) {
        // 513 becomes 4, 1 becomes 2, 2 becomes 3, and every other code, including 0, becomes 0.
        int msgStatus;
        if (status == 513) {
            msgStatus = 4;
        } else if (status == 1) {
            msgStatus = 2;
        } else if (status == 2) {
            msgStatus = 3;
        } else {
            msgStatus = 0;
        }
        return msgStatus;
    }

    private static boolean isGroupId(int collocoId) {
        // Example: 1000000000 is a group id, 999999999 is not.
        if (collocoId >= 1000000000) {
            return true;
        }
        return false;
    }

    // ids inside this range are skipped, except the listed ones
    private static boolean isFilteredId(int collocoId) {
        // Ids strictly between the two bounds are filtered unless listed below, and the bounds
        // themselves pass. Example: 1112250000 is filtered, 1112220795 is kept, and 1112220000 is
        // kept.
        if (collocoId <= 1112220000 || collocoId >= 1112320000) {
            return false;
        }

        if (collocoId == 1112220795 ||
                collocoId == 1112239885 ||
                collocoId == 1112239988 ||
                collocoId == 1112262285 ||
                collocoId == 1112288336 ||
                collocoId == 1112293561 ||
                collocoId == 1112311171 ||
                collocoId == 1112315251) {
            return false;
        }

        return true;

    }
}
