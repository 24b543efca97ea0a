/*
 * Chat screen for a conversation carried by SMS with a phone number. onResume takes the phone and
 * display name from the intent. When the phone differs from the one shown, it reloads the contact
 * from the user cache and the message list; otherwise it only refreshes and scrolls. Text goes out
 * on a SmsMessageThread, and messages passed to prepareAndSend are tagged with the target phone
 * first. After a successful first send that returned a server message id, a notification SMS
 * containing that id is sent to the phone.
 */
package com.braranor.sollezo.ui.chat;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CacheState;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.DbState;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.contacts.FriendInfoActivity;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.SMSHelper;

import java.io.File;

public class SMSChatActivity extends BaseChatActivity
{
	public static final String TAG = SMSChatActivity.class.getSimpleName();
	private View snsTopView = null;
	/**
	 * Fallback contact for incoming messages when the phone has no cached user.
	 */
	private CachedUser defaultContact = new CachedUser(11000, null);
	private CachedUser friendInfo;
	/**
	 * Phone that messages are addressed to; currentPhone is the phone whose history is loaded, and
	 * onResume sets both together.
	 */
	String targetPhone;
	private String name;
	String currentPhone;
	private View leftButton;
	private View plusButton;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setupLeftButton(R.string.Back, true, true);

		initChatViews();
		this.snsTopView = LayoutInflater.from(this).inflate(
				R.layout.list_item_sns_top, null);
		((TextView) this.snsTopView.findViewById(R.id.sns_tip))
				.setText(R.string.post_to_sms_tip);
		getMessageListView().addHeaderView(this.snsTopView);

		this.plusButton = findViewById(R.id.plus_btn);

		// Build.VERSION.SDK is a string, so it is parsed before the comparison. setAlpha needs API
		// 11, which is why the NewApi lint warning is suppressed. The left and plus buttons, when
		// present, are dimmed and disabled.
		if (!TextUtils.isEmpty(Build.VERSION.SDK)) {
			if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 11) {
				if (this.leftButton != null) {
					leftButton.setAlpha(0.6f);
					leftButton.setEnabled(false);
				}

				if (this.plusButton != null) {
					plusButton.setAlpha(0.6f);
					plusButton.setEnabled(false);
				}
			}
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		boolean updateFriendInfo = false;
		Intent intent = getIntent();
		String phone = intent.getStringExtra("intent_phone");
		name = intent.getStringExtra("intent_name");
		// Both extras are required; without them the screen closes.
		if ((phone == null) || (name == null)) {
			finish();
			return;
		}
		// Compared with DisplayUtil.isSamePhone, so the contact and history reload only when a
		// different number is opened.
		updateFriendInfo = !DisplayUtil.isSamePhone(phone, this.currentPhone);
		if (updateFriendInfo) {
			this.targetPhone = phone;
			this.currentPhone = phone;
			this.friendInfo = (CachedUser) UserManager.getUserCache().get(DbState.toUserKey(currentPhone));
			if (friendInfo == null) {
				showAvatar("---phone+++", FriendInfoActivity.loadAvatars(this,
						this.currentPhone, 0)[1], 0);
			}
		}
		String title = EmojiManager.parse(name, getTitleSize());
		setTitleText(title);
		// A new phone resets and reloads the history with a page size of 20; the same phone only
		// refreshes.
		if (updateFriendInfo) {
			resetMessages();
			loadMessages(true);
			pageSize = 20;
			refreshMessages(true, true);
		} else {
			updateMessages();
			scrollToBottom(true);
		}
	}

	@Override
	protected void sendMessageAsync(String message) {
		Thread thread = new SmsMessageThread(this, message);
		thread.start();
	}

	@Override
	protected CachedUser getTargetContact(ChatMessage chatMessage)
	{
		CachedUser result;
		// Outgoing messages show the current user, incoming ones the cached friend or the fallback
		// contact.
		if (!chatMessage.isIncoming()) {
			result = UserManager.getCurrentUser();
		} else {
			result = friendInfo != null ? friendInfo : defaultContact;
		}
		return result;
	}

	@Override
	protected int getChatType() {
		return 11000;
	}

	@Override
	protected String getPhoneKey() {
		return DbState.toUserKey(currentPhone);
	}

	@Override
	protected void applyTargetPhone(ChatMessage chatMessage) {
		if ((this.targetPhone != null) && (chatMessage != null)) {
			chatMessage.setPhone(targetPhone);
		}
	}

	@Override
	protected boolean prepareAndSend(ChatMessage chatMessage) {
		applyTargetPhone(chatMessage);
		return sendChatMessage(chatMessage);
	}

	@Override
	protected void onSendComplete(boolean status, ChatMessage chatMessage,
			String serverMsgId, int errorCode) {
		super.onSendComplete(status, chatMessage, serverMsgId, errorCode);
		String key = currentPhone;
		// Marks the conversation with this phone as read after every send result, successful or
		// not.
		CacheState.markRead(key);
		// Only a successful first send with a server id triggers the SMS; resent messages skip it.
		// Voice messages use the listen template and all others the picture template, each
		// formatted with the server id. SMS errors are logged and not passed on.
		if ((status) && (chatMessage != null) && (serverMsgId != null)
				&& (!chatMessage.isResent())) {
			String message;
			if (chatMessage.isVoice())
				message = String.format(
						getString(R.string.listen_to_my_voice_msg), serverMsgId);
			else
				message = String.format(
						getString(R.string.new_sms_pic_msg_format), serverMsgId);
			try {
				SMSHelper.sendSms(this, targetPhone, message);
			} catch (Exception e) {
				Logger.error(TAG, e);
			}
		}
	}

	@Override
	protected boolean isSmsChat() {
		return true;
	}

	@Override
	public void onFileSaved(File stickerFile,
			String filePath, boolean fromGallery) {
		return;
	}
}
