/*
 * Drives the chat screen of a locked conversation: it reads messages from the LockChatModel that
 * BackgroundService keeps under sessionKey, turns them into bubble items and hands each new list
 * to the ChatControlView. Work runs on a private HandlerThread, so start must run before dispatch,
 * and DispatchTask routes each posted event to a full load, an SMS reload or a single-message add.
 * handleBroadcast turns database broadcasts for this session into events or title updates. Bubbles
 * are cached by row id so rebuilds reuse them, and the audio callbacks walk the current items to
 * chain voice playback.
 */
package com.braranor.sollezo.activity.chat.control;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.activity.chat.bitmap.ChatPictureManager;
import com.braranor.sollezo.activity.chat.bubble.ChatItemActions;
import com.braranor.sollezo.activity.chat.bubble.EmptySplitItem;
import com.braranor.sollezo.activity.chat.bubble.TimeSplitChatItem;
import com.braranor.sollezo.activity.chat.navigation.ChatMessageSender;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.lock.bubble.ChatListItem;
import com.braranor.sollezo.activity.lock.bubble.FriendRequestItem;
import com.braranor.sollezo.activity.lock.bubble.GroupEventItem;
import com.braranor.sollezo.activity.lock.bubble.LockSmsChatItem;
import com.braranor.sollezo.activity.lock.bubble.LockTextChatItem;
import com.braranor.sollezo.activity.lock.bubble.LockVoiceChatItem;
import com.braranor.sollezo.activity.lock.bubble.StickerItem;
import com.braranor.sollezo.activity.lock.bubble.SysMessageItem;
import com.braranor.sollezo.activity.lock.bubble.UpgradeTipItem;
import com.braranor.sollezo.activity.lock.notify.NotifyTarget;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.CustomSmsMessage;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;
import com.braranor.sollezo.service.BackgroundService;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class LockChatControl implements ChatControl2 {
	private ChatPictureManager host;
	protected ChatControlView view;
	private String sessionKey;

	/**
	 * Static, so shared by every instance and keyed by session id; takePendingMessage removes the
	 * entry, so a pending message is attached to at most one send.
	 */
	private static Map<String, ChatMessageModel> pendingMessages = new HashMap<String, ChatMessageModel>();

	protected NotifyTarget session;

	/**
	 * Row id to bubble cache filled by buildItems; a later rebuild or addMessage reuses the same
	 * bubble object instead of creating a new one.
	 */
	private final Map<Long, ChatListItem> lockItemsByRowId = new ConcurrentHashMap<Long, ChatListItem>();
	private final Map<Long, ChatMessageModel> messagesByRowId = new ConcurrentHashMap<Long, ChatMessageModel>();

	/**
	 * Latest list handed to the view; submitItems replaces it as a whole and playNextVoice scans
	 * it to find the next voice bubble.
	 */
	private List<ListItem> items = new ArrayList<ListItem>();

	private ChatItemActions messageCallback;
	private Handler handler;

	private SessionModel sessionModel;

	/**
	 * Also builds a SessionModel from the session's id and chat type; the ChatItemActions callback
	 * is created once here and shared by every bubble this control builds.
	 */
	protected LockChatControl(NotifyTarget session, ChatControlView view, String key) {
		this.session = session;
		this.view = view;
		this.sessionKey = key;
		messageCallback = new ChatItemActions(this);

		this.sessionModel = new SessionModel();
		sessionModel.setSessionId(session.getSessionId());
		sessionModel.setSessionType(session.getChatType());
	}

	public static ChatControl2 create(NotifyTarget session, ChatControlView view, String key) {
		return new LockChatControl(session, view, key);
	}

	@Override
	public void handleBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		Set<String> categories = intent.getCategories();
		// Only messages for this session pass; types 8, 14 and 16 are logged and dropped.
		if ("kDAOAction_ChatMessageTable".equals(action)) {
			if (categories == null) {
				return;
			}
			ChatMessageModel message2 = (ChatMessageModel) intent.getExtras().get("MESSAGE");
			// 会话id不同,不刷新页面
			// 事件语音message事件丢弃
			if (null == message2 || TextUtils.isEmpty(message2.getSessionid())
					|| !message2.getSessionid().equals(session.getSessionId())) {
				AZusLog.d("LockChatControl", "chatcontrol receive message table action and return");
				return;
			} else if (message2.getMsgtype() == 8
					|| message2.getMsgtype() == 14
					|| message2.getMsgtype() == 16) {
				// nothing to do
				AZusLog.d("LockChatControl", "message from voice call, drop the action in lock activity");
			} else if (categories.contains("kDAOCategory_RowReplace")) {
				AZusLog.d("LockChatControl", "chatcontrol receive message table kDAOCategory_RowReplace action");
				// RowReplace is tested before RowProgress, so a broadcast carrying both categories
				// is dispatched only as a header event.
				this.dispatch(ChatEvent.ofHeader(message2));
			} else if (!categories.contains("kDAOCategory_RowRemove")
					&& categories.contains("kDAOCategory_RowProgress")) {
				AZusLog.d("LockChatControl", "chatcontrol receive message table kDAOCategory_RowProgress action");
				this.dispatch(ChatEvent.ofRecall(message2));
			}
		} else if ("kDAOAction_GroupTable".equals(action)) {
			if (categories != null && categories.contains("kDAOCategory_RowReplace")) {
				GroupModel group = (GroupModel) intent.getExtras().get("group");
				// Compares the session id with the group id as text, e.g. group id 42 matches
				// session id "42".
				if (null != group && session.getSessionId().equals("" + group.getId())) {
					view.updateTitle(group.getDisplayName());
				}
			}
		}
	}

	@Override
	public void start() {
		// Until this runs handler is null and dispatch silently drops every event.
		HandlerThread thread = new HandlerThread("chat_control");
		thread.start();
		handler = new Handler(thread.getLooper());
	}

	/**
	 * With no LockChatModel under sessionKey an empty list, without the trailing EmptySplitItem,
	 * is still submitted so the view is updated.
	 */
	private void loadSessionMessages(ChatEvent event) {
		if (event == null) {
			return;
		}
		List<ListItem> messages = new ArrayList<ListItem>();
		LockChatModel lockChatModel = BackgroundService.getLockedChats().get(sessionKey);
		if (null != lockChatModel) {
			messages = buildItems(lockChatModel.getDataList());
		}
		submitItems(messages, event);

	}

	/**
	 * Same flow as loadSessionMessages but builds SMS bubbles through buildSmsItems.
	 */
	private void reloadSessionMessages(ChatEvent event) {
		if (event == null) {
			return;
		}
		AZusLog.d("LockChatControl", "key==" + sessionKey);
		List<ListItem> messages = new ArrayList<ListItem>();

		LockChatModel lockChatModel = BackgroundService.getLockedChats().get(sessionKey);
		if (null != lockChatModel) {
			messages = buildSmsItems(lockChatModel.getDataList());
		}

		submitItems(messages, event);
	}

	private void addMessage(ChatEvent event) {
		if (event == null) {
			return;
		}
		ChatMessageModel msg = event.getMessage();
		if (msg == null) {
			return;
		}
		messagesByRowId.put(msg.getRowid(), msg);
		ChatListItem li = lockItemsByRowId.get(msg.getRowid());
		// A bubble already exists for this row id, so only its model is swapped and the list
		// redrawn, without rebuilding or resorting.
		if (li != null) {
			// 仅仅更新需要显示的BubbleItem
			li.setMessage(msg);
			refresh();
			AZusLog.d("LockChatControl", "do add action, only need refresh list, msg id = " + msg.getRowid());
			// 刷新被加密的messagemap的数据
			LockChatModel lockChatModel = BackgroundService.getLockedChats().get(sessionKey);
			if (null != lockChatModel) {
				lockChatModel.getCocoMap().put(msg.getRowid(), msg);
			}
		} else {
			AZusLog.d("LockChatControl", "do add action, sort and refresh list, msg id = " + msg.getRowid());
			// No bubble yet: the message is stored in the model's map and the whole list is
			// rebuilt from getDataList; if the model is missing nothing is submitted.
			LockChatModel lockChatModel = BackgroundService.getLockedChats().get(sessionKey);
			if (null != lockChatModel) {
				lockChatModel.getCocoMap().put(msg.getRowid(), msg);
				List<ListItem> messages = buildItems(lockChatModel.getDataList());
				AZusLog.d("LockChatControl", "数据的大小========="+messages.size());
				submitItems(messages,event);
			}
		}
	}

	/**
	 * The view receives the same list object that items now holds, together with the event that
	 * caused the update.
	 */
	private void submitItems(List<ListItem> messages, ChatEvent event) {
		synchronized (items) {
			items = messages;
		}
		if(view!=null){
			view.onMessagesUpdated(messages, event);
		}
	
	}

	@Override
	public void refresh() {
		if (view != null) {
			view.refreshList(true);
		}
	}

	/**
	 * Walks the messages in list order, inserting a TimeSplitChatItem before a message when its
	 * display time differs from the last split's time by more than five minutes. Since lastTime
	 * starts at 0 the first message gets a split; for messages at 10:00, 10:03 and 10:06 splits go
	 * before 10:00 and 10:06, because 10:06 is measured against the 10:00 split, not the 10:03
	 * message.
	 */
	private List<ListItem> buildItems(List<ChatMessageModel> cocoMsgMap) {
		if (cocoMsgMap == null) {
			return new ArrayList<ListItem>();
		}
		List<ListItem> result = new LinkedList<ListItem>();

		long lastTime = 0;

		int length = cocoMsgMap.size();

		AZusLog.d("LockChatControl", "sortCocoMessage---------->");
		for (int i = 0; i < length; i++) {
			ChatMessageModel chatMsg = cocoMsgMap.get(i);
			if (chatMsg != null) {
				AZusLog.d("LockChatControl", chatMsg.toString());
				messagesByRowId.put(chatMsg.getRowid(), chatMsg);

				if (Math.abs(chatMsg.getDisplaytime() - lastTime) > (5 * 60 * 1000)) {
					result.add(new TimeSplitChatItem(chatMsg.getDisplaytime()));
					lastTime = chatMsg.getDisplaytime();
				}

				// Cached bubbles are reused, but their layout state is reset because their
				// position can shift after inserts.
				ChatListItem item = lockItemsByRowId.get(chatMsg.getRowid());
				if (item != null) {
					item.setMessage(chatMsg);
					// result.size() before add equals the index the item will take; playNextVoice
					// scrolls to this value.
					item.setLayoutState(result.size());

					result.add(item);
				} else {
					// Message type picks the bubble class; any type not listed falls back to
					// UpgradeTipItem.
					switch (chatMsg.getMsgtype()) {
					case 0:
					case 1:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
					case 10:
					case 12:
					case 14:
					case 15:
					case 17:
					case 1000:
						item = new LockTextChatItem(chatMsg, session.getChatType(), messageCallback);
						break;
					case 11:
						item = new StickerItem(chatMsg, session.getChatType(), messageCallback);
						break;
					case 504:
					case 508:
						item = new SysMessageItem(chatMsg, messageCallback);
						break;
					case 501:
					case 502:
					case 503:
					case 510:
					case 511:
					case 512:
					case 513:
						item = new GroupEventItem(chatMsg, messageCallback);
						break;
					case 2:
						item = new LockVoiceChatItem(chatMsg, session.getChatType(), messageCallback);
						break;
					case 505:
						item = new FriendRequestItem(chatMsg, messageCallback);
						break;
					default:
						item = new UpgradeTipItem(chatMsg, messageCallback);
						break;
					}
					item.setLayoutState(result.size());
					lockItemsByRowId.put(chatMsg.getRowid(), item);
					result.add(item);

				}
			}
		}

		// Every non-null input ends with an EmptySplitItem; a null input returns an empty list
		// without it.
		result.add(new EmptySplitItem());
		return result;
	}

	/**
	 * Keeps only CustomSmsMessage entries, splits on the SMS date with the same five-minute rule,
	 * and always creates new LockSmsChatItem bubbles without touching the row id cache.
	 */
	private List<ListItem> buildSmsItems(List<ChatMessageModel> cocoMsgMap) {
		if (cocoMsgMap == null) {
			return new ArrayList<ListItem>();
		}
		List<ListItem> result = new LinkedList<ListItem>();

		long lastTime = 0;

		int length = cocoMsgMap.size();

		CustomSmsMessage chatMsg = null;
		for (int i = 0; i < length; i++) {
			ChatMessageModel msg = cocoMsgMap.get(i);
			if (msg instanceof CustomSmsMessage) {
				if (msg instanceof CustomSmsMessage) {
					chatMsg = (CustomSmsMessage) msg;
				}
				if (Math.abs(chatMsg.getSms_Date() - lastTime) > (5 * 60 * 1000)) {
					result.add(new TimeSplitChatItem(chatMsg.getSms_Date()));
					lastTime = chatMsg.getSms_Date();
				}

				ChatListItem item = new LockSmsChatItem(chatMsg, messageCallback);
				item.setLayoutState(result.size());
				result.add(item);
			}
		}

		result.add(new EmptySplitItem());
		return result;
	}

	public long getSessionFlags() {
		return session.getSessionLongId();
	}

	/**
	 * Work is posted to the background thread; before start or after destroy the event is dropped.
	 */
	@Override
	public void dispatch(ChatEvent event) {
		if (handler != null) {
			handler.post(new DispatchTask(event));
		}
	}

	private class DispatchTask implements Runnable {
		private ChatEvent event;

		private DispatchTask(ChatEvent event) {
			this.event = event;
		}

		@Override
		public void run() {
			if (event == null) {
				return;
			}
			// Event types other than 8, 9 and 3 are ignored.
			switch (event.getType()) {
			case 8:
				loadSessionMessages(event);
				break;
			case 9:
				reloadSessionMessages(event);
				break;
			case 3:
				addMessage(event);
				break;
			}
		}
	}

	@Override
	public void register() {
		ChatAudioManager.getInstance().setCallback(this);
	}

	@Override
	public void unregister() {
		ChatAudioManager.getInstance().resume();
		ChatAudioManager.getInstance().setCallback(null);
	}

	@Override
	public void destroy() {
		AZusLog.d("LockChatControl", "destroy chat control");
		// Quitting the looper and nulling handler means any later dispatch call is discarded.
		if (handler != null) {
			handler.getLooper().quit();
			handler.removeCallbacksAndMessages(null);
			handler = null;
		}

		messageCallback = null;
		ChatAudioManager.getInstance().resume();
		ChatAudioManager.getInstance().setCallback(null);
		if (host != null) {
			host.release();
			host = null;
		}
	}

	@Override
	public void sendText(long sessionProId, int messageType, String messageContent) {
		// The pending message for this session, if any, is consumed here and becomes the related
		// message; with none, buildRelateMsg gets null.
		ChatMessageSender.sendTextToUsers(sessionProId, messageContent, null, messageType,
				MessageProtoConverter.buildRelateMsg(takePendingMessage()));

	}

	@Override
	public void sendFile(long sessionId, int messageType, File payload, long soundTime) {
		ChatMessageSender.sendVoice(sessionId, payload, soundTime, messageType,
				MessageProtoConverter.buildRelateMsg(takePendingMessage()));
	}

	/**
	 * @Deccription 标记会话已读
	 */
	@Override
	public void markRead() {
		// Session long id 10000 is skipped; every other session is reset through
		// ChatMessageSender.
		if (10000L == getSessionFlags()) {
			return;
		}
		ChatMessageSender.resetSession(getSessionFlags());
	}

	@Override
	public void onFinish(Object tag) {
		// Resets the finished voice bubble's UI before looking for the next voice to play.
		if (tag != null && tag instanceof LockVoiceChatItem) {
			((LockVoiceChatItem) tag).resetPlayUi();
		}
		this.playNextVoice();
		if (view != null) {
			view.refreshList(false);
		}

	}

	@Override
	public void onPause() {

	}

	/**
	 * Does nothing unless the audio manager reports a next item. Otherwise it plays the first
	 * unplayed system voice bubble in list order whose row id exceeds the current id, after
	 * scrolling to it; e.g. with current id 12 and candidates at rows 10 and 15, row 15 plays.
	 * With no candidate it calls next on the manager.
	 */
	private void playNextVoice() {
		if (!ChatAudioManager.getInstance().hasNext()) {
			return;
		}
		// 只能播放系统消息，而且在系统消息该会话之后
		synchronized (items) {
			for (ListItem item : items) {
				if (!(item instanceof LockVoiceChatItem)) {
					continue;
				}
				LockVoiceChatItem voiceItem = (LockVoiceChatItem) item;
				if (!voiceItem.isSystemMessage()) {
					continue;
				}
				if (!voiceItem.isUnplayed()) {
					continue;
				}
				if (voiceItem.getRowId() > ChatAudioManager.getInstance().getCurrentId()) {
					if (view != null) {
						view.scrollToPosition(voiceItem.getLayoutState());
					}
					ChatAudioManager.getInstance().playLockItem(voiceItem, true,getPlayDelay());
					return;
				}
			}
		}
		ChatAudioManager.getInstance().next();
	}

	public int getPlayDelay() {
		return 0;
	}

	/**
	 * The callback is reattached only when the audio manager is not paused.
	 */
	@Override
	public void resume() {
		if (ChatAudioManager.getInstance().isPaused()) {
			return;
		}
		ChatAudioManager.getInstance().setCallback(this);
	}

	/**
	 * Removes this session's pending message; when one was present the view is told
	 * onConnectionChanged(false) before it is returned.
	 */
	public ChatMessageModel takePendingMessage() {
		ChatMessageModel msg = pendingMessages.remove(session.getSessionId());
		if (null != msg) {
			if (view != null) {
				view.onConnectionChanged(false);
			}
		}
		return msg;
	}
}
