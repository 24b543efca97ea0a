/*
 * Shows the device contacts as an indexed list inside an activity, with data built off the UI
 * thread into static state that all instances share. onResume posts a refresh of whatever list
 * already exists and then calls requestLoad, which starts the single loader thread once and
 * notifies on the lastLoadTime monitor. loadRecentData builds the items from contact groups and
 * publishes them into uiData while holding that monitor. getUiData copies uiData while holding the
 * same lock, so a reader never sees a list that is only partly swapped. handleMessage reacts to
 * numeric message codes by refreshing the adapter or dismissing the loading indicator.
 */
package com.braranor.sollezo.ui.social.plugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.util.SparseArray;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.ContactGroup;
import com.braranor.sollezo.component.db.ContactManager;
import com.braranor.sollezo.component.db.ContactRecord;
import com.braranor.sollezo.component.db.ContactRecordStore;
import com.braranor.sollezo.component.db.ContactSummary;
import com.braranor.sollezo.component.db.ContactSummaryStore;
import com.braranor.sollezo.component.db.PhoneNumberUtil;
import com.braranor.sollezo.component.db.Contact;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.ContactsAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.uiwidget.ListViewWithIndex;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.AppUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class MobileContactsActivity extends BaseActivity {
	protected static final SparseArray<Bitmap> thumbnailCache = new SparseArray<Bitmap>();
	/**
	 * Cleared and refilled by every loadRecentData call, keyed by normalized phone number, so it
	 * holds only contacts named by the latest recent-records pass.
	 */
	protected static final Map<String, Contact> contactsByNumber = new HashMap<String, Contact>();
	/**
	 * Holds the time of the latest load request and is also the monitor that guards uiData and
	 * wakes waiting threads.
	 */
	static AtomicLong lastLoadTime = new AtomicLong(0);
	private static List<ListItem> uiData = null;
	static final HashMap<String, Integer> indexMap = new HashMap<String, Integer>();

	ContactsAdapter adapter;
	ListViewWithIndex contactsList;
	TextView emptyView;
	boolean loading = false;
	boolean resumed;

	/**
	 * A Thread can be started only once, so this single instance lives as long as the activity,
	 * and requestLoad checks its state before starting it.
	 */
	private final Thread loadThread = new ContactsLoadThread(this);

	private final Runnable refreshTask = new RefreshRunnable(this);

	@Override public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.MobileContacts);
		setTitle(R.string.Contacts);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.mobile_select_contacts);

		contactsList = (ListViewWithIndex) findViewById(R.id.contacts);
		emptyView = (TextView)findViewById(R.id.contact_empty);
		contactsList.getListView().setEmptyView(emptyView);
	}

	@Override public void onResume() {
		super.onResume();
		resumed = true;

		// 1. Refresh the view if any data is available
		// 2. Request a load for the most up-to-date data
		postRefresh();
		requestLoad(false);
	}

	@Override protected void onPause() {
		super.onPause();
		contactsList.pause();
	}

	@Override protected void resetState() {
		super.resetState();
		contactsList.reset();
		// The thumbnail cache is static, so clearing it here drops bitmaps for every instance.
		thumbnailCache.clear();
		loading = false;
		if (adapter != null) {
			adapter.release();
			adapter = null;
		}
		// force is true because the loader thread is no longer NEW at this point, so this call
		// only signals a fresh load.
		requestLoad(true);
	}

	@Override public void handleMessage(Message msg) {
		super.handleMessage(msg);

		switch (msg.what) {
			case 2:
				if (adapter != null) adapter.notifyDataSetChanged();
				break;

			// Code 3 shows a network-error toast, code 4 refreshes the adapter and then falls into
			// code 5's dismissal, and code 2 only refreshes.
			case 3:
				dismissLoading();
				showToast(R.string.network_error);
				break;

			case 4:
				if (adapter != null) adapter.notifyDataSetChanged();
				// Fall-through

			case 5:
				dismissLoading();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		AppLog.log("MobileContactsActivity", "requestCode="+requestCode+",resultCode="+resultCode);
	}

	/**
	 * Starts the loader thread once unless force is set, then signals a new load request.
	 * @param force
	 * True to only signal the request without starting the loader thread.
	 */
	private void requestLoad(boolean force) {
		// The loader thread is a single Thread instance, so it may be started at most once; the
		// loading flag and the thread state guard that, and force skips the start entirely so resetState only wakes an
		// existing loader.
		if (!force && !loading && loadThread.getState() == Thread.State.NEW) {
			loading = true;
			loadThread.start();
		}

		// Notify we need a new data
		synchronized (lastLoadTime) {
			lastLoadTime.set(System.currentTimeMillis());
			// notify wakes one thread waiting on lastLoadTime, and it must be called while holding
			// that monitor.
			lastLoadTime.notify();
		}
	}

	public static long loadRecentData() {
		boolean checkEmpty = AppUtils.checkEmpty();
		long startTime = System.currentTimeMillis();
		List<ListItem> data = new ArrayList<ListItem>();

		if (!ContactManager.getCurrentUser().isInviteHidden()) data.add(new InviteHeaderItem());

		// Recent records with no matching contact, or with a contact that has no phone number, are
		// skipped and never enter this map.
		contactsByNumber.clear();
		List<ContactRecord> recentContacts = ContactRecordStore.getRecentRecords();
		Map<Integer, Contact> contacts = ContactManager.getContactsById();
		for (ContactRecord cr : recentContacts) {
			Contact c = contacts.get(cr.getContactId());
			if (c != null) {
				String number = c.getPhoneNumber();
				if (number != null) {
					contactsByNumber.put(PhoneNumberUtil.normalize(number), c);
				}
			}
		}

		Map<String, ContactSummary> summaries = ContactSummaryStore.getSummaries();
		Map<Integer, ContactGroup> groups = PhoneNumberUtil.getGroups();
		List<Integer> accessOrder = PhoneNumberUtil.getGroupIds();
		Map<String, Contact> contactsByPhone = ContactManager.getContactsByNumber();

		String currentNumber = ContactManager.getCurrentUser().getAccountNumber();
		Set<String> added = new HashSet<String>();

		// Groups are visited in getGroupIds order, and null groups or groups with null number sets
		// are skipped.
		for (Integer id : accessOrder) {
			ContactGroup group = groups.get(id);

			if (group == null) {
				continue;
			}

			String defaultName = group.getName();
			if (defaultName == null) defaultName = "";

			Set<String> numbers = group.getNumbers();

			if (numbers == null) {
				continue;
			}

			ContactItem item;

			for (String number : numbers) {
				String normalized = PhoneNumberUtil.normalize(number);
				if (normalized == null) continue;

				// The user's own account number is left out of the list, compared without regard
				// to case after normalization.
				if (normalized.equalsIgnoreCase(currentNumber)) {
					continue;
				}

				// A number that appears in several groups is listed only once, under the first
				// group in the order.
				if (!added.contains(normalized)) {
					ContactSummary summary = summaries.get(normalized);
					added.add(normalized);

					// A number with no stored summary gets a new one with count 0, which is put
					// back into the map returned by the store.
					if (summary == null) {
						summary = new ContactSummary(normalized, defaultName, 0);
						summaries.put(normalized, summary);
					}

					Contact contact = contactsByPhone.get(normalized);
					item = new ContactItem(id, defaultName, number, group.getPhotoId(), summary, contact);

					// defaultName belongs to the group, so a name filled in here carries over to
					// the group's later numbers. For a nameless group with numbers A (contact
					// "Ann") and then B (no contact), both items are named "Ann". A contact with a
					// null display name leaves the name empty.
					if (contact != null) {
						if (defaultName.length() == 0 && contact.getDisplayName() != null) {
							defaultName = contact.getDisplayName();
							item.name = defaultName;
							summary.setName(defaultName);
						}
						data.add(item);
					} else {
						if (defaultName.length() == 0) {
							defaultName = "Unnamed";
							item.name = defaultName;
							summary.setName(defaultName);
						}
						data.add(item);
					}
				}
			}
		}

		// New data
		List<ListItem> listItems;
		synchronized (indexMap) {
			// indexMap is shared by all instances, so it is filled under its own lock.
			listItems = ListViewWithIndex.buildIndexedList(data, indexMap, true);
		}

		// Atomic swap
		synchronized(lastLoadTime) {
			// Replacing the whole reference under the lock is what lets getUiData read it without
			// seeing a partly built list.
			uiData = listItems;

			long dt = System.currentTimeMillis() - startTime;

			if (dt > 500) {
				AppLog.log("MobileContactsActivity", "recent loadUIData end, cost="+dt);
			}

			// checkEmpty is captured before the load starts, so the updater gets the value from
			// that moment, not from the end of the load.
			EmptyViewUpdater viewUpdater = new EmptyViewUpdater(checkEmpty);
			viewUpdater.start();
		}

		return startTime;
	}

	final List<ListItem> getUiData() {
		// Returns a new copy, so callers may change it freely. It is empty until the first load
		// has been published.
		List<ListItem> result = new LinkedList<ListItem>();

		synchronized(lastLoadTime) {
			if (uiData != null) {
				result.addAll(uiData);
			}
		}

		return result;
	}

	final void postRefresh() {
		runOnHandler(refreshTask);
	}
}
