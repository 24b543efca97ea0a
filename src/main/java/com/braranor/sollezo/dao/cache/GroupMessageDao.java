/*
 * Persists group chat messages through the shared DatabaseManager from DaoManager, and most reads
 * convert stored GroupMessageModel rows back to ChatMessageModel with GroupMessageUtil. Every
 * method first fetches the manager and returns early when it is null, so callers get nothing,
 * null, false or an empty list rather than an error. Writes and deletes call replace or delete
 * with empty listeners and then send a DaoBroadcaster event straight away, while reads run plain
 * selects. Paging is built on insertMessages, which updateMessages calls with rowid 0 to fetch the
 * newest page.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.EmptyChatMessageDao;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GroupMessageModel;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class GroupMessageDao extends EmptyChatMessageDao {
	public GroupMessageDao() {
	}

	@Override
	public void saveMessages(final List<ChatMessageModel> messages) {
		// A null or empty list returns without touching the database.
		if (messages != null && !messages.isEmpty()) {
			final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
			if (dbm == null) {
				return;
			} 

			// Each element is cast to GroupMessageModel, so a list holding any other
			// ChatMessageModel subtype throws ClassCastException before anything is inserted.
			List<GroupMessageModel> groupMsgList = new ArrayList<GroupMessageModel>();
			for (ChatMessageModel msg : messages) {
				groupMsgList.add((GroupMessageModel) msg);
			}
			// The whole list is inserted in one synchronous call; unlike saveMessage, this path
			// neither encodes blobs nor broadcasts.
			dbm.syncInsert(GroupMessageModel.class, groupMsgList);
		} else {
			return;
		}
	}

	@Override
	public void saveMessage(final ChatMessageModel chatMsg) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		} 
		// Serializes the blob field into the model before the replace, so the written row carries
		// it.
		chatMsg.encodeBlob();

		// Replace inserts or overwrites the row; the listener is empty, so completion is not
		// observed here.
		dbm.replace(GroupMessageModel.class, (GroupMessageModel)chatMsg, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(
					DatabaseOptionType opType, Class<T> clazz, List<T> sourceList,
					List<T> resultList) {

			}
		});

		// Listeners are told of the change right after the replace is issued, not from the
		// listener callback.
		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowReplace", chatMsg);

	}

	@Override
	public void deleteMessage(final ChatMessageModel chatMsg) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}
		// Deletes by the message's rowid, which is bound as its string form.
		dbm.delete(GroupMessageModel.class, "rowid=?", new String[]{chatMsg.getRowid() + ""}, new DBOperateDeleteListener(){

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> clazz,
					int recordsAffected) {

			}
		});

		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowRemove", chatMsg);
		// Drops the row listener registered for this message after the removal broadcast.
		ServiceRegistry.getRowListenerManager().removeListener(chatMsg);

	}

	@Override
	public void deleteMessagesByTag(final String sessionid) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return;
		}
		// Removes every row of the session, then sends one session-clear broadcast rather than
		// per-row removals.
		dbm.delete(GroupMessageModel.class, "sessionid=?", new String[]{sessionid + ""}, new DBOperateDeleteListener(){
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> clazz,
					int recordsAffected) {
			}
		});
		DaoBroadcaster.broadcastClearSession(sessionid);
	}

	@Override
	public ChatMessageModel findMessage(long fromid, long msgtime) {
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return null;
		}
		// Looks up by sender uid and message time; when several rows match, only the first
		// returned is converted.
		List<GroupMessageModel> messages = dbm.select(GroupMessageModel.class, null, "fromuid=? and msgtime=?", new String[] {
				String.valueOf(fromid), String.valueOf(msgtime) }, null, null, null, null);

		if (messages == null || messages.size() < 1) {
			return null;
		}
		return GroupMessageUtil.convertToChatMessage(messages.get(0));
	}

	@Override
	public boolean updateMessages(String sessionid, int count, List<ChatMessageModel> messages) {
		// A rowid of 0 makes insertMessages start from the newest row of the session, so this
		// appends the latest page to messages.
		return insertMessages(0, sessionid, count, messages);
	}

	@Override
	public List<ChatMessageModel> getMessagesOf(String sessionid) {
		List<ChatMessageModel> result = new LinkedList<ChatMessageModel>();
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return result;
		} 

		// Only rows of this session with msgtype 1 or 4 are returned, in whatever order the select
		// yields.
		List<GroupMessageModel> messages = dbm.select(GroupMessageModel.class, null, "sessionid=? and msgtype in (1,4)", new String[] { sessionid
		}, null, null, null, null);

		if (messages != null) {
			for (GroupMessageModel msg : messages) {
				ChatMessageModel msgModel = GroupMessageUtil.convertToChatMessage(msg);
				result.add(msgModel);
			}
		}
		return result;
	}

	@Override
	public List<ChatMessageModel> getFailedMessages() {
		List<ChatMessageModel> result = new LinkedList<ChatMessageModel>();


		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return result;
		} 

		// Same msgtype filter as getMessagesOf, but across all sessions and with the values bound
		// as parameters.
		List<GroupMessageModel> messages = dbm.select(GroupMessageModel.class, null, "msgtype in (?,?)", new String[] { String.valueOf(1)
				, String.valueOf(4) }, null, null, null, null);

		if (messages != null) {
			for (GroupMessageModel msg : messages) {
				ChatMessageModel msgModel = GroupMessageUtil.convertToChatMessage(msg);
				// Unlike getMessagesOf, each converted model is flagged with setFromGroupTable.
				msgModel.setFromGroupTable();
				result.add(msgModel);
			}
		}
		return result;
	}

	/**
	 * Appends up to count messages of the session to messages, newest first, and returns whether
	 * older rows remain beyond them.
	 */
	@Override
	public boolean insertMessages(long rowid, String sessionid, int count, List<ChatMessageModel> messages) {

		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return false;
		} 

		boolean hasMore = false;
		String where;
		String[] whereArgs;
		// A positive rowid pages backwards: only rows older than it are read, so rowid 500 reads
		// rows below 500.
		if (rowid > 0) {
			where = "sessionid=? and rowid <?";
			whereArgs = new String[]{sessionid, String.valueOf(rowid)};
		} else {
			where = "sessionid=?";
			whereArgs = new String[]{sessionid};
		}
		// One extra row is requested to detect a further page. With count 20, up to 21 rows are
		// selected; if 21 come back, hasMore is true and the loop stops after adding 20. A count
		// of 0 or less removes the limit and leaves hasMore false.
		String limit = count > 0 ? String.valueOf(count + 1) : null;

		// Newest rows come first, so the next page continues from the smallest rowid of this one.
		List<GroupMessageModel> result = dbm.select(GroupMessageModel.class, null, where, whereArgs, null, null, "rowid desc", limit);

		// A null select result leaves messages unchanged and returns false.
		if (result != null) {
			int start = messages.size();
			hasMore = count > 0 && result.size() > count ? true : false;
			for (GroupMessageModel msg : result) {
				ChatMessageModel msgMode = GroupMessageUtil.convertToChatMessage(msg);
				messages.add(msgMode);
				// The cap counts only the entries added here, not those already in messages.
				if (count > 0 && messages.size() - start >= count) {
					break;
				}
			}
		}

		return hasMore;
	}

	/**
	 * Finds msgtype 0 rows whose content contains tag, using LIKE, so a % or _ inside tag acts as
	 * a wildcard; rows are returned as stored, without GroupMessageUtil conversion.
	 */
	@Override
	public List<ChatMessageModel> getMessagesByTag(String tag) {
		List<ChatMessageModel> result = new LinkedList<ChatMessageModel>();
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return result;
		} 

		List<GroupMessageModel> messages = dbm.select(GroupMessageModel.class, null, "msgtype=? and content like ?", new String[]{String.valueOf(0), "%" + tag + "%"}, null, null, null, null);

		if (messages != null) {
			for (GroupMessageModel msg : messages) {
				msg.setFromGroupTable();
				result.add(msg);
			}
		}
		return result;
	}

	/** 
	 * 根据rowid选取从rowid以及之后的session中指定的消息
	 */
	@Override
	public boolean updateMessagesFor(String sessionid, long rowid, List<ChatMessageModel> messages) {

		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return false;
		} 

		// Appends every row of the session from rowid onward, with no ordering requested; returns
		// true whenever the database is present, even if nothing matched.
		List<GroupMessageModel> result = dbm.select(GroupMessageModel.class, null, "sessionid=? and rowid >=?", new String[]{sessionid, String.valueOf(rowid)}, null, null, null, null);
		if (result != null) {
			for (GroupMessageModel msg : result) {
				ChatMessageModel msgMode = GroupMessageUtil.convertToChatMessage(msg);
				messages.add(msgMode);
			}
		}

		return true;
	}

	@Override
	public List<ChatMessageModel> getAllMessages() {
		List<ChatMessageModel> result = new LinkedList<ChatMessageModel>();
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return result;
		} 

		// Reads only rows whose status is 1.
		List<GroupMessageModel> messages = dbm.select(GroupMessageModel.class, null, "status=?", new String[]{String.valueOf(1)}, null, null, null, null);

		if (messages != null) {
			for (GroupMessageModel msg : messages) {
				ChatMessageModel msgModel = GroupMessageUtil.convertToChatMessage(msg);
				result.add(msgModel);
			}
		}
		return result;
	}

	@Override
	public List<ChatMessageModel> getPendingMessages() {
		List<ChatMessageModel> result = new LinkedList<ChatMessageModel>();
		final DatabaseManager dbm = DaoManager.getInstance().getDatabaseManager();
		if (dbm == null) {
			return result;
		} 

		final String where = "msgtype=?";
		// Selects rows whose msgtype is -1 and adds them as stored GroupMessageModel objects,
		// without conversion.
		final String[] whereArgs = new String[]{String.valueOf(-1)};
		List<GroupMessageModel> msgList = dbm.select(GroupMessageModel.class, null, where, whereArgs, 
				null, null, null, null);

		if (msgList != null) {
			result.addAll(msgList);
		}
		return result;
	}

}
