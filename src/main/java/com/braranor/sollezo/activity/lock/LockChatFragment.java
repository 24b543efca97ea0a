/*
 * Shows a compact chat panel over the lock screen for one conversation, which is either an in-app
 * chat (msgType 1) or an SMS thread (msgType 0). Each onResume, initOrRefreshChat builds a
 * NotifyTarget from the bundle arguments, and when the target changed it replaces the
 * LockChatControl. That control pushes message lists back through onMessagesUpdated, which posts
 * them to the UI thread and into a CellListAdapter. Outgoing text goes through
 * chatControl.sendText, or through SmsManager on background threads that also append a
 * CustomSmsMessage to the locked-chat model in BackgroundService. A ResizeRelativeLayout callback
 * reads keyboard show and hide from height changes, shrinks the centre list and slides the move
 * layout with translate animations. Broadcasts pass through a chain of handlers, and any intent
 * none of them claims goes to chatControl.
 */
package com.braranor.sollezo.activity.lock;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileUtil;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.chat.VoiceRecordController;
import com.braranor.sollezo.activity.chat.control.ChatControl2;
import com.braranor.sollezo.activity.chat.control.ChatControlView;
import com.braranor.sollezo.activity.chat.control.ChatEvent;
import com.braranor.sollezo.activity.chat.control.LockChatControl;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.chat.playback.FileInfo;
import com.braranor.sollezo.activity.helper.ContactAvatar;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.SmsInviteHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.lock.notify.NotifyTarget;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.PlatformInfoModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.chatmessage.CustomSmsMessage;
import com.braranor.sollezo.dao.model.chatmessage.LockChatModel;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.uiwidget.AdapterProvider;
import com.braranor.sollezo.uiwidget.BadgeTextView;
import com.braranor.sollezo.uiwidget.ResizeRelativeLayout;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.ThreadUtil;
import com.braranor.sollezo.utils.AnalyticsTracker;
import com.braranor.sollezo.utils.PageTracker;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.emoji.EmojiSpannableFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class LockChatFragment extends LockChatBaseFragment implements
		ChatControlView, LockListener {
	private static final String TAG = "d";

	/**
	 * Height changes smaller than this 50dp in onSizeChanged are ignored. Larger shrinks are
	 * treated as the keyboard opening.
	 */
	private static final int keyboardThreshold = AppUtils.dp(50);
	/**
	 * Cleared by any list touch other than a move and set again by scrollToBottom. doRefreshList
	 * scrolls to the end only while it is true.
	 */
	private boolean autoScroll = true;
	/**
	 * Replaced as a whole in onMessagesUpdated. scrollToBottom locks on the current instance while
	 * reading its size.
	 */
	private List<ListItem> messageList = new LinkedList<ListItem>();

	private ListView msgListView;
	private BadgeTextView unreadBadge;
	private CellListAdapter messageAdapter;
	private EditText inputEditText;
	private ImageView sendButton, closeButton, chatMenuButton, unreadView;
	private RoundedImageView userAvatar;
	private RelativeLayout centerLayout, unreadCountBadge;
	private LinearLayout topLayout, bottomLayout, editLayout;
	private LinearLayout voiceTopLayout, voiceContainer; // 声音模块的 和voiceControl处理
	private LinearLayout bottomLayoutAlias;
	private LockVoiceViewControl voiceController;
	private TextView nameText, smsInviteButton;
	/**
	 * Set in onSizeChanged to the old height minus the new height when the root layout shrinks.
	 * Read by adjustLayoutForKeyboard.
	 */
	private int keyboardHeight;

	protected ChatControl2 chatControl;
	private NotifyTarget chatProperty;

	/**
	 * True while the keyboard is considered open. Set from onSizeChanged and cleared by
	 * handleTouch or resetImeFlag.
	 */
	private boolean imeShown;
	/**
	 * True while the recording panel is shown. It decides the send-button icon and whether an
	 * empty-text tap leaves voice mode or enters it.
	 */
	private boolean voiceMode;
	/**
	 * Key into BackgroundService.getLockedChats(), built in initOrRefreshChat as "coco" plus
	 * session id plus chat type, or "sms" plus session id.
	 */
	private String sessionKey;
	/**
	 * Read from the "MSGTYPE" argument, with -1 when absent. 1 takes the chat-control paths and 0
	 * takes the SMS paths. Branches that test only for 0 or only for 1 send -1 to their else side.
	 */
	private int msgType;
	/**
	 * Build.MODEL values for which forceLayoutRefresh toggles visibility after an animation.
	 */
	String[] noResizeModels = { "SHW-M110S" };
	private boolean touching = false;
	private boolean hasDraft;
	private int draftLength;
	/**
	 * Last text known to be stored as a draft. saveDraft compares against it to skip writing
	 * unchanged text.
	 */
	private String draftText = "";
	/**
	 * How far adjustLayoutForKeyboard shrank centerLayout, plus extraOffset. It is added back to
	 * the move layout's top margin after the upward shift, and it is 0 when no shrink was needed.
	 */
	private int moveHeight = 0;
	private int closeLayoutHeight = 0;
	private int topLayoutHeight = 0;
	private int centerLayoutHeight = 0;
	private int editLayoutHeight = 0;
	/**
	 * Sum of the top, centre and edit layout heights captured in onViewCreated. It is compared
	 * with the space left above the keyboard.
	 */
	private int quickReplyHeight = 0;
	/**
	 * Pixels added to moveHeight whenever the centre list is shrunk.
	 */
	private int extraOffset = 10;
	LinearLayout invitePopup;
	TextView okButton, cancelButton;
	LockQuickReplyHelper quickReplyHelper;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout is inflated with a null parent and wired up in initViews before it is
		// returned.
		super.onCreateView(inflater, container, savedInstanceState);
		AZusLog.d(TAG, "oncreateVIew()---------->");

		View layout = inflater.inflate(R.layout.lock_chatactivity, null);
		initViews(layout);

		return layout;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		// These heights are read from the declared layout params before adjustLayoutForKeyboard
		// changes centerLayout. Because of that, centerLayoutHeight keeps the original size that
		// moveHeight is measured against.
		closeLayoutHeight = bottomLayout.getLayoutParams().height;
		topLayoutHeight = topLayout.getLayoutParams().height;
		centerLayoutHeight = centerLayout.getLayoutParams().height;
		editLayoutHeight = editLayout.getLayoutParams().height;
		quickReplyHeight = topLayoutHeight + centerLayoutHeight
				+ editLayoutHeight;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers for LockListener callbacks. The registration is removed in onDestroy.
		LockSessionRefresher.getInstance().addListener(this);
	}

	// 获取状态栏的高度
	private int getStatusBarHeight() {
		// The top of the window's visible display frame is the space taken by the status bar.
		Rect rectangle = new Rect();
		context.getWindow().getDecorView()
				.getWindowVisibleDisplayFrame(rectangle);
		return rectangle.top;
	}

	/**
	 * Shrinks the centre list only when keyboard plus panel would not fit. Example: screen 1280,
	 * status bar 50, keyboard 600, panel 100+400+150=650. Since 1250 >= 1230, the new centre
	 * height is 1280-50-600-100-150=380 and moveHeight is 400-380+10=30. Otherwise moveHeight
	 * becomes 0 and the centre height is left as it is.
	 */
	private void adjustLayoutForKeyboard() {

		ScreenUtil.ScreenSize screen = ScreenUtil.getScreenSize(context);
		int statusBarHeight = getStatusBarHeight();
		AZusLog.d(TAG, "m_keyboardHeight== " + keyboardHeight);
		AZusLog.d(TAG, "screen.heightPixels== " + screen.heightPixels);
		AZusLog.d(TAG, "statusBarHeight=== " + statusBarHeight);

		// 如果centerLayout超过了底部的位置的话，才会出现
		if ((keyboardHeight + quickReplyHeight) >= screen.heightPixels
				- statusBarHeight) {
			ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
			int newCenterHeight = screen.heightPixels - statusBarHeight
					- keyboardHeight - topLayoutHeight - editLayoutHeight;
			params.height = newCenterHeight;
			centerLayout.setLayoutParams(params);
			moveHeight = centerLayoutHeight - params.height + extraOffset;

			AZusLog.d(TAG, "centerLayoutHeight=== " + centerLayoutHeight);
			AZusLog.d(TAG, "quickReplyHeight=== " + quickReplyHeight);
			AZusLog.d(TAG, "params.height=== " + params.height);
			AZusLog.d(TAG, "moveHeight=== " + moveHeight);
			AZusLog.d(TAG, "closeLayoutHeight=== " + closeLayoutHeight);

		} else {
			moveHeight = 0;
		}

	}

	private void initViews(View layout) {

		LinearLayout moveLayout = (LinearLayout) layout
				.findViewById(R.id.pushdialog_move_layout);
		ResizeRelativeLayout resizeLayout = (ResizeRelativeLayout) layout
				.findViewById(R.id.pushdialog_resize_layout);
		// The listener slides moveLayout, not the resize layout itself, when the keyboard changes
		// the available height.
		resizeLayout.setCallback(new ResizeListener(moveLayout));
		topLayout = (LinearLayout) layout
				.findViewById(R.id.pushdialog_top_layout);
		userAvatar = (RoundedImageView) layout
				.findViewById(R.id.pushdialog_user_avatar);

		unreadCountBadge = (RelativeLayout) layout
				.findViewById(R.id.unreadcount_badge);
		unreadView = (ImageView) layout.findViewById(R.id.unreadView);
		unreadCountBadge.setOnClickListener(clickListener);

		// The badge is attached to the unread-count container and is filled later by
		// showUnreadBadge.
		unreadBadge = AppUtils.createBadge(context, unreadCountBadge, false);
		unreadBadge.setBadgeMargin(0, 4);

		editLayout = (LinearLayout) layout
				.findViewById(R.id.pushdialog_edit_layout);
		nameText = (TextView) layout.findViewById(R.id.pushdialog_user_name);
		inputEditText = (EditText) layout.findViewById(R.id.pushdialog_et);
		inputEditText.addTextChangedListener(inputWatcher);
		sendButton = (ImageView) layout
				.findViewById(R.id.pushdialog_sendTextBtn);

		chatMenuButton = (ImageView) layout
				.findViewById(R.id.pushdialog_chat_menu);
		smsInviteButton = (TextView) layout
				.findViewById(R.id.pushdialog_sms_invite);
		centerLayout = (RelativeLayout) layout
				.findViewById(R.id.pushdialog_center_layout);
		msgListView = (ListView) layout
				.findViewById(R.id.pushdialog_msgListView);
		closeButton = (ImageView) layout.findViewById(R.id.pushdialog_close_btn);
		bottomLayout = (LinearLayout) layout
				.findViewById(R.id.pushdialog_bottom_layout);
		voiceTopLayout = (LinearLayout) layout
				.findViewById(R.id.lock_voice_top);
		voiceContainer = (LinearLayout) layout
				.findViewById(R.id.voicebtn_container);
		View voiceMic = layout.findViewById(R.id.chat_voice_btn);
		voiceMic.setOnTouchListener(getTouchListener());
		invitePopup = (LinearLayout) layout
				.findViewById(R.id.pushdialog_invite_popup);
		okButton = (TextView) layout.findViewById(R.id.sms_invite_okbtn);
		okButton.setText(getString(R.string.OK) + "!");
		cancelButton = (TextView) layout.findViewById(R.id.sms_invite_cancelbtn);
		bottomLayoutAlias = (LinearLayout) layout.findViewById(R.id.pushdialog_bottom_layout);

		okButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		sendButton.setOnClickListener(clickListener);
		smsInviteButton.setOnClickListener(clickListener);

		// Any action other than a move clears autoScroll, so later refreshes leave the user's
		// scroll position alone. Down and up toggle touching. Every event, including a null one,
		// ends in handleTouch.
		msgListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event == null)
					return handleTouch(v, event);

				if (event.getAction() != android.view.MotionEvent.ACTION_MOVE)
					autoScroll = false;

				if (event.getAction() == android.view.MotionEvent.ACTION_DOWN) {
					touching = true;
				} else if (event.getAction() == android.view.MotionEvent.ACTION_UP) {
					touching = false;
				}

				return handleTouch(v, event);
			}

		});
	}

	/**
	 * Leaves voice mode without showing the keyboard and hides the keyboard if it is flagged as
	 * open. It always returns false, so the ListView still receives the event and can scroll.
	 */
	protected boolean handleTouch(View v, MotionEvent event) {

		if (event == null || v == null)
			return false;

		exitVoiceMode(false);
		if (imeShown) {
			AZusLog.d(TAG, "hide ime onTouch");
			imeShown = false;
			hideKeyboard();
		}
		return false;
	}

	// 发送消息
	private void sendMessage() {
		// SMS threads send the typed text with the optional signature and bump the SMS response
		// count. Every other msgType sends through chatControl and marks the session read. The
		// caller clears the input after this returns.
		if (msgType == 0) {
			sendSmsWithSignature(inputEditText.getText().toString());
			SmsInviteHelper.incrementSmsResponseCount();
		} else {
			chatControl.sendText(chatProperty.getSessionLongId(),
					chatProperty.getChatType(), inputEditText.getText()
							.toString());
			ChatMessageHelper.markSessionRead(chatProperty.getSessionId(),
					chatProperty.getChatType());
		}

	}

	/**
	 * Sends a plain SMS on a new thread, with the session id as the destination address. When a
	 * locked-chat model exists for sessionKey, it first appends a CustomSmsMessage to it and
	 * dispatches ChatEvent.ofTyping() so the list reloads. If divideMessage returns null, the
	 * invite_name text is sent instead. The invite buttons use this method.
	 */
	private void sendSms(final String smsText) {
		new Thread(new Runnable() {
			public void run() {
				//mark as sending sms message
				LockChatModel lockChatModel = BackgroundService
						.getLockedChats().get(sessionKey);
				if (lockChatModel != null) {
					lockChatModel
							.getDataList()
							.add(new CustomSmsMessage(1, chatProperty
									.getSessionId(), smsText,
									System.currentTimeMillis(), 1));
					chatControl.dispatch(ChatEvent.ofTyping());
				}
				
				SmsManager smsManager = SmsManager.getDefault();
				ArrayList<String> smsParts = smsManager
						.divideMessage(smsText);

				if (smsParts == null) {
					smsParts = smsManager
							.divideMessage(getString(R.string.invite_name));
				}

				smsManager.sendMultipartTextMessage(
						chatProperty.getSessionId(), null, smsParts, null, null);

				SmsInviteHelper.insertSms(chatProperty.getSessionId(), smsText);

				// 页面统计
				PageTracker.trackPage("kCocoSendSMS");
				AnalyticsTracker.getInstance().logQuickReplyInvite();
			}
		}).start();
	}

	/**
	 * Like sendSms, but for a number that isNotInvitedNumber it appends " - " plus the
	 * sent_with_coco string and records the number with addSmsNumber. The suffixed text is what
	 * gets sent and stored by insertSms.
	 */
	private void sendSmsWithSignature(final String smsText) {
		new Thread(new Runnable() {
			public void run() {
				 //mark as sending sms message
				LockChatModel lockChatModel = BackgroundService
						.getLockedChats().get(sessionKey);
				if (lockChatModel != null) {
					lockChatModel
							.getDataList()
							.add(new CustomSmsMessage(1, chatProperty
									.getSessionId(), smsText,
									System.currentTimeMillis(), 1));
					chatControl.dispatch(ChatEvent.ofTyping());
				}
				
				String smsAdd;

				if (SmsInviteHelper.isNotInvitedNumber(chatProperty
						.getSessionId())) {
					smsAdd = smsText + " - "
							+ getString(R.string.sent_with_coco);
					SmsInviteHelper.addSmsNumber(chatProperty.getSessionId());
				} else
					smsAdd = smsText;

				SmsManager smsManager = SmsManager.getDefault();
				ArrayList<String> smsParts = smsManager.divideMessage(smsAdd);

				smsManager.sendMultipartTextMessage(
						chatProperty.getSessionId(), null, smsParts, null, null);

				SmsInviteHelper.insertSms(chatProperty.getSessionId(), smsAdd);

				// 页面统计
				PageTracker.trackPage("kCocoSendSMS");
			}
		}).start();
	}

	@Override
	protected void addFilterActions(IntentFilter filter) {
		// Android matches an intent to this filter only if every category the intent carries is
		// listed here. Intents without categories match on action alone.
		super.addFilterActions(filter);
		if (null != filter) {
			filter.addAction("ACTION_CHAT_INPUTING");
			filter.addAction("ACTION_CHAT_CHECKINVALID");
			filter.addAction("ACTION_CHAT_SENT");
			filter.addAction("kDAOAction_SessionTable");
			filter.addAction("ACTION_CHAT_REFRESHLIST");
			filter.addAction("action_remove_end");
			filter.addAction("kDAOAction_ChatMessageTable");
			filter.addAction("kDAOAction_GroupTable");
			filter.addAction("kDAOAction_UserTable");
			filter.addAction("kDAOAction_GroupNearbyTable");
			filter.addAction("kDAOAction_CocoPublicTable");

			filter.addCategory("kDAOCategory_RowReplace");
			filter.addCategory("kDAOCategory_RowRemove");
			filter.addCategory("kDAOCategory_RowProgress");
			filter.addCategory("kDAOCategory_CleaerSession");

		}
	}

	// 刷新页面的广播
	@Override
	protected void handleBroadcast(Context context, Intent intent) {
		// The order of the handlers matters. Each returns true when it claims the intent, which
		// stops the chain, and only unclaimed intents reach chatControl. kDAOAction_UserTable
		// without RowReplace falls through, while GroupNearby and CocoPublic actions are always
		// claimed even without categories.
		super.handleBroadcast(context, intent);

		if (null == intent)
			return;

		if (handleRefreshListIntent(intent))
			return;

		if (handleCheckInvalidIntent(intent))
			return;

		if (handleChatSentIntent(intent))
			return;

		if (handleUserTableIntent(intent))
			return;

		if (handleGroupNearbyIntent(intent))
			return;

		if (handleCocoPublicIntent(intent))
			return;

		if (null != chatControl)
			chatControl.handleBroadcast(context, intent);

	}

	private boolean handleRefreshListIntent(Intent intent) {
		if (null == intent) {
			return true;
		}
		if ("ACTION_CHAT_REFRESHLIST".equals(intent.getAction())) {
			refreshList(true);
			return true;
		}
		return false;
	}

	/**
	 * Claims every ACTION_CHAT_CHECKINVALID. Only a group chat whose id matches the KEY_SESSIONID
	 * extra (default -1) reloads its group and refreshes the name and avatar. A missing group
	 * shows group_chat with an empty URL and the default group drawable.
	 */
	private boolean handleCheckInvalidIntent(Intent intent) {

		if (null == intent) {
			return true;
		}
		if ("ACTION_CHAT_CHECKINVALID".equals(intent.getAction())) {
			if (chatProperty.isGroup()) {
				long sessionId = intent.getLongExtra("KEY_SESSIONID",
						-1);
				if (chatProperty.matchesLongId(sessionId)) {
					GroupModel group = GroupHelper.getGroup(chatProperty
							.getSessionLongId());
					if (null != group) {
						EmojiSpannableFactory.setEmojiText(nameText,
								group.getDisplayName());
						userAvatar
								.loadImage(
										group.getGroupAvatar(),
										getResources()
												.getDrawable(
														R.drawable.default_groupavatar));
					} else {
						EmojiSpannableFactory.setEmojiText(nameText,
								getString(R.string.group_chat));
						userAvatar
								.loadImage(
										"",
										getResources()
												.getDrawable(
														R.drawable.default_groupavatar));
					}
				}
			}
			return true;
		}
		return false;

	}

	private boolean handleChatSentIntent(Intent intent) {

		if (null == intent) {
			return true;
		}
		if ("ACTION_CHAT_SENT".equals(intent.getAction())) {
			// Missing extras default to -1, so a sent broadcast without them does not match any
			// real chat.
			long sessionId = intent.getLongExtra("KEY_SESSIONID", -1);
			int chatType = intent.getIntExtra("KEY_SESSIONTYPE", -1);
			if (chatProperty.matches(chatType, sessionId)) {
				ChatNavigator.endCallIfAllowed();
			}
			return true;
		}
		return false;

	}

	private boolean handleUserTableIntent(Intent intent) {

		if (null == intent) {
			return true;
		}
		if ("kDAOAction_UserTable".equals(intent.getAction())) {
			// Only row replacements in the user table trigger an immediate list refresh. Other
			// user-table categories go on to chatControl.
			Set<String> categories = intent.getCategories();
			if (null != categories
					&& categories.contains("kDAOCategory_RowReplace")) {
				refreshList(true);
				return true;
			}
		}
		return false;

	}

	private boolean handleGroupNearbyIntent(Intent intent) {

		if (null == intent) {
			return true;
		}
		if ("kDAOAction_GroupNearbyTable".equals(intent.getAction())) {
			Set<String> categories = intent.getCategories();
			if (categories == null)
				return true;

			if (categories.contains("kDAOCategory_RowReplace")) {
				// The "group" extra is cast to GroupNearByModel. The header changes only when that
				// group's id matches this chat.
				GroupNearByModel group = (GroupNearByModel) intent.getExtras()
						.get("group");
				if (null != group
						&& chatProperty.matchesLongId(group.getId())) {
					EmojiSpannableFactory.setEmojiText(nameText,
							group.getGroupName());
					userAvatar
							.loadImage(
									group.getGroupAvatar(),
									getResources()
											.getDrawable(
													R.drawable.default_groupavatar));
					AZusLog.d(TAG, "groupnearby 更新头像，名字");
				}
			}
			return true;
		}
		return false;

	}

	private boolean handleCocoPublicIntent(Intent intent) {

		if (null == intent) {
			return true;
		}
		if ("kDAOAction_CocoPublicTable".equals(intent.getAction())) {
			Set<String> categories = intent.getCategories();
			if (categories == null)
				return true;

			if (categories.contains("kDAOCategory_RowReplace")) {
				// The "COCOPUBLICMODEL" extra is cast to PlatformInfoModel. Its pid must match
				// this chat before the name and avatar change.
				PlatformInfoModel coco = (PlatformInfoModel) intent.getExtras()
						.get("COCOPUBLICMODEL");
				if (null != coco && chatProperty.matchesLongId(coco.getPid())) {
					EmojiSpannableFactory.setEmojiText(nameText,
							coco.getName());
					userAvatar
							.loadImage(
									coco.getAvatarPrevUrl(),
									getResources()
											.getDrawable(
													R.drawable.cocopublic_default_avatar));
					AZusLog.d(TAG, "cocopublic 更新头像，名字");
				}
			}
			return true;
		}
		return false;

	}

	@Override
	public void onResume() {
		super.onResume();

		AZusLog.d(TAG, "onResume--------->");

		// Initialisation runs before register, so register applies to a control that was just
		// replaced for a new target.
		initOrRefreshChat();

		if (chatControl != null)
			chatControl.register();

		// The badge count is recomputed on every resume because other sessions may have gained
		// messages while paused.
		refreshUnreadBadge();

	}

	private TextWatcher inputWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence cs, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, including the setText calls from restoreDraft and after
			// sending, so the send button always follows the current text.
			updateSendButton();
		}
	};

	// 初始化聊天header
	private void initChatHeader() {

		// A fresh quick-reply helper is bound to the menu button for this chat's type and session
		// each time the header is initialised.
		quickReplyHelper = new LockQuickReplyHelper();
		quickReplyHelper.bind(chatMenuButton, context,
				chatProperty.getChatType(), chatProperty.getSessionId());

		// Chat sessions hide the SMS invite controls and clear the hint. Any other msgType shows
		// the invite button, shows the popup only when shouldSendInvite allows it, and uses the
		// via_sms hint.
		if (msgType == 1) {
			smsInviteButton.setVisibility(View.GONE);
			invitePopup.setVisibility(View.GONE);
			inputEditText.setHint("");// 删除hint的内容
		} else {
			smsInviteButton.setVisibility(View.VISIBLE);
			if (SmsInviteHelper.shouldSendInvite((chatProperty.getSessionId())))
				invitePopup.setVisibility(View.VISIBLE);
			else
				invitePopup.setVisibility(View.GONE);

			inputEditText.setHint(R.string.via_sms);
		}

		updateHeader(chatProperty.getSessionId(), chatProperty.getChatType());
		updateSendButton();
	}

	/**
	 * For msgType 1 it picks the lookup by chatType: 1 group, 0 user, 3 nearby group, 4 platform
	 * info. Each case falls back to a default name and drawable. Long.parseLong throws on a
	 * non-numeric session id, and other chatType values leave the header unchanged. SMS threads
	 * hide the avatar and show the contact name for the number.
	 */
	private void updateHeader(String sessionId, int chatType) {

		if (msgType == 1) {
			userAvatar.setVisibility(View.VISIBLE);
			if (chatType == 1) {
				GroupModel group = GroupHelper.getGroup(Long
						.parseLong(sessionId));
				if (null != group) {
					EmojiSpannableFactory.setEmojiText(nameText,
							group.getDisplayName());
					userAvatar
							.loadImage(
									group.getGroupAvatar(),
									getResources()
											.getDrawable(
													R.drawable.default_groupavatar));
				} else {
					EmojiSpannableFactory.setEmojiText(nameText,
							getString(R.string.group_chat));
					userAvatar
							.loadImage(
									"",
									getResources()
											.getDrawable(
													R.drawable.default_groupavatar));
				}
			} else if (chatType == 0) {
				UserModel user = UserManager2.getUserById(Long
						.parseLong(sessionId));
				if (null != user) {
					EmojiSpannableFactory.setEmojiText(nameText,
							user.getDisplayName());
					userAvatar
							.loadImage(
									user.getAvatarPrevUrl(),
									getResources().getDrawable(
											R.drawable.default_avatar));
				} else {
					userAvatar
							.loadImage(
									"",
									getResources().getDrawable(
											R.drawable.default_avatar));
				}
			} else if (chatType == 3) {
				GroupNearByModel group = GroupNearbyHelper
						.getGroupNearby(Long.parseLong(sessionId));
				if (null != group) {
					EmojiSpannableFactory.setEmojiText(nameText,
							group.getDisplayName());
					userAvatar
							.loadImage(
									group.getGroupAvatar(),
									getResources()
											.getDrawable(
													R.drawable.default_groupavatar));
				} else {
					EmojiSpannableFactory.setEmojiText(nameText,
							getString(R.string.group_chat));
					userAvatar
							.loadImage(
									"",
									getResources()
											.getDrawable(
													R.drawable.default_groupavatar));
				}
			} else if (chatType == 4) {
				PlatformInfoModel coco = PlatformInfoHelper
						.getPlatformInfo(Long.parseLong(sessionId));
				if (null != coco) {
					EmojiSpannableFactory.setEmojiText(nameText,
							coco.getName());
					userAvatar
							.loadImage(
									coco.getAvatarPrevUrl(),
									getResources()
											.getDrawable(
													R.drawable.cocopublic_default_avatar));

				} else {
					EmojiSpannableFactory.setEmojiText(nameText,
							getString(R.string.coco_news));
					userAvatar.loadImage("", getResources().getDrawable(
							R.drawable.chat_icon_news));
				}

			}
		} else if (msgType == 0) {
			userAvatar.setVisibility(View.GONE);
			ContactAvatar.showContactName(nameText, sessionId);
		}

	}

	@Override
	public void onPause() {
		super.onPause();

		AZusLog.d(TAG, "onPause()------>");

		// Broadcast handling by the control stops while paused. It resumes through register in
		// onResume.
		if (chatControl != null)
			chatControl.unregister();

		// Only chat sessions keep drafts, because SMS input is cleared on each new target.
		if (msgType == 1)
			saveDraft();
		exitVoiceMode(false);

	}

	@Override
	public void onDestroyView() {
		AZusLog.d(TAG, "onDetach()------>");
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LockSessionRefresher.getInstance().removeListener(this);
	}

	@Override
	public void onDetach() {
		super.onDetach();

		AZusLog.d(TAG, "onDetach()------>");

		// The control outlives onPause and onDestroyView and is destroyed only here or when
		// initOrRefreshChat replaces it.
		if (chatControl != null)
			chatControl.destroy();
	}

	/**
	 * Clears the input and then loads the stored draft. Example: a draft "hi" sets draftLength 2,
	 * fills the field, puts the cursor at index 2 and records draftText so an unchanged draft is
	 * not saved again. With no draft, draftText becomes "" and draftLength stays 1.
	 */
	private void restoreDraft() {

		draftLength = 1;
		inputEditText.setText("");
		CharSequence sb = ChatMessageHelper.getDraft(
				chatProperty.getSessionId(), chatProperty.getChatType());

		if (!TextUtils.isEmpty(sb)) {
			hasDraft = true;
			draftLength = sb.length();
			inputEditText.setText(sb);
			inputEditText.setSelection(sb.length());
			draftText = sb.toString();
		} else {
			draftText = "";
		}
		inputEditText.requestFocus();

	}

	private void saveDraft() {
		final String text = inputEditText.getText().toString();
		// Unchanged text skips the save, and only this path calls chatControl.onPause.
		if (AppUtils.compareStrings(draftText, text) == 0) {
			chatControl.onPause();
			return;
		}
		draftText = text;
		// Session id and chat type are copied on the UI thread so the save thread does not read
		// chatProperty later.
		final String sessionId = chatProperty.getSessionId();
		final int chatType = chatProperty.getChatType();
		ThreadUtil.startNamedThread(new Runnable() {
			public void run() {
				ChatMessageHelper.saveDraft(sessionId, chatType, text, false);
			}
		}, "SaveChatDraft");
	}

	// 初始化聊天，更新聊天页面
	private boolean initOrRefreshChat() {

		boolean isnewUser; 
		
		// A new target is taken when none exists yet or the bundle arguments describe a different
		// one. Otherwise the existing control is reused and only refreshed.
		if (chatProperty == null || chatProperty.isDifferent(getBundleArgs())) {
			isnewUser = true;
			AZusLog.d(TAG, "isnewUser == true");
		}else{
			isnewUser = false;
		}

		if (isnewUser) {
			chatProperty = new NotifyTarget(getBundleArgs());

			// When the built target is invalid, this returns false before the old control is
			// destroyed.
			if (!chatProperty.isValid()) {
				AZusLog.w(TAG, "ChatProperty init fail");
				return false;
			}
			AZusLog.d(TAG, "LockChatProperty 的 初始化");
		}

		if (isnewUser) {
			if (chatControl != null)
				chatControl.destroy();

			resetImeFlag();

			msgType = getBundleArgs().getInt("MSGTYPE", -1);

			if (msgType == 1) {
				// Example keys: session "42" with chat type 0 gives "coco420" for chat, and SMS
				// number "100" gives "sms100". countUnread and the badge click use the same key
				// source.
				sessionKey = "coco" + chatProperty.getSessionId()
						+ chatProperty.getChatType();
			} else {
				sessionKey = "sms" + chatProperty.getSessionId();
			}
			AZusLog.d(TAG, "key==" + sessionKey);

			// The old control is destroyed before this, so only one control is registered for
			// broadcasts at a time.
			chatControl = LockChatControl.create(chatProperty, this, sessionKey);
			chatControl.start();

			if (msgType == 1)
				chatControl.dispatch(ChatEvent.ofDivider());
			else if (msgType == 0) {
				chatControl.dispatch(ChatEvent.ofTyping());
			}

			initChatHeader();
			if (msgType == 1)
				restoreDraft();
			else
				inputEditText.setText("");

			// Channels have no input row, so the list gets 215dp instead of 170dp. onSizeChanged
			// restores these same values when the keyboard closes.
			if (chatProperty.isChannel()) {
				editLayout.setVisibility(View.GONE);
				centerLayout.getLayoutParams().height = (int) AppUtils
						.dp(215.0F);
			} else {
				editLayout.setVisibility(View.VISIBLE);
				centerLayout.getLayoutParams().height = (int) AppUtils
						.dp(170.0F);
			}

			AZusLog.d(TAG, "LockChatControl 的 初始化 和 加载数据");
		} else {
			AZusLog.d(TAG, "isNewuser = false ，刷新页面");
			updateHeader(chatProperty.getSessionId(), chatProperty.getChatType());
			// An existing target reloads data without rebuilding. SMS threads re-dispatch the
			// ChatEvent.ofTyping() event, and chats refresh the adapter.
			if (msgType == 0) {
				chatControl.dispatch(ChatEvent.ofTyping());
				AZusLog.d(TAG, "Sms queryMessage 重新加载数据");
			} else {
				refreshList(true);
				AZusLog.d(TAG, "coco postUpdateListView");
			}
		}

		return true;
	}

	protected void resetImeFlag() {
		imeShown = false;
	}

	// 未读消息的提醒
	private void refreshUnreadBadge() {
		// 计算未读消息
		ThreadUtil.startNamedThread(new Runnable() {
			public void run() {
				updateUnreadCount();
			}
		}, "update_unread");
	}

	public void updateUnreadCount() {

		final int unreadCount = countUnread();
		post(new Runnable() {
			public void run() {
				showUnreadBadge(unreadCount);
			}
		});

	}

	// 显示未读的badge
	private void showUnreadBadge(int unreadCount) {

		// Three-digit counts use a 9sp font instead of 11sp so they fit the badge.
		if (unreadCount < 100) {
			unreadBadge.setTextSize(11f);
		} else {
			unreadBadge.setTextSize(9f);
		}

		unreadBadge.setMinimumWidth((int) AppUtils.dp(18.0F));
		unreadBadge.setMinimumHeight((int) AppUtils.dp(16.0F));
		unreadBadge.setBackgroundResource(R.drawable.badge_bg);
		AppUtils.updateBadge(unreadBadge, unreadCount, false, true);

	}

	// 统计未读消息的算法
	private int countUnread() {
		int unreadCount = 0;
		for (LockChatModel model : BackgroundService.getLockedChats().values()) {

			if (null == model)
				continue;

			// 忽略掉正在聊天的会话
			if (model.getSessionId().equals(chatProperty.getSessionId())) {
				continue;
			}

			unreadCount += model.getCount();

		}
		return unreadCount;
	}

	// 显示键盘
	protected void showKeyboard() {
		BaseActivity.showIME(inputEditText);
	}

	// 隐藏键盘
	protected void hideKeyboard() {
		BaseActivity.hideIME(inputEditText);
	}

	/**
	 * A single instance lets the immediate and delayed scroll paths share one Runnable.
	 */
	private final Runnable scrollToBottomRunnable = new Runnable() {
		public void run() {
			scrollToBottom();
		}
	};

	protected void scrollToBottomPosted() {
		msgListView.post(scrollToBottomRunnable);
	}

	protected void scrollToBottomDelayed() {
		// Waits 100 ms, which callers use right after keyboard or voice-panel changes.
		msgListView.postDelayed(scrollToBottomRunnable, 100);
	}

	/**
	 * Hides the keyboard and switches the window to ADJUST_PAN so showing the recording panel does
	 * not resize the layout. It then sets voiceMode, which swaps the send icon to the keyboard
	 * icon, and scrolls to the end.
	 */
	private void enterVoiceMode() {

		hideKeyboard();
		context.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

		voiceContainer.setVisibility(View.VISIBLE);

		voiceMode = true;
		updateSendButton();
		// 调整录音部分的背景
		editLayout
				.setBackgroundResource(R.drawable.shape_editlayout_bottom_normal_bg);
		scrollToBottomDelayed();

	}

	/**
	 * The keyboard, if requested, is shown at once. The panel teardown, the switch back to
	 * ADJUST_RESIZE and the clearing of voiceMode wait 150 ms, so voiceMode still reads true until
	 * then. For that reason onSizeChanged also clears it directly.
	 */
	private void exitVoiceMode(boolean showIme) {
		if (showIme) {
			showKeyboard();
		}
		postDelayed(new Runnable() {
			public void run() {
				voiceContainer.setVisibility(View.GONE);
				context.getWindow().setSoftInputMode(
						WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
				voiceMode = false;
				updateSendButton();
				// 调整录音部分的背景
				editLayout
						.setBackgroundResource(R.drawable.shape_editlayout_bottom_corner_bg);
			}
		}, 150);
	}

	protected void updateSendButton() {

		// SMS input enables the button only when there is text, because an empty tap there just
		// shows the keyboard. Chat input keeps the button enabled, since an empty tap toggles
		// voice mode.
		if (msgType == 0) {
			if (inputEditText.getText().length() > 0) {
				sendButton.setEnabled(true);
			} else {
				sendButton.setEnabled(false);
			}

			sendButton.setImageResource(R.drawable.lock_chat_send_selector);

		} else {
			sendButton.setEnabled(true);
			updateSendButtonIcon();
		}

	}

	protected void updateSendButtonIcon() {
		// Typed text shows the send icon. With empty text, voice mode shows the keyboard icon and
		// otherwise the mic icon.
		if (inputEditText.getText().length() > 0) {
			sendButton.setImageResource(R.drawable.chat_send_selector);
		} else if (voiceMode) {
			sendButton.setImageResource(R.drawable.btn_keyboard_selector);
		} else {
			sendButton.setImageResource(R.drawable.btn_mic_selector);
		}
	}

	@Override
	protected VoiceRecordController createVoiceController() {
		// The controller is created once and reused, but it is rebound to voiceContainer on every
		// call.
		if (null == voiceController)
			voiceController = new LockVoiceViewControl(context, voiceTopLayout);

		voiceController.bindViews(voiceContainer);
		return voiceController;
	}

	/**
	 * Receives size changes of the resize layout. A shrink is taken as the keyboard opening, and
	 * growth as it closing.
	 */
	class ResizeListener implements AdapterProvider {

		/**
		 * Set by animateShiftUp and reused by animateShiftDown and the quick-reply helper to move
		 * back by the same amount.
		 */
		int shiftOffset = 0;
		LinearLayout targetLayout;

		public ResizeListener(LinearLayout targetLayout) {
			this.targetLayout = targetLayout;
		}

		private void animateShiftUp(int width, int height, int oldWidth,
				int oldHeight) {
			// Overlap of the edit row's bottom with the new height, plus 5. Example: edit bottom
			// 900 and new height 700 give 205. The move layout animates up 205 px over 100 ms, and
			// then the animation is replaced by a top margin of -205 + moveHeight, for example
			// -175 when moveHeight is 30.
			shiftOffset = editLayout.getBottom() - height + 5;
			if (shiftOffset > 0 && Math.abs(shiftOffset) > 10) {
				AZusLog.d(TAG, "moveh = " + shiftOffset);
				final int desH = (int) (targetLayout.getTop() - shiftOffset);
				int startH = targetLayout.getTop();
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						startH, desH);
				animation.setFillAfter(true);
				animation.setDuration(100);
				targetLayout.setAnimation(animation);
				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {

						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
								targetLayout.getLayoutParams());
						p.setMargins(0, (int) (-shiftOffset + moveHeight), 0, 0);
						targetLayout.setLayoutParams(p);

						targetLayout.clearAnimation();
						forceLayoutRefresh(targetLayout);
					}
				});
			} else {
				// No overlap resets the offset to 0, so a later animateShiftDown does nothing.
				shiftOffset = 0;
			}
		}

		private void animateShiftDown(int width, int height, int oldWidth,
				int oldHeight) {
			// Runs only after an upward shift of more than 10 px. It animates down by shiftOffset
			// and then resets the margins to 0, and it leaves shiftOffset unchanged.
			if (Math.abs(shiftOffset) > 10 && shiftOffset != 0) {
				AZusLog.d(TAG, "moveh = " + shiftOffset);
				int desH = targetLayout.getTop() + shiftOffset * 2;
				int startH = targetLayout.getTop() + shiftOffset;
				TranslateAnimation animation = new TranslateAnimation(0, 0,
						startH, desH);
				animation.setDuration(100);
				targetLayout.setAnimation(animation);

				animation.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}

					@Override
					public void onAnimationRepeat(Animation animation) {
					}

					@Override
					public void onAnimationEnd(Animation animation) {
						RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
								targetLayout.getLayoutParams());
						p.setMargins(0, 0, 0, 0);

						targetLayout.setLayoutParams(p);
						targetLayout.clearAnimation();
						forceLayoutRefresh(targetLayout);
					}
				});
			}
		}

		@Override
		public void onSizeChanged(int width, int height, int oldWidth,
				int oldHeight) {
			AZusLog.d(TAG, "onSizeChanged---------->");
			// Example: old 1800 and new 1100 give 700, so keyboardHeight becomes 700 and the list
			// is fitted. The first layout (old 0, new 1800) gives -1800 and only restores the
			// default centre height.
			int keyHeight = oldHeight - height;
			if (Math.abs(keyHeight) < keyboardThreshold) {
				return;
			}
			// adjustLayoutForKeyboard must run before animateShiftUp below, because the final
			// margin there reads moveHeight.
			if (oldHeight > 0 && height > 0 && oldHeight > height) {
				keyboardHeight = keyHeight;
				adjustLayoutForKeyboard();
			} else {
				ViewGroup.LayoutParams params = centerLayout.getLayoutParams();
				if (chatProperty.isChannel()) {
					centerLayout.getLayoutParams().height = (int) AppUtils
							.dp(215.0F);
				} else {
					centerLayout.getLayoutParams().height = (int) AppUtils
							.dp(170.0F);
				}
				centerLayout.setLayoutParams(params);
			}
			// Only a shrink larger than the threshold counts as the keyboard being open. Growth
			// sets the flag to false.
			imeShown = keyHeight > keyboardThreshold;
			if (imeShown) {
				Log.d(TAG, "ime on ime on");
				exitVoiceMode(false);
				// Cleared here directly because exitVoiceMode clears it only after its 150 ms
				// delay.
				voiceMode = false;
				scrollToBottomDelayed();
			} else {
				Log.d(TAG, "ime off ime off");
				if (voiceMode) {
					scrollToBottomPosted();
				}
			}
			if (oldHeight > height) {
				animateShiftUp(width, height, oldWidth, oldHeight);
				if (quickReplyHelper == null)
					quickReplyHelper = new LockQuickReplyHelper();
				// The quick-reply helper moves the menu by the same offset as the panel, negated
				// for the upward shift, together with moveHeight. It is then rebound to this chat.
				quickReplyHelper.adjustLocation(chatMenuButton, -shiftOffset,
						moveHeight);
			} else {
				animateShiftDown(width, height, oldWidth, oldHeight);
				if (quickReplyHelper == null)
					quickReplyHelper = new LockQuickReplyHelper();
				quickReplyHelper.adjustLocation(chatMenuButton, shiftOffset,
						moveHeight);
			}
			if (quickReplyHelper == null)
				quickReplyHelper = new LockQuickReplyHelper();
			quickReplyHelper.bind(chatMenuButton, context,
					chatProperty.getChatType(), chatProperty.getSessionId());

		}
	}

	private void forceLayoutRefresh(LinearLayout target) {
		// Only devices whose Build.MODEL appears in noResizeModels get the GONE-then-VISIBLE
		// toggle that forces a relayout.
		for (int i = 0; i < noResizeModels.length; i++) {
			String model = Build.MODEL;

			if (model != null && noResizeModels[i].equals(model)) {
				target.setVisibility(View.GONE);
				target.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	protected void onVisible() {
		super.onVisible();
		if (null != chatControl) {
			chatControl.markRead();
		}
	}

	@Override
	protected void handleMessageItem(FileInfo info, boolean cancel) {

		// A cancel deletes the recorded file. Otherwise the file and its length are sent through
		// chatControl and the session is marked read. A null info or a missing control does
		// nothing.
		if (info == null)
			return;

		if (cancel) {
			File file = info.getFile();
			if (file != null)
				FileUtil.deleteFile(file.getAbsolutePath());
		} else {
			if (null != chatControl) {
				ChatNavigator.startCallIfAllowed();
				chatControl.sendFile(chatProperty.getSessionLongId(),
						chatProperty.getChatType(), info.getFile(),
						info.getLength());
				ChatMessageHelper.markSessionRead(chatProperty.getSessionId(),
						chatProperty.getChatType());
			}
		}
	}

	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			// 点击关闭按钮
			case R.id.pushdialog_close_btn:
				// Closing clears the stored lock chats and finishes the hosting activity.
				SmsInviteHelper.clearLockChats();
				context.finish();
				break;
			// 点击发送按钮
			case R.id.pushdialog_sendTextBtn:
				// With text, the message is sent and the field is cleared. With empty text, SMS
				// threads and voice mode leave voice mode and show the keyboard, and chat input
				// enters voice mode.
				if (inputEditText.getText().length() > 0) {
					sendMessage();
					inputEditText.setText("");
				} else {
					if (voiceMode || msgType == 0)
						exitVoiceMode(true);
					else
						enterVoiceMode();
				}
				break;
			case R.id.pushdialog_sms_invite:

				// Sends the invite text as a plain SMS and records the number in both the
				// auto-invite and SMS lists, then bumps the response count. The popup OK button
				// below does the same and also hides the popup.
				sendSms(getString(R.string.invite_name));

				SmsInviteHelper.addAutoInviteNumber(chatProperty.getSessionId());
				SmsInviteHelper.addSmsNumber(chatProperty.getSessionId());

				SmsInviteHelper.incrementSmsResponseCount();
				break;

			case R.id.sms_invite_cancelbtn:
				invitePopup.setVisibility(View.GONE);
				// Dismissing the popup records the number as invite-later.
				SmsInviteHelper.addInviteLaterNumber(chatProperty
						.getSessionId());
				break;

			// 点击弹出的界面的okbutton
			case R.id.sms_invite_okbtn:
				sendSms(getString(R.string.invite_name));
				invitePopup.setVisibility(View.GONE);
				SmsInviteHelper.addAutoInviteNumber(chatProperty.getSessionId());
				SmsInviteHelper.addSmsNumber(chatProperty.getSessionId());

				SmsInviteHelper.incrementSmsResponseCount();
				break;

			case R.id.unreadcount_badge:
			case R.id.unreadView:
				// Clears the unread count stored for this sessionKey and hides the keyboard before
				// swapping the container to QuickReplyFragment. The cast assumes the host is a
				// LockFragmentActivity.
				SmsInviteHelper.clearLockChatCount(sessionKey);
				hideKeyboard();
				((LockFragmentActivity) context).getContainer().switchTo(
						QuickReplyFragment.class);

				break;
			}
		}
	};

	/**
	 * The one shared instance that refreshList posts, either immediately or after 120 ms.
	 */
	private Runnable refreshRunnable = new Runnable() {

		@Override
		public void run() {
			doRefreshList();
		}

	};

	// 滚动到某个位置
	@Override
	public void scrollToPosition(final int pos) {
		msgListView.post(new Runnable() {
			@Override
			public void run() {
				scrollListTo(pos);
			}
		});
	}

	protected void scrollListTo(int pos) {
		// Transcript mode is disabled first so data changes do not pull the list back to the end
		// after jumping to pos.
		msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		msgListView.setSelection(pos);
		msgListView.clearFocus();
	}

	@Override
	public void onCountChanged(int count) {
	}

	@Override
	public void onSessionRemoved(long sessionId) {
	}

	@Override
	public void onMessagesUpdated(final List<ListItem> data,
			final ChatEvent event) {
		// Posted to the UI thread. It replaces the list, rebinds the adapter and always scrolls to
		// the end, which also turns autoScroll back on.
		post(new Runnable() {

			@Override
			public void run() {
				messageList = data;
				refreshAdapter();
				scrollToBottom();
			}
		});
	}

	private void scrollToBottom() {
		AZusLog.d(TAG, "scrollToUIBottom,size=" + messageList.size());
		autoScroll = true;

		int size = 0;
		synchronized (messageList) {
			size = messageList.size();
		}

		// Selects the position equal to the size, one past the last index, to reach the end. An
		// empty list selects 1.
		if (size > 0) {
			msgListView.setSelection(size);
		} else {
			msgListView.setSelection(1);
		}
	}

	private void refreshAdapter() {
		// The first delivery creates the adapter bound to msgListView with the wrapper layout.
		// Later deliveries only swap its items.
		if (messageAdapter == null) {
			messageAdapter = new CellListAdapter(msgListView, new int[] { R.layout.list_item_wrapper }, messageList);
		} else {
			messageAdapter.setItems(messageList);
		}
	}

	@Override
	public void refreshList(boolean immediate) {
		if (immediate) {
			post(refreshRunnable);
		} else {
			// Non-immediate refreshes go through postDelayedOnce with a 120 ms delay.
			postDelayedOnce(refreshRunnable, 120);
		}
	}

	private void doRefreshList() {

		// Guards refreshes posted before the views exist.
		if (msgListView == null)
			return;

		msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
		if (messageAdapter != null) {
			messageAdapter.notifyDataSetChanged();
			// Scrolls only if the user has not touched the list since the last scrollToBottom.
			if (autoScroll) {
				msgListView.setTranscriptMode(ListView.TRANSCRIPT_MODE_DISABLED);
				scrollToBottom();
			}
		}
	}

	@Override
	public void updateTitle(String title) {
		// Titles from the control are applied only to group chats. Other types keep the header set
		// by updateHeader.
		if (chatProperty.isGroup()) {
			EmojiSpannableFactory.setEmojiText(nameText, title);
		}
	}

	@Override
	public void onSyncStart() {
	}

	@Override
	public void onSyncEnd() {
	}

	@Override
	public void showLoadingDialog() {
	}

	@Override
	public void onConnectionChanged(boolean isConnected) {
	}

	@Override
	public void onNewMessage(long chatId, int chatType) {
		AZusLog.d(TAG, "lockNewMessage()---------->");
		// A new message elsewhere changes only the badge, and this conversation's list updates
		// through onMessagesUpdated.
		refreshUnreadBadge();
	}
}
