/*
 * Shows the local address-book contacts as a list split into sections by letter. loadData wraps
 * LocalContactManager's contacts as items, sorts them and inserts headings. updateList copies the
 * items and section keys into the shared lists, then posts a UI step that refreshes the adapter,
 * the index bar and the count footer. Friend-update, local-contact and notification broadcasts
 * trigger reloads, and the bind-phone action refreshes the header. The avatar image loader is
 * disabled from onCreate until onDestroy, and its cache is cleared on each UI refresh and on
 * detach.
 */
package com.braranor.sollezo.activity.contact;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.localcontact.adapter.ContactListItem;
import com.braranor.sollezo.activity.localcontact.adapter.LocalContactListItem;
import com.braranor.sollezo.activity.contacts.data.ContactCache;
import com.braranor.sollezo.activity.contacts.sync.thread.ContactsSyncThread;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.InviteFriendHelper;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.utils.image.loader.AvatarImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CocoContactsFragment extends BaseContactsFragment {
	private static final String TAG = "b";
	/**
	 * Sectioned result of the last load; loadLocalContacts replaces it and updateList reads it.
	 */
	private List<ContactListItem> items = new ArrayList<ContactListItem>();

	@Override
	protected void loadData() {
		loadLocalContacts();
	}

	protected void loadLocalContacts() {
		// Cleared first, so an empty or null contact list leaves nothing for updateList to show.
		items.clear();
		List<LocalContactModel> contacts = LocalContactManager.getInstance()
				.getContacts();

		// The footer count is the raw contact count, including 0 for a null list, and it is set
		// before the empty check.
		contactCount.set(contacts == null ? 0 : contacts.size());

		if (contacts == null || contacts.isEmpty()) {
			return;
		}

		List<ContactListItem> newItems = new ArrayList<ContactListItem>();
		for (LocalContactModel lc : contacts) {
			newItems.add(new LocalContactListItem(lc));
		}

		Collections.sort(newItems, new ContactComparator());
		// buildSections needs this sorted order so that contacts with equal keys form a single run
		// under one heading.
		items = buildSections(newItems, true);
	}

	@Override
	protected void updateList() {
		synchronized (listItems) {
			listItems.clear();
			
			if (!items.isEmpty())
				listItems.addAll(items);
		}

		synchronized (indexKeys) {
			indexKeys.clear();
			indexKeys.addAll(sectionKeys);
		}

		post(new Runnable() {
			public void run() {
				if (!isActive())
					return;
				// The avatar cache is cleared before every rebind of the list.
				AvatarImageLoader.getInstance().getCache().clear();

				// The adapter is normally made in initViews; this branch rebuilds it only when it
				// is null, and in that case the alphabet keys are not set.
				if (adapter == null) {
					synchronized (listItems) {
						adapter = new CellListAdapter(
								listView,
								new int[] {
										R.layout.list_item_local_contact,
										R.layout.listview_item_head,
										R.layout.list_item_contact_notification,
										R.layout.item_friend_favorite_group },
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

				((TextView) sumFooter.findViewById(R.id.contacts_sum_tv))
				.setText(getString(
						R.string.voicemessage_selected_contacts,
						contactCount.get()));
			}
		});
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is disabled here and enabled again in onDestroy.
		AvatarImageLoader.getInstance().setEnabled(false);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		AvatarImageLoader.getInstance().setEnabled(true);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		AZusLog.e(TAG,"onDetach");
		AvatarImageLoader.getInstance().getCache().clear();
	}

	@Override
	protected void handleAction(Intent intent) {

		String action = intent.getAction();

		// 好友数据更新完成
		if ("action_updata_cocofriend_end".equals(action)) {
			// A missing refresh type counts as CHANGED_AVATAR, which only reloads. In the other
			// case, if there are invite friends and the contact cache is loaded,
			// LocalContactManager is refreshed instead of this fragment reloading.
			int refreshType =intent.getIntExtra(FriendHelper.REFRESH_TYPE_KEY, FriendHelper.CHANGED_AVATAR);
			if(refreshType==FriendHelper.CHANGED_AVATAR){
				reloader.refresh();
			}
			else {
				if (InviteFriendHelper.hasInviteFriends()) {
					if (!ContactCache.isLoaded()) {
						reloader.refresh();
					} else {
						LocalContactManager.getInstance().refresh();
					}
				} else {
					reloader.refresh();
				}
			}
			// Sync starts after each friend-update broadcast, whichever branch ran.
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
	}
}
