/*
 * Base for the contact list screens. It builds a list with a search header, a current-user header
 * and a count footer, and adds an alphabet sidebar that jumps to letter headings. Once the views
 * exist, onViewCreated starts the Reloader, which calls the subclass's loadData and then its
 * updateList. It also registers one local broadcast receiver for the avatar actions plus the
 * actions the subclass adds in registerActions. onDetach destroys the Reloader and unregisters the
 * receiver. Subclasses fill listItems and sectionKeys, using ContactComparator to sort and
 * buildSections to insert headings.
 */
package com.braranor.sollezo.activity.contact;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseFragment;
import com.braranor.sollezo.activity.base.UiRefreshThread;
import com.braranor.sollezo.activity.localcontact.adapter.ContactListItem;
import com.braranor.sollezo.activity.localcontact.adapter.HeadListItem;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.search.SearchActivity;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.uiwidget.AlphabetView;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Subclasses supply the four abstract hooks; the base calls them from the Reloader and from its
 * broadcast receiver.
 */
public abstract class BaseContactsFragment extends BaseFragment {
	@SuppressWarnings("unused")
	private static final String TAG = "c";

	protected ListView listView;
	protected View myIdHeader;
	protected View sumFooter;
	protected AlphabetView alphabetView;
	private TextView alphaToast;
	private ImageViewEx avatarView;
	protected Activity activity;
	protected CellListAdapter adapter = null;
	protected boolean loaded = false;
	/**
	 * Keys given to the alphabet sidebar; subclasses copy sectionKeys into it under its own lock
	 * before posting the UI update.
	 */
	protected List<String> indexKeys = new ArrayList<String>();

	/**
	 * Created with the fragment, so it exists before onViewCreated starts it.
	 */
	protected Reloader reloader = new Reloader();
	/**
	 * The list the adapter is built on; every read or rewrite in this code holds this list's
	 * monitor.
	 */
	protected List<ListItem> listItems = new ArrayList<ListItem>();
	/**
	 * Count shown in the footer; it is set in loadData and read later inside a posted Runnable,
	 * hence the atomic holder.
	 */
	protected AtomicInteger contactCount = new AtomicInteger(0);
	private LinearLayout searchBox;
	private LinearLayout searchHeader;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, parent, savedInstanceState);
		return inflater.inflate(R.layout.contacts, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		initViews(view);
		
		// The first load starts only after initViews, because updateList writes into listView,
		// adapter and sumFooter.
		if (reloader != null) {
			reloader.setInterval(2000);
			reloader.refresh();
		}

		IntentFilter filter = new IntentFilter();
		filter.addAction("action_updateavatar_end");
		filter.addAction("action_avatar_change");
		// The subclass adds its actions to the same filter before registration, so one receiver
		// handles the avatar actions and the subclass actions alike.
		registerActions(filter);

		LocalBroadcastHelper.registerReceiver(receiver, filter);

	}
	

	/**
	 * The search header is added before addListHeaders, so it sits above the current-user header,
	 * and both are added before the adapter is created.
	 */
	private void initViews(View v) {

		listView = (ListView) v.findViewById(R.id.contacts);

		alphabetView = (AlphabetView) v.findViewById(R.id.contacts_index_av);
		LetterListener l = new LetterListener();
		alphabetView.setOnTouchingLetterChangedListener(l);
		alphaToast = (TextView) v.findViewById(R.id.alpha_index_toast);
		initSearchHeader();
		addListHeaders(listView);

		// The four layout ids are the cell types the adapter can render; subclasses pass the same
		// array when they rebuild the adapter.
		adapter = new CellListAdapter(listView,
				new int[] { R.layout.list_item_local_contact,
						R.layout.listview_item_head,
						R.layout.list_item_contact_notification,R.layout.item_friend_favorite_group }, listItems);
		

		
	}
	private void initSearchHeader() {
		searchHeader = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.listview_search, null);
		searchBox = (LinearLayout) searchHeader.findViewById(R.id.search_box);
		listView.addHeaderView(searchHeader);
		searchBox.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(activity, SearchActivity.class);		
				activity.startActivity(intent);
			}			
		});
	}
	/**
	 * 返回该分组标题在列表中的位置，没有则返回 -1
	 * 
	 * @param key
	 * @return
	 */
	private int findSectionPosition(String key) {
		// Scans under the listItems lock for the first heading with a shown divider whose title
		// equals key, and offsets its index by the header view count. With two header views and a
		// match at index 5, the result is 7. Headings built with showDivider false are never
		// matched.
		synchronized (listItems) {
			for (ListItem listItem : listItems) {
				if (listItem.getLayoutId() == R.layout.listview_item_head
						&& ((HeadListItem) listItem).isShowDivider()
						&& listItem.getTitle().equals(key)) {
					return listItems.indexOf(listItem) + listView.getHeaderViewsCount();
				}
			}
		}
		return -1;
	}

	/**
	 * Scrolls the list to the heading for the touched letter and shows that letter in the overlay
	 * text.
	 */
	private class LetterListener implements
			AlphabetView.OnTouchingLetterChangedListener {
		@Override
		public void onTouchingLetterChanged(String s) {
			if (s == null || listView == null) {
				return;
			}
			if (TextUtils.isEmpty(s)) {
				if (alphaToast != null) {
					alphaToast.setVisibility(View.GONE);
				}
			}

			Integer position = findSectionPosition(s);

			// A result of -1 (no heading for this letter) leaves the selection and the overlay as
			// they were.
			if (position != null && position >= 0) {
				// 跳转到相应位置
				listView.setSelection(position);
				alphaToast.setText(s);
				alphaToast.setVisibility(View.VISIBLE);
			}

		}
	};

	/**
	 * Builds the current-user header with the user id, avatar and a banner that opens the
	 * phone-binding flow. With no current user it returns before adding the header or the footer,
	 * so sumFooter stays null in that case.
	 */
	private void addListHeaders(ListView listview) {

		myIdHeader = LayoutInflater.from(this.activity).inflate(
				R.layout.list_item_my_cocoid, null);
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		((TextView) myIdHeader.findViewById(R.id.my_coco_number)).setText(
						getString(R.string.contactview_mycocoid,
								user.getUserId()));
		avatarView = (ImageViewEx) myIdHeader
				.findViewById(R.id.my_coco_avatar);
		avatarView.loadImage(user.getAvatarPrevUrl());

		TextView highlightTitle = ((TextView) myIdHeader.findViewById(R.id.highlight_title));
		TextView highlightContent = ((TextView) myIdHeader.findViewById(R.id.highlight_content));
		View nextView = myIdHeader.findViewById(R.id.next_icon);
		highlightTitle.setText(R.string.banner_tab_title);
		highlightContent.setText(R.string.highlight_set_phone_title);
		nextView.setVisibility(View.INVISIBLE);
		myIdHeader.findViewById(R.id.list_item_recent_highlight).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                BindPhoneHelper.startBindPhone(activity, 9);
			}			
		});
		// Visibility is set once here; later changes come through the subclass calling
		// updateMyIdVisibility on its bind-phone action.
		updateMyIdVisibility();
		sumFooter = LayoutInflater.from(getContext()).inflate(R.layout.listview_item_contacts_sum, null);
		listview.addHeaderView(myIdHeader);
		listview.addFooterView(sumFooter);
	}
	
	/**
	 * Shows the add-by-id row only for a phone-authenticated user; the highlight banner is hidden
	 * in both branches. Nothing changes if the header was never inflated or there is no current
	 * user.
	 */
	protected void updateMyIdVisibility(){
		if (myIdHeader == null) {
			return;
		}
		View addById = myIdHeader.findViewById(R.id.contact_add_by_id);
		View highlight = myIdHeader.findViewById(R.id.list_item_recent_highlight);
		final CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		} 
		if(user.isPhoneAuth()){
			addById.setVisibility(View.VISIBLE);
			highlight.setVisibility(View.GONE);
		} else {
			addById.setVisibility(View.GONE);
			highlight.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Orders items by a section key taken from the title, then by sort key when the section keys
	 * are equal.
	 */
	protected class ContactComparator implements Comparator<ListItem> {
		@Override
		public int compare(ListItem item1, ListItem item2) {
			return compareItems(item1, item2);
		}

		public int compareItems(ListItem item1, ListItem item2) {
			String key1 = sectionKey(item1.getTitle());
			String key2 = sectionKey(item2.getTitle());
			int defaultCompare = AppUtils.compare(key1, key2);
			if (defaultCompare == 0) {
				return AppUtils.compare(item1.getSortKey(), item2.getSortKey());
			} else {
				return defaultCompare;
			}
		}

		/**
		 * Swaps the symbol titles '$', '+', '@' and '&' for '0' to '3', and '#' for '}', so those
		 * sections compare through the replacement keys rather than through the symbols
		 * themselves.
		 */
		private String sectionKey(String defaultKey) {
			if ("#".equals(defaultKey)) {
				return "}";
			} else if ("$".equals(defaultKey)) {
				return "0";
			} else if ("+".equals(defaultKey)) {
				return "1";
			}
			else if ("@".equals(defaultKey)) {
				return "2";
			}
			else if ("&".equals(defaultKey)) {
				return "3";
			}

			return defaultKey;
		}
	}

	/**
	 * Reloads the data and then updates the list.
	 */
	public class Reloader extends UiRefreshThread {

		/**
		 * loadData runs before updateList, so updateList copies the items and sectionKeys that
		 * were just built.
		 */
		@Override
		public void loadData() {
			AZusLog.e("load", "load");
			BaseContactsFragment.this.loadData();
			BaseContactsFragment.this.updateList();
		}
	}

	/**
	 * Destroys the Reloader and removes the receiver registered in onViewCreated, so no reload or
	 * broadcast reaches the fragment after detach.
	 */
	@Override
	public void onDetach() {
		super.onDetach();
		reloader.destroy();
		LocalBroadcastHelper.unregisterReceiver(receiver);
	}

	/**
	 * For the two avatar actions it reloads the header avatar and returns early if there is no
	 * current user. Every other intent, and avatar intents that do have a user, are passed on to
	 * the subclass's handleAction.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		public void onReceive(Context context, Intent intent) {
			if ("action_updateavatar_end".equals(intent.getAction())) {
				CurrentUser user = CurrentUserManager.getCurrentUser();
				if (user == null) {
					return;
				}
				// The extra defaults to 166, so an intent without it never equals 165 and leaves
				// the avatar unchanged.
				int err = intent.getIntExtra("extra_errcode", 166);
				if (err == 165) {
					if (avatarView != null) {
						avatarView.loadImage(user.getAvatarPrevUrl());
					}
				}
			} else if ("action_avatar_change".equals(intent.getAction())) {
				CurrentUser user = CurrentUserManager.getCurrentUser();
				if (user == null) {
					return;
				}
				if (avatarView != null) {
					avatarView.loadImage(user
							.getAvatarPrevUrl());
				}
			}
			handleAction(intent);

		}
	};

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {

		default:
			break;
		}
	}

	/**
	 * Letter keys collected by buildSections when dividers are on; updateList copies them into
	 * indexKeys.
	 */
	List<String> sectionKeys = new ArrayList<String>();

	/**
	 * Expects a list already sorted by display key. It puts a HeadListItem before each run of
	 * equal getDisplayName4 values and makes the last item of each run unselectable. For keys A,
	 * A, B the result is [Head A, A1, A2, Head B, B1], with A2 and B1 unselectable. With
	 * showDivider true, sectionKeys is cleared and refilled with one key per run, here [A, B].
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public List<ContactListItem> buildSections(List<ContactListItem> contacts, boolean showDivider) {
		List all = new ArrayList();
		if (showDivider) {
			sectionKeys.clear();
		}
		for (int i = 0; i < contacts.size(); i++) {
			if (i == 0) {
				all.add(new HeadListItem(contacts.get(i).getDisplayName4(), showDivider));
				if (showDivider) {
					sectionKeys.add(contacts.get(i).getDisplayName4());
				}
				all.add(contacts.get(i));
			} else {
				// 多个联系人的时候根据前后两个联系的对比，判断显示字母推荐
				int compare = AppUtils.compare(contacts.get(i - 1)
						.getDisplayName4(), contacts.get(i).getDisplayName4());
				if (compare != 0) {
					all.add(new HeadListItem(contacts.get(i).getDisplayName4(), showDivider));
					if (showDivider) {
						sectionKeys.add(contacts.get(i).getDisplayName4());
					}
					// 上一分组的最后一项
					contacts.get(i-1).setSelectable(false);
					all.add(contacts.get(i));
				} else {
					all.add(contacts.get(i));
				}
			}
		}
		// The last contact ends the final run, which has no following heading to mark it.
		contacts.get(contacts.size()-1).setSelectable(false);
		return all;
	}

	/**
	 * Runs on the Reloader just before updateList, filling the subclass's own item lists.
	 */
	protected abstract void loadData();

	protected abstract void handleAction(Intent intent);
	protected abstract void updateList();
	/**
	 * Called once in onViewCreated, before the receiver is registered with the filter.
	 */
	protected abstract void registerActions(IntentFilter filter);

}
