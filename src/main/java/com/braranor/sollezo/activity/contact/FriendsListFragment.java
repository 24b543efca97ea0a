/*
 * Friends list screen built from three blocks in a fixed order: pending add requests, favourite
 * groups, then friends grouped under letter headings. loadData fills the three lists in turn on
 * the Reloader. updateList joins them under the listItems lock, adding a fixed heading before the
 * requests and another before the groups, and then posts the adapter, index bar and footer
 * refresh. Broadcasts about friends, favourites, removals and renames lead to reloads. Hiding the
 * fragment marks requests as read.
 */
package com.braranor.sollezo.activity.contact;

import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.localcontact.adapter.ContactListItem;
import com.braranor.sollezo.activity.localcontact.adapter.FriendListItem;
import com.braranor.sollezo.activity.localcontact.adapter.GroupListItem;
import com.braranor.sollezo.activity.localcontact.adapter.HeadListItem;
import com.braranor.sollezo.activity.localcontact.adapter.NotificationListItem;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.sync.thread.ContactsSyncThread;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.model.BlockModel;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.NotificationModel;
import com.braranor.sollezo.utils.AppUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class FriendsListFragment extends BaseContactsFragment{
	/**
	 * Blocked friends are filtered out before sectioning; this list is replaced by the
	 * buildSections result.
	 */
	private List<ContactListItem> friends = new ArrayList<ContactListItem>();
	private List<ContactListItem> notifications = new ArrayList<ContactListItem>();
	private List<ContactListItem> favoriteGroups = new ArrayList<ContactListItem>();

	@Override
	protected void loadData() {
		loadNotifications();
		loadFavoriteGroups();
		loadFriends();
	}

	/**
	 * Sorts add requests newest first by time; for times 100, 300, 200 the order becomes 300, 200,
	 * 100.
	 */
	private void loadNotifications() {
		notifications.clear();
		List<NotificationModel> requests = NotificationHelper.getAddRequests();
		if (requests == null || requests.isEmpty()) {
			return;
		}

		Collections.sort(requests, new Comparator<NotificationModel>() {
			@Override
			public int compare(NotificationModel lhs, NotificationModel rhs) {
				return compareByTime(lhs, rhs);
			}

			public int compareByTime(NotificationModel lhs,
					NotificationModel rhs) {
				if (lhs.getTime() > rhs.getTime()) {
					return -1;
				} else if (lhs.getTime() < rhs.getTime()) {
					return 1;
				} else {
					return 0;
				}
			}

		});

		for (NotificationModel notification : requests) {
			notifications.add(new NotificationListItem(notification, activity));
		}
		// The list cannot be empty here because the request list was not empty; the last request
		// is made unselectable.
		notifications.get(notifications.size()-1).setSelectable(false);
	}


	private void loadFavoriteGroups() {
		favoriteGroups.clear();
		// The setting is a comma-separated list of group ids. For "12,x,7" the entry x is skipped
		// as non-numeric, and groups 12 and 7 are looked up. Ids with no stored group are logged
		// and left out.
		String ids = SettingsHelper.getStringSetting(
				"favorites_group_ids", "");
		if (TextUtils.isEmpty(ids)) {
			return;
		}

		String[] favorites = ids.split(",");
		for (int i = 0; i < favorites.length; i++) {
			if (AppUtils.isNumber(favorites[i])) {
				GroupModel group = GroupHelper.getGroup(Long
						.valueOf(favorites[i]));
				if (group != null) {
					favoriteGroups.add(new GroupListItem(group, activity));
				} else {
					AZusLog.e("FriendFragment", "GroupModelId = " + favorites[i]
							+ " is null");
				}
			}
		}
		
		// The guard is needed because every id may have been skipped or missing.
		if(favoriteGroups.size()>0){
			favoriteGroups.get(favoriteGroups.size()-1).setSelectable(false);
		}
		
	}

	/**
	 * The footer count is the number of friends left after blocked users are removed, and it is 0
	 * when the source list is null or empty.
	 */
	private void loadFriends() {
		friends.clear();
		List<FriendModel> friendModels = FriendHelper.getFriendList();
		Map<Long, BlockModel> blackList = BlockHelper.getBlockMap();

		if (friendModels == null || friendModels.isEmpty()) {
			contactCount.set(0);
			return;
		}
		for (FriendModel model : friendModels) {
			if (blackList.containsKey(model.getUserId())) {
				continue;
			}
			friends.add(new FriendListItem(model, activity));
		}

		contactCount.set(friends.size());
		if (friends.isEmpty()) {
			return;
		}

		// Sorted first so that buildSections groups friends with equal keys under one heading.
		Collections.sort(friends, new ContactComparator());
		friends = buildSections(friends, true);
		friends.get(friends.size()-1).setSelectable(false);
		
	}

	@Override
	protected void updateList() {
		// Block order is requests, groups, friends. The two fixed headings use showDivider false,
		// so the alphabet sidebar never jumps to them.
		synchronized (listItems) {
			listItems.clear();

			if (!notifications.isEmpty()) {
				listItems.add(new HeadListItem(getString(R.string.contact_requests), false));
				listItems.addAll(notifications);
			}

			if (!favoriteGroups.isEmpty()) {
				listItems.add(new HeadListItem(getString(R.string.coco_favorite_groups), false));
				listItems.addAll(favoriteGroups);
			}

			if (!friends.isEmpty()) {
				listItems.addAll(friends);
			}
		}

		// sectionKeys holds only the friend letters, because only loadFriends calls buildSections
		// with dividers on.
		synchronized (indexKeys) {
			indexKeys.clear();
			indexKeys.addAll(sectionKeys);
		}

		post(new Runnable() {
			public void run() {
				if (!isActive())
					return;
				// Rebuilds the adapter only if it is null, and in that case the alphabet keys are
				// not set.
				if (adapter == null) {
					synchronized (listItems) {
						adapter = new CellListAdapter(
								listView,
								new int[] {
										R.layout.list_item_local_contact,
										R.layout.listview_item_head,
										R.layout.list_item_contact_notification,R.layout.item_friend_favorite_group },
										listItems);
					}
				} else {
					synchronized (listItems) {
						adapter.setItems(listItems);
					}
					synchronized (indexKeys) {
						alphabetView.setKeys(indexKeys);
					}
				}

				// sumFooter is null when no current user existed while the headers were being
				// built, so the footer update is skipped then.
				if (sumFooter != null) {
					((TextView) sumFooter
							.findViewById(R.id.contacts_sum_tv))
							.setText(getString(
									R.string.voicemessage_selected_contacts,
									contactCount.get()));
				}
			}
		});
	}

	/**
	 * Hiding the fragment counts the shown add requests as read.
	 */
	@Override
	public void onHide() {
		super.onHide();
		NotificationHelper.markRequestsRead();
	}

	@Override
	protected void handleAction(Intent intent) {

		String action = intent.getAction();

		// 好友数据更新完成
		if ("action_updata_cocofriend_end".equals(action)) {
			// A missing refresh type counts as CHANGED_AVATAR. Unlike the contacts fragment, the
			// other branch still reloads this list, and it also refreshes LocalContactManager when
			// invite friends exist and the contact cache is loaded.
			int refreshType =intent.getIntExtra(FriendHelper.REFRESH_TYPE_KEY,FriendHelper.CHANGED_AVATAR);
			if(refreshType==FriendHelper.CHANGED_AVATAR){
				reloader.refresh();
			} else {
				reloader.refresh();
				if (InviteFriendHelper.hasInviteFriends()) {
					if (ContactCache.isLoaded()) {
						LocalContactManager.getInstance().refresh();
					}
				}
			}

			// Sync starts after each friend-update broadcast.
			ContactsSyncThread.getInstance().startSync();
		}
		// local contacts or notification status updated
		else if ("action_localcontacts_uniqcoco_end".equals(action)
				|| "action_update_notification_status_end"
				.equals(action)) {
			reloader.refresh();
		}
		// bind phone
		else if ("action_bindphone_status_change".endsWith(action)){
			updateMyIdVisibility();
		}
		//the favorite group changed
		else if ("action_user_add_group_to_favorite".equals(action)
				|| "action_user_remove_group_from_favorite"
				.equals(action)) {
			reloader.refresh();
		}
		// a user is removed
		else if ("action_removeuser_end".equals(action)) {
			// The default is 206, so only an intent carrying 205 triggers a reload.
			int err = intent.getIntExtra(
					"action_removeuser_errcode",
					206);
			if (205 == err) {
				reloader.refresh();
			}
		}// a group is renamed
		else if ("action_grouprename_end".equals(action)) {
			// The default is 208, so only an intent carrying 207 triggers a reload.
			int err = intent.getIntExtra(
					"action_grouprename_errcode",
					208);
			if (207 == err) {
				reloader.refresh();
			}
		}
	}

	/**
	 * These actions join the base avatar actions in the filter before the receiver is registered.
	 */
	@Override
	protected void registerActions(IntentFilter filter) {
		filter.addAction("action_updata_cocofriend_end");
		filter.addAction("action_update_notification_status_end");
		filter.addAction("action_localcontacts_uniqcoco_end");
		filter.addAction("action_bindphone_status_change");
		filter.addAction("action_user_add_group_to_favorite");
		filter.addAction("action_user_remove_group_from_favorite");
		filter.addAction("action_removeuser_end");
		filter.addAction("action_grouprename_end");
	}

}
