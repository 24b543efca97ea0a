/*
 * Lists every message of one chat that matched a search, opened from the search screen with the
 * key and a ChatSearchItem passed as extras. initData splits that item into one single-message
 * ChatSearchItem per message under a header showing the count and key. initTitle then sets the
 * title and adapter from that data, so it must run after initData. Tapping a row opens the chat at
 * that row's message.
 */
package com.braranor.sollezo.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.search.item.SearchHeaderItem;
import com.braranor.sollezo.activity.search.item.SearchItem;
import com.braranor.sollezo.activity.search.item.SearchModelItem;
import com.braranor.sollezo.activity.search.model.ChatSearchItem;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;

import java.util.ArrayList;
import java.util.List;

public class SearchChatHistoryActivity extends BaseTitleActivity {

	private static final String TAG = "SearchChatHistoryActivity";

	private SearchResultAdapter adapter;
	private List<ListItem> items = new ArrayList<ListItem>();

	/**
	 * 界面控件
	 */
	private ListView listView;

	/**
	 * 搜索的关键字
	 */
	private String searchKey;
	/**
	 * 搜索到的聊天记录
	 */
	private ChatSearchItem chatItem;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.search_chat_history_main);
		initViews();
		initData();
		initTitle();
		initListeners();
	}

	/**
	 * 初始化控件
	 */
	private void initViews() {
		listView = (ListView) findViewById(R.id.search_chathistory_date);
	}

	private void initData() {
		searchKey = getIntent().getStringExtra("search_key");
		chatItem = (ChatSearchItem) getIntent().getSerializableExtra("search_msg");

		if (null == chatItem)
			finish();
		List<ChatMessageModel> list = chatItem.getMessages();
		// The header is formatted with the message count and the key; with 4 messages and key "hi"
		// the format receives 4 and "hi".
		items.add(new SearchHeaderItem(String.format(getString(R.string.chat_search_related_messages_keyword), list.size(), searchKey)));

		// Each message is wrapped in its own ChatSearchItem built from the same user, group or
		// nearby group, so getRowIdAt(0) later points at that message. Kind 0 uses the user, 1 the
		// group, 3 the group cast to GroupNearByModel; any other kind adds only the header.
		if (0 == chatItem.getKind()) {
			for (ChatMessageModel msg : list) {
				ChatSearchItem cd = new ChatSearchItem(chatItem.getUser());
				cd.addMessage(msg);
				SearchModelItem mi = new SearchModelItem(cd, searchKey, getApplicationContext());
				items.add(mi);
			}
		} else if (1 == chatItem.getKind()) {
			for (ChatMessageModel msg : list) {
				ChatSearchItem cd = new ChatSearchItem(chatItem.getGroup());
				cd.addMessage(msg);
				SearchModelItem mi = new SearchModelItem(cd, searchKey, getApplicationContext());
				items.add(mi);
			}
		} else if (3 == chatItem.getKind()) {
			for (ChatMessageModel msg : list) {
				ChatSearchItem cd = new ChatSearchItem((GroupNearByModel) chatItem.getGroup());
				cd.addMessage(msg);
				SearchModelItem mi = new SearchModelItem(cd, searchKey, getApplicationContext());
				items.add(mi);
			}
		}
	}

	private void initTitle() {
		setLeftButton(R.string.Back, true, true);
		setTitle(chatItem.getDisplayName());
		// The adapter uses the same two row layouts as the main search screen.
		adapter = new SearchResultAdapter(new int[] {R.layout.list_item_search, R.layout.listview_item_search_head}, this, items);
		listView.setAdapter(adapter);
	}

	private void initListeners() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// Position minus header views gives the index into items, whose order matches the
				// adapter's copy.
				arg2 = arg2 - getHeaderViewsOffset();
				if (arg2 < 0) return;
				ListItem item = items.get(arg2);
				if (null == item) return;
				// The header row is not a SearchModelItem and is ignored.
				if (item instanceof SearchModelItem) {
					ChatSearchItem csi = (ChatSearchItem) ((SearchItem) item).getSearchModel();
					Intent intent = ChatNavigator.createChatIntent(SearchChatHistoryActivity.this, csi.getUserOrGroupId(), csi.getKind());
					intent.putExtra("CHAT_SEARCHKEY_TIME", csi.getRowIdAt(0));
					startActivity(intent);
				}
			}

			private int getHeaderViewsOffset() {
				if (listView instanceof ListView)
					return ((ListView) listView).getHeaderViewsCount();
				else
					return 0;
			}
		});
	}
}
