/*
 * Shows the list of received greetings and lets the user open a sender's profile or add them as a
 * friend. Each onResume tells ContactLogic the greetings were shown and asks the GreetingLoader to
 * load. Results come back as handler messages: 1 pushes receivedList into the adapter and syncs
 * the Clear button, 2 and 5 reload, and 3 reports a network error. Contact updates and the
 * already-friend path of addFriend both post messages that lead to a reload. onCleanup releases
 * and nulls the loader, adapter and list, which is why every use of them checks for null.
 */
package com.braranor.sollezo.ui.social.greet;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ContactCache;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.logic.contacts.ContactSender;
import com.braranor.sollezo.logic.core.ContactLogic;
import com.braranor.sollezo.ui.TabhostPage;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.contacts.FriendInfoActivity;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.Vector;

public class ReceivedGreetingActivity extends BaseActivity {

	public static final String TAG = ReceivedGreetingActivity.class
			.getSimpleName();
	private ListView greetingListView = null;
	private GreetingListAdapter adapter = null;

	/**
	 * Handed to the adapter on message 1; onCleanup clears it and sets it to null.
	 */
	Vector<GreetingItem> receivedList = new Vector<GreetingItem>();

	/**
	 * Its load() runs on each resume and on messages 2 and 5; it is set to null in onCleanup.
	 */
	private GreetingLoader refreshHandler = new GreetingLoader(this);

	boolean needRefresh = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.received_greeting);
		setLeftButton(R.string.Back, true, true);
		setRightButton(R.string.Clear, true);

		setContentLayout(R.layout.received_greeting);
		initClearButton();
		View emptyView = findViewById(R.id.empty_greeting);
		greetingListView = (ListView) findViewById(R.id.received_greeting_listview);
		greetingListView.setEmptyView(emptyView);
		if (adapter == null) {
			adapter = new GreetingListAdapter(this,
					new GreetingActionListener(this));
		}
		greetingListView.setAdapter(adapter);
		
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the screen, before the reload.
		ContactLogic.getInstance().onGreetingsShown();
		needRefresh = true;
		if (refreshHandler != null) {
			refreshHandler.load();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}


	@Override
	public void handleMessage(Message msg) {
		// 1 means data is ready, 2 and 5 mean reload, 3 means a network failure, and 4 only hides
		// the loading indicator.
		switch (msg.what) {
		case 1:
			// The adapter is null once onCleanup has run, so a late message only updates the
			// button and the loading state.
			if(adapter != null){
				adapter.setData(receivedList);
			}
			updateEmptyState();
			hideLoading();
			break;
		case 2:
		case 5:
			if (refreshHandler != null) {
				refreshHandler.load();
			}
			break;
		case 3:
			hideLoading();
			showToast(R.string.network_error);
			break;
		case 4:
			hideLoading();
			break;
		default:
			break;
		}
	}

	private void updateEmptyState() {
		// Clear is disabled for an empty list, and also for a null list after cleanup.
		if(receivedList == null || receivedList.size() == 0){
			setRightButtonEnabled(false);
		} else {
			setRightButtonEnabled(true);
		}
	}

	/**
	 * go to a friend profile
	 * 
	 * @param user
	 */
	private void openFriendInfo(CachedUser user) {
		Intent intent = new Intent();
		// FriendInfoActivity receives the user's id under the key "cocoIdIndex".
		intent.putExtra("cocoIdIndex", user.getCocoId());
		intent.setClass(this, FriendInfoActivity.class);
		startActivity(intent);
	}

	/**
	 * Sends a friend request, or only updates the greeting when the user is already a friend.
	 * 
	 * @param user
	 */
	private void addFriend(CachedUser user) {
		// If either check says the user is already a friend, no request is sent. The contact is
		// marked as added in the cache and message 5 reloads the list.
		if (ContactRules.isFriend(user) || ContactRules.isFriendStatus(user.getFriendStatus())) {
			ContactCache.markFriendAdded(user.getCocoId());
			postMessage(5);
		} else {
			ContactSender.sendAddFriend(user.getCocoId(), 0, new AddFriendCallback(this));
		}

	}

	/**
	 * Each call starts a new thread that runs a GreetingBackgroundTask.
	 */
	final void runInBackground() {
		new Thread(new GreetingBackgroundTask(this)).start();
	}

	private void initClearButton() {
		getRightButton().setOnClickListener(new ClearButtonListener(this));
	}

	@Override
	public void onBackClick() {
		// When the tab page is not active, tab 0 is started first so that closing this screen does
		// not leave the app with nothing behind it.
		if(!TabhostPage.isTabActive()){
			DisplayUtil.startTabPage(this, 0);
		}
		finish();
	}

	@Override
	public void onContactUpdated(ContactListener cl) {
		super.onContactUpdated(cl);
		needRefresh = true;
		// The reload goes through handleMessage as message 2.
		postMessage(2);
	}

	@Override
	protected void onCleanup() {
		super.onCleanup();
		// Clears ContactCache and removes the contact listener from the EventBus before the member
		// objects are released.
		ContactCache.clear();
		 EventBus.getInstance().setContactListener((ContactListener)null);
		if (refreshHandler != null) {
			refreshHandler.release();
			refreshHandler = null;
		}
		
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		
		if (receivedList != null) {
			receivedList.clear();
			receivedList = null;
		}
	}

}
