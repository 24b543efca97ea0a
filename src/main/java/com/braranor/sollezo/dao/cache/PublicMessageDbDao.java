/*
 * Stores public chat messages in the PublicMessageModel table through the DatabaseManager held by
 * DaoManager, filling in the ChatMessageDao methods that EmptyChatMessageDao leaves empty. Each
 * method first fetches that manager and, if it is null, returns null, false, an empty list or
 * nothing. Writes call replace or delete with listeners that do nothing, then broadcast the row or
 * session change through DaoBroadcaster straight after the call. Most reads convert each row with
 * PublicMessageConverter; getMessagesByTag and getPendingMessages return the rows themselves.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.PublicMessageConverter;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.EmptyChatMessageDao;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.PublicMessageModel;

import java.util.LinkedList;
import java.util.List;

public class PublicMessageDbDao extends EmptyChatMessageDao {

	@Override
	public void saveMessage(ChatMessageModel message) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		message.encodeBlob();
		// The message must be a PublicMessageModel, or this cast throws ClassCastException;
		// encodeBlob has already run on it.
		dbManager.replace(PublicMessageModel.class, (PublicMessageModel) message, new DBOperateAsyncListener() {

			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> klass, List<T> insetIds,
					List<T> updateObjects) {
				// do nothing
			}
		});
		// Listeners hear of the replace as soon as it is issued, not from onPostExecute.
		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowReplace", message);
	}

	@Override
	public ChatMessageModel findMessage(long uid, long msgTime) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}

		String where = "fromuid=? and msgtime=?";
		String[] whereArgs = new String[] { String.valueOf(uid), String.valueOf(msgTime) };
		List<PublicMessageModel> list = dbManager.select(PublicMessageModel.class, null, where, whereArgs, null, null,
				null, null);
		// When several rows share sender and time, only the first one returned by select is used.
		if (list != null && list.size() >= 1) {
			return PublicMessageConverter.toChatMessage(list.get(0));
		}
		return null;
	}

	@Override
	public ChatMessageModel getMessageById(long msgId) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}

		// Matches the srvmsgid column, not rowid.
		String where = "srvmsgid=?";
		String[] whereArgs = new String[] { String.valueOf(msgId) };
		List<PublicMessageModel> list = dbManager.select(PublicMessageModel.class, null, where, whereArgs, null, null,
				null, null);
		if (list != null && list.size() >= 1) {
			return PublicMessageConverter.toChatMessage(list.get(0));
		}
		return null;
	}

	@Override
	public void deleteMessage(ChatMessageModel chatMessage) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}

		// Only the message's rowid selects the row to delete.
		String rowId = "" + chatMessage.getRowid();

		String where = "rowid=?";
		String[] whereArgs = new String[] { rowId };
		dbManager.delete(PublicMessageModel.class, where, whereArgs, new DBOperateDeleteListener() {

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> klass, int counts) {
				// do nothing
			}
		});
		// Broadcasts the removal before dropping the row listener registered for this message.
		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowRemove", chatMessage);
		ServiceRegistry.getRowListenerManager().removeListener(chatMessage);
	}

	@Override
	public void deleteMessagesByTag(String sessionId) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}

		// Rows are matched on the sessionid column, so the whole session is emptied.
		String where = "sessionid=?";
		String[] whereArgs = new String[] { "" + sessionId };
		dbManager.delete(PublicMessageModel.class, where, whereArgs, new DBOperateDeleteListener() {

			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> klass, int counts) {
				// do nothing
			}
		});
		DaoBroadcaster.broadcastClearSession(sessionId);
	}

	@Override
	public boolean updateMessagesFor(String sessionId, long rowId, List<ChatMessageModel> resultList) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return false;
		}
		// The rowid bound is inclusive: the row at rowId itself comes back along with every higher
		// rowid in the session.
		String sql = "sessionid=? and rowid >=?";
		String[] args = new String[] { sessionId, String.valueOf(rowId) };
		List<PublicMessageModel> messageModelList = dbManager.select(PublicMessageModel.class, null, sql, args, null,
				null, null, null);

		if (messageModelList != null) {
			for (PublicMessageModel model : messageModelList) {
				resultList.add(PublicMessageConverter.toChatMessage(model));
			}
		}
		// True even when no rows matched; false only without a database manager. Rows are appended
		// to resultList with no ordering requested.
		return true;
	}

	@Override
	public List<ChatMessageModel> getMessagesByTag(String keyword) {
		List<ChatMessageModel> resultList = new LinkedList<ChatMessageModel>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return resultList;
		}

		String where = "msgtype=? and content like ?";
		// Matches msgtype 0 rows whose content contains keyword; % and _ inside keyword act as
		// LIKE wildcards, and a null keyword becomes the text "null".
		String[] whereArgs = new String[] { String.valueOf(0), "%" + keyword + "%" };
		List<PublicMessageModel> messageModelList = dbManager.select(PublicMessageModel.class, null, where, whereArgs,
				null, null, null, null);
		if (messageModelList != null) {
			for (PublicMessageModel model : messageModelList) {
				// Rows go out as they are, only marked by setFromPublicMsgTable, without
				// PublicMessageConverter.
				model.setFromPublicMsgTable();
				resultList.add(model);
			}
		}
		return resultList;
	}

	@Override
	public List<ChatMessageModel> getAllMessages() {
		List<ChatMessageModel> resultList = new LinkedList<ChatMessageModel>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return resultList;
		}
		
		String where = "status=?";
		// Only rows with status 1.
		String[] whereArgs = new String[] { String.valueOf(1) };
				
		List<PublicMessageModel> messageModelList = dbManager.select(PublicMessageModel.class, null, where, whereArgs,
				null, null, null, null);
		if (messageModelList != null) {
			for (PublicMessageModel model : messageModelList) {
				resultList.add(PublicMessageConverter.toChatMessage(model));
			}
		}
		return resultList;
	}

	@Override
	public List<ChatMessageModel> getPendingMessages() {
		List<ChatMessageModel> resultList = new LinkedList<ChatMessageModel>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return resultList;
		}

		String where = "msgtype=?";
		// Rows with msgtype -1, added unconverted.
		String[] whereArgs = new String[] { String.valueOf(-1) };
		List<PublicMessageModel> messageModelList = dbManager.select(PublicMessageModel.class, null, where, whereArgs,
				null, null, null, null);
		if (messageModelList != null) {
			resultList.addAll(messageModelList);
		}
		return resultList;
	}

	@Override
	public boolean updateMessages(final String sessionId, final int count, List<ChatMessageModel> resultList) {
		// rowId 0 means no rowid bound, so paging starts from the newest row of the session.
		return insertMessages(0, sessionId, count, resultList);
	}

	@Override
	public boolean insertMessages(long rowId, final String sessionId, final int count, List<ChatMessageModel> resultList) {
		boolean hasMore = false;
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return hasMore;
		}

		String where;
		String[] param;

		// A positive rowId pages backwards to rows with strictly smaller rowids; 0 or less reads
		// the whole session.
		if (rowId > 0) {
			where = "sessionid=? and rowid <?";
			param = new String[] { sessionId, String.valueOf(rowId) };

		} else {
			where = "sessionid=?";
			param = new String[] { sessionId };
		}

		// With count 0 or less there is no limit, every row is added, and hasMore stays false.
		String limit = null;
		if (count > 0) {
			// One extra row is fetched to detect more. Example: count 20 gives limit 21; if 21
			// rows come back, hasMore is true and only the 20 highest rowids are added, newest
			// first.
			limit = String.valueOf(count + 1);
		}

		List<PublicMessageModel> messageModelList = dbManager.select(PublicMessageModel.class, null, where, param,
				null, null, "rowid desc", limit);
		if (messageModelList != null) {
			if(count > 0 && messageModelList.size()>count){
				hasMore = true;
			}
			int added = 0;
			for (PublicMessageModel model : messageModelList) {
				resultList.add(PublicMessageConverter.toChatMessage(model));
				added++;
				// Counts only rows added by this call. With count of 0 or less, every row is added.
				if(count > 0 && added>=count)
					break;
			}
		}
		return hasMore;
	}

	@Override
	public List<ChatMessageModel> getFailedMessages() {
		List<ChatMessageModel> resultList = new LinkedList<ChatMessageModel>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return resultList;
		}

		// msgtype 1 or 4 across all sessions; getMessagesOf applies the same filter to one
		// session, with the values written into the SQL.
		String where = "msgtype in (?,?)";
		String[] whereArgs = new String[] { String.valueOf(1), String.valueOf(4) };
		List<PublicMessageModel> messageModelList = dbManager.select(PublicMessageModel.class, null, where, whereArgs, null, null, null, null);
		if (messageModelList != null) {
			for (PublicMessageModel model : messageModelList) {
				resultList.add(PublicMessageConverter.toChatMessage(model));
			}
		}
		return resultList;
	}

	@Override
	public List<ChatMessageModel> getMessagesOf(String sessionId) {
		List<ChatMessageModel> resultList = new LinkedList<ChatMessageModel>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return resultList;
		}

		String where = "sessionid=? and msgtype in (1,4)";
		String[] whereArgs = new String[] { sessionId };
		List<PublicMessageModel> messageModelList = dbManager.select(PublicMessageModel.class, null, where, whereArgs,
				null, null, null, null);
		if (messageModelList != null) {
			for (PublicMessageModel model : messageModelList) {
				resultList.add(PublicMessageConverter.toChatMessage(model));
			}
		}
		return resultList;
	}

}
