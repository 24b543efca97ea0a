/*
 * Wraps the chat message DAO with an in-memory LRU cache keyed by sender id and message time.
 * saveMessage, saveMessage2 and deleteMessage update the cache while holding this object's lock,
 * then pass the call through to the database layer. findMessage answers from the cache when it can
 * and otherwise falls back to the superclass query, whose results are not added to the cache.
 */
package com.braranor.sollezo.dao.cache;

import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

public class CachedChatMessageDao extends ChatMessageDaoImpl
{
	/**
	 * Holds at most 100 entries, because the default entry size is one; beyond that the least
	 * recently used entry is evicted.
	 */
	private android.support.v4.util.LruCache<String, ChatMessageModel> messageCache = new android.support.v4.util.LruCache<String, ChatMessageModel>(100);
	
	/**
	 * saveMessage caches only message types 1, 2, 3, 4 and 16; rows of any other type go to the
	 * database only.
	 */
	private boolean isCacheableType(ChatMessageModel msg)
	{
		return 2 == msg.getMsgtype() ||
			   16 == msg.getMsgtype() || 
			   1 == msg.getMsgtype() ||
			   4 == msg.getMsgtype() ||
			   3 == msg.getMsgtype();
	}
	
	@Override
	public void saveMessage(ChatMessageModel msg)
	{
		synchronized (this)
		{
			if (isCacheableType(msg))
			{
				messageCache.put(cacheKey(msg), msg);
			}
		}
		super.saveMessage(msg);
	}

	/**
	 * Caches the message whatever its type, then calls the superclass saveMessage directly, so
	 * this class's own saveMessage and its type filter are skipped.
	 */
	@Override
	public void saveMessage2(ChatMessageModel msg)
	{
		synchronized (this)
		{
			messageCache.put(cacheKey(msg), msg);
		}
		super.saveMessage(msg);
	}

	@Override
	public void deleteMessage(ChatMessageModel model)
	{
		synchronized (this)
		{
			messageCache.remove(cacheKey(model));
		}
		super.deleteMessage(model);
	}

	@Override
	public ChatMessageModel findMessage(long fromuid, long msgtime)
	{
		// A hit returns the cached instance itself. A miss delegates to the database query and
		// caches nothing.
		ChatMessageModel retModel;
		synchronized (this)
		{
			String key = buildCacheKey(fromuid, msgtime);
			retModel = messageCache.get(key);
			if (retModel != null)
			{
				return retModel;
			}
		}
		return super.findMessage(fromuid, msgtime);
	}
	
	/**
	 * The key is the decimal sender id followed by the decimal time, e.g. 42 and 1700 give
	 * "421700". buildCacheKey must build the same string, or lookups will not match saved entries.
	 */
	private static String cacheKey(ChatMessageModel msg)
	{
		return String.valueOf(msg.getFromuid()) + String.valueOf(msg.getMsgtime());
	}

	private static String buildCacheKey(long fromuid, long msgtime)
	{
		return String.valueOf(fromuid) + String.valueOf(msgtime);
	}	
}
