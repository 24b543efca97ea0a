/*
 * Abstract base giving no-op or empty answers for release, getMessageById, saveMessages and
 * countByKey, leaving subclasses to implement the remaining ChatMessageDao methods.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.util.List;

public abstract class EmptyChatMessageDao implements ChatMessageDao {
	
	@Override
	public void release() {}

	@Override
	public ChatMessageModel getMessageById(long id) {
		return null;
	}

	@Override
	public void saveMessages(List<ChatMessageModel> msgModels) {}

	@Override
	public long countByKey(String key) {
		return 0;
	}

}
