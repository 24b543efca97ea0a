/*
 * Reads and writes chat message rows through the shared DatabaseManager from DaoManager. Each
 * method first fetches the manager; if it is absent, the method returns an empty or false result
 * or does nothing. Writes use replace or delete with listeners that send local broadcasts for some
 * message types, and they also broadcast a row change through DaoBroadcaster. Most reads turn each
 * selected row into a typed model with MessageProtoConverter.cloneToTypedModel, but
 * getMessagesByTag and getPendingMessages return the selected rows as they are.
 */
package com.braranor.sollezo.dao.cache;

import android.content.Intent;

import com.obrilia.android.database.BaseModel;
import com.obrilia.android.database.DBOperateAsyncListener;
import com.obrilia.android.database.DBOperateDeleteListener;
import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.database.DatabaseOptionType;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.ChatMessageDao2;
import com.braranor.sollezo.dao.DaoBroadcaster;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.EmptyChatMessageDao;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.LinkedList;
import java.util.List;

public class ChatMessageDaoImpl extends EmptyChatMessageDao implements ChatMessageDao2
{
	@Override
	public void saveMessages(List<ChatMessageModel> messages)
	{
		// Null or empty input returns before the database is touched.
		if (messages == null || messages.isEmpty())
		{
			return;
		}

		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}

		// Uses syncInsert and, unlike saveMessage, sends no broadcast.
		helper.syncInsert(ChatMessageModel.class, messages);
	}

	@Override
	public void saveMessage(final ChatMessageModel msg)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}
		// The blob field is encoded before the row is written.
		msg.encodeBlob();

		// The type is read once here for use inside the listener.
		final int msgType = msg.getMsgtype();

		helper.replace(ChatMessageModel.class, msg, new DBOperateAsyncListener()
		{
			@Override
			public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls, List<T> objs, List<T> deletedObjs)
			{
				// Only types 16, 14 and 8 send a local broadcast when replace reports completion;
				// other types send none.
				if (16 == msgType)
				{
					LocalBroadcastHelper.sendLocalBroadcast(new Intent("ACTION_VMAIL_UNREADCOUNT_CHANGED"));
				}
				else if (14 == msgType || 8 == msgType)
				{
					Intent intent = new Intent("ACTION_CALLLOG_COUNT_CHANGED");
					intent.putExtra("MESSAGE", msg);
					LocalBroadcastHelper.sendLocalBroadcast(intent);
				}
			}
		});

		// Sent right after replace is called, independently of the listener above.
		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowReplace", msg);
	}
	@Override
	public void saveMessage2(ChatMessageModel msg){
		saveMessage(msg);
	}

	@Override
	public void deleteMessage(final ChatMessageModel model)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}

		final int msgType = model.getMsgtype();
		// Deletes by rowid, so the model must carry the rowid of a stored row; the argument is
		// that rowid as a decimal string.
		helper.delete(ChatMessageModel.class, "rowid=?", new String[]{"" + model.getRowid()}, new DBOperateDeleteListener()
		{
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> cls, int num)
			{
				if (16 == msgType)
				{
					LocalBroadcastHelper.sendLocalBroadcast(new Intent("ACTION_VMAIL_UNREADCOUNT_CHANGED"));
				}
			}
		});

		// The remove broadcast and the listener cleanup run right after delete is called,
		// independently of its callback.
		DaoBroadcaster.broadcastChatMessage("kDAOCategory_RowRemove", model);

		ServiceRegistry.getRowListenerManager().removeListener(model);
	}

	@Override
	public void deleteMessagesByTag(String sessionid)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return;
		}

		// Types 8, 14 and 16 are kept; every other row of the session is deleted.
		String where = "sessionid=? and msgtype not in (?,?,?)";

		String[] selectionArgs = {sessionid, String.valueOf(8), String.valueOf(14), String.valueOf(16)};
		helper.delete(ChatMessageModel.class, where, selectionArgs, new DBOperateDeleteListener()
		{
			@Override
			public <T extends BaseModel> void onDeleteCallback(Class<T> cls, int num)
			{
			}
		});

		// Sent whatever number of rows was deleted.
		DaoBroadcaster.broadcastClearSession(sessionid);
	}

	@Override
	public ChatMessageModel findMessage(long fromuid,long msgtime){
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null){
			return null;
		}

		String where = "fromuid=? and msgtime=?";
		String[] selectionArgs = new String[2];
		selectionArgs[0] = String.valueOf(fromuid);
		selectionArgs[1] = String.valueOf(msgtime);

		// If several rows share the same sender and time, only the first one returned is used.
		List<ChatMessageModel> list = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (list != null && list.size() >= 1){
			return MessageProtoConverter.cloneToTypedModel(list.get(0));
		}
		return null;
	}

	@Override
	public List<ChatMessageModel> getMessagesOf(String sessionid)
	{
		List<ChatMessageModel> list = new LinkedList<ChatMessageModel>();
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return list;
		}

		// Only rows of types 1 and 4 in the session are returned, in the order the select gives,
		// since no orderBy is set.
		String where = "sessionid=? and msgtype in (?,?)";
		String[] selectionArgs = new String[3];
		selectionArgs[0] = sessionid;
		selectionArgs[1] = String.valueOf(1);
		selectionArgs[2] = String.valueOf(4);
		List<ChatMessageModel> chatlist = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (chatlist != null)
		{
			final int n = chatlist.size();
			for (int i = 0; i < n; ++i)
			{
				list.add(MessageProtoConverter.cloneToTypedModel(chatlist.get(i)));
			}
		}
		return list;
	}

	@Override
	public List<ChatMessageModel> getFailedMessages()
	{
		List<ChatMessageModel> list = new LinkedList<ChatMessageModel>();
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return list;
		}

		// Filters on type only, across all sessions, for rows of types 1 and 4.
		String where = "msgtype in (?,?)";

		String[] selectionArgs = new String[2];
		selectionArgs[0] = String.valueOf(1);
		selectionArgs[1] = String.valueOf(4);

		List<ChatMessageModel> chatlist = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (chatlist != null)
		{
			final int n = chatlist.size();
			for (int i = 0; i < n; ++i)
			{
				list.add(MessageProtoConverter.cloneToTypedModel(chatlist.get(i)));
			}
		}
		return list;
	}

	@Override
	public boolean updateMessages(String userid, int max, List<ChatMessageModel> list)
	{
		// rowid 0 takes the no-cursor branch of insertMessages, so this fetches the newest page of
		// the session.
		return insertMessages(0, userid, max, list);
	}

	@Override
	public boolean insertMessages(long rowid, String sessionId, int max, List<ChatMessageModel> list)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return false;
		}
		String orderBy = null;
		String where = "";
		String[] selectionArgs = null;
		// A positive rowid pages backwards: only rows older than it are read.
		if (rowid > 0)
		{
			where = "sessionid=? and rowid <? and msgtype not in (?,?,?)";
			selectionArgs = new String[5];
			selectionArgs[0] = sessionId;
			selectionArgs[1] = String.valueOf(rowid);
			selectionArgs[2] = String.valueOf(8);
			selectionArgs[3] = String.valueOf(14);
			selectionArgs[4] = String.valueOf(16);
		}
		else
		{
			where = "sessionid=? and msgtype not in (?,?,?)";
			selectionArgs = new String[4];
			selectionArgs[0] = sessionId;
			selectionArgs[1] = String.valueOf(8);
			selectionArgs[2] = String.valueOf(14);
			selectionArgs[3] = String.valueOf(16);
		}

		// one extra row tells whether more messages remain
		String limit = max > 0 ? String.valueOf(max + 1) : null;
		// Newest rows come first, so passing the last returned rowid as the next cursor reads the
		// next older page.
		orderBy = "rowid desc";
		List<ChatMessageModel> chatlist = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, orderBy, limit);
		boolean hasMore = false;
		if (chatlist != null)
		{
			final int n = chatlist.size();
			// list may already hold entries; they are kept and the new ones are appended after
			// them.
			final int start = list.size();
			// Example: max 20 sets limit 21, and if 21 rows come back, hasMore is true and only 20
			// are appended. With max 0 or less there is no limit and hasMore stays false.
			hasMore = max > 0 && n > max;
			for (ChatMessageModel msg : chatlist)
			{
				list.add(MessageProtoConverter.cloneToTypedModel(msg));
				// This size check counts only the entries added here.
				if (max > 0 && list.size() - start >= max)
				{
					break;
				}
			}
		}
		return hasMore;
	}

	@Override
	public List<ChatMessageModel> getMessagesByTag(String keyword)
	{
		List<ChatMessageModel> list = new LinkedList<ChatMessageModel>();

		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return list;
		}

		// Matches only type 0 rows whose content contains keyword; % and _ inside keyword act as
		// LIKE wildcards.
		String where = "msgtype=? and content like ?";

		String[] selectionArgs = new String[2];
		selectionArgs[0] = String.valueOf(0);
		selectionArgs[1] = "%" + keyword + "%";

		List<ChatMessageModel> chatlist = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (chatlist != null)
		{
			list.addAll(chatlist);
		}

		return list;
	}

	@Override
	public boolean updateMessagesFor(String sessionid, long rowid, List<ChatMessageModel> list)
	{
		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return false;
		}
		// Appends every row of the session at or after rowid, unordered and with no limit. It
		// returns true whenever the database manager exists, even when no rows match.
		String where = "sessionid=? and rowid >=?";

		String[] selectionArgs = new String[2];
		selectionArgs[0] = sessionid;
		selectionArgs[1] = String.valueOf(rowid);
		List<ChatMessageModel> chatlist = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (chatlist != null)
		{
			for (ChatMessageModel msg : chatlist)
			{
				list.add(MessageProtoConverter.cloneToTypedModel(msg));
			}
		}
		return true;
	}

	@Override
	public List<ChatMessageModel> getAllMessages()
	{
		List<ChatMessageModel> list = new LinkedList<ChatMessageModel>();

		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return list;
		}

		// Selects only rows with status 1, across all sessions and types.
		String where = "status=?";

		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(1);

		List<ChatMessageModel> listModel = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (listModel != null)
		{
			for (ChatMessageModel msg : listModel)
			{
				list.add(MessageProtoConverter.cloneToTypedModel(msg));
			}
		}

		return list;
	}

	@Override
	public List<ChatMessageModel> getPendingMessages()
	{
		List<ChatMessageModel> list = new LinkedList<ChatMessageModel>();

		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return list;
		}

		// Selects type -1 rows and returns them without cloneToTypedModel.
		String where = "msgtype=?";

		String[] selectionArgs = new String[1];
		selectionArgs[0] = String.valueOf(-1);

		List<ChatMessageModel> listModel = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (listModel != null)
		{
			list.addAll(listModel);
		}

		return list;
	}

	@Override
	public List<ChatMessageModel> getMessagesBySession(long sessionid)
	{
		List<ChatMessageModel> list = new LinkedList<ChatMessageModel>();

		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return list;
		}

		// The parameter is matched against fromuid, not a session column; rows must also be type
		// 16 with status 0.
		String where = "msgtype=? and fromuid=? and status=?";

		String[] selectionArgs = new String[3];
		selectionArgs[0] = String.valueOf(16);
		selectionArgs[1] = String.valueOf(sessionid);
		selectionArgs[2] = String.valueOf(0);

		List<ChatMessageModel> chatlist = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (chatlist != null)
		{
			for (ChatMessageModel msg : chatlist)
			{
				list.add(MessageProtoConverter.cloneToTypedModel(msg));
			}
		}

		return list;
	}

	@Override
	public int countMessages(long fromuid)
	{

		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return 0;
		}

		// Counts type 16 rows not from fromuid whose status is not 4, by selecting them all and
		// taking the list size; the ordering does not change the count.
		String where = "msgtype=? and fromuid!=? and status!=?";

		String[] selectionArgs = new String[3];
		selectionArgs[0] = String.valueOf(16);
		selectionArgs[1] = String.valueOf(fromuid);
		selectionArgs[2] = String.valueOf(4);

		String orderBy = "displaytime desc";

		List<ChatMessageModel> list = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, orderBy, null);
		if (list != null)
		{
			return list.size();
		}
		return 0;
	}

	@Override
	public List<ChatMessageModel> getMessagesInRange(long fromuid, long servertime,long rowid)
	{
		List<ChatMessageModel> list = new LinkedList<ChatMessageModel>();

		DatabaseManager helper = DaoManager.getInstance().getDatabaseManager();
		if (helper == null)
		{
			return list;
		}

		// Selects rows not from fromuid whose server time is after servertime and whose rowid is
		// below rowid; both bounds are exclusive.
		String where = "fromuid!=? AND srvtime >?  AND rowid<? ";

		String[] selectionArgs = new String[3];
		selectionArgs[0] = String.valueOf(fromuid);
		selectionArgs[1] = String.valueOf(servertime);
		selectionArgs[2] = String.valueOf(rowid);

		List<ChatMessageModel> chatlist = helper.select(ChatMessageModel.class, null, where, selectionArgs, null, null, null, null);
		if (chatlist != null)
		{
			for (ChatMessageModel msg : chatlist)
			{
				list.add(MessageProtoConverter.cloneToTypedModel(msg));
			}
		}
		return list;
	}
}
