/*
 * Stores nearby chat messages in the GroupNearbyMessageModel table, overriding the chat message
 * DAO methods inherited from EmptyChatMessageDao. Writes and deletes go through the
 * DatabaseManager's asynchronous calls with listeners that do nothing, and a DaoBroadcaster event
 * is sent right after each request is issued. Reads select rows by session, row id, message type
 * or status. Most of them convert rows with NearbyMessageUtil.toNearbyChatMessage before adding
 * them to the returned or caller-supplied list. With no database manager, every method does
 * nothing or returns an empty, false, null or zero result.
 */
package com.braranor.sollezo.dao.cache;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.EmptyChatMessageDao;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GroupMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.GroupNearbyMessageModel;

import java.util.LinkedList;
import java.util.List;

public class NearbyChatMessageCache extends EmptyChatMessageDao {
	@Override
	public void saveMessage(ChatMessageModel message) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		// encodeBlob runs before the write is queued; the message must be a
		// GroupNearbyMessageModel or the cast throws ClassCastException.
		message.encodeBlob();
		dbManager.replace(GroupNearbyMessageModel.class, (GroupNearbyMessageModel)message, new DBOperateAsyncListener() {
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType databaseOptionType, Class<T> tClass, List<T> list, List<T> list2) {

			}
		});

		// The broadcast goes out as soon as the write is queued, not from the listener, so
		// receivers may run before the row is stored.
		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowReplace", message);
	}

	@Override
	public void deleteMessage(ChatMessageModel message) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}

		// Deletes by rowid; once the delete is queued, observers get a row-removal broadcast and
		// the message's row listener is unregistered.
		dbManager.delete(GroupNearbyMessageModel.class, "rowid=?", new String[] { message.getRowid() + "" }, new DBOperateDeleteListener() {
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> baseModelClass,
					int count) {

			}
		});
		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowRemove", message);
		ServiceRegistry.getRowListenerManager().removeListener(message);
	}

	@Override
	public void deleteMessagesByTag(String tag) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return;
		}
		String where = "sessionid=?";
		// Removes every row of the session and then broadcasts that the session was cleared.
		dbManager.delete(GroupNearbyMessageModel.class, where, new String[]{"" + tag}, new DBOperateDeleteListener() {
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> baseModelClass,
					int count) {

			}
		});
		DaoBroadcaster.broadcastClearSession(tag);
	}

	@Override
	public ChatMessageModel findMessage(long uid, long msgTime) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return null;
		}
		// Matches sender uid and message time; when several rows match, only the first is
		// converted and returned.
		List<GroupNearbyMessageModel> nearbyMessageModels = dbManager.select(
				GroupNearbyMessageModel.class,
				null,
				"fromuid=? and msgtime=?",
				new String[] { String.valueOf(uid), String.valueOf(msgTime) }, null, null, null, null);
		if (nearbyMessageModels == null || nearbyMessageModels.size() < 1) {
			return null;
		}
		return NearbyMessageUtil.toNearbyChatMessage((GroupMessageModel) nearbyMessageModels.get(0));
	}


	@Override
	public boolean updateMessages(String sessionId, int pageSize, List<ChatMessageModel> chatMessageModels) {

		// Passes rowid 0, so it reads the newest page of the session with pageSize as the page
		// size.
		return insertMessages(0L, sessionId, pageSize, chatMessageModels);

	}


	@Override
	public List<ChatMessageModel> getMessagesOf(String sessionId) {
		List<ChatMessageModel> chatMessageModels = new LinkedList<>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return chatMessageModels;
		}

		// Only rows of message types 1 and 4 are returned, in the database's order, since no
		// ordering is passed.
		List<GroupNearbyMessageModel> nearbyMessageModels = dbManager.select(
				GroupNearbyMessageModel.class,
				null,
				"sessionid=? and msgtype in (1,4)",
				new String[] { sessionId }, null, null, null, null);


		if (nearbyMessageModels != null) {
			for (GroupNearbyMessageModel nearbyMessageModel : nearbyMessageModels) {
				chatMessageModels.add(NearbyMessageUtil.toNearbyChatMessage(nearbyMessageModel));
			}
		}
		return chatMessageModels;
	}


	@Override
	public List<ChatMessageModel> getFailedMessages() {
		LinkedList<ChatMessageModel> result = new LinkedList<>();

		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return result;
		}
		// The same two message types are selected across all sessions, and each converted message
		// is marked as coming from the nearby table.
		List<GroupNearbyMessageModel> nearbyMessageModels = dbManager.select(
				GroupNearbyMessageModel.class,
				null,
				"msgtype in (?,?)",
				new String[] { String.valueOf(1), String.valueOf(4) }, null, null, null, null);

		if (nearbyMessageModels != null) {
			for (GroupNearbyMessageModel nearbyMessageModel : nearbyMessageModels) {
				ChatMessageModel chatMessageModel = NearbyMessageUtil.toNearbyChatMessage(nearbyMessageModel);
				chatMessageModel.setFromNearbyTable();
				result.add(chatMessageModel);
			}
		}
		return result;
	}

	
	@Override
	public boolean insertMessages(long rowid, String sessionId, int topCount, List<ChatMessageModel> messages)
	{
		boolean bRt = false;
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return bRt;
		}
		
		String where = null;
		String[] args = null;
		// A positive rowid restricts the read to older rows, giving the page before that row;
		// otherwise paging starts from the newest row.
		if (rowid > 0) {
			where = "sessionid=? and rowid <?";
			args = new String[] { sessionId, String.valueOf(rowid) };
		} else {
			where = "sessionid=?";
			args = new String[] { sessionId };
		}

		String limit = null;
		// One extra row is requested to find out whether more exist: with topCount 20 the limit is
		// 21, and if 21 rows come back the method returns true while adding only 20.
		if (topCount > 0) {
			limit = String.valueOf(topCount +1);
		}

		List<GroupNearbyMessageModel> ncms = dbManager.select(GroupNearbyMessageModel.class,
				null, where, args, null, null, "rowid desc", limit);
		if (ncms != null) {
			if (topCount > 0 && ncms.size() > topCount) {
				bRt = true;
			}
			int added = 0;
			for (GroupNearbyMessageModel nearbyMessageModel : ncms) {
				messages.add(NearbyMessageUtil.toNearbyChatMessage(nearbyMessageModel));
				added++;
				// This check counts only the entries added here; a topCount of 0 means no limit.
				if (topCount > 0 && added >= topCount) {
					break;
				}
			}
		}

		return bRt;
	}

	@Override
	public List<ChatMessageModel> getMessagesByTag(String query) {
		List<ChatMessageModel> result = new LinkedList<ChatMessageModel>();

		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return result;
		}

		// Searches type-0 messages whose content contains the query, where % or _ in the query act
		// as LIKE wildcards; matches are added as stored models, marked as from the nearby table,
		// without conversion.
		List<GroupNearbyMessageModel> nearbyMessageModels = dbManager.select(
				GroupNearbyMessageModel.class,
				null,
				"msgtype=? and content like ?",
				new String[] { String.valueOf(0), "%" + query + "%" }, null, null, null, null);

		if (nearbyMessageModels != null) {
			for (GroupNearbyMessageModel nearbyMessageModel : nearbyMessageModels) {
				nearbyMessageModel.setFromNearbyTable();
				result.add(nearbyMessageModel);
			}
		}

		return result;
	}

	@Override
	public boolean updateMessagesFor(String sessionId, long rowid, List<ChatMessageModel> messages) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return false;
		}

		// Collects every row of the session from rowid onward, inclusive, and returns true
		// whenever the database manager exists, even if nothing matched.
		List<GroupNearbyMessageModel> nearbyMessageModels = dbManager.select(
				GroupNearbyMessageModel.class,
				null,
				"sessionid=? and rowid >=?",
				new String[] { sessionId, String.valueOf(rowid) }, null, null, null, null);

		if (nearbyMessageModels != null) {
			for (GroupNearbyMessageModel nearbyMessageModel : nearbyMessageModels) {
				messages.add(NearbyMessageUtil.toNearbyChatMessage(nearbyMessageModel));
			}
		}
		
		return true;
	}

	@Override
	public List<ChatMessageModel> getAllMessages()
	{
		List<ChatMessageModel> chatMessageModels = new LinkedList<>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return chatMessageModels;
		}
		// Selects rows with status 1 across all sessions.
		List<GroupNearbyMessageModel> rst = dbManager.select(GroupNearbyMessageModel.class,
				null,
				"status=?",
				new String[] { String.valueOf(1) }, null, null, null, null);
		if (rst != null) {
			for (GroupNearbyMessageModel nearbyMessageModel : rst) {
				chatMessageModels.add(NearbyMessageUtil.toNearbyChatMessage(nearbyMessageModel));
			}
		}

		return chatMessageModels;
	}

	@Override
	public List<ChatMessageModel> getPendingMessages()
	{
		List<ChatMessageModel> chatMessageModels = new LinkedList<>();
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return chatMessageModels;
		}
		// Rows of message type -1 are returned as stored models without conversion.
		List<GroupNearbyMessageModel> rst = dbManager.select(GroupNearbyMessageModel.class,
				null,
				"msgtype=?",
				new String[] { String.valueOf(-1) }, null, null,
				null, null);

		if (rst != null) {
			chatMessageModels.addAll(rst);
		}

		return chatMessageModels;
	}

	@Override
	public long countByKey(String key) {
		DatabaseManager dbManager = DaoManager.getInstance().getDatabaseManager();
		if (dbManager == null) {
			return 0L;
		}
		// Sorting by srvmsgid descending with a limit of 1 yields the session's largest server
		// message id; a session with no rows gives 0.
		List<GroupNearbyMessageModel> rst = (List<GroupNearbyMessageModel>) dbManager.select(GroupNearbyMessageModel.class,
				null,
				"sessionid=?",
				new String[]{key}, null, null, "srvmsgid desc", "1");
		if (rst!=null && rst.size()>0) {
			return rst.get(0).srvmsgid;
		}

		return 0L;
	}
}
