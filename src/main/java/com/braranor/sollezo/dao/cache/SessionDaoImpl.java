package com.braranor.sollezo.dao.cache;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.database.DatabaseManager;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SessionDao;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The chats list: one SessionModel row a conversation (type and id), holding its last message,
 * unread count, mention flag, draft and pin time. The methods do what ChatMessageHelper and
 * MessageHelper2 ask of them under their names; every change is followed by the
 * kDAOAction_SessionTable local broadcast. Without a database reads return null, false or 0 and
 * writes do nothing.
 */
public class SessionDaoImpl implements SessionDao {

	/**
	 * The conversation open on screen, or null.
	 */
	private volatile SessionModel openSession;

	/**
	 * Looked up on every call, so each call sees the current user's database, or null.
	 */
	private static DatabaseManager db() {
		return DaoManager.getInstance().getDatabaseManager();
	}

	private static void broadcast(String category) {
		Intent intent = new Intent("kDAOAction_SessionTable");
		intent.addCategory(category);
		LocalBroadcastHelper.sendLocalBroadcast(intent);
	}

	@Override
	public SessionModel getSession(int sessionType, String sessionId) {
		DatabaseManager db = db();
		if (db == null || sessionId == null) {
			return null;
		}
		// A limit of "1" means at most one row is read, even if a type and id were stored twice.
		List<SessionModel> list = db.select(SessionModel.class, null, "sessionType=? and sessionId=?",
				new String[] { String.valueOf(sessionType), sessionId }, null, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	private SessionModel getOrCreate(int sessionType, String sessionId) {
		SessionModel model = getSession(sessionType, sessionId);
		if (model == null) {
			model = new SessionModel();
			// A new session takes its rowid at once, so saveSession replaces this row instead of
			// adding another. Nothing is written here; the caller saves.
			model.setRowid(SessionManager.getInstance().nextRowId());
			model.setSessionType(sessionType);
			model.setSessionId(sessionId);
		}
		return model;
	}

	/**
	 * Writes the row (insert or replace by rowid) and tells the screens.
	 */
	@Override
	public void saveSession(SessionModel model) {
		DatabaseManager db = db();
		if (db == null || model == null || model.getSessionId() == null) {
			return;
		}
		// Rowid 0 means none has been given yet. An existing row for the same type and id passes
		// on its rowid, so replace overwrites that row instead of adding a second one for the
		// conversation.
		if (model.getRowid() == 0) {
			SessionModel stored = getSession(model.getSessionType(), model.getSessionId());
			model.setRowid(stored != null ? stored.getRowid() : SessionManager.getInstance().nextRowId());
		}
		// Every save sends RowReplace, even when nothing changed.
		db.replace(SessionModel.class, model);
		broadcast("kDAOCategory_RowReplace");
	}

	@Override
	public void updateSession(SessionModel model) {
		saveSession(model);
	}

	/**
	 * Puts the message in the session as its last one.
	 */
	private static void applyMessage(SessionModel session, ChatMessageModel msg) {
		session.setContent(msg.getReplyDesc());
		session.setContentType(msg.getMsgtype());
		session.setFromUid(msg.getFromuid());
		session.setMsgTime(msg.getMsgtime());
		session.setMsgRowId(msg.getRowid());
		session.setSendResult(msg.getStatus());
		session.setPrevImgUrl(msg.getPrevUrl());
		session.setBlobdata(msg.getBlobdata());
		// The chats list sorts on updateTime; a displaytime of 0 falls back to msgtime.
		session.setUpdateTime(msg.getDisplaytime() != 0 ? msg.getDisplaytime() : msg.getMsgtime());
		// Any new message brings back a session hidden by setSessionMuted.
		session.setDelete(false);
	}

	/**
	 * A message of the current user: it becomes the session's last message.
	 */
	@Override
	public void updateSessionByMessage(ChatMessageModel msg) {
		if (msg == null || db() == null) {
			return;
		}
		SessionModel session = getOrCreate(msg.getSessionType(), msg.getSessionid());
		applyMessage(session, msg);
		saveSession(session);
	}

	/**
	 * A new message status: the session changes only while msg is its last message.
	 */
	private void updateStatus(ChatMessageModel msg) {
		SessionModel session = getSession(msg.getSessionType(), msg.getSessionid());
		// Comparing rowids means a status change on an older message leaves the preview alone.
		if (session != null && session.getMsgRowId() == msg.getRowid()) {
			applyMessage(session, msg);
			saveSession(session);
		}
	}

	/**
	 * A message from another user. With statusOnly only its status is taken (see updateStatus);
	 * else it becomes the last message, the unread count grows by newCount (unless the session is
	 * open on screen) and mentioned marks the session as mentioning the user.
	 */
	@Override
	public void updateSessionFlags(ChatMessageModel msg, boolean unarchive, boolean addFriend, int newCount,
			boolean statusOnly, boolean markUnread, boolean mentioned) {
		if (msg == null || db() == null) {
			return;
		}
		if (statusOnly) {
			updateStatus(msg);
			return;
		}
		SessionModel session = getOrCreate(msg.getSessionType(), msg.getSessionid());
		applyMessage(session, msg);
		// a message arriving in the conversation open on screen is read
		if (!isSessionMuted(msg.getSessionType(), msg.getSessionid())) {
			// newCount adds to the stored count; for example, 3 unread plus 2 new gives 5.
			session.setUnReadCount(session.getUnReadCount() + newCount);
		}
		// This only sets the flag; setSessionPinned and clearSession are what clear it.
		if (mentioned) {
			session.setMentioned(true);
		}
		saveSession(session);
	}

	/**
	 * A message of the current user, or a draft (msgtype -1: its content is the draft text). With
	 * statusOnly only its status is taken.
	 */
	@Override
	public void updateSessionState(ChatMessageModel msg, boolean unarchive, boolean addFriend, boolean makeVisible,
			boolean statusOnly) {
		if (msg == null || db() == null) {
			return;
		}
		if (statusOnly) {
			updateStatus(msg);
			return;
		}
		// Every other message type goes through updateSessionByMessage and leaves the draft as it
		// is.
		if (msg.getMsgtype() != ChatMessageModel.kChatMsgType_TextDraft) {
			updateSessionByMessage(msg);
			return;
		}
		SessionModel session = getOrCreate(msg.getSessionType(), msg.getSessionid());
		session.setDraft(msg.getContent());
		// The draft's mentions are kept as JSON only when it has atDatas; otherwise the field is
		// cleared to null.
		session.setDraftAt(msg.getDraftModel() != null && msg.getDraftModel().atDatas != null
				? JSONUtils.toJson(msg.getDraftModel()) : null);
		// The draft time comes from the server clock, not the device clock.
		session.setDraftTime(SessionManager.getInstance().getServerTime());
		// Without makeVisible, a hidden session stays hidden even though its draft changes.
		if (makeVisible) {
			session.setDelete(false);
		}
		saveSession(session);
	}

	/**
	 * The session of a converted message: msg is its last message, unreadCount its unread count
	 * and content (when given) its preview text.
	 */
	@Override
	public void updateSessionWithMessage(int sessionType, ChatMessageModel msg, int unreadCount, boolean unarchive,
			boolean addFriend, String content) {
		if (msg == null || db() == null) {
			return;
		}
		SessionModel session = getOrCreate(sessionType, msg.getSessionid());
		applyMessage(session, msg);
		// Empty or null content keeps the preview taken from msg.
		if (!TextUtils.isEmpty(content)) {
			session.setContent(content);
		}
		// The count is set outright here, unlike updateSessionFlags, which adds to it.
		session.setUnReadCount(unreadCount);
		saveSession(session);
	}

	/**
	 * A built-in session (such as greetings): its preview text, and newCount more unread items.
	 */
	@Override
	public void updateSessionInfo(int sessionType, String sessionId, int newCount, String content) {
		if (db() == null) {
			return;
		}
		SessionModel session = getOrCreate(sessionType, sessionId);
		// content replaces the preview even when it is null.
		session.setContent(content);
		session.setUnReadCount(session.getUnReadCount() + newCount);
		// No message gives a time here, so the server time places the session in the list.
		session.setUpdateTime(SessionManager.getInstance().getServerTime());
		session.setDelete(false);
		saveSession(session);
	}

	/**
	 * Marks the session read.
	 */
	@Override
	public void setSessionPinned(String sessionId, int sessionType) {
		SessionModel session = getSession(sessionType, sessionId);
		// Writes only when something is unread or mentioned, so a session already read sends no
		// broadcast.
		if (session != null && (session.getUnReadCount() != 0 || session.isMentioned())) {
			session.setUnReadCount(0);
			session.setMentioned(false);
			saveSession(session);
		}
	}

	/**
	 * Deletes the session's row.
	 */
	@Override
	public void setSessionRead(String sessionId, int sessionType) {
		DatabaseManager db = db();
		if (db == null || sessionId == null) {
			return;
		}
		// The row is removed outright, unlike setSessionMuted, which keeps it hidden. A later
		// message creates a new row with a new rowid.
		db.delete(SessionModel.class, "sessionType=? and sessionId=?",
				new String[] { String.valueOf(sessionType), sessionId });
		broadcast("kDAOCategory_RowRemove");
	}

	/**
	 * Hides the session from the chats list until its next message.
	 */
	@Override
	public void setSessionMuted(String sessionId, int sessionType) {
		SessionModel session = getSession(sessionType, sessionId);
		if (session != null) {
			session.setDelete(true);
			saveSession(session);
		}
	}

	/**
	 * Pins the session on top of the chats list (flag true) or unpins it.
	 */
	@Override
	public void setSessionFlag(String sessionId, int sessionType, boolean flag) {
		SessionModel session = getSession(sessionType, sessionId);
		if (session != null) {
			// The pin time is the server time; 0 means not pinned.
			session.setAddTopTime(flag ? SessionManager.getInstance().getServerTime() : 0);
			saveSession(session);
		}
	}

	@Override
	public boolean isSessionPinned(String sessionId, int sessionType) {
		SessionModel session = getSession(sessionType, sessionId);
		return session != null && session.isTop();
	}

	/**
	 * Registers the conversation open on screen (null when none is).
	 */
	@Override
	public void deleteSession(SessionModel model) {
		// Held only in memory; release clears it, so after close no conversation counts as open.
		openSession = model;
	}

	/**
	 * Whether the conversation is the one open on screen.
	 */
	@Override
	public boolean isSessionMuted(int sessionType, String sessionId) {
		SessionModel open = openSession;
		// The volatile field is read once, so the type and id compared come from the same session.
		return open != null && open.getSessionType() == sessionType && TextUtils.equals(open.getSessionId(), sessionId);
	}

	/**
	 * Empties the session after its history was cleared: no last message, nothing unread.
	 */
	@Override
	public void clearSession(SessionModel model) {
		SessionModel session = model == null ? null : getSession(model.getSessionType(), model.getSessionId());
		if (session != null) {
			// The row stays, with its draft, pin time and update time kept.
			session.setContent("");
			session.setContentType(0);
			session.setPrevImgUrl(null);
			session.setMsgRowId(0);
			session.setUnReadCount(0);
			session.setMentioned(false);
			saveSession(session);
		}
	}

	/**
	 * The visible sessions, pinned ones first, then the most recent first.
	 */
	@Override
	public List<SessionModel> getAllSessions() {
		DatabaseManager db = db();
		if (db == null) {
			return null;
		}
		// Hidden rows (isDelete 1) are left out; sorting happens in memory.
		List<SessionModel> list = db.select(SessionModel.class, null, "isDelete=?", new String[] { "0" }, null, null,
				null, null);
		Collections.sort(list, new Comparator<SessionModel>() {
			@Override
			public int compare(SessionModel a, SessionModel b) {
				// Pinned sessions come before unpinned ones; within each group the larger
				// updateTime comes first, so 200 sorts before 100.
				if (a.isTop() != b.isTop()) {
					return a.isTop() ? -1 : 1;
				}
				return Long.compare(b.getUpdateTime(), a.getUpdateTime());
			}
		});
		return list;
	}

	/**
	 * The numeric ids of the visible sessions.
	 */
	@Override
	public List<Long> getSessionIds() {
		List<Long> ids = new ArrayList<Long>();
		List<SessionModel> sessions = getAllSessions();
		if (sessions != null) {
			for (SessionModel session : sessions) {
				try {
					ids.add(Long.parseLong(session.getSessionId()));
				} catch (NumberFormatException e) {
					// built-in sessions such as "-101" are numeric too; other ids are skipped
				}
			}
		}
		return ids;
	}

	@Override
	public void clearSessions() {
		DatabaseManager db = db();
		if (db == null) {
			return;
		}
		// A null where clause deletes every row of the table.
		db.delete(SessionModel.class, null, null);
		broadcast("kDAOCategory_RowRemove");
	}

	/**
	 * The unread messages of all visible sessions.
	 */
	@Override
	public int getUnreadSessionCount() {
		int count = 0;
		List<SessionModel> sessions = getAllSessions();
		if (sessions != null) {
			for (SessionModel session : sessions) {
				// Sums messages, not sessions: sessions with 3 and 2 unread give 5. Hidden
				// sessions do not count.
				count += session.getUnReadCount();
			}
		}
		return count;
	}

	@Override
	public void release() {
		// Runs when DaoManager closes; the stored rows stay.
		openSession = null;
	}
}
