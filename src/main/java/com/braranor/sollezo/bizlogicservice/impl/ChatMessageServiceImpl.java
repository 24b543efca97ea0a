/*
 * Handles one-to-one chat messages for the signed-in user. It stores incoming messages with fresh
 * row ids and a duplicate check, builds local system and tip messages inside a peer's session, and
 * pushes read acks and status messages over P2PMessageSocketApi. It also raises stored message
 * statuses and acks receipt to the server. Most public methods first read
 * CurrentUserManager.getCurrentUser() and do nothing, or return null, when no user is signed in.
 * Row ids come from the inherited nextRowId(), and a message's session id is the peer's uid as a
 * string.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.text.TextUtils;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.bizlogicservice.ChatMessageService;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.UserCacheManager;
import com.braranor.sollezo.bizlogicservice.http.ChatMessageSendTask;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageAckCallback;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.bizlogicservice.impl.socket.P2PMessageSocketApi;
import com.braranor.sollezo.bizlogicservice.impl.socket.SendP2PMessageCallback;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.ChatMessageDao2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.VoipChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.AckChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatFirstP2PSysMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatFromStrangerP2PTipMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatNotFriendP2PMessage;
import com.braranor.sollezo.dao.model.chatmessage.InputStatusChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.SpeakingInputStatusChagMessage;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.httpservice.HttpServiceTask;
import com.braranor.sollezo.utils.LockEventBus;

import java.util.List;

public class ChatMessageServiceImpl extends ChatMessageSender implements ChatMessageService {

	/**
	 * Marks the voip message with status 2, addresses it to touid and stores it locally through
	 * dispatchMessage without sending it. The same object is returned after the save. With no user
	 * it returns null and leaves the message untouched.
	 */
	@Override
	public ChatMessageModel convertVoipMessage(VoipChatMessage message, long touid) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return null;
		}
		message.setStatus(2);
		message.setTouid(touid);
		message.setSessionid(String.valueOf(touid));
		message.encodeBlob();
		initMessage(message);
		dispatchMessage(message);
		return message;
	}

	/**
	 * Fills in the fields a locally created outgoing message needs, then saves it to the contact
	 * DAO. An existing row id, msgtime or session id is kept and only filled when zero or empty.
	 * fromuid and displaytime are always overwritten with the current user and the server time.
	 * With no user or no DAO nothing is saved, though the caller may already have changed the
	 * message.
	 */
	private void dispatchMessage(ChatMessageModel message) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		long touid = message.getTouid();
		if (message.getRowid() == 0) {
			long rowid = nextRowId();
			message.setRowid(rowid);
		}
		if (message.getMsgtime() == 0) {
			message.setMsgtime(SessionManager.getInstance().getServerTime());
		}
		message.setFromuid(currentUser.getUserId());
		message.setDisplaytime(SessionManager.getInstance().getServerTime());
		if (TextUtils.isEmpty(message.getSessionid())) {
			message.setSessionid(String.valueOf(touid));
		}
		ChatMessageDao dao = DaoManager.getInstance().getContactDao();
		if (dao != null) {
			dao.saveMessage(message);
		}
	}

	/**
	 * Unlike convertVoipMessage, this leaves the status as given. It hands the message to the
	 * inherited processAndSend with true instead of only saving it locally.
	 */
	@Override
	public void saveVoipMessage(VoipChatMessage message, long touid) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		message.setTouid(touid);
		message.setSessionid(String.valueOf(touid));
		message.encodeBlob();
		initMessage(message);
		processAndSend(message, true);
	}

	/**
	 * Sends an InputStatusChatMessage to toUid, stamped with server time and with no callback. Any
	 * exception from the socket send is printed and swallowed, so the caller gets no failure
	 * signal.
	 */
	@Override
	public void deleteChat(long toUid) {
		CurrentUser my = CurrentUserManager.getCurrentUser();
		if (my == null) {
			return;
		}
		InputStatusChatMessage inputStatusChatMessage = new InputStatusChatMessage();
		inputStatusChatMessage.setTouid(toUid);
		inputStatusChatMessage.setSessionid(String.valueOf(toUid));
		inputStatusChatMessage.setMsgtime(SessionManager.getInstance().getServerTime());
		try {
			P2PMessageSocketApi.sendP2PMessage(inputStatusChatMessage, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Same pattern as deleteChat, using a SpeakingInputStatusChagMessage: it is sent to toUid at
	 * server time with no callback, and exceptions are printed and dropped.
	 */
	@Override
	public void clearChatHistory(long toUid) {
		CurrentUser my = CurrentUserManager.getCurrentUser();
		if (my == null) {
			return;
		}
		SpeakingInputStatusChagMessage speakingMessage = new SpeakingInputStatusChagMessage();
		speakingMessage.setTouid(toUid);
		speakingMessage.setSessionid(String.valueOf(toUid));
		speakingMessage.setMsgtime(SessionManager.getInstance().getServerTime());
		try {
			P2PMessageSocketApi.sendP2PMessage(speakingMessage, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The ack carries the caller's msgTime rather than the server clock used by the status
	 * messages above. startSendTime is the local wall clock in milliseconds.
	 * ChatMessageAckCallback receives the ack object itself.
	 */
	@Override
	public void markChatRead(long touid, long msgTime) {
		CurrentUser my = CurrentUserManager.getCurrentUser();
		if (my == null) {
			return;
		}
		AckChatMessage ackReadMessage = new AckChatMessage();
		ackReadMessage.setTouid(touid);
		ackReadMessage.setSessionid(String.valueOf(touid));
		ackReadMessage.setMsgtime(msgTime);
		ackReadMessage.setStartSendTime(System.currentTimeMillis());
		try {
			P2PMessageSocketApi.sendP2PMessage(ackReadMessage, new ChatMessageAckCallback(ackReadMessage));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sends a ready-made ack as it is, with the same callback type as markChatRead. A null ack is
	 * ignored and send exceptions are swallowed.
	 */
	@Override
	public void saveAckMessage(AckChatMessage ackMessage) {
		if (ackMessage == null) {
			return;
		}
		try {
			P2PMessageSocketApi.sendP2PMessage(ackMessage, new ChatMessageAckCallback(ackMessage));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * P2P messages use the session DAO, the same one sendChatMessage and setChatStatusFlag write
	 * to.
	 */
	@Override
	protected ChatMessageDao getMessageDao() {
		return DaoManager.getInstance().getSessionDao();
	}

	@Override
	protected int getChatType() {
		return 0;
	}

	@Override
	protected void prepareMessage(ChatMessageModel message) {
		message.setFromP2PTable();
	}

	/**
	 * Supplies a ChatMessageSendTask bound to the application context.
	 */
	@Override
	protected HttpServiceTask createUploadTask(ChatMessageModel message) {
		return new ChatMessageSendTask(ApplicationHelper.getContext(), message);
	}

	/**
	 * Sends straight over the socket with SendP2PMessageCallback(message, false); exceptions are
	 * printed and swallowed.
	 */
	@Override
	protected void sendWithoutUpload(ChatMessageModel message) {
		try {
			P2PMessageSocketApi.sendP2PMessage(message, new SendP2PMessageCallback(message, false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Stores a ChatFirstP2PSysMessage as if the peer had sent it to the current user: touid is the
	 * current user, while fromuid and uid are the peer. It then passes the message to
	 * ChatMessageHelper.saveMessage. msgtime and displaytime share one server-time reading, and
	 * nothing goes over the socket.
	 */
	@Override
	public void updateChatField(long touid, String nickName, boolean enableChatField) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		ChatFirstP2PSysMessage chatSysMessage = new ChatFirstP2PSysMessage();
		long rowid = nextRowId();
		chatSysMessage.setRowid(rowid);
		chatSysMessage.setTouid(currentUser.getUserId());
		chatSysMessage.setFromuid(touid);
		chatSysMessage.setSessionid(String.valueOf(touid));
		chatSysMessage.setUid(touid);
		chatSysMessage.setNickname(nickName);
		chatSysMessage.encodeBlob();
		long msgTime = SessionManager.getInstance().getServerTime();
		chatSysMessage.setMsgtime(msgTime);
		long displayTime = msgTime;
		chatSysMessage.setDisplaytime(displayTime);
		ChatMessageDao2 chatMessageDao = DaoManager.getInstance().getContactDao();
		chatMessageDao.saveMessage(chatSysMessage);
		ChatMessageHelper.saveMessage(chatSysMessage);
	}

	/**
	 * Same local system-message pattern as updateChatField, but with a TextChatMessage holding
	 * content. LockEventBus.notifyWinksMatch fires with isWinksEnable only when fromRowrequestEnd
	 * is true, and only after both saves.
	 */
	@Override
	public void updateChatFlags(long touid, String content, boolean fromRowrequestEnd, boolean isWinksEnable) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		TextChatMessage chatSysMessage = new TextChatMessage();
		long rowid = nextRowId();
		chatSysMessage.setRowid(rowid);
		chatSysMessage.setTouid(currentUser.getUserId());
		chatSysMessage.setFromuid(touid);
		chatSysMessage.setSessionid(String.valueOf(touid));
		chatSysMessage.setContent(content);
		chatSysMessage.encodeBlob();
		long msgTime = SessionManager.getInstance().getServerTime();
		chatSysMessage.setMsgtime(msgTime);
		long displayTime = msgTime;
		chatSysMessage.setDisplaytime(displayTime);

		DaoManager.getInstance().getContactDao().saveMessage(chatSysMessage);
		ChatMessageHelper.saveMessage(chatSysMessage);

		if (fromRowrequestEnd) {
			LockEventBus.notifyWinksMatch(touid, isWinksEnable);
		}
	}

	/**
	 * Stores content as a TextChatMessage from the peer to the current user, exactly like
	 * updateChatFlags but without the event.
	 */
	@Override
	public void setChatTitle(long touid, String content, boolean friendrelation) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		TextChatMessage chatSysMessage = new TextChatMessage();
		long rowid = nextRowId();
		chatSysMessage.setRowid(rowid);
		chatSysMessage.setTouid(currentUser.getUserId());
		chatSysMessage.setFromuid(touid);
		chatSysMessage.setSessionid(String.valueOf(touid));
		chatSysMessage.setContent(content);
		chatSysMessage.encodeBlob();
		long msgTime = SessionManager.getInstance().getServerTime();
		chatSysMessage.setMsgtime(msgTime);
		long displayTime = msgTime;
		chatSysMessage.setDisplaytime(displayTime);

		DaoManager.getInstance().getContactDao().saveMessage(chatSysMessage);
		ChatMessageHelper.saveMessage(chatSysMessage);
	}

	/**
	 * Stores a received message and drives its follow-ups: user cache refresh, stranger tip,
	 * contact entry, read ack and notification. A message already stored returns early, but a
	 * system message is still acked as read. Otherwise the message always gets a new row id, which
	 * is the return value.
	 */
	@Override
	public long sendChatMessage(boolean isSystemMsg, ChatMessageModel message, String nickName, String localPicUrl, boolean notifyUser, boolean updateContact,
			boolean notifyMessage) {
		boolean isFriend = false;
		boolean processStrangerTip = false;
		if (MessageProtoConverter.isMessageStored(message)) {
			if (isSystemMsg) {
				markChatRead(message.getFromuid(), message.getMsgtime());
			}
			return -1;// -1 for a duplicated message, otherwise the new row id
		}

		// A non-empty nickName refreshes the sender's cached profile; the avatar is set only when
		// localPicUrl is non-empty as well.
		if (!TextUtils.isEmpty(nickName)) {
			UserModel userModel = new UserModel();
			userModel.setUserId(message.getFromuid());
			userModel.setNickName(nickName);
			if (!TextUtils.isEmpty(localPicUrl)) {
				userModel.setAvatarPrevUrl(localPicUrl);
			}
			UserCacheManager.updateUserCache(userModel);
		}

		// The incoming row id is always replaced, unlike dispatchMessage, which keeps a non-zero
		// one. displaytime is only filled when it is zero.
		long syncID = nextRowId();
		message.setRowid(syncID);
		if (message.getDisplaytime() == 0) {
			message.setDisplaytime(SessionManager.getInstance().getServerTime());
		}
		DaoManager.getInstance().getSessionDao().saveMessage(message);
		// Messages from the voip tables skip the friend check and never get a stranger tip.
		// Otherwise a non-null friendrelation on the message wins over a FriendHelper lookup. For
		// example, friendrelation false produces a tip even if FriendHelper would report a friend.
		if (!message.isFromVoipTables()) {
			isFriend = message.getFriendrelation() != null ? message.getFriendrelation() : FriendHelper.isFriend(message.getFromuid());
			processStrangerTip = !isFriend;
		}
		// A tip is saved with type 1 and takes the place of the contact update for this message.
		// When sendStrangerTipMessage returns null (uid 10000 or no user), updateContact stays as
		// passed.
		if (processStrangerTip) {
			ChatMessageModel strangerTip = sendStrangerTipMessage(message.getFromuid());
			if (strangerTip != null) {
				ChatMessageHelper.saveMessageWithType(strangerTip, 1);
				updateContact = false;
			}
		}
		if (updateContact) {
			ChatMessageHelper.saveMessage(message);
		}
		// System messages are acked as read using the sender's uid and the message's own msgtime,
		// after the local save.
		if (isSystemMsg) {
			markChatRead(message.getFromuid(), message.getMsgtime());
		}
		// The notification uses type 0 and the message's session id; notifyMessage is passed
		// through unchanged.
		if (notifyUser) {
			LockEventBus.notifyMessage(message, 0, message.getSessionid(), notifyMessage);
		}
		return syncID;
	}

	/**
	 * A status update that asks setChatStatusFlag to also ack receipt to the server.
	 */
	@Override
	public void setChatStatus(long touid, long msgid, int messageStatus) {
		setChatStatusFlag(touid, msgid, messageStatus, true);
	}

	/**
	 * Raises a stored message's status; statuses only move up. For example, with a stored status
	 * of 2, an incoming 1 returns without saving. An incoming 3 saves, reinserts the message
	 * through ChatMessageHelper and, when isAckReceived, acks the server.
	 */
	@Override
	public void setChatStatusFlag(long fromuid, long msgid, int messageStatus, boolean isAckReceived) {
		AZusLog.d("AZusNet", "saveMessageReceivedStatus,fromuid=" + fromuid + ",msgid=" + msgid + ",messageStatus=" + messageStatus);
		ChatMessageDao daoServiceChatMessage = DaoManager.getInstance().getSessionDao();
		if (daoServiceChatMessage == null) {
			return;
		}
		ChatMessageModel message;
		message = daoServiceChatMessage.findMessage(fromuid, msgid);
		if (message == null) {
			return;
		}
		// This runs before the no-downgrade check, so a status of 3 or more drops the message's
		// listener even when the stored status is already that high.
		if (messageStatus >= 3) {
			ServiceRegistry.getRowListenerManager().removeListener(message);
		}
		if (message.getStatus() >= messageStatus) {
			return;
		}
		message.setStatus(messageStatus);
		daoServiceChatMessage.saveMessage(message);

		ChatMessageHelper.insertMessage(message);
		if (isAckReceived) {
			// With no user at this point, the new status is already saved, but no ack is sent.
			CurrentUser my = CurrentUserManager.getCurrentUser();
			if (my == null) {
				return;
			}
			final long myInfoUid = my.getUserId();
			// Picks the peer: if the message was addressed to the current user the peer is its
			// sender, otherwise its recipient. With the current uid 5, a message from 7 to 5 and
			// one from 5 to 7 both give 7.
			long chatId = message.getTouid();
			long fromId;
			if (chatId == myInfoUid) {
				fromId = message.getFromuid();
			} else {
				fromId = chatId;
			}
			P2PMessageSocketApi.ackReceivedDelMessage(fromId, msgid);
		}
	}

	/**
	 * Deletes, one at a time, every message the contact DAO returns for the current user, touid
	 * and cleartime. An empty list deletes nothing, and a missing DAO or user makes the method
	 * return first.
	 */
	@Override
	public void removeChatMessage(long touid, long cleartime) {
		ChatMessageDao2 daoChatMessage = DaoManager.getInstance().getContactDao();
		if (daoChatMessage == null) {
			return;
		}

		CurrentUser my = CurrentUserManager.getCurrentUser();
		if (my == null) {
			return;
		}

		List<ChatMessageModel> list = daoChatMessage.getMessagesInRange(my.getUserId(), touid, cleartime);

		for (ChatMessageModel chatMessageModel : list) {
			daoChatMessage.deleteMessage(chatMessageModel);
		}
	}

	/**
	 * The server clock is known to have passed the time of any message received, so a clock that
	 * lags behind the batch is moved up to it.
	 */
	@Override
	public void updateLastMsgTime(long srvTime, long msgTime) {
		// The clock only moves forward, and a srvTime of Long.MAX_VALUE is never applied.
		if (srvTime != Long.MAX_VALUE && srvTime > SessionManager.getInstance().getServerTime()) {
			SessionManager.getInstance().setServerTime(srvTime);
		}
	}

	/**
	 * Creates a ChatNotFriendP2PMessage from the peer to the current user at server time, stores
	 * it in the contact DAO and returns it. It returns null when no user is signed in. The message
	 * is only stored, not sent.
	 */
	@Override
	public ChatMessageModel getChatMessage(long touid) {
		CurrentUser myInfo = CurrentUserManager.getCurrentUser();
		if (myInfo == null) {
			return null;
		}
		ChatNotFriendP2PMessage chatNotFriendP2PMessage = new ChatNotFriendP2PMessage();
		long syncId = nextRowId();
		chatNotFriendP2PMessage.setRowid(syncId);
		chatNotFriendP2PMessage.setTouid(myInfo.getUserId());
		chatNotFriendP2PMessage.setFromuid(touid);
		chatNotFriendP2PMessage.setSessionid(String.valueOf(touid));
		long msgTime = SessionManager.getInstance().getServerTime();
		chatNotFriendP2PMessage.setMsgtime(msgTime);
		long displayTime = msgTime;
		chatNotFriendP2PMessage.setDisplaytime(displayTime);
		ChatMessageDao2 dao = DaoManager.getInstance().getContactDao();
		dao.saveMessage(chatNotFriendP2PMessage);
		return chatNotFriendP2PMessage;
	}

	/**
	 * Builds a ChatFromStrangerP2PTipMessage for the peer's session, stores it in the contact DAO
	 * and returns it. It returns null for uid 10000 or when no user is signed in. sendChatMessage
	 * calls this for non-friends and then saves the tip with type 1.
	 */
	public ChatMessageModel sendStrangerTipMessage(long touid) {
		if (10000 == touid) {
			return null;
		}
		CurrentUser myInfo = CurrentUserManager.getCurrentUser();
		if (myInfo == null) {
			return null;
		}
		ChatFromStrangerP2PTipMessage chatFromStrangerP2PTipMessage = new ChatFromStrangerP2PTipMessage();
		long syncId = nextRowId();
		chatFromStrangerP2PTipMessage.setRowid(syncId);
		chatFromStrangerP2PTipMessage.setTouid(myInfo.getUserId());
		chatFromStrangerP2PTipMessage.setFromuid(touid);
		chatFromStrangerP2PTipMessage.setSessionid(String.valueOf(touid));
		long msgTime = SessionManager.getInstance().getServerTime();
		chatFromStrangerP2PTipMessage.setMsgtime(msgTime);
		long displayTime = msgTime;
		chatFromStrangerP2PTipMessage.setDisplaytime(displayTime);
		ChatMessageDao2 dao = DaoManager.getInstance().getContactDao();
		dao.saveMessage(chatFromStrangerP2PTipMessage);
		return chatFromStrangerP2PTipMessage;
	}

}
