/*
 * Shows the friend list, either in the normal layout or, when isForward is set, in a forward
 * layout with its own list view type. Contact, status and notification callbacks restart the
 * RefreshTimer instead of redrawing at once, and handleMessage code 1 redraws the list. A
 * first-use tip stays until a touch dismisses it. Dismissing it stores a setting, so later
 * launches skip the tip.
 */
package com.braranor.sollezo.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.MotionEvent;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatSession;
import com.braranor.sollezo.component.db.ContactListener;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;
import com.braranor.sollezo.ui.TabhostPage;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.uiwidget.DictionaryListView;
import com.braranor.sollezo.uiwidget.DictionaryListViewForward;
import com.braranor.sollezo.ui.contacts.notification.NotificationActivity;
import com.braranor.sollezo.util.Logger;

import java.util.List;
import java.util.Vector;

public class CocoFriendActivity extends BaseActivity {

	public static final String TAG = CocoFriendActivity.class.getSimpleName();

	Vector<CachedUser> contacts = new Vector<CachedUser>();
	DictionaryListViewForward forwardListView;
	DictionaryListView listView = null;
	protected ContactsAdapter adapter = null;
	/**
	 * Owned by this screen: started in onCreate with a 2000 ms interval, restarted by each change
	 * callback, stopped and set to null in releaseResources.
	 */
	private RefreshTimer refreshTimer = new RefreshTimer(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// isForward is read here and in bindListView, setupView and bindListeners, so it must hold
		// its final value before onCreate; both layouts use the same R.id.contacts id with
		// different view types.
		if (isForward) {
			setContentLayout(R.layout.contacts_forward);
		} else {
			setContentLayout(R.layout.contacts);
		}
		bindListView();
		setupView();
		bindListeners();
		if (refreshTimer != null) {
			refreshTimer.setInterval(2000);
			refreshTimer.start();
		}

		// The tip shows unless demo_addfriend has been saved as false, which is what
		// dismissDemoTip does.
		showDemoTip(SettingStore.getBoolean("demo_addfriend",
				true));

	}

	@Override
	protected int getDemoTitleRes() {
		return R.string.demo_photo_addfriend;
	}

	/**
	 * Default for subclasses: no row is selectable here.
	 */
	protected boolean isSelectable(int position) {
		return false;
	}

	@Override
	public void refreshContacts() {
		refreshTimer.start();
	}

	@Override
	public void onStatusChanged(ChatSession session) {
		refreshTimer.start();
	}

	@Override
	public void onNotifyChanged(ContactListener listener) {
		refreshTimer.start();
	}

	@Override
	public void onContactChanged(CachedUser contact) {
		refreshTimer.start();
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		// Code 1 redraws the list; codes 2 and 3 end loading, and 3 also reports a network error.
		case 1:
			refreshList();
			break;
		case 2:
			hideLoading();
			break;
		case 3:
			hideLoading();
			showToast(R.string.network_error);
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// Refreshes tab badges only when this screen has a parent; the cast expects that parent to
		// be a TabhostPage.
		if (null != (TabhostPage) this.getParent()) {
			((TabhostPage) getParent()).refreshBadges();
		}
		if (adapter != null) {
			adapter.updateData((List<CachedUser>) null);
		}
	}

	private void bindListView() {
		TextView emptyView = (TextView) findViewById(R.id.contact_empty);
		if (isForward) {
			forwardListView = (DictionaryListViewForward) findViewById(R.id.contacts);
			forwardListView.getListView().setEmptyView(emptyView);
		} else {
			listView = (DictionaryListView) findViewById(R.id.contacts);
			listView.getListView().setEmptyView(emptyView);
		}

	}

	private void setupView() {
		setTitle(R.string.friendview_friendstitle);
		setRightButton(R.drawable.add_selector, false);
		// getContactList supplies the initial rows, and the adapter already exists when setupExtra
		// runs.
		adapter = new ContactsAdapter(this, new ContactsCallback(this),
				getContactList());
		setupExtra();
		if (isForward) {
			forwardListView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
		}
	}

	// Hook for subclasses, called before the adapter is attached to the list.
	protected void setupExtra() {

	}

	private void bindListeners() {
		getRightButton().setOnClickListener(new ContactsAddClickListener(this));

		getSecondaryButton().setOnClickListener(
				new ContactsSecondaryClickListener(this));
		if (isForward) {

			forwardListView.getListView().setOnTouchListener(
					new ForwardListTouchListener(this));
			forwardListView.getEditText().setOnTouchListener(
					new ForwardEditTouchListener(this));
			forwardListView.getAlphabetView().setOnTouchEventListener(
					new ForwardAlphabetListener(this));

		} else {
			listView.getListView()
					.setOnTouchListener(new ListTouchListener(this));

			listView.getEditText().setOnTouchListener(
					new EditTouchListener(this));
			listView.getAlphabetView().setOnTouchEventListener(
					new AlphabetListener(this));
		}
	}

	final void dismissDemoTip() {
		// Acts only while popup state 0 is set, so touches after dismissal save nothing.
		if (getPopupStates()[0]) {
			Logger.log(TAG, "改变popwindow");
			new SettingItem("demo_addfriend", false).save();
			showDemoTip(false);
		}
	}

	final void openGroups() {
		Intent it = new Intent();
		it.setClass(this, GroupsActivity.class);
		startActivity(it);

	}

	final void openNotifications() {
		Intent it = new Intent();
		it.setClass(this, NotificationActivity.class);
		startActivity(it);

	}

	@Override
	protected void releaseResources() {
		super.releaseResources();
		if (refreshTimer != null) {
			refreshTimer.stop();
			refreshTimer = null;
		}
		adapter = null;

	}

	protected boolean isForward = false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		dismissDemoTip();
		// Returning false leaves the touch unconsumed; it is used here only to dismiss the tip.
		return false;
	}

}
