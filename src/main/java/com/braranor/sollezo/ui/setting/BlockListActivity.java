/*
 * Lists other cached users in blockList. On each resume it rebuilds the item list from
 * UserManager.getAllUsers() and makes one BlockedContactItem per qualifying user. It then either
 * creates the IconGridAdapter or feeds the new list to the existing one. onRelease releases and
 * drops the adapter, so the next load builds a fresh one.
 */
package com.braranor.sollezo.ui.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.logic.contacts.ContactRules;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.IconGridAdapter;
import com.braranor.sollezo.ui.basic.view.ListItem;
import com.braranor.sollezo.util.DisplayUtil;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class BlockListActivity extends BaseActivity {

	private ListView blockList;
	/**
	 * Created on the first non-empty load and reused afterwards; it is null before that and after
	 * onRelease.
	 */
	private IconGridAdapter blockListAdapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitle(R.string.block_list_title);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.block_list);

		blockList = (ListView) findViewById(R.id.block_list_view);
	}

	/**
	 * Skips null entries, the current uid, users ContactRules does not treat as contacts, and
	 * users it marks hidden. For example, with user 1 (current), user 2 (a contact) and user 3 (a
	 * hidden contact), only user 2 gets an item.
	 */
	private void loadBlockList() {

		List<ListItem> items = new LinkedList<ListItem>();
		int currentId = DisplayUtil.getCurrentUid();
		Map<Integer, CachedUser> users = UserManager.getAllUsers();
		for (Map.Entry<Integer, CachedUser> entity : users.entrySet()) {

			CachedUser user = entity.getValue();
			if (user != null && user.getUid() != currentId) {
				if(!ContactRules.isContact(user) || ContactRules.isHidden(user)) {
					continue;
				}
				ListItem item = new BlockedContactItem(this, user);
				items.add(item);
			}
		}

		// With no items the list is hidden, but the adapter keeps whatever items it last held.
		if (items.size() > 0) {
			if (blockListAdapter == null)
				blockListAdapter = new IconGridAdapter(blockList, new int[] { R.layout.list_item_friend }, items);
			else {
				blockListAdapter.updateItems(items);
			}

			blockList.setVisibility(View.VISIBLE);
		} else {
			blockList.setVisibility(View.GONE);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		loadBlockList();
	}

	@Override
	protected void onRelease() {
		super.onRelease();
		if (blockListAdapter != null) {
			blockListAdapter.release();
			blockListAdapter = null;
		}
	}

}
