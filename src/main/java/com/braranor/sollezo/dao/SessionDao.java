/*
 * Declares session storage: lookups by type and id, updates driven by a ChatMessageModel, read,
 * pinned and muted flags, an unread count, and clearing one or all sessions.
 */
package com.braranor.sollezo.dao;

import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.util.List;

/**
 * Session 表的相关操作
 * 
 */
public interface SessionDao extends BaseDao {

	/**
	 * Argument order varies: getSession, isSessionMuted and updateSessionInfo take the session
	 * type first, while setSessionRead, setSessionFlag, setSessionPinned, setSessionMuted and
	 * isSessionPinned take the id first.
	 */
	SessionModel getSession(int sessionType, String sessionId);

	void deleteSession(final SessionModel model);
	
	void updateSession(SessionModel model);

	void updateSessionByMessage(ChatMessageModel msg);

	void updateSessionFlags(ChatMessageModel msg, boolean read, boolean bAppending, int itemCount, boolean bSilent, boolean bReq, boolean bAtu);

	void updateSessionInfo(int sessionType, String textStr, int empDbgFlag, String textDesc);

	void updateSessionWithMessage(int sessionType, ChatMessageModel msg, int bNewlyCreated, boolean bAppending, boolean bSilent, String msgDesc);

	void updateSessionState(ChatMessageModel msg, boolean bJustPin, boolean bSetPinned, boolean BCancelPinned, boolean bMute);

	void setSessionRead(String sessionId, int sessionType);

	void setSessionFlag(String sessionId, int sessionType, boolean flag);

	void setSessionPinned(String sessionId, int sessionType);

	void setSessionMuted(String sessionId, int sessionType);

	boolean isSessionPinned(String sessionId, int sessionType);

	boolean isSessionMuted(int sessionType, String idorg);
	
	List<SessionModel> getAllSessions();

	List<Long> getSessionIds();

	void clearSessions();

	/**
	 * Empties one session after its history was cleared.
	 */
	void clearSession(SessionModel model);

	int getUnreadSessionCount();

	void saveSession(SessionModel model);

}
