/*
 * Turns a list of friend models into display rows for a sectioned list view. Each model becomes a
 * FriendItem wired to a user-click listener, or in host mode to a friend-select listener. The rows
 * can pass through a section filter and always end with a count row. Overriding
 * notifyDataSetChanged makes every refresh rebuild rows from the stored models, while setRows
 * installs prebuilt rows directly. Row views come from the items themselves, which create and bind
 * their own view holders.
 */
package com.braranor.sollezo.adapter;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.braranor.sollezo.activity.friends.contacts.FriendItem;
import com.braranor.sollezo.activity.friends.contacts.ListEntry;
import com.braranor.sollezo.activity.friends.contacts.ListItem;
import com.braranor.sollezo.activity.friends.contacts.NumberItem;
import com.braranor.sollezo.activity.friends.ForwardFriendListFragment;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.uiwidget.DictionaryListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 好友列表适配器
 */
public class FriendListAdapter extends BaseAdapter {
	/**
	 * Provides the application context passed to new items and views, and the context used for
	 * binding.
	 */
	private Activity activity = null;
	private List<ListEntry> replaceFriends = new Vector<ListEntry>();
	private List<FriendModel> friends = new ArrayList<FriendModel>();
	private Handler handler;
	private UserClickListener wrapperAdapter = null;
	private ForwardFriendListFragment.FriendSelectListener friendHost = null;
	private DictionaryListView.SectionFilter rowFilter = null;
	/**
	 * Set by the constructor: true routes items to friendHost, false routes them to
	 * wrapperAdapter.
	 */
	private boolean hostMode = false;

	public FriendListAdapter(Activity activity, UserClickListener listener, Handler hand) {
		this.activity = activity;
		wrapperAdapter = listener;
		this.handler = hand;
		hostMode = false;
	}

	public FriendListAdapter(Activity activity, ForwardFriendListFragment.FriendSelectListener host, Handler hand) {
		this.activity = activity;
		friendHost = host;
		this.handler = hand;
		hostMode = true;
	}

	/**
	 * A null list clears the models and refreshes. Otherwise the models are copied: isRowsBuilt
	 * true rebuilds rows without notifying the list, while false goes through
	 * notifyDataSetChanged, which rebuilds rows and then notifies.
	 */
	public void setFriendModels(List<FriendModel> friends, boolean isRowsBuilt) {
		if (friends == null && this.friends != null) {
			this.friends.clear();
			notifyDataSetChanged();
			return;
		}
		if (this.friends != null) {
			this.friends.clear();
			this.friends.addAll(friends);
			if (isRowsBuilt) {
				buildRows(this.friends);
			} else {
				this.notifyDataSetChanged();
			}
		}

	}

	/**
	 * Behaves the same as setFriendModels.
	 */
	public void replaceFriendModels(List<FriendModel> friends, boolean isRowsBuilt) {
		if (friends == null && this.friends != null) {
			this.friends.clear();
			notifyDataSetChanged();
			return;
		}
		if (this.friends != null) {
			this.friends.clear();
			this.friends.addAll(friends);
			if (isRowsBuilt) {
				buildRows(this.friends);
			} else {
				this.notifyDataSetChanged();
			}
		}

	}

	@Override
	public int getCount() {
		return replaceFriends != null ? replaceFriends.size() : 0;
	}

	@Override
	public int getItemViewType(int position) {
		// Every row is cast to ListItem here, so each row must be a ListItem for this to succeed;
		// the count row is built with type 4, within the five types declared below.
		return ((ListItem) replaceFriends.get(position)).viewType;
	}

	@Override
	public int getViewTypeCount() {
		return 5;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		return replaceFriends != null ? replaceFriends.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (position < 0 && position > replaceFriends.size()) {
			return null;
		}
		// On reuse, the holder is read back from the recycled view's tag; a fresh view gets the
		// item's holder stored in its tag so later rebinds can find it.
		ListItem.ViewHolder viewHolder = null;
		ListEntry listitemEntry = replaceFriends.get(position);
		if (listitemEntry instanceof ListItem) {
			ListItem listitem = (ListItem) listitemEntry;
			if (null == convertView) {
				if (null != listitem) {
					convertView = listitem.newView(activity.getApplicationContext());
					viewHolder = listitem.getViewHolder();
					convertView.setTag(viewHolder);
				}
			} else {
				viewHolder = (ListItem.ViewHolder) convertView.getTag();
			}
			listitem.bindView(activity, viewHolder, position, convertView, parent);

		}
		return convertView;
	}

	@Override
	public void notifyDataSetChanged() {
		// Rows are rebuilt from friends before every notification, so rows installed through
		// setRows are replaced on the next call.
		buildRows(friends);
		super.notifyDataSetChanged();
	}

	public void setRowFilter(DictionaryListView.SectionFilter filter) {
		rowFilter = filter;
	}

	public List<ListEntry> getRows() {
		return replaceFriends;
	}

	public void setRows(List<ListEntry> rows) {
		replaceFriends.clear();
		replaceFriends.addAll(rows);
		if (rowFilter != null) {
			List<ListEntry> filtRows = rowFilter.filterSections(replaceFriends);
			replaceFriends.clear();
			replaceFriends.addAll(filtRows);
		}

		// Calls the base notification directly, because this class's override would rebuild rows
		// from the models and discard the rows just set.
		super.notifyDataSetChanged();
	}

	private void buildRows(List<FriendModel> sourceList) {
		int i = 0;
		// With no current user the method returns before touching replaceFriends, so the previous
		// rows stay in place.
		if (CurrentUserManager.getCurrentUser() == null)
			return;
		List<ListEntry> friendsList = new Vector<ListEntry>();
		if (hostMode) {
			for (FriendModel f : sourceList) {
				// In host mode, models with this user id get no row.
				if (f.getUserId() == 10000) {
					continue;
				}
				// i counts only the rows actually created, so skipped models leave no gaps in item
				// indices.
				ListItem item = new FriendItem(i++, f, friendHost, activity.getApplicationContext(), handler, hostMode);
				friendsList.add(item);
			}
		} else {
			for (FriendModel f : sourceList) {
				ListItem item = new FriendItem(i++, f, wrapperAdapter, activity.getApplicationContext(), handler,
						hostMode);
				friendsList.add(item);
			}
		}
		replaceFriends.clear();
		replaceFriends.addAll(friendsList);

		int friends_cout = 0;
		// The count is taken before filtering, so the count row shows the number of friend rows
		// even if the filter removes or adds rows; for example, 12 friends still report 12.
		friends_cout = replaceFriends.size();

		if (rowFilter != null) {
			List<ListEntry> filtRows = rowFilter.filterSections(replaceFriends);
			replaceFriends.clear();
			replaceFriends.addAll(filtRows);
		}

		NumberItem countItem = new NumberItem(4, friends_cout);
		replaceFriends.add(countItem);

	}

	public interface UserClickListener {
		void onUserClick(long userId);
	}

}
