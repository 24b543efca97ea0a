/*
 * Shows the user's friend list, either as the normal contacts screen or as a forward picker with a
 * searchable list when a subclass sets forwardMode before creation. On view creation it binds the
 * list view for the mode and builds the adapter, which subclasses may replace in setupViews. It
 * then starts a RefreshTask whose loadData filters the friends and posts the adapter update. Local
 * broadcasts about sync, removal, adding, updates and notification status trigger further
 * refreshes. onDetach stops the task and unregisters the receiver.
 */
package com.braranor.sollezo.activity.friends;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.contacts.sync.thread.ContactsSyncThread;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.adapter.FriendListAdapter;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.uiwidget.DictionaryListView;
import com.braranor.sollezo.uiwidget.DictionaryListViewForward;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.image.loader.AvatarImageLoader;

import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 联系人
 * 
 * 
 */
public class FriendListFragment extends BaseTitleFragment {
	protected Activity activity;
	protected FriendListAdapter adapter;
	/**
	 * Read in onMyCreateView, bindViews, setupAdapter and the refresh callback, so subclasses set
	 * it before super.onCreate; only one of listView and forwardListView is bound for a given
	 * mode.
	 */
	protected boolean forwardMode = false;
	private DictionaryListView listView;
	private DictionaryListViewForward forwardListView;
	private RefreshTask refreshTask = new RefreshTask();

	/**
	 * Filtered friends handed to the adapter; loadData clears and refills it on each refresh, and
	 * the posted runnable then reads it.
	 */
	private Vector<FriendModel> friendList = new Vector<FriendModel>();

	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// For a finished friend-list sync, code 65 refreshes and code 66 shows a network toast
			// but still refreshes; any other code, including the -1 default when the extra is
			// missing, does nothing.
			if ("action_synfriendlist_end".equals(intent.getAction())) {
				int errcode = intent.getIntExtra("extra_errcode", -1);
				switch (errcode) {
				case 65:
					refreshTask.refresh();
					break;
				case 66:
					toast(R.string.network_error);
					refreshTask.refresh();
					break;
				}
			} else if ("action_remove_end".equals(intent.getAction())) {
				int errcode = intent.getIntExtra("extra_errcode", -1);
				switch (errcode) {
				case 65:
					refreshTask.refresh();
					break;
				case 66:
					toast(R.string.network_error);
					break;
				}
			} else if ("action_addfriend_end".equals(intent.getAction())) {
				int errcode = intent.getIntExtra("extra_errcode", -1);
				switch (errcode) {
				case 65:
					refreshTask.refresh();
					ContactsSyncThread.getInstance().startSync();
					break;
				case 66:
					toast(R.string.network_error);
					break;
				}
			} else if ("action_updata_cocofriend_end".equals(intent.getAction())) {
				refreshTask.refresh();
				ContactsSyncThread.getInstance().startSync();
			} else if ("action_update_notification_status_end".equals(intent.getAction())) {
				refreshTask.refresh();
			}
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Takes the shared avatar loader out of default mode while this list exists; onDestroy
		// puts it back.
		AvatarImageLoader.getInstance().setDefaultMode(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AvatarImageLoader.getInstance().setDefaultMode(true);
	}

	@Override
	protected void onMyCreateView() {
		if (forwardMode) {
			setSubContent(R.layout.contacts_forward);
		} else {
			setSubContent(R.layout.contacts);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		bindViews(view);
		setupAdapter();
		setupRightButton();

		if (refreshTask != null) {
			refreshTask.setInterval(2000);
			// Loads the list right away; later broadcasts reuse the same task for their refreshes.
			refreshTask.refresh();
		}

		// Pairs with the unregister call in onDetach, so the receiver lives from view creation to
		// detach.
		LocalBroadcastHelper.registerActions(syncReceiver, "action_synfriendlist_end", "action_remove_end",
				"action_addfriend_end", "action_updata_cocofriend_end",
				"action_update_notification_status_end");
	}

	private void bindViews(View view) {
		TextView emptyView = (TextView) view.findViewById(R.id.contact_empty);
		if (forwardMode) {
			forwardListView = (DictionaryListViewForward) view.findViewById(R.id.contacts);
			forwardListView.getListView().setEmptyView(emptyView);
		} else {
			listView = (DictionaryListView) view.findViewById(R.id.contacts);
			listView.getListView().setEmptyView(emptyView);
		}
	}

	private void setupAdapter() {
		setTitle(R.string.friendview_friendstitle);
		setRightButton(R.drawable.add_selector, false);
		// The base adapter opens the friend profile on click; setupViews runs after this so
		// subclasses can replace adapter before it is attached to the list view bound for the
		// mode.
		adapter = new FriendListAdapter(activity, new FriendListAdapter.UserClickListener() {
			@Override
			public void onUserClick(long userId) {
				openFriendInfo(userId);
			}
		}, getHandler());
		setupViews();

		if (forwardMode) {
			forwardListView.setAdapter(adapter);
		} else {
			listView.setAdapter(adapter);
		}
	}

	private void setupRightButton() {
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(v.getContext(), FindFriendsActivity.class);
				startActivity(intent);
			}
		});
	}

	private void openFriendInfo(long userId) {
		Intent intent = new Intent();
		// The profile screen receives the user id under cocoIdIndex and a flag asking it to fetch
		// the user's info.
		intent.putExtra("cocoIdIndex", userId);
		intent.putExtra("intent_fetch_user_info", true);
		intent.setClass(getContext(), FriendInfoActivity.class);
		startActivity(intent);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Teardown of the refresh task and receiver is tied to detach, matching their start in
		// onViewCreated.
		refreshTask.destroy();
		AvatarImageLoader.getInstance().getMemoryCache().clear();
		LocalBroadcastHelper.unregisterReceiver(syncReceiver);
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	protected void setupViews() {

	}

	/**
	 * Hook for subclasses to drop a user from the list; the base class keeps everyone.
	 */
	protected boolean isExcluded(long userId) {
		return false;
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {

		}
	}

	public class RefreshTask extends UiRefreshThread {
		@Override
		public void loadData() {
			List<FriendModel> list = FriendHelper.getFriendList();
			Map<Long, BlockModel> blockMap = BlockHelper.getBlockMap();
			// A null friend list leaves the current list unchanged; otherwise blocked and excluded
			// users are skipped, so three friends with one blocked gives a list of two.
			if (list == null) {
				return;
			}

			if (friendList != null) {
				friendList.clear();

				for (FriendModel m : list) {
					if (isExcluded(m.getUserId()))
						continue;

					if (blockMap.containsKey(m.getUserId())) {
						continue;
					}
					friendList.add(m);
				}

				// The adapter update is posted to the fragment; in forward mode a non-empty search
				// box is applied again to the new data.
				FriendListFragment.this.post(new Runnable() {
					@Override
					public void run() {
						if (adapter != null) {
							if (forwardMode) {
								if (TextUtils.isEmpty(forwardListView.getSearchInput())) {
									adapter.replaceFriendModels(friendList, false);
								} else {
									adapter.replaceFriendModels(friendList, true);
									if (forwardListView == null) {
										return;
									}
									forwardListView.search(forwardListView.getSearchInput(), true);
								}
							} else {
								adapter.setFriendModels(friendList, false);
							}
						}
					}
				});
			}
		}
	}
}
