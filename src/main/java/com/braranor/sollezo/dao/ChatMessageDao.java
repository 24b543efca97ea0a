/*
 * Declares chat message storage: lookup by row id or by sender plus local id, single and batch
 * saves, and batch insert and update calls that return a success flag. It also deletes one message
 * or every message under a chat id, and queries pending, failed and per-chat messages or counts
 * them.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.util.List;

public interface ChatMessageDao extends BaseDao {
    public ChatMessageModel getMessageById(long id);

    public ChatMessageModel findMessage(long senderId, long localId);

    public void saveMessage(ChatMessageModel msgModel);

    public void saveMessages(List<ChatMessageModel> msgModels);

    public boolean insertMessages(long senderId, String chatId, int type, List<ChatMessageModel> msgModels);

    public boolean updateMessages(String messageip, int type, List<ChatMessageModel> msgModels);

    public boolean updateMessagesFor(String chatId, long senderId, List<ChatMessageModel> msgModels);

    public List<ChatMessageModel> getAllMessages();

    public void deleteMessage(ChatMessageModel msgModel);

    public void deleteMessagesByTag(String chatId);

    public List<ChatMessageModel> getPendingMessages();

    public List<ChatMessageModel> getMessagesByTag(String chatId);

    public List<ChatMessageModel> getFailedMessages();

    public List<ChatMessageModel> getMessagesOf(String chatId);

    public long countByKey(String chatId);
}
