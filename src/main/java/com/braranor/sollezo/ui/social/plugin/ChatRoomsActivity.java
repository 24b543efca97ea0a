/*
 * Runs a public chat room screen on top of ChatActivity. On creation it reads the room id from the
 * launching intent, loads that room and its muted-user list, and sets up the title, menus and
 * input views. Messages from muted senders are dropped. Muting or unmuting writes a shared static
 * set into the room, saves it, and reloads the list through UI message 1. Leaving sends a quit
 * request whose callbacks decide whether the stored last room id is kept or cleared, and
 * destroying the screen sends another quit for the room. The static fields are shared with static
 * helpers, so a room must be opened before muteUser or unmuteUser run.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.sollezo.account.Report;
import com.sollezo.im.EnterPublicGroup;
import com.sollezo.im.QuitPublicGroup;
import com.braranor.sollezo.R;
import com.braranor.sollezo.common.ChatRoomSession;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.ChatRoomEntity;
import com.braranor.sollezo.component.db.ChatRoomStore;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.MuteStore;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.logic.contact.ContactLogic;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.ActionMenu;
import com.braranor.sollezo.ui.chat.ChatActivity;
import com.braranor.sollezo.util.AppStatus;
import com.braranor.sollezo.util.ChatRoomCache;
import com.braranor.sollezo.util.Logger;

public class ChatRoomsActivity extends ChatActivity {
	EditText messageEditText;
	ActionMenu memberMenu;
	ActionMenu inviteMenu;
	/**
	 * Set by restoreLastChatRoom and shared across instances; the static mute helpers dereference
	 * it without a null check.
	 */
	static ChatRoomEntity currentGroup;
	/**
	 * -1 means no id recorded; updateTitle sets it and onResume copies it back into lastMessageId.
	 */
	public static int lastOpenedGroupId = -1;
	
	private long startTime;
	/**
	 * Read from the intent extra with a default of -1L and written back to ChatRoomStore in
	 * exitChat.
	 */
	private long receivedRange; 
	private boolean hasMessages = true;
	private View.OnClickListener itemClickListener= new ItemClickListener(this);

	@Override
	public void updateTitle() {
		// Casts chatUser to GroupInfo2, so any other type throws; a named room updates only when
		// lastMessageId is non-zero.
		if (chatUser != null) {
			GroupInfo2 group =  (GroupInfo2)chatUser;
			if (group.getName() == null) {
				showTitle((CharSequence)getString(R.string.group_chat), group.getMemberCount());
			} else if (lastMessageId != 0){
				showTitle(EmojiManager.format(group.getName(),getTitleTextView()), lastMessageId);
				lastOpenedGroupId = lastMessageId; 
			}
		}
	}
	@Override
	protected void refreshUserState() {};
	@Override
	public void onGroupChanged(long id) {}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// restoreLastChatRoom calls finish() when the room is missing; returning here skips the
		// setup below, which dereferences currentGroup.
		restoreLastChatRoom();
		if (currentGroup == null) {
			return;
		}
		startTime = System.currentTimeMillis();

		initChatList();
		
		initInputViews();
		
		if (messageEditText != null) {
			messageEditText.requestFocus();
			messageEditText.setOnEditorActionListener(new SendEditorActionListener(this));
		}
		
		// The id stays stored until a successful quit overwrites it with -1 in exitChat or
		// loadUser.
		CocoApplication.getPrefs().putInt("last_chat_room_id", currentGroup.getId());
		// Turned back on in doDestroy.
		AppStatus.getInstance().setEnabled(false);
	}

	@Override
	@SuppressLint("NewApi") public void onResume() {
		super.onResume();
		if(lastOpenedGroupId != -1){
			lastMessageId = lastOpenedGroupId;
			updateTitle();
		}
	}

	@Override
	protected boolean isFeatureEnabled() {
		return false;
	}

	@Override
	protected boolean isInputEnabled() {
		return true;
	}

	@Override
	protected boolean isScrollToEndEnabled() {
		return true;
	}
	
	@Override
	protected void onEmptyAction() {
	}
	
	@Override
	protected void onRefreshAction() {
		refreshMessages();
	}
	
	@Override
	protected void bindItemView(View view, int position) {
		super.bindItemView(view, position);
		// Each bind attaches a new listener, so recycled rows never keep a listener from an
		// earlier position.
		view.setOnClickListener(new MessageViewClickListener(this));
	}

	@Override
	protected boolean isLoadMoreDisabled() {
		return false;
	}
	
	private void restoreLastChatRoom() {
		setupBackButton(R.string.Back,true,true);
    setupRightButton(R.drawable.btn_layer_threedots, false);
		Intent intent = getIntent();
		// A missing extra gives -1, which is passed to the lookup unchanged.
		int gid = intent.getIntExtra("cocoIdIndex", -1);
		receivedRange = intent.getLongExtra("receivedRange", -1L);   
		currentGroup = ChatRoomStore.getChatRoom(gid);
		if (currentGroup == null) {
			finish();
		}else{
			// Loaded before any message arrives, because onMessageReceived filters against this
			// set.
			ChatRoomCache.mutedUsers = MuteStore.getMutedUsers(gid);
			if(currentGroup != null){
				if (currentGroup.getName() == null) {
					// The shown count is the stored user count plus one, e.g. 4 users display as
					// 5.
					showTitle((CharSequence)getString(R.string.group_chat), currentGroup.getUserCount() + 1);
					} else {
						showTitle(EmojiManager.format(currentGroup.getName(),getTitleTextView()), currentGroup.getUserCount() + 1);
					}
				}
			getRightButton().setOnClickListener(new RightButtonClickListener(this));
			getLeftButton().setOnClickListener(new LeftButtonClickListener(this));
			createInviteMenu();
	   	    refreshUserInfo();
			ChatRoomSession.active = true;
		}
		
	}
	
	@Override
	public void onMessageReceived(ChatMessage message, CachedUser user, boolean showNotification) {
		// Ids are compared as strings, so sender 42 is checked as "42"; muted messages are logged
		// but never reach super, so they never enter the list.
		if (ChatRoomCache.mutedUsers.contains(message.getSenderId() + "")) {
			Logger.info("ChatActivity", "ChatRoomsActivity dealTextMessage,id="+message.getMessageId()+" isMute");
		} else {
			super.onMessageReceived(message, user, showNotification);
			// Scrolls only when the view was already at the bottom, so someone reading older
			// messages is not moved.
			if(isScrolledToBottom()) {
				scrollToBottom();
			}
			Logger.info("ChatActivity", "ChatRoomsActivity dealTextMessage,id="+message.getMessageId());
		}
	}
	
	private void refreshUserInfo() {
			if (memberMenu == null) {
				memberMenu = new ActionMenu(this);
				// Member menu uses ids 1 and 2 with cancel id 3; the invite menu uses 4, 5 and 6,
				// so the two menus never share an id. Each menu is built once and reused.
				memberMenu.setCancelId(3);
				memberMenu.addItem(1, getString(R.string.invite_fb_friends), new InviteFacebookFriendsClickListener(this));
				memberMenu.addItem(2, getString(R.string.plugins_viewmembers), new ViewMembersClickListener(this));
			}
		}
	
	private void createInviteMenu() {
		if (inviteMenu == null) {
			inviteMenu = new ActionMenu(this);
			inviteMenu.setTitle(R.string.chatroom_invite_friends_popup);
			inviteMenu.setCancelId(6);
			inviteMenu.addItem(4, getString(R.string.MobileContacts), new InviteContactsClickListener(this));
			inviteMenu.addItem(5, getString(R.string.coco_friends), new InviteCocoFriendsClickListener(this));
		} 
	}
	
	final String getInvitationMessage1() {
		return String.format(getString(R.string.chatroom_invitation_message_1), currentGroup.getName());
	}
	final String getInvitationMessage5() {
		return String.format(getString(R.string.chatroom_invitation_message_5), currentGroup.getName());
	}
	
	private void initInputViews() {
		messageEditText = (EditText)findViewById(R.id.textMsgEditText);
		findViewById(R.id.plus_btn).setVisibility(View.GONE);

		int type = currentGroup.getType();

		// Type 0x40 disables the text field and 0x80 disables the send button; any other type
		// leaves both enabled.
		switch (type) {
		case 0x40: 
			findViewById(R.id.textMsgEditText).setEnabled(false);
			break;
		case 0x80: // Mute
			findViewById(R.id.sendTextBtn).setEnabled(false);
			break;	
		default: 
			break;
		}
	}
	
	final void showToast(final int msg) {
		// Posting to the UI thread lets request callbacks call this from any thread.
		postToUi(new ToastTask(this, msg));
	}
	
	@Override
	public void exitChat() {
		prepareExit();
		// The range is saved before the quit request, so it persists whatever the server answers.
		ChatRoomStore.saveReceivedRange(currentGroup.getId(), receivedRange);
		QuitPublicGroup quitPublicGroup = new QuitPublicGroup(){

			@Override
			public void ajaxFail() {
				// Acts only when returnCode is 0: it keeps the room id stored rather than clearing
				// it, returns result 16 and closes the screen.
				if (returnCode == 0){
					showToast(R.string.network_error);
					ChatRoomSession.active = false;
					CocoApplication.getPrefs().putInt("last_chat_room_id", currentGroup.getId());
					setResult(16);
					ChatRoomsActivity.super.exitChat();
					ChatRoomsActivity.this.finish();
				}
			}

			@Override
			public void ajaxOut() {
				super.ajaxOut();
				// A non-zero code only shows a toast and leaves the screen open; code 0 clears the
				// stored id to -1, refreshes contact data and closes with result 16.
				if (returnCode != 0){
					showToast(R.string.network_error);
				}else{
					ChatRoomSession.active = false;
					CocoApplication.getPrefs().putInt("last_chat_room_id", -1);
					setResult(16);
					ContactLogic.getInstance().clearCache();
					ContactLogic.getInstance().notifyListeners();
					ChatRoomsActivity.this.finish();
					ChatRoomsActivity.super.exitChat();	
				}
			}
	    };
		quitPublicGroup.gid = currentGroup.getId();
		RpcClient.send(quitPublicGroup);
		// Cleared at once, before either callback runs.
		ChatRoomSession.active = false;
	}
	
	/**
	 * Sends a quit for gid without touching the session flag or the screen; -1 is skipped, and a
	 * success clears the stored last room id.
	 */
	public static void loadUser(final int gid){
		if(-1 != gid){
			QuitPublicGroup quitPublicGroup = new QuitPublicGroup(){

				@Override
				public void ajaxFail() {
					Log.e("ChatRoomsActivity", "is ready QuitPublicGroup Fail");
					}

				@Override
				public void ajaxOut() {
					super.ajaxOut();
					if (returnCode != 0){
						Log.i("ChatRoomsActivity", "is ready QuitPublicGroup = " + returnCode);
					}else{
						CocoApplication.getPrefs().putInt("last_chat_room_id", -1);
					}
				}
		    };
			quitPublicGroup.gid = gid;
			RpcClient.send(quitPublicGroup);
		}
	}
	
	public static void enterPublicGroup(final int groupId){
		enterPublicGroup(groupId, false);
	}

	// A failed or refused entry is sent once more, not again after that second try.
	static void enterPublicGroup(final int groupId, final boolean retried){
		if(-1 != groupId){
			EnterPublicGroup enterPublicGroup = new EnterPublicGroup(){

				@Override
				public void ajaxFail() {
					if (!retried) enterPublicGroup(groupId, true);
					}

				@Override
				public void ajaxOut() {
					super.ajaxOut();
					// Success needs both returnCode 0 and a non-null onlineUsers list; it marks
					// the room joined under the request's gid, which holds groupId.
					if (returnCode == 18){
						if (!retried) enterPublicGroup(groupId, true);
					}else{
						if(returnCode == 0 && onlineUsers != null){
							UserManager.setPublicGroupJoined(gid, true);
						}else{
							if (!retried) enterPublicGroup(groupId, true);
						}	
					}
				}
		    };	
		    enterPublicGroup.gid = groupId; 
			RpcClient.send(enterPublicGroup);
		}
	}

	/**
	 * Builds the menu first if it is still null, so show() never runs on a null menu.
	 */
	final void refreshMemberMenu(){
		refreshUserInfo();
		memberMenu.show();
	}
	
	final void refreshInviteMenu(){
		createInviteMenu();
		inviteMenu.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data){
		// Request 1040 reloads only on result 16 and otherwise does nothing, not even calling
		// super.
		if(requestCode == 1040){
			if(resultCode == 16){
				reloadMessages(true, true);
			}
		}else{
			super.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	public static void muteUser(String uid) {
		if (!TextUtils.isEmpty(uid)){
				// Adds the id, copies the whole set into the room, marks it modified and saves, so
				// the mute list outlives the screen.
				ChatRoomCache.mutedUsers.add(uid);
				currentGroup.setMutedUsers(ChatRoomCache.mutedUsers);
				
				currentGroup.setModified(true);
				currentGroup.save();
			}
	}

	public static void unmuteUser(String uid) {
		if (!TextUtils.isEmpty(uid)){
				ChatRoomCache.mutedUsers.remove(uid);
				currentGroup.setMutedUsers(ChatRoomCache.mutedUsers);
				currentGroup.setModified(true);
				currentGroup.save();
			}
	}
	
	@Override
	protected void updateMuteIcon(ImageView img, int uid) {
		super.updateMuteIcon(img, uid);
		// Without a loaded set the icon keeps whatever state super gave it.
		if (ChatRoomCache.mutedUsers != null) {
			if (ChatRoomCache.mutedUsers.contains(uid + "")) {
				img.setVisibility(View.VISIBLE);
			} else {
				img.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected boolean allowSelection() {
		return true;
	}
	
	@Override
	protected boolean isUserMuted(int uid) {
		// The super result is discarded; the answer comes only from the shared set.
		super.isUserMuted(uid);
		return ChatRoomCache.mutedUsers != null && ChatRoomCache.mutedUsers.contains(uid + "");
	}
	
	@Override
	protected void muteItem(int uid) {
		super.muteItem(uid);
		// The membership check means an already muted user is not added or saved again.
		if (!ChatRoomCache.mutedUsers.contains(uid + "")) {
			muteUser(uid + "");
		}
		// Message 1 reaches onHandleMessage, which reloads the list so mute state shows at once.
		getUiHandler().sendEmptyMessage(1);
	}
	
	@Override
	protected void unmuteItem(int uid) {
		super.unmuteItem(uid);
		if (ChatRoomCache.mutedUsers.contains(uid + "")) {
			unmuteUser(uid + "");
		}
		getUiHandler().sendEmptyMessage(1);
	}
	
	@Override
	protected boolean isBackgroundModeEnabled() {
		// Background mode needs an active session and the setting, which defaults to true when
		// unset.
		return ChatRoomSession.active && SettingStore.getBoolean("chatroom_backgroundmode", true);
	}
	
	@Override
	protected void doDestroy() {
		// Teardown ends the session, notifies contact listeners, sends a quit for the room and
		// re-enables AppStatus.
		super.doDestroy();
		ChatRoomSession.active = false;
		ContactLogic.getInstance().notifyListeners();
		if (currentGroup != null) {
			loadUser(currentGroup.getId());
		}
		AppStatus.getInstance().setEnabled(true);
	}
	
	@Override
	public void onMessageCountChanged(int count) {
		super.onMessageCountChanged(count);
		// A count of zero sets the flag false, any positive count sets it true.
		hasMessages = count > 0;
	}
	
	@Override
	protected long getItemId(ChatMessage chatMsg) {
		// Uses the database row id, so each stored message keeps a stable list id.
		return chatMsg.getRowId();
	}
	
	@Override
	protected boolean isGroupChat() {
		return false;
	}
	
	@Override
	protected boolean isNotSearchMode() {
		return false;
	}
	
	@Override
	public void onHandleMessage(Message data) {
		super.onHandleMessage(data);
		switch (data.what) {
		case 1:
			reloadMessages(true, true);
			break;
			default:
		}
	}
	
	@Override
	protected boolean onTouchInput(View v, MotionEvent event) {
		// Any touch on the input area hides the keyboard before super handles the event.
		setKeyboardVisible(messageEditText, false);
		return super.onTouchInput(v, event);
	}

	/**
	 * The activity field must be assigned before the request is sent, because both callbacks post
	 * their result tasks through it.
	 */
	static class ReportRequest extends Report {
		 ChatRoomsActivity activity;

		@Override
		public void ajaxFail() {

			activity.postToUi(new ReportFailTask(this));
		}

		@Override
		public void ajaxOut() {
			super.ajaxOut();
			activity.postToUi(new ReportDoneTask(this));
		}

	}
}
