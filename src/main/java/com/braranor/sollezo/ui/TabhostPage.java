/*
 * Runs the main tabbed screen, hosting five activities as tabs and keeping static flags for the
 * current tab index and whether the screen is active. onCreate builds the tabs in a fixed order,
 * and the indices used in getTabIndexFromTag, refreshBadges and the chats click listener depend on
 * that order. It also registers the page with SessionLogic and EventBus, starts a two-second sync
 * timer and a contact sync, and picks the first tab. The listener callbacks mostly restart
 * syncTimer or request a contact sync, while UI work goes through uiHandler. onDestroy sets
 * uiHandler to null, so every method that posts to it checks for null first. onResume sends users
 * with no login id to login. Otherwise it resumes contact logic, starts either a one-time delayed
 * network sync or a local contact sync, and refreshes stickers at most once a day.
 */
package com.braranor.sollezo.ui;

import com.braranor.sollezo.CocoApplication;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.event.OpinionEventListener;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.ChatSession;
import com.braranor.sollezo.component.db.ContactCache;
import com.braranor.sollezo.component.db.ContactDao;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.db.DbState;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.component.db.FriendEvent;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.OpinionEvent;
import com.braranor.sollezo.component.db.PluginDao;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.component.db.StickerCache;
import com.braranor.sollezo.component.pipe.impl.CocoNetworkPipe;
import com.braranor.sollezo.component.pipe.impl.SyncStatus;
import com.braranor.sollezo.logic.contact.ContactLogic;
import com.braranor.sollezo.logic.contacts.ContactsManager;
import com.braranor.sollezo.logic.session.SessionLogic;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.ui.basic.view.IndicatorView;
import com.braranor.sollezo.ui.basic.view.SuccessDialog;
import com.braranor.sollezo.ui.common.KeyboardUtil;
import com.braranor.sollezo.ui.login.helper.LoginHelper;
import com.braranor.sollezo.ui.social.SocialActivity;
import com.braranor.sollezo.util.AppManager;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.ReferralUploader;
import com.braranor.sollezo.util.TimeUtil;
import com.synccontacts.sync.ContactSync;

@SuppressWarnings("deprecation")
public class TabhostPage extends TabActivity implements OpinionEventListener {
	/**
	 * Static, so it is shared by every instance; -1 until onCreate stores the starting tab.
	 */
	static int currentTabIndex = -1;

	TabWidget tabWidget = null;
	IndicatorView topIndicatorView = null;
	IndicatorView bottomIndicatorView = null;
	View badgeView = null;

	private AlertDialog updateAlertDialog;
	private AlertDialog loginAlertDialog;

	/**
	 * Converted from dp to pixels once, when the class is loaded.
	 */
	static final int sideMarginDp = DisplayUtil.dpToPx(20);
	static final int itemPaddingDp = DisplayUtil.dpToPx(16);
	private static final int smallPaddingDp = DisplayUtil.dpToPx(8);

	/**
	 * Set true in onCreate and onResume and false only in onDestroy; showLoadingDialog does
	 * nothing while it is false.
	 */
	static boolean isActive = false;

	/**
	 * Limits the optional-update dialog to being shown once per activity instance; the
	 * forced-update dialog has no such limit.
	 */
	private boolean updateDialogShown = false;
	private Handler uiHandler;

	/**
	 * Created with the page and set to null in onDestroy, which is why the listener methods check
	 * it before calling start.
	 */
	private SyncTimer syncTimer = new SyncTimer(this);
	/**
	 * Set to 1 by onSyncRequested; nothing here reads it.
	 */
	int pendingTabSwitch = 0;

	/**
	 * Keeps onResume from scheduling delayedSync more than once per instance, however many times
	 * the page resumes.
	 */
	private boolean networkSyncStarted = false;
	public static boolean isTabActive() {
		return isActive;
	}

	public static int getCurrentTabIndex() {
		return currentTabIndex;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		AppManager.getInstance().markStarted();

		SessionLogic.getInstance().addListener(this);
		setContentView(R.layout.coco_tab_host);

		// Reset here and in onDestroy; onResume adds one and onPause subtracts one.
		KeyboardUtil.visibleCount = 0;

		if (!EmojiManager.isLoaded())
			new EmojiLoader(this).start();

		// The session listener was added two lines earlier, so callbacks that arrive before this
		// assignment find uiHandler null and skip posting.
		uiHandler = new UiHandler(this);

		this.isActive = true;

		tabWidget = (TabWidget)this.findViewById(android.R.id.tabs);

		// Tab order fixes the indices: 0 friends (top indicator layout), 1 chats, 2 contacts, 3
		// social, 4 profile.
		addTabWithLayout(R.string.friendview_friendstitle,
				R.drawable.tabbar_cocofriends2x,
				R.drawable.tabbar_cocofriends2x_on,
				com.braranor.sollezo.ui.contacts.CocoFriendActivity.class,
				R.layout.tab_indicator_top);

		addTab(R.string.tab_chats,
				R.drawable.tabbar_mainframe2x,
				R.drawable.tabbar_mainframe_on2x,
				com.braranor.sollezo.ui.session.SessionListActivity.class);

		addTab(R.string.Contacts,
				R.drawable.tabbar_friends2x,
				R.drawable.tabbar_friends_on2x,
				com.braranor.sollezo.ui.contacts.ContactActivity.class);

		addTab(R.string.tab_social,
				R.drawable.tabbar_ff2x,
				R.drawable.tabbar_ff_on2x,
				com.braranor.sollezo.ui.social.SocialActivity.class);

		addTab(R.string.Profile,
				R.drawable.tabbar_setting2x,
				R.drawable.tabbar_setting_on2x,
				com.braranor.sollezo.ui.setting.SettingsActivity.class);

		getTabHost().setOnTabChangedListener(new TabChangeListener(this));
		// Child 1 is the chats indicator, given its own click listener on top of the tab change
		// listener.
		getTabWidget().getChildAt(1).setOnClickListener(new TabIndicatorClickListener(this));

		if (syncTimer != null) {
			// 2 * 1000 = 2000 ms between timer runs.
			syncTimer.setInterval(2 * 1000);
			syncTimer.start();
		}

		EventBus.getInstance().register(this);

		ContactSync.getInstance().sync();

		// The intent extra wins when it is 0 or more; otherwise the saved last_tab_index is used,
		// defaulting to 0. For example, with no extra and nothing saved, the friends tab opens.
		int activeIndex = getIntent().getIntExtra("tabActiveIndex", -1);
		if (activeIndex < 0) {
			activeIndex = SettingStore.getInt("last_tab_index", 0);
		}
		getTabHost().setCurrentTab(activeIndex);
		currentTabIndex = activeIndex;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// The referral upload and the badge refresh run before the login check, so they happen
		// even when the user is sent to login.
		uploadReferralIfNeeded();

		refreshBadges();

		if (DisplayUtil.getLoginId() == -1)
		{
			LoginHelper.launch(this); 
			return;
		}

		KeyboardUtil.visibleCount++;

		isActive = true;

		ContactLogic.getInstance().resume();

		ContactDao.load();

		SyncStatus sync = CocoNetworkPipe.getInstance().getSyncListener();

		// A ready network sync listener leads to a single delayed sync; without one, syncContacts
		// runs the one-time local sync.
		if (sync != null && sync.isReady()) {
			if (!networkSyncStarted) {
				networkSyncStarted = true;
				delayedSync();
			}
		} else {
			syncContacts();
		}
		long stickerSyncedTime = SettingStore.getLong("sticker_last_synced_time", 0L);
		// 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which still fits in int arithmetic;
		// stickers refresh when never synced (0) or synced more than a day ago.
		if (stickerSyncedTime <= 0 || (System.currentTimeMillis() - stickerSyncedTime) > 24 * 60 * 60 * 1000) {
			StickerCache.refreshStickers();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	private void uploadReferralIfNeeded() {
		// Uploads only while the adx_upload_referal_cocoid flag is false, checked on every resume.
		if (!CocoApplication.getPrefs().getBoolean("adx_upload_referal_cocoid", false)) {
			ReferralUploader.upload(false);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls see the new extras; -1 means no tab was requested,
		// so the current tab stays.
		setIntent(intent);
		int tabIndex = intent.getIntExtra("tabActiveIndex", -1);
		if (tabIndex != -1) {
			getTabHost().setCurrentTab(tabIndex);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		KeyboardUtil.visibleCount--;

		ContactLogic.getInstance().pause();
	}

	/**
	 * Reads the unread message count and posts it to the UI handler.
	 */
	final void updateUnreadCount() {
		int messageCount = MessageFactory.getUnreadCount();
		if (uiHandler != null) {
			uiHandler.post(new UnreadCountUpdate(this, messageCount));
		}
	}

	final void updateGroupCount() {
		// The count is read on the calling thread, and GroupCountUpdate receives it on the UI
		// thread.
		int groupCount = ContactCache.getGroupCount();
		if (uiHandler != null) {
			uiHandler.post(new GroupCountUpdate(this, groupCount));
		}
	}

	final void updateSocialBadge() {
		boolean socialTabVisible = PluginDao.isTabVisible(SocialActivity.class);
		CachedUser user = ContactCache.getLatestFriend();

		if (uiHandler != null) {
			uiHandler.post(new SocialBadgeUpdate(this, socialTabVisible, user));
		}
	}

	private void postRefresh() {
		if (uiHandler != null) {
			uiHandler.post(new PostRefresh(this));
		}
	}

	/**
	 * Tags are built as "tab" + labelId, so substring(3) drops the prefix and leaves the string
	 * resource id; "tab" + R.string.Contacts gives 2. A null tag, the friends tab, an unmatched id
	 * or a parse failure all give 0.
	 */
	private int getTabIndexFromTag(String tag) {
		int index = 0;
		if (tag == null)
			return index;

		try {
			int resId = Integer.parseInt(tag.substring(3));

			switch (resId) {
				case R.string.tab_social:
					index = 3;
					break;

				case R.string.Contacts:
					index = 2;
					break;

				case R.string.Profile:
					index = 4;
					break;

				case R.string.tab_chats:
					index = 1;
					break;
			}
		} catch (Exception e) {
			Logger.log("TabhostPage", e);
		}
		return index;
	}

	private void addTab(int labelId, int drawableId, int drawableId_selected,
	                    Class<?> intentClass) {
		addTabWithLayout(labelId, drawableId, drawableId_selected, intentClass,
				R.layout.tab_indicator);

	}

	/**
	 * The indicator is inflated without attaching (false) because tabHost.addTab attaches it.
	 */
	private void addTabWithLayout(int labelId, int drawableId,
	                              int drawableId_selected, Class<?> intentClass, int layoutId) {
		TabHost tabHost = getTabHost();
		Intent intent = new Intent(this, intentClass);
		TabHost.TabSpec spec = tabHost.newTabSpec("tab" + labelId);

		View tabIndicator = LayoutInflater.from(this).inflate(layoutId, getTabWidget(),
				false);

		final TextView tv = (TextView)tabIndicator.findViewById(R.id.title);
		tv.setText(labelId);
		ImageView icon = (ImageView)tabIndicator.findViewById(R.id.icon);
		icon.setImageResource(drawableId);

		StateListDrawable iconDrawable = new StateListDrawable();

		Drawable iconDrawableNormal = getResources().getDrawable(drawableId);
		Drawable iconDrawableSelected = getResources().getDrawable(
				drawableId_selected);

		// The selected state must be added before the empty state set, because a StateListDrawable
		// uses the first matching entry and the empty set matches any state.
		iconDrawable.addState(new int[] {
				android.R.attr.state_selected
		}, iconDrawableSelected);
		iconDrawable.addState(new int[] {
		}, iconDrawableNormal);
		icon.setImageDrawable(iconDrawable);

		spec.setIndicator(tabIndicator);

		spec.setContent(intent);
		tabHost.addTab(spec);
	}

	/**
	 * The profile tab (child 4) shows its badge for a pending notice while online, new stickers or
	 * unread feedback. A forced update takes precedence over an optional one, and the method
	 * returns only the notice flag, not whether the badge is shown.
	 */
	public boolean refreshBadges() {

		boolean hasNewVersion = TimeUtil.hasPendingNotice();
		boolean newSticker = StickerCache.hasNewStickers();
		boolean hasUnreadFeedback = FeedbackDb.hasUnreadFeedback();

		if( (hasNewVersion && DisplayUtil.isOnline()) || newSticker || hasUnreadFeedback ){
			tabWidget.getChildAt(4).findViewById(R.id.badge).setVisibility(View.VISIBLE);
		}else{
			tabWidget.getChildAt(4).findViewById(R.id.badge).setVisibility(View.GONE);
		}

		if(TimeUtil.needsForceUpdate() && DisplayUtil.isOnline()) {
			// loginAlertDialog holds the non-cancelable forced-update dialog; it is built once and
			// shown again whenever it is not showing.
			if (loginAlertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.update_available_notification_desc));
				builder.setTitle(R.string.update_available_notification_title);
				builder.setCancelable(false);
				builder.setPositiveButton(R.string.Update, new ForceUpdateListener(this));
				loginAlertDialog = builder.create();
				loginAlertDialog.show();
			} else {
				if (loginAlertDialog != null && !loginAlertDialog.isShowing()) {
					loginAlertDialog.show();
				}
			}
		}else if(TimeUtil.needsOptionalUpdate() && !updateDialogShown && DisplayUtil.isOnline()){
			if (updateAlertDialog == null) {
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setMessage(getString(R.string.update_available_notification_desc));
				builder.setTitle(R.string.update_available_notification_title);
				builder.setCancelable(true);
				builder.setPositiveButton(R.string.Update, new OptionalUpdateListener(this));
				builder.setNeutralButton(R.string.Cancel, new OptionalCancelListener(this));
				updateAlertDialog = builder.create();
				updateAlertDialog.show();
				updateDialogShown = true;
			} else {
				// The existing optional dialog is reused, but only while updateDialogShown is
				// still false.
				if (updateAlertDialog != null && !updateAlertDialog.isShowing()) {
					updateAlertDialog.show();
					updateDialogShown = true;
				}
			}
		}

		return hasNewVersion;
	}

	@Override
	public void onTabsRefresh() {
		// Sends message id 2 to UiHandler, which decides how it is handled.
		sendUiMessage(2);
	}

	public void sendUiMessage(int msgId) {
		if (uiHandler != null) {
			Message message = uiHandler.obtainMessage(msgId);
			uiHandler.sendMessage(message);
		}
	}

	@Override
	protected void onDestroy() {
		// Teardown: unregister from EventBus, reset the counters, strip the tab indicator views,
		// release the indicators, set uiHandler to null so later posts are skipped, stop the timer
		// and contact sync, then close the DAO and clear the bitmap cache.
		super.onDestroy();
		isActive = false;

		EventBus.getInstance().unregister(this);

		KeyboardUtil.visibleCount = 0;

		ContactLogic.getInstance().pause();

		if (tabWidget != null) {
			final int count = tabWidget.getChildCount();

			for (int i = 0; i < count; i++) {
				View child = tabWidget.getChildAt(i);
				if (child != null && child instanceof RelativeLayout) {
					final RelativeLayout tabLayout = (RelativeLayout)child;
					tabLayout.removeAllViews();
				}

			}
			tabWidget.removeAllViews();
			tabWidget = null;
		}

		if (bottomIndicatorView != null) {
			bottomIndicatorView.release();
			bottomIndicatorView = null;
		}

		if (topIndicatorView != null) {
			topIndicatorView.release();
			topIndicatorView = null;
		}

		badgeView = null;

		uiHandler = null;

		if (syncTimer != null) {
			syncTimer.stop();
			syncTimer = null;
		}

		ContactSync.stop();

		ContactsManager.release();

		ContactDao.close();

		com.androidquery.callback.BitmapAjaxCallback.clearCache();

		System.gc();
	}

	@Override
	public void onMessageChanged(ChatMessage msg, CachedUser user, boolean need_update_activiites) {
		// Messages with status 3 or 4 trigger nothing; any other non-null message restarts the
		// timer and posts a refresh.
		if (msg != null && msg.getStatus() != 4 && msg.getStatus() != 3) {
			// syncTimer is set to null in onDestroy, so it is checked for null here and in the other
			// listener methods that start the timer.
			if (syncTimer != null) {
				syncTimer.start();
			}

			if (uiHandler != null) {
				uiHandler.post(new MessageRefresh(this));
			}
		}
	}

	@Override
	public void onMessageSent(ChatMessage msg) {
	}

	@Override
	public void onConnected() {
	}

	@Override
	public void onContactUpdate(CachedUser contact) {
	}

	@Override
	public void onDisconnected() {
	}

	@Override
	public void onProgress(int progress) {
	}

	@Override
	public void onOpinionEvent(OpinionEvent opinionEvent) {
	}

	@Override
	public void onFriendEvent(FriendEvent friendEvent) {
		// Only type 0 events with new stickers pending trigger the runnable, which runOnUiThread
		// runs on the UI thread.
		if (friendEvent.type == 0 && StickerCache.hasNewStickers()) {
			runOnUiThread(new FriendEventRunnable(this));
		}
	}

	@Override
	public void onSessionUpdate() {
	}

	@Override
	public void onDataChanged() {
		if (syncTimer != null) {
			syncTimer.start();
		}
	}

	@Override
	public void onPluginChanged(PluginInfo2 plugin) {
		if (syncTimer != null) {
			syncTimer.start();
		}
	}

	@Override
	public void onContactListChanged(ContactListener list) {
		if (syncTimer != null) {
			syncTimer.start();
		}
		ContactSync.getInstance().sync();
	}

	@Override
	public void onRefresh() {
		if (syncTimer != null) {
			syncTimer.start();
		}
	}

	@Override
	public void onNetworkReady() {
		postRefresh();
	}

	@Override
	public void onLoginStateChanged() {
	}

	@Override
	public void onChatSessionChanged(ChatSession session) {
		ContactSync.getInstance().sync();
	}

	@Override
	public void onReset() {
	}

	@Override
	public void onContactSync() {
		ContactSync.getInstance().sync();
	}

	@Override
	public void onSyncFinished() {
		ContactSync.getInstance().sync();
	}

	@Override
	public void onStatusChanged(int arg0) {

	}

	@Override
	public void onMessageRead(ChatMessage msg) {

	}

	@Override
	public void onUnreadChanged(int newGroupCount) {

	}

	@Override
	public void onGroupChanged(int nGroup) {

	}

	@Override
	public void onBadgeChanged(int badge) {

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = false;

		// A first back-key press (down, repeat count 0) opens the home screen instead of
		// finishing, so this activity stays alive. The event is consumed even if starting home
		// fails, and all other events get default handling.
		if (event.getAction() == KeyEvent.ACTION_DOWN &&
				KeyEvent.KEYCODE_BACK == event.getKeyCode() &&
				event.getRepeatCount() == 0) {
			Intent homeIntent = new Intent(Intent.ACTION_MAIN);
			homeIntent.addCategory(Intent.CATEGORY_HOME);
			try {
				startActivity(homeIntent);
			} catch (Exception e) {
				Logger.log("TabhostPage", "start activity CATEGORY_HOME exception");
			}

			result = true;
		} else {
			result = super.dispatchKeyEvent(event);
		}

		return result;
	}

	final void syncContacts() {

		// Runs once per DbState lifetime: the state is marked begun and complete before the
		// contact sync starts, so later calls skip it.
		if (!DbState.isInitialized()) {
			DbState.beginInit();

			DbState.setComplete(true);

			ContactsManager.getInstance().sync();
		}
	}

	@Override
	public void onSyncRequested() {
		pendingTabSwitch = 1;
	}

	final void delayedSync() {
		if (uiHandler != null) {
			// Posted 400 ms later; DelayedSyncRunnable is not queued when the handler has already
			// been set to null.
			uiHandler.postDelayed(new DelayedSyncRunnable(this), 400);
		}
	}

	SuccessDialog loadingDialog;
	int loadingPercent;

	/**
	 * Only while active; reuses a single non-cancelable dialog. The Loading string is followed
	 * directly by the percent when it is above 0, so 45 gives the string plus "45%".
	 */
	final void showLoadingDialog() {
		if (isActive) {
			if (loadingDialog == null) {
				loadingDialog = new SuccessDialog(this);
			}

			String titlePrefix = getString(R.string.Loading);

			String message = titlePrefix;

			if (loadingPercent > 0) {
				message += loadingPercent + "%";
			}

			loadingDialog.setCancelable(false);

			loadingDialog.setMessage(message);

			loadingDialog.show();
		}
	}
}
