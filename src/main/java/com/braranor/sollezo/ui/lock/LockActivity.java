package com.braranor.sollezo.ui.lock;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sollezo.SessionRPCRunnable;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.logic.ResultWrapper;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.ui.chat.BaseChatActivity;
import com.braranor.sollezo.ui.contacts.AvatarLoader;
import com.braranor.sollezo.util.VoicePlayer;
import com.braranor.sollezo.util.VoiceRecorder;
import com.braranor.sollezo.util.Logger;
import com.makeramen.rounded.RoundedImageView;

import java.util.ArrayList;
import java.util.List;

public class LockActivity extends BaseChatActivity implements LockListener {

	Context context;
	PowerManager.WakeLock wakeLock;
	MessagePagerAdapter pagerAdapter;
	AvatarLoader friendHelper;
	int sessionId;
	int focusSessionId=-1;
	int userId=0;
	int unreadCount = 0;
	boolean hasInput = false;
	int lastUnreadCount = 0;

	RoundedImageView avatarView;
	TextView nameView;
	TextView countView;
	ImageView prevArrow;
	ImageView nextArrow;
	EditText inputEditText;
	ImageView sendButton;
	String userName;
	ImageView voiceButton;
	TextView viewButton;
	LinearLayout deleteLayout;
	ViewPager viewPager;
	TextView toastView;

	List<ChatMessage> messages = new ArrayList<ChatMessage>();

	View.OnClickListener clickListener = new ButtonClickListener(this);

	TextWatcher textWatcher = new InputTextWatcher(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.debug("LockActivity------>", "_________>唤醒屏幕");
		// These flags and this window type put the dialog above the keyguard and turn the screen
		// on.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ERROR);
		setContentView(R.layout.pushdialog_content);
		context = this;
		friendHelper = new AvatarLoader(this);
		LockManager.getInstance().register(this);
		initViews();
		setupChat();
		refreshSession();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Logger.debug("LockActivity------>", "onnewIntent()---------->");
		setIntent(intent);
		refreshSession();
	}

	private void initViews() {
		LinearLayout containerLayout = (LinearLayout) findViewById(R.id.pushdialog_move_layout);
		((ResizeRelativeLayout) findViewById(R.id.pushdialog_resize_layout))
				.setCallback(new KeyboardResizeCallback(this, containerLayout));
		avatarView = (RoundedImageView) findViewById(R.id.pushdialog_user_avatar);
		nameView = (TextView) findViewById(R.id.pushdialog_user_name);
		countView = (TextView) findViewById(R.id.pushdialog_count);
		prevArrow = (ImageView) findViewById(R.id.pushdialog_arrow_pre);
		nextArrow = (ImageView) findViewById(R.id.pushdialog_arrow_next);
		inputEditText = (EditText) findViewById(R.id.pushdialog_et);
		sendButton = (ImageView) findViewById(R.id.pushdialog_send_btn);
		voiceButton = (ImageView)findViewById(R.id.pushdialog_voice_btn);
		viewPager = (ViewPager) findViewById(R.id.pushdialog_viewpager);
		deleteLayout = (LinearLayout) findViewById(R.id.pushdialog_delete_layout);
		viewButton = (TextView)findViewById(R.id.pushdialog_view_btn);
		toastView = (TextView)findViewById(R.id.pushdialog_msg_toast);

		inputEditText.addTextChangedListener(textWatcher);
		sendButton.setOnClickListener(clickListener);
		deleteLayout.setOnClickListener(clickListener);
		viewButton.setOnClickListener(clickListener);
		voiceButton.setOnTouchListener(getVoiceTouchListener());
	}

	/**
	 * Auto-close is scheduled unless a voice message is playing, that is, unless playingPosition
	 * is not -1.
	 */
	private void refreshSession() {
		acquireWakeLock();
		if (pagerAdapter == null
				|| (pagerAdapter != null && pagerAdapter.playingPosition == -1)) {
			scheduleClose();
		}

		// Send is enabled only for non-empty input, and hasInput also decides the page positioning
		// below.
		if (inputEditText.getText().toString().length() > 0) {
			hasInput = true;
			sendButton.setEnabled(true);
		} else {
			hasInput = false;
			sendButton.setEnabled(false); 
		}
		sessionId = getIntent().getIntExtra("session_id", -1);
		Logger.debug("LockActivity------>", "session_id = " + sessionId);
		if (sessionId != -1) {
			Logger.debug("LockActivity------>", "textFocus_sessionId==================="+focusSessionId);
			// A focused session other than -1 takes precedence over the session_id from the
			// intent.
			if(  focusSessionId!=-1){
				bindSession(focusSessionId);	
			}
			else{
				bindSession(sessionId);
			}
			// Messages are reloaded only when something is unread; otherwise the previous list
			// stays in the pager.
			if (unreadCount > 0) {
				messages = MessageFactory.getUnreadMessages(unreadCount);
				Logger.debug("LockActivity------>","datalist.size()==" + messages.size());
			}
			if (unreadCount > 1) {
				showNextArrow();
			}
			if (pagerAdapter == null) { // Adapter未初始化
				pagerAdapter = new MessagePagerAdapter(this, messages);
				viewPager.setAdapter(pagerAdapter);
			}
			else {
				pagerAdapter.setData(messages);
			}
			// With text typed, the pager keeps the user near the new messages. Unread 5 and last
			// unread 3 gives page 2, with both arrows because 0 < 2 < 4. Last unread 1 gives page
			// 4, the last one, so only the back arrow shows.
			if (hasInput) {
				viewPager.setCurrentItem(unreadCount - lastUnreadCount, false);
				Logger.debug("LockActivity------>","unReadCount - lastUnReadCount=" + (unreadCount - lastUnreadCount));
				if (unreadCount - lastUnreadCount > 0
						&& unreadCount - lastUnreadCount < unreadCount - 1) {
					showBothArrows();
				} else if (unreadCount - lastUnreadCount == unreadCount - 1) {
					showPrevArrow();
				}
			} 
			else {
				viewPager.setCurrentItem(0); // 滚动到第一条消息
			}

			Logger.debug("LockActivity------>","lastUnReadCount=" + lastUnreadCount);
			viewPager.setOnPageChangeListener(new MessagePageListener(this));
		}

	}

	private void bindSession(int sessionId) {
		CachedUser sender = UserManager.getBySession(sessionId);
		unreadCount =MessageFactory.getUnreadCount();
		
		Logger.debug("LockActivity------>","unReacount==" + unreadCount);
		if (sender != null) {
			userId = sender.getId();
			userName = sender.getDisplayName();
			EmojiManager.setText(nameView, userName);
			friendHelper.loadAvatar(avatarView, sender);
		}

		// Counts of 100 or more show as "99+" at size 10. Smaller counts show exactly at size 13.
		if (unreadCount >= 100) {
			countView.setTextSize(10);
			countView.setText("99+");
		} else {
			countView.setTextSize(13);
			countView.setText(unreadCount + "");
		}
	}

	@Override
	public void acquireWakeLock() {
		// The wake lock is created once. It is acquired only when not already held, so repeated
		// refreshes don't stack reference-counted acquisitions.
		if (wakeLock == null) {
			wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE))
					.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK
							| PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
			Logger.debug("LockActivity------>","初始化wakeLock------------>");
		}
		if (!wakeLock.isHeld()) {
			Logger.debug("LockActivity------>","获取wakeLock------------>");
			wakeLock.acquire();
		}
	}

	@Override
	public void scheduleClose() {
		// The close runs 2000 ms later.
		postDelayedTask(new CloseTask(this),2 * 1000);
	}

	final void hideArrows() {
		prevArrow.setVisibility(View.INVISIBLE);
		nextArrow.setVisibility(View.INVISIBLE);
	}

	final void showPrevArrow() {
		prevArrow.setVisibility(View.VISIBLE);
		nextArrow.setVisibility(View.INVISIBLE);
	}

	final void showNextArrow() {
		prevArrow.setVisibility(View.INVISIBLE);
		nextArrow.setVisibility(View.VISIBLE);
	}

	final void showBothArrows() {
		prevArrow.setVisibility(View.VISIBLE);
		nextArrow.setVisibility(View.VISIBLE);
	}

	@Override
	protected void onPause() {
		super.onPause();
		scheduleClose();
	}

	@Override
	protected boolean isLockMode() {
		return true;
	}

	@Override
	protected CachedUser getSender(ChatMessage message) {
		return null;
	}

	@Override
	protected int getSessionId() {
		return sessionId;
	}

	@Override
	protected boolean sendMessage(ChatMessage message) {
		// This always reports success; the outcome arrives later through handleResult.
		new com.braranor.sollezo.logic.chat.MessageSender(sessionId).send(message);
		return true;
	}

	@Override
	public void handleResult(Object result) {
		if (result != null) {
			Logger.debug("LockActivity------>","handleResult()--------->");
			ResultWrapper wrapper = (ResultWrapper) result;
			switch (wrapper.cmd) {
			// All these commands are handled as reply send results. Return code 0 shows the "sent"
			// toast, and 15 is only logged.
			case 769:
			case 770:
			case 771:
			case 772:
			case 775:
			case 776:
				Logger.debug("LockActivity------>", "resultWrapper.cmd==" + wrapper.cmd);
				SessionRPCRunnable message = (SessionRPCRunnable) wrapper.data;
				if (message != null) {
					if (message.returnCode == 15) {
						Logger.debug("LockActivity------>", "error");
					}
					if (message.returnCode == 0) {
						showToast(getString(R.string.android_inline_reply_msgsent));
						Logger.debug("LockActivity------>","ok");
					}
				}
				break;
			default:
				break;
			}
		}
	}

	public void showToast(final String text) {
		postTask(new ShowToastTask(this,text));
	}

	
	private void showToastAnimated(String text) {
		Animation inAnim = AnimationUtils.loadAnimation( this, android.R.anim.fade_in);
		final Animation outAnim = AnimationUtils.loadAnimation( this, android.R.anim.fade_out);

		toastView.bringToFront();
		toastView.setVisibility( View.VISIBLE);
		toastView.startAnimation( inAnim);
		toastView.setText(text);
		// The toast fades out after 1000 ms.
		postDelayedTask(new HideToastTask(this, outAnim), 1000);

		inAnim.setAnimationListener( new ToastInListener(this));
		outAnim.setAnimationListener( new ToastOutListener(this));

	}

	@Override
	public void handleResultFailed(Object result) {
		if (result != null) {
			switch (((ResultWrapper) result).cmd) {

			}
		}
	}

	/**
	 * End and error are handled alike: the pager is marked complete, the pages refresh and close
	 * is scheduled.
	 */
	@Override
	public void onPlayEnd(long examId, Object userData, int errCode) {
		if (pagerAdapter != null) {
			pagerAdapter.playCompleted = true;
			Logger.debug("LockActivity------>","播放成功完毕-->onpalyend");
		}
		refreshAfterPlay();
		scheduleClose();
	}

	@Override
	public void onPlayError(long examId, Object userData, int errCode) {
		if (pagerAdapter != null) {
			pagerAdapter.playCompleted = true;
			Logger.debug("LockActivity------>","播放失败完毕");
		}
		refreshAfterPlay();
		scheduleClose();
	}

	@Override
	protected void refreshMessage(ChatMessage msg, boolean checkLastMsg, boolean isScroll) {
	}

	@Override
	protected void refreshList(boolean checkLastMsg) {

	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onMessageReceived(ChatMessage message) {
		super.onMessageReceived(message);
		if (message != null) {
			postTask(new NewMessageTask(this,message));
		}
	}

	@Override
	public void onVoiceStopped() {
		super.onVoiceStopped();
		refreshAfterPlay();
	}
	
	private void refreshAfterPlay()
	{
		postTask(new RefreshTask(this));
	}

	@Override
	protected void release() {
		super.release();
		LockManager.getInstance().unregister(this);
		if (pagerAdapter != null) {
			pagerAdapter = null;
		}
	}
	
	@Override
	public void onLockEvent(int focusSessionId) {
		if (focusSessionId != -1) 
		{
			if(VoiceRecorder.isRecording()||VoicePlayer.getInstance().isPlaying())
			{
			Logger.debug("LockActivity------>","录音情况，语音播放情况下来消息--------------》");
			Intent intent = new Intent();
			intent.putExtra("session_id", focusSessionId);
			this.setIntent(intent);
			refreshSession();
			}
		}
		else 
		{
			if (pagerAdapter != null) 
			{
				Logger.debug("LockActivity------>","正在录音，语音播放reset-------------》");	
				pagerAdapter.playingPosition = -1;
				pagerAdapter.refreshViews();
			}
		}
	}
	
	
	@Override
	public void onProximityEvent(float values, float maxRange) 
	{
		// Ignored when proximity handling is off or a wired headset is in use. A reading in [0,
		// maxRange) counts as near.
		if(!isProximityEnabled()||audioManager.isWiredHeadsetOn())		
		return;
		Logger.debug("LockActivity------>","onProximityEvent="+values);
		Logger.debug("LockActivity------>","onProximityEvent m_audioManager.getMode()"+audioManager.getMode() + " " + Build.MODEL);
		{
			boolean speakerOn = VoicePlayer.getInstance().isPlaying();
			if(values < maxRange && values >= 0 )
			{
				{
					// Switches to the earpiece only while a pager item is playing.
					if(speakerOn)
					{
						if(pagerAdapter!=null&&pagerAdapter.playingPosition!=-1)
						{
						useEarpiece();
						showProximityCover();
						}
					}
				}
			}
			else 
			{
				// When far, the cover goes away and playback returns to the speaker.
				hideProximityCover();
				if(speakerOn)
				{
						useSpeaker();
				}
			} 
		}
	}

	@Override
	public void onIncomingCall(int phoneState) {//来电话语音停止播放
		VoicePlayer.getInstance().stop(this);
		if (pagerAdapter != null) 
		{
			Logger.debug("LockActivity------>","来电话，语音停止");
			pagerAdapter.playingPosition = -1;
			pagerAdapter.refreshViews();
		}
		
	}
	
	 @Override
	 protected void onUserLeaveHint()  //点击home
	 {
	 super.onUserLeaveHint();
	 Logger.debug("LockActivity------>","onUserLeaveHint == ");
	 scheduleClose();
	 finish();  
	 }

	
}
