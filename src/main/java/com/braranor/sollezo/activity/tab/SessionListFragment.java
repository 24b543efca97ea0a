package com.braranor.sollezo.activity.tab;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.session.item.BaseHighlightItem;
import com.braranor.sollezo.activity.session.item.ChatItemData;
import com.braranor.sollezo.activity.session.item.HighlightItemFactory;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SessionDao;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * The Chats tab: the sessions of the session DAO as ChatItemData rows, under the highlight row
 * (no network, set a password...) when one applies. The list is rebuilt when the tab is shown and
 * whenever the session table changes or the messages finish loading.
 */
public class SessionListFragment extends BaseTitleFragment {

	private ListView listView;
	private CellListAdapter adapter;

	private final BroadcastReceiver sessionReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			refreshList();
		}
	};

	@Override
	protected void onMyCreateView() {
		setTitle(R.string.tab_chats);
		listView = (ListView) setSubContent(R.layout.common_listview_frag).findViewById(R.id.groups_listview);
		adapter = new CellListAdapter(listView, new int[] { R.layout.list_item_recent_contact,
				R.layout.list_item_recent_highlight, R.layout.list_item_recent_highlight_phone_verify,
				R.layout.list_item_ads }, loadItems());

		IntentFilter filter = new IntentFilter();
		filter.addAction("kDAOAction_SessionTable");
		filter.addAction("message_load_finish");
		// The DAO's broadcasts name the change as a category, and a filter must hold every
		// category of an intent to receive it.
		filter.addCategory("kDAOCategory_RowReplace");
		filter.addCategory("kDAOCategory_RowRemove");
		filter.addCategory("kDAOCategory_RowInsert");
		filter.addCategory("kDAOCategory_CleaerSession");
		// Unregistered in onDestroyView, which pairs with this registration.
		LocalBroadcastHelper.registerReceiver(sessionReceiver, filter);
	}

	/** Without a session DAO (no user signed in) only the highlight row, if any, is listed. */
	List<ListItem> loadItems() {
		// The highlight row, when there is one, always comes first.
		List<ListItem> items = new ArrayList<ListItem>();
		BaseHighlightItem highlight = HighlightItemFactory.create(context);
		if (highlight != null) {
			items.add(highlight);
		}
		SessionDao sessionDao = DaoManager.getInstance().getProfileDao();
		if (sessionDao == null) {
			return items;
		}
		List<SessionModel> sessions = sessionDao.getAllSessions();
		// A null session list leaves only the highlight row.
		if (sessions != null) {
			for (SessionModel session : sessions) {
				items.add(new ChatItemData(session, context));
			}
		}
		return items;
	}

	public void refreshList() {
		// The rebuild is posted and runs only while the fragment is active. A broadcast that
		// arrives after the view is gone changes nothing.
		post(new Runnable() {
			@Override
			public void run() {
				if (adapter != null && isActive()) {
					adapter.setItems(loadItems());
				}
			}
		});
	}

	@Override
	public void onShow() {
		super.onShow();
		refreshList();
	}

	@Override
	public void onDestroyView() {
		// The receiver is removed before the adapter is released, so no new refresh is queued for
		// a released adapter.
		LocalBroadcastHelper.unregisterReceiver(sessionReceiver);
		if (adapter != null) {
			adapter.release();
		}
		super.onDestroyView();
	}
}
