package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.text.Editable;
import android.text.TextUtils;

import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.activity.chat.ChatMediaRef;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SessionDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.DraftModel;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.SocialGreetingModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers that pass message, draft and greeting updates to the SessionDao from
 * getProfileDao. When that DAO is null, every method does nothing and returns null, false, "" or 0
 * as its type needs.
 */
public class ChatMessageHelper {

	public static SessionModel loadSession(int sessionType, String sessionId) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return null;
		}
		return SessionDao.getSession(sessionType, sessionId);
	}

	public static boolean hasSession(String sessid, int type) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return false;
		}
		return SessionDao.isSessionMuted(type, sessid);
	}

	public static void saveSession(SessionModel sessionModel) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.deleteSession(sessionModel);
	}

	/**
	 * Messages from the current user always unarchive, add a friend and update the session. Other
	 * messages pass the caller's position and unread flag, with markUnread set.
	 */
	public static void saveIncomingMessage(ChatMessageModel model, int position, boolean unread) {
		if (model.getFromuid() == AppUtils.getCurrentUserId()) { // message sent by the current user
			persistMessageSimple(model, true, true, true);
		} else {
			persistMessageFull(model, true, true, position, false, true, unread);
		}
	}

	public static void saveMessageWithType(ChatMessageModel model, int position) {
		if (model.getFromuid() == AppUtils.getCurrentUserId()) { // message sent by the current user
			persistMessageSimple(model, true, true, true);
		} else {
			// Unlike saveMessage, the caller's position is used and the session is marked unread.
			persistMessage(model, true, true, position, true);
		}
	}

	public static void saveMessage(ChatMessageModel model) {
		if (model.getFromuid() == AppUtils.getCurrentUserId()) { // message sent by the current user
			persistMessageSimple(model, true, true, true);
		} else {
			// Messages from others use position 1 and are not marked unread.
			persistMessage(model, true, true, 1, false);
		}
	}

	private static void persistMessageSimple(ChatMessageModel model, boolean unarchive, boolean addFriend, boolean updateSession) {
		persistMessageChecked(model, unarchive, addFriend, updateSession, false);
	}

	private static void persistMessage(ChatMessageModel model, boolean unarchive, boolean addFriend, int position, boolean markUnread) {
		persistMessageFlags(model, unarchive, addFriend, position, false, markUnread);
	}

	private static void persistMessageFlags(ChatMessageModel model, boolean unarchive, boolean addFriend, int position, boolean updateSession, boolean markUnread) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.updateSessionFlags(model, unarchive, addFriend, position, updateSession, markUnread, false);
	}

	private static void persistMessageFull(ChatMessageModel model, boolean unarchive, boolean addFriend, int position, boolean updateSession, boolean markUnread, boolean unread) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.updateSessionFlags(model, unarchive, addFriend, position, updateSession, markUnread, unread);
	}

	/**
	 * updateOnly is true only when called from updateMessageStatus.
	 */
	private static void persistMessageChecked(ChatMessageModel model, boolean unarchive, boolean addFriend, boolean updateSession, boolean updateOnly) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.updateSessionState(model, unarchive, addFriend, updateSession, updateOnly);
	}

	/**
	 * Nothing happens without a current user. Own messages take the update-only path; others pass
	 * position 0 with updateSession true and nothing unarchived, friended or marked unread.
	 */
	public static void updateMessageStatus(ChatMessageModel model) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		long uid = currentUser.getUserId();
		if (model.getFromuid() == uid) { // message sent by the current user
			persistMessageChecked(model, false, false, false, true);
		} else {
			persistMessageFlags(model, false, false, 0, true, false);
		}
	}

	public static void saveDraft(String sessid, int chatType, String draft, boolean makeVisible) {
		saveDraftWithAt(sessid, chatType, draft, makeVisible, null, null);
	}

	/**
	 * The model built here is not a real message. It only carries the draft text and mention data
	 * into the session update.
	 */
	public static void saveDraftWithAt(String sessid, int chatType, String draft, boolean makeVisible,
			List<ChatMediaRef> atDatas, Editable drafts) {
		if (CurrentUserManager.getCurrentUser() == null) {
			return;
		}
		ChatMessageModel model = new ChatMessageModel();
		model.setContent(draft);
		model.setSessionid(sessid);
		// chatType 1 selects the group table and 3 the nearby table. Any other value keeps the
		// model's default.
		if (chatType == 1) {
			model.setFromGroupTable();
		} else if(chatType == 3) {
			model.setFromNearbyTable();
		}
		model.setMsgtype(-1);
		model.setFromuid(CurrentUserManager.getCurrentUser().getUserId());
		model.setDraftModel(new DraftModel(null, atDatas, drafts));
		// A non-numeric session id leaves touid unset, and the draft is still saved.
		try {
			model.setTouid(Long.parseLong(sessid));
		} catch (NumberFormatException e) {
		}
		// An empty draft is written only when the session already exists. Clearing a draft updates
		// an existing session but never creates one.
		if (loadSession(chatType, sessid) != null || !TextUtils.isEmpty(draft)) {
			persistMessageSimple(model, false, false, makeVisible);
		}
	}

	public static String getDraft(String sessid, int chatType) {
		SessionModel sessionModel = loadSession(chatType, sessid);
		// Never returns null; gives "" when there is no session or no draft.
		return (sessionModel == null || TextUtils.isEmpty(sessionModel.getDraft())) ? "" : sessionModel.getDraft();
	}

	/**
	 * Returns null when there is no session or the draft is empty. Mention data from the JSON in
	 * getDraftAt is merged in; if it fails to parse, the plain-text draft is returned alone.
	 */
	public static DraftModel getDraftModel(String sessid, int chatType) {
		DraftModel draftModel = null;
		SessionModel sessionModel = loadSession(chatType, sessid);
		if (sessionModel != null && !TextUtils.isEmpty(sessionModel.getDraft())) {
			draftModel = new DraftModel(sessionModel.getDraft());
			String atDraft = sessionModel.getDraftAt();
			if (!TextUtils.isEmpty(atDraft)) {
				try{
					DraftModel atDraftModel = JSONUtils.fromJson(atDraft, DraftModel.class);
					draftModel.atDatas = atDraftModel.atDatas;
					draftModel.atSpanUsers = atDraftModel.atSpanUsers;
					draftModel.atSpanFlag = atDraftModel.atSpanFlag;
				} catch (Throwable e) {}
			}
		}
		return draftModel;
	}

	public static int getUnreadCount() {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return 0;
		}
		return SessionDao.getUnreadSessionCount();
	}

	public static void markSessionRead(String sessid, int chatType) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.setSessionPinned(sessid, chatType);
	}

	public static void deleteSession(String sessid, int chatType) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.setSessionRead(sessid, chatType);
	}

	public static void insertMessage(ChatMessageModel model) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.updateSessionByMessage(model);
	}

	public static void updateMessageByType(ChatMessageModel model, int subType, int chattype, boolean unArchive, boolean addFriend, String cookie) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null) {
			return;
		}
		SessionDao.updateSessionWithMessage(subType, model, chattype, unArchive, addFriend, cookie);
	}

	public static void notifyGreetings(List<SocialGreetingModel> models) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		// A null or empty list changes nothing.
		if (SessionDao == null || models == null || models.isEmpty()) {
			return;
		}
		List<SocialGreetingModel> modelsString = new ArrayList<SocialGreetingModel>();
		List<SocialGreetingModel> modelsStr = new ArrayList<SocialGreetingModel>();
		// Greetings are split by source, and sources other than these two are ignored.
		for (SocialGreetingModel model : models) {
			if (model.getSource() == 999000029) {
				modelsString.add(model);
			} else if (model.getSource() == 999000004) {
				modelsStr.add(model);
			}
		}
		if (!modelsString.isEmpty()) {
			// The last list entry provides the preview, and the count is the group size. Example:
			// three entries from source 999000029 give count 3 and content "name: text" from the
			// third.
			SocialGreetingModel lastModel = modelsString.get(modelsString.size() - 1);
			String content = lastModel.getMsg() == null ? "" : lastModel.getMsg();
			String from = UserManager2.getUserById(lastModel.getFromId()).getDisplayName() + ": ";
			content = from + content;
			SessionDao.updateSessionInfo(101, "-101", modelsString.size(), content);
		}
		if (!modelsStr.isEmpty()) {
			SocialGreetingModel lastModel = modelsStr.get(modelsStr.size() - 1);
			String content = lastModel.getMsg() == null ? "" : lastModel.getMsg();
			String from = UserManager2.getUserById(lastModel.getFromId()).getDisplayName() + ": ";
			content = from + content;
			SessionDao.updateSessionInfo(101, "-102", modelsStr.size(), content);
		}
	}

	/**
	 * A single greeting updates the preview with count 0. Sources other than these two change
	 * nothing.
	 */
	public static void notifyGreeting(SocialGreetingModel model) {
		SessionDao SessionDao = DaoManager.getInstance().getProfileDao();
		if (SessionDao == null || model == null) {
			return;
		}
		if (model.getSource() == 999000029) {
			String content = model.getMsg() == null ? "" : model.getMsg();
			String from = UserManager2.getUserById(model.getFromId()).getDisplayName() + ": ";
			content = from + content;
			SessionDao.updateSessionInfo(101, "-101", 0, content);
		} else if (model.getSource() == 999000004) {
			String content = model.getMsg() == null ? "" : model.getMsg();
			String from = UserManager2.getUserById(model.getFromId()).getDisplayName() + ": ";
			content = from + content;
			SessionDao.updateSessionInfo(101, "-102", 0, content);
		}
	}
}
