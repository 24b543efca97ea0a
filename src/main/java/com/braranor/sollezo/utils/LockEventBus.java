/*
 * Decides how the user is alerted about incoming chat messages, SMS, accepted friends, matches and
 * reminders. For each case it reads the current user, the notification settings, the
 * conversation's silent state, whether a session is open and connectivity. It then either shows a
 * notification through MessageNotifier or only plays the received sound. A shared timestamp limits
 * the fallback sound to once per 10 seconds in certain cases. Every public notify method returns
 * false on all paths, whatever it showed.
 */
package com.braranor.sollezo.utils;

import android.content.Context;
import android.media.AudioManager;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.CustomSmsMessage;

import java.util.ArrayList;
import java.util.List;

public class LockEventBus
{
    /**
     * 当前是否有音乐播放
     */
    public static boolean isMusicPlaying() {
		AudioManager myAudioManager;
		myAudioManager = (AudioManager) CocoApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);	
		boolean isMusicActive = myAudioManager.isMusicActive(); //音乐正在播放

		if (isMusicActive || VoipManager.currentMessage) {
			return true;
		}
		return false;
	}
    
    /**
	 * <br>
	 * 功能简述:
	 * 通知栏消息通知
	 */
    public static boolean notifyMessage(ChatMessageModel message, int conversationType,String conversationId){
        return notifyMessage(message,conversationType,conversationId,false);
    }
	
    /**
     * Synchronized on the class, so concurrent single-message calls run one at a time, including
     * their use of lastNotifyTime.
     */
    public static synchronized boolean notifyMessage(ChatMessageModel message, int conversationType,String conversationId,boolean skipSound)
	{
		// A null message or an empty conversationId skips everything, including
		// NotificationPoster. conversationId must parse as a long, otherwise Long.parseLong throws
		// NumberFormatException.
		if(message != null && !TextUtils.isEmpty(conversationId)){
			CurrentUser  currentUser = CurrentUserManager.getCurrentUser();
			if(currentUser == null){
				return false;
			}
			if(currentUser.getUserId() == message.getFromuid()){
				return false;
			}
			
			boolean isAlert = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_alert", true);
			boolean isVibrate = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_vibrate", true);
			boolean isSoundEnable = MessageNotifier.isSoundEnabled();
			boolean isSilent = SilentHelper.isSilent(Long.parseLong(conversationId) ,conversationType);
			boolean hasSession = ChatMessageHelper.hasSession(conversationId ,conversationType);
			boolean bShowed = false;
			boolean isConnected = ConnectionUtils.isConnected();
			boolean specialMsg = isSpecialMessage(message, conversationType);
			// A notification needs all of these: a type below 500, a conversation that is not
			// silent, alerts enabled, and either no open session or no connection. Example: type
			// 600 in an open session while connected shows nothing and goes to the sound check
			// below.
			if(message.getMsgtype() < 500 && !isSilent && isAlert && (!hasSession || !isConnected)){
				//播放声音弹出
				MessageNotifier.getInstance().showChatMessage(message, isSoundEnable && !ChatAudioManager.isBusy() && !isMusicPlaying(), isVibrate, conversationType, skipSound);
				bShowed = true;
			}
			//如果没有显示通知栏，则播放提示音
			if(!bShowed && isConnected && !specialMsg && !ChatAudioManager.isBusy()) {
				// Because of short-circuiting, shouldNotifyNow is consulted only when skipSound is
				// true, so only those calls update lastNotifyTime.
				if(hasSession && !AppUtils.isSoundMuted()&&(!skipSound || shouldNotifyNow())) {
					SoundEffectPlayer.getInstance().playReceived();
				}
			}
			AZusLog.d("Alertmanager","单条消息通知");
			NotificationPoster.onMessageReceived(message, conversationId,conversationType);
		}
		return false;
	}

    /**
     * Only conversation type 0 with message type 14, 8 or 16 counts; such messages never trigger
     * the fallback sound.
     */
    private static boolean isSpecialMessage(
            ChatMessageModel message, int conversationType) {
        if(conversationType == 0){
        	if(message.getMsgtype() == 14 || message.getMsgtype() == 8 || message.getMsgtype() == 16){
        		return true;
        	}
        }
        return false;
    }
    
    /**
     * Starts at 0, so the first check always passes.
     */
    private static long lastNotifyTime;
    /**
     * Returns false within 10,000 ms of the last true result; otherwise it records the current
     * time and returns true. Example: true at t=0, false at 9,999, true at 10,000.
     */
    private static boolean shouldNotifyNow() {
        long nowTime=System.currentTimeMillis();
        if(nowTime-lastNotifyTime<10000){
            return false;
        }
        lastNotifyTime=nowTime;
        return true;
    }
    
    /**
     * Any non-null SMS goes straight to NotificationPoster, with no settings or session checks.
     */
    public static boolean notifySms(CustomSmsMessage message){
		if(message == null){
			return false;			
		}
		AZusLog.d("Alertmanager","短信通知显示quickrely");
		NotificationPoster.onSmsReceived(message);
		return false;
    }
	
    /**
	 * <br>
	 * 功能简述:
	 * 批量消息通知栏通知
	 */
	public static boolean notifyBatch(List<ChatMessageModel> messages,int conversationType,String conversationId,boolean skipSound){
		// The caller's list is modified: the user's own messages, and in silent group cases the
		// unmentioned ones, are removed from it.
		if(messages == null || messages.size() == 0 || TextUtils.isEmpty(conversationId)){
			return false;
		}
		CurrentUser  currentUser = CurrentUserManager.getCurrentUser();
		if(currentUser == null){
			return false;
		}
		// Type 3 conversations end here when nearby notifications are turned off.
		if(3 == conversationType && !SettingsHelper.isNotificationNearby()){
			return false;			
		}
		long currentUserId = currentUser.getUserId();
		List<ChatMessageModel> ignoredMsgList = new ArrayList<ChatMessageModel>();
		for(ChatMessageModel message : messages){
			if(currentUserId == message.getFromuid()){
				ignoredMsgList.add(message);
			}
		}
		messages.removeAll(ignoredMsgList);
		if(messages.size() == 0){
			return false;
		}
		boolean isSoundEnable = MessageNotifier.isSoundEnabled();
		boolean isAlert = SettingsHelper.isNotificationAlert();
		boolean isVibrate = SettingsHelper.isNotificationVibrate();
		boolean isSilent = SilentHelper.isSilent(Long.parseLong(conversationId), conversationType);
		boolean hasSession = ChatMessageHelper.hasSession(conversationId, conversationType);
		//判断是否显示
		boolean bShowed = false;
		//静音的会话中只保留@我的文本消息
		if(isSilent && ( 3 == conversationType || 1 == conversationType)){
			ignoredMsgList.clear();
			for(ChatMessageModel message : messages){
				if(message.getMsgtype() == 0 && ChatNavigator.isMentionedMe(message.getContent())){
					continue;
				}
				ignoredMsgList.add(message);
			}
			messages.removeAll(ignoredMsgList);
			if(messages.isEmpty()){
				return false;
			}
		}
		else if(isSilent){
			return false;
		}
		// Only types below 500 are shown, yet bShowed becomes true even when the filtered list is
		// empty, which skips the sound fallback.
		if(isAlert && (!hasSession || !ConnectionUtils.isConnected())){
			List<ChatMessageModel> messagesFiltered = new ArrayList<ChatMessageModel>(); 
			for(ChatMessageModel message : messages){
				if(message.getMsgtype() < 500){
					messagesFiltered.add(message);
				}
				
			}
			//播放声音弹出
			MessageNotifier.getInstance().showChatMessages(messagesFiltered, isSoundEnable && !ChatAudioManager.isBusy() && !isMusicPlaying(), isVibrate, conversationType, skipSound);
			bShowed = true;
		}
		/** 不弹出提示框提示 */

		if(!bShowed && ConnectionUtils.isConnected()){
			// The fallback checks SoundPlayManager rather than ChatAudioManager. Because
			// shouldNotifyNow comes first in the condition, it runs and updates lastNotifyTime on
			// every pass that reaches it.
			if(!SoundPlayManager.getInstance().isPlaying() && hasSession) {
				if(!AppUtils.isSoundMuted()) {
					if(shouldNotifyNow() || !skipSound) {
						SoundEffectPlayer.getInstance().playReceived();
					}
				}
			}
		}
		AZusLog.d("Alertmanager","批量消息通知");
		// Type 3 batches return before reaching NotificationPoster.
		boolean isDiscussionMessage = 3 == conversationType;
        if(isDiscussionMessage)
        	return false;
		NotificationPoster.onMessagesReceived(messages, conversationId, conversationType);
		return false;
	}

	
	
	public static boolean notifyUser(long userId,int type,boolean skipSound){
		CurrentUser  currentUser = CurrentUserManager.getCurrentUser();
		if(currentUser == null){
			return false;
		}
		// The display name is looked up before any check, so it is fetched even when no
		// notification is shown.
		String name =  UserManager2.getUserById(userId).getDisplayName();
		boolean isSoundEnable = MessageNotifier.isSoundEnabled();
		boolean isAlert = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_alert", true);
		boolean isVibrate = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_vibrate", true);
		boolean isSilent = SilentHelper.isSilent(userId ,0);
		boolean hasSession = ChatMessageHelper.hasSession(String.valueOf(userId) ,0);
		// Uses conversation type 0 keyed by userId. It shows the accepted-friend text only when
		// the conversation is not silent, alerts are on and no session is open, and plays no
		// fallback sound.
		if(!isSilent && isAlert && !hasSession ){
			MessageNotifier.getInstance().showAlertNotification(MessageHelper2.buildAcceptedFriendText(userId, name,type,true), isSoundEnable && !ChatAudioManager.isBusy() && !isMusicPlaying(), isVibrate, skipSound);
		}	
		AZusLog.d("Alertmanager","单条消息通知");
		return false;
	}

    public static boolean notifyWinksMatch(long userId, boolean skipSound) {
        CurrentUser  currentUser = CurrentUserManager.getCurrentUser();
        if(currentUser == null){
            return false;
        }
        boolean isSoundEnable = MessageNotifier.isSoundEnabled();
        boolean isAlert = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_alert", true);
        boolean isVibrate = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_vibrate", true);
        boolean isSilent = SilentHelper.isSilent(userId ,0);
        boolean hasSession = ChatMessageHelper.hasSession(String.valueOf(userId) ,0);
        if(!isSilent && isAlert && !hasSession ){
            Context context = CocoApplication.getAppContext();
            // The title comes from a string resource, and the name is looked up only when the
            // notification will be shown.
            String title = context.getString(R.string.winks_match_push);
            String name =  UserManager2.getUserById(userId).getDisplayName();
            MessageNotifier.getInstance().showTitledNotification(title,name, isSoundEnable && !ChatAudioManager.isBusy() && !isMusicPlaying(), isVibrate, skipSound);
        }
        AZusLog.d("Alertmanager","单条消息通知");
        return false;
    }

    public static boolean notifyUserReminder(long userId, boolean skipSound) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return false;
		}

		boolean isSoundEnable = MessageNotifier.isSoundEnabled();
		boolean isAlert = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_alert", true);
		boolean isVibrate = DaoManager.getInstance().getBlockDao().getBooleanSetting("notification_vibrate",true);
		boolean isSilent = SilentHelper.isSilent(userId, 0);
		boolean hasSession = ChatMessageHelper.hasSession(String.valueOf(userId), 0);
		if (!isSilent && isAlert && !hasSession) {
			String name = UserManager2.getUserById(userId).getDisplayName();

			// Unlike the other methods, passes isSoundEnable without the checks for busy chat
			// audio or playing music.
			MessageNotifier.getInstance().showFriendRequestNotification(name,isSoundEnable, isVibrate, skipSound);
		}
		AZusLog.d("Alertmanager","单条消息通知");
		return false;
	}
}
