/*
 * Adds four message operations to ChatMessageDao: three keyed by a long session id (whole list,
 * list between two times, count) and one that saves a whole ChatMessageModel.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.util.List;

/**
 * Message 表的相关操作,扩展
 * 
 */
public interface ChatMessageDao2 extends ChatMessageDao {

	List<ChatMessageModel> getMessagesBySession(long sessionId);

	void saveMessage2(ChatMessageModel message);
	
	List<ChatMessageModel> getMessagesInRange(long sessionId, long beginTime, long endTime);
	
	int countMessages(long sessionId);

}
