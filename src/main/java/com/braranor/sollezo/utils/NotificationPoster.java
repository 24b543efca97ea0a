/*
 * Decides how an incoming SMS or chat message is surfaced to the user, after checking preview and
 * notification settings and, for chat, whether the session is silenced. Chat messages are filed
 * into one LockChatModel per session in BackgroundService's locked-chats map, under a key such as
 * "coco" + "42" + 1 = "coco421". Each entry point routes in the same order: if a floating window
 * is already shown, update it; otherwise, if shouldPopLockScreen() holds, queue the message and
 * launch a lock activity on the main thread; otherwise, if the floating popup is enabled, queue
 * the message and show the window.
 */
package com.braranor.sollezo.utils;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.lock.LockFragmentActivity;
import com.braranor.sollezo.activity.lock.LockInHomeActivity;
import com.braranor.sollezo.activity.lock.LockSessionRefresher;
import com.braranor.sollezo.activity.lock.notify.FloatingMessageWindow;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.CustomSmsMessage;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;
import com.braranor.sollezo.service.BackgroundService;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationPoster {
	private static final String logTag = "v";

	/**
	 * Defaults to true; when this is off, no SMS or chat message reaches any of the notification
	 * paths.
	 */
	private static boolean isMessagePreviewOn() { // message_preview
		return SettingsHelper.getBooleanSetting("message_preview", true);
	}

	private static boolean isCocoMessageNotifyOn() {
		// Defaults to false, so chat messages stay silent until this setting has been stored as
		// true.
		return SettingsHelper.getBooleanSetting("notification_coco_messages", false);
	}

	private static boolean isSmsNotifyOn() {
		return SettingsHelper.getBooleanSetting("notification_sms", true);
	}

	/**
	 * True when the lock-screen path applies: no active connection, screen off, home popup
	 * enabled, lock activity already in front, or the home lock screen is showing.
	 */
	private static boolean shouldPopLockScreen() {
		// Any one of the five conditions is enough; popLockScreen() later re-checks them to choose
		// which activity to start.
		return !ConnectionUtils.isActive() || BackgroundService.isScreenOff() || LockState.isHomePopupEnabled() ||
				LockFragmentActivity.inForeground || LockInHomeActivity.isInHome();
    }

    /**
     * 在主线程打开锁屏提示页面；正在忙时只刷新锁屏会话
     */
    private static void popLockScreen() {
        // Posting to the main looper means the activity choice and start always run on the UI
        // thread, whatever thread received the message.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // While chat audio is busy, no activity is started; the lock session is only
                // refreshed, with -1 passed as both arguments.
                if (!ChatAudioManager.isBusy()) {
                    Intent intent = null;
                    // Can pick no activity even though shouldPopLockScreen() was true, for example
                    // when only the home lock screen is showing and the home popup is off. Then nothing
                    // starts.
                    if (!ConnectionUtils.isActive() || BackgroundService.isScreenOff() ||
                            (LockFragmentActivity.inForeground && !LockInHomeActivity.isInHome())) {
                        // LockFragmentActivity is chosen when offline, when the screen is off, or
                        // when it is already in front and the home lock screen is not showing.
                        intent = new Intent(CocoApplication.getAppContext(), LockFragmentActivity.class);
                        AZusLog.d(logTag, "跳转到LockFragmentActivity");
                    } else if (LockState.isHomePopupEnabled()) {
                        intent = new Intent(CocoApplication.getAppContext(), LockInHomeActivity.class);
                        // Marking home as shown before the start makes later shouldPopLockScreen()
                        // calls return true through isInHome().
                        LockInHomeActivity.setInHome(true);
                        AZusLog.d(logTag, "跳转到LockInHomeActivity");
                    }
                    if (intent != null) {
                        // The wake-lock broadcast is sent only when an activity is about to start.
                        LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(new Intent("action_wakeLock"));
                        // NEW_TASK is needed because the start uses the application context rather
                        // than an activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        CocoApplication.getAppContext().startActivity(intent);
                    }
                } else {
                    AZusLog.d(logTag, "notifyLockNewMessage");
                    LockSessionRefresher.getInstance().dispatchStateChanged(-1L, -1);
                }
                // Logged after every run, including the busy case and the case where no activity
                // starts.
                AnalyticsTracker.getInstance().logPopQuickReply();
            }
        });
    }

	public static synchronized void onSmsReceived(CustomSmsMessage sms) {
		// For SMS, the sender's phone number serves as the session id.
		String key = sms.getSms_phoneNumber();
		if (isMessagePreviewOn() == false) {
			return;
		}
		if (isSmsNotifyOn() == false) {
			return;
		}

		if (LockState.isFloatingWindowShown()) {
			SmsInviteHelper.addSmsMessage(sms);
			sms.setSessionid(key);
			FloatingMessageWindow.getInstance().show(sms);
			return;
		}
		if (shouldPopLockScreen()) {
			// The lock screen is popped only when SmsInviteHelper accepts the message; the
			// floating-window paths show it regardless of that result.
			if (SmsInviteHelper.addSmsMessage(sms) == false) {
				return;
			}
			popLockScreen();
		} else if (LockState.isFloatingPopupEnabled()) {
			SmsInviteHelper.addSmsMessage(sms);
			sms.setSessionid(key);
			FloatingMessageWindow.getInstance().show(sms);
		}
	}

	/**
	 * 直接接受到新推送的信息
	 */
	public static synchronized void onMessageReceived(ChatMessageModel msg, String sessionid, int chatType) {
		AZusLog.d(logTag, "收到的msginfo----》" + msg.toString());

		if (isMessagePreviewOn() == false) {
			return;
		}
		if (isCocoMessageNotifyOn() == false) {
			return;
		}

		// sessionid must be numeric, because Long.parseLong throws NumberFormatException
		// otherwise.
		if (SilentHelper.isSilent(Long.parseLong(sessionid), chatType)) {
			return;
		}

		if (LockState.isFloatingWindowShown()) {
			// The window is updated only when the message was stored and its type is below 500.
			if (addToLockQueue(msg, sessionid, chatType)) {
				FloatingMessageWindow.getInstance().show(msg);
			}
			return;
		}
		if (shouldPopLockScreen()) {
			if (addToLockQueue(msg, sessionid, chatType) == false) {
				return;
			}
			popLockScreen();
		} else if (LockState.isFloatingPopupEnabled()) {
			if (addToLockQueue(msg, sessionid, chatType)) {
				FloatingMessageWindow.getInstance().show(msg);
			}
		}
	}

	/**
	 * 一次收到多条消息时的锁屏弹窗提示，弹窗显示最后一条非系统消息
	 */
	public static synchronized void onMessagesReceived(List<ChatMessageModel> msgList, String sessionid, int chatType) {
		if (isMessagePreviewOn() == false) {
			return;
		}
		if (isCocoMessageNotifyOn() == false) {
			return;
		}
		if (SilentHelper.isSilent(Long.parseLong(sessionid), chatType)) {
			return;
		}

		if (LockState.isFloatingWindowShown()) {
			addAllToLockQueue(msgList, sessionid, chatType);
			if (msgList != null && msgList.size() > 0) {
				// Scans from the end for the newest non-null message with a type below 500; if
				// every message is a system type, nothing is shown.
				for (int i = msgList.size() - 1; i >= 0; i--) {
					ChatMessageModel msg = msgList.get(i);
					if (msg != null && msg.getMsgtype() < 500) {
						FloatingMessageWindow.getInstance().show(msg);
						break;
					}
				}
			}
			return;
		}
		if (shouldPopLockScreen()) {
			if (addAllToLockQueue(msgList, sessionid, chatType) == false) {
				return;
			}
			popLockScreen();
		} else if (LockState.isFloatingPopupEnabled()) {
			addAllToLockQueue(msgList, sessionid, chatType);
			if (msgList != null && msgList.size() > 0) {
				for (int i = msgList.size() - 1; i >= 0; i--) {
					ChatMessageModel msg = msgList.get(i);
					if (msg != null && msg.getMsgtype() < 500) {
						FloatingMessageWindow.getInstance().show(msg);
						break;
					}
				}
			}
		}
	}

	public static synchronized boolean addToLockQueue(ChatMessageModel msg, String sessionid, int chatType) {
		// The same key format is used by obtainLockChatModel() and addAllToLockQueue(), so all
		// three read and write the same entry.
		String key = "coco" + sessionid + chatType;
		if (isLockNotifiable(msg, sessionid, chatType) == false) {
			return false;
		}
		LockChatModel lockmodel = obtainLockChatModel(msg, sessionid, chatType);
		if (lockmodel != null) {
			// The message time is overwritten with server time before it is stored, so maxTime
			// follows arrival order rather than the message's own time.
			msg.setMsgtime(SessionManager.getInstance().getServerTime());
			// Entries are keyed by row id, so a repeated row id replaces the earlier message while
			// addCount() below still increments.
			lockmodel.getCocoMap().put(msg.getRowid(), msg);

			if (msg.getMsgtime() > lockmodel.getMaxTime()) {
				lockmodel.setMaxTime(msg.getMsgtime());
			}
			if (msg.getMsgtype() < 500) {
				lockmodel.addCount();
			}
			// The model is written back whether it is new or already existed, because
			// obtainLockChatModel() never stores it.
			BackgroundService.getLockedChats().put(key, lockmodel);
			// A system message (type 500 or above) is stored but reported as false, so callers
			// show no popup for it.
			if (msg.getMsgtype() < 500) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the stored model, reset to this session, type and text message type, or a new
	 * unstored model with count 0 and maxTime taken from msg.
	 */
	private synchronized static LockChatModel obtainLockChatModel(ChatMessageModel msg, String sessionid, int chatType) {
		if (msg == null) {
			return null;
		}
		String key = "coco" + sessionid + chatType;
		LockChatModel lockmodel = (LockChatModel) BackgroundService.getLockedChats().get(key);
		if (lockmodel != null) {
			lockmodel.setSessionId(sessionid);
			lockmodel.setType(chatType);
			lockmodel.setMsgType(1);// 默认文字
		} else {
			lockmodel = new LockChatModel(sessionid, chatType, 0, msg.getMsgtime(), 1);
		}
		return lockmodel;
	}

	private static boolean isLockNotifiable(ChatMessageModel msg, String sessionid, int chatType) {
		// Null messages and types 8 and 14 are never queued, and they do not count toward unread
		// totals.
		if (msg == null || msg.getMsgtype() == 8 || msg.getMsgtype() == 14) {
			return false;
		}
		return true;
	}

	/**
	 * 将多条消息加入锁屏提示队列
	 */
	public synchronized static boolean addAllToLockQueue(List<ChatMessageModel> msgList, String sessionid, int chatType) {
		if (msgList == null || msgList.size() == 0) {
			return false;
		}
		// The result is staged in a local map and copied into the shared locked-chats map only
		// after the model is known to hold messages.
		HashMap<String, LockChatModel> cocoMap = new HashMap();
		String key = "coco" + sessionid + chatType;
		// The model comes from the last element, or from the first notifiable one when the last is
		// null; the others are merged into it.
		LockChatModel lockmodel = obtainLockChatModel(msgList.get(msgList.size() - 1), sessionid, chatType);
		// Counts stored messages whose type is 500 or above; the return statement compares it with
		// the full list size.
		int systemCount = 0;
		for (ChatMessageModel msg : msgList) {
			if (isLockNotifiable(msg, sessionid, chatType) == false) {
				continue;
			}
			if (lockmodel == null) {
				lockmodel = obtainLockChatModel(msg, sessionid, chatType);
			}
			if (lockmodel != null) {
				msg.setMsgtime(SessionManager.getInstance().getServerTime());
				lockmodel.getCocoMap().put(msg.getRowid(), msg);

				if (msg.getMsgtime() > lockmodel.getMaxTime()) {
					lockmodel.setMaxTime(msg.getMsgtime());
				}
				if (msg.getMsgtype() < 500) {
					lockmodel.addCount();
				}
				AZusLog.d(logTag + "群组消息", msg.toString());
				if (msg.getMsgtype() >= 500) {
					systemCount++;
				}
			}
		}
		cocoMap.put(key, lockmodel);
		// Returns false when nothing could be queued, for example when every message is null or of
		// type 8 or 14.
		if (lockmodel == null || lockmodel.getCocoMap().size() == 0) {
			return false;// 没有可提示的消息，不存放于队列之中
		}
		BackgroundService.getLockedChats().putAll(cocoMap);
		cocoMap.clear();
		// 返回值用来判断群聊列表是否有新的消息, 系统消息不影响结果
		return systemCount == msgList.size() ? false : true;
	}

}
