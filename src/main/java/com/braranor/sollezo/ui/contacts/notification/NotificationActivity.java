/*
 * Shows the user's contact notifications in a list, with a Clear button in the title bar. Each
 * resume resets the unread count and asks NotificationLoader to load the list. Work reports back
 * through handleMessage as numeric codes: code 1 hands the shared notifications vector to the
 * adapter, codes 2 and 5 reload, and codes 3, 4 and 6 end the loading state. release detaches the
 * contact listeners, then stops and drops the loader, adapter and vector, which is why the
 * handlers check for null.
 */
package com.braranor.sollezo.ui.contacts.notification;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.ContactCache;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.logic.manager.ContactLogic;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.logic.contacts.ContactSender;
import com.braranor.sollezo.ui.TabhostPage;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.contacts.FriendInfoActivity;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.Vector;

public class NotificationActivity extends BaseActivity
{

	public static final String TAG = NotificationActivity.class.getSimpleName();

	private ListView listView = null;
	private NotificationAdapter adapter = null;
	/**
	 * Passed to the adapter on code 1. release empties and nulls it, so updateEmptyState guards
	 * against null.
	 */
	Vector<NotificationItem> notifications = new Vector<NotificationItem>();
	/**
	 * Built when the field is initialised, so the first onResume can already call load. It becomes
	 * null after release, and every caller checks for that.
	 */
	private NotificationLoader refreshHandler = new NotificationLoader(NotificationActivity.this);

	boolean visible = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.Notifications);
		setLeftButton(R.string.Back, true, true); //goBack	
		setRightButton(R.string.Clear, true);
		setContentLayout(R.layout.notifications);
		bindTitleButton();
		View noteView = findViewById(R.id.empty_notification);
		listView = (ListView) findViewById(R.id.notification_listview);
		listView.setEmptyView(noteView);
		// The adapter is created only once. Its ItemClickHandler holds this activity.
		if (adapter == null) {
			adapter = new NotificationAdapter(this, new ItemClickHandler(this));
		}
		listView.setAdapter(adapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// The unread count is reset before loading, so each visit marks everything as seen.
		ContactLogic.getInstance().clearUnread();
		visible = true;
		if (refreshHandler != null) {
			refreshHandler.load();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what) {
		case 1:
			if (adapter != null) {
				adapter.setData(notifications);
			}
			updateEmptyState();
			hideLoading();
			break;
		// Code 2 comes from onContactChanged. Code 5 comes from addFriend when the user is already
		// a friend. Both simply reload the list.
		case 2:
		case 5:
			if (refreshHandler != null) {
				refreshHandler.load();
			}
			break;
		case 3:
			hideLoading();
			showMessage(R.string.network_error);
			break;
		case 4:
			hideLoading();
			break;
		case 6:
			hideLoading();
			// When msg.obj is set it must be an Integer, or this cast throws.
			if (msg.obj != null)
				DisplayUtil.showError(this, (Integer) msg.obj);
			break;
		}
	}

	private void updateEmptyState() {
		// An empty or released list disables Clear, so there is never anything to clear.
		if (notifications == null || notifications.size() == 0) {
			setRightButtonEnabled(false);
		} else {
			setRightButtonEnabled(true);
		}
	}

	private void openFriendInfo(CachedUser user) {
		Intent intent = new Intent();
		intent.putExtra("cocoIdIndex", user.getId());
		intent.setClass(this, FriendInfoActivity.class);
		startActivity(intent);
	}

	final void acceptFriend(int index) {
		ContactSender.acceptRequest(index, new AcceptCallback(this));
	}

	private void addFriend(CachedUser user) {
		// A request is sent only if the user is neither a friend by id nor by phone. Otherwise the
		// pending request is removed from ContactCache and code 5 reloads the list, so a duplicate
		// invitation is never sent.
		if (!ContactRules.isFriend(user) && !ContactRules.isFriendPhone(user.getPhone())) {
			ContactSender.addFriend(user.getId(), 0, new AddFriendCallback(this));
		} else {
			ContactCache.removeRequest(user.getId());
			sendHandlerMessage(5);
		}
	}

	final void loadInBackground() {
		(new Thread(new BackgroundTask(this))).start();
	}

	private void replyToRequest(CachedUser user) {
		ContactSender.replyRequest(user.getId(), user.getRequestInfo(), new ReplyCallback(this));
	}

	private void bindTitleButton() {
		getRightButton().setOnClickListener(new ClearClickListener(this));
	}

	@Override
	public void goBack() {
		// When the tab page is not active, the main tab opens at index 0 before this screen
		// finishes, so the user is not left with no screen.
		if (! TabhostPage.isTabActive()) {
			DisplayUtil.openMainTab(NotificationActivity.this, 0);
		}
		finish();
	}

	@Override
	public void onMessageChanged(ChatMessage msg, CachedUser user, boolean cursorChanged) {

	}

	@Override
	public void onContactChanged(ContactListener listener)
	{
		super.onContactChanged(listener);
		visible = true;
		// Any contact change triggers a full reload through code 2.
		sendHandlerMessage(2);
	}

	@Override
	protected void release()
	{
		super.release();
		// Listeners are detached first, so contact changes stop posting reloads to a loader that
		// is about to be stopped.
		ContactCache.clearListeners();
		EventBus.getInstance().setContactListener((ContactListener) null);
		if (refreshHandler != null) {
			refreshHandler.stop();
			refreshHandler = null;
		}
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		if (notifications != null) {
			notifications.clear();
			notifications = null;
		}
	}

}
