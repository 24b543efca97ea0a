/*
 * Shows a search screen that queries friends, phone contacts, groups, chat messages and nearby
 * groups as the user types. Each text change or Enter calls search, which records a new
 * searchStamp, runs the five SearchHelper queries on a background thread, builds a sectioned list
 * and sends it back as a map keyed by that stamp. processMessage accepts the list only if its key
 * equals the current searchStamp, copies it into items and hands it to a lazily created
 * SearchResultAdapter. Item clicks index into items and open a profile, contact, chat, message
 * list or nearby group depending on the model type.
 */
package com.braranor.sollezo.activity.search;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.friends.LocalContactInfoActivity;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.search.item.SearchItem;
import com.braranor.sollezo.activity.search.model.ChatSearchItem;
import com.braranor.sollezo.activity.search.model.ContactSearchItem;
import com.braranor.sollezo.activity.search.model.GroupSearchItem;
import com.braranor.sollezo.activity.search.model.SearchModel;
import com.braranor.sollezo.activity.contact.LocalContactModel;
import com.braranor.sollezo.activity.search.item.SearchHeaderItem;
import com.braranor.sollezo.utils.emoji.EmojiEditableFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseTitleActivity {

    private static final String TAG = "SearchActivity";

    private SearchResultAdapter adapter;
    /**
     * Activity-side copy of the shown rows, used for click lookups; the adapter keeps its own
     * list, so every change here must be followed by adapter.setItems to keep positions matching.
     */
    private List<ListItem> items = new ArrayList<ListItem>();

    /**
     * 界面控件
     */
    private LinearLayout searchListLayout;
    private RelativeLayout listBackground;
    private ListView listView;
    private LinearLayout backLayout;
    private EditText searchBox;
    private Button searchButton;
    private TextView emptyText;
    private long searchStamp;// 最近一次搜索的标识，只显示与之对应的结果

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the layout must be inflated before initViews looks up its views, and
        // initListeners uses the fields that initViews fills.
        inflateContent(R.layout.search_main);
        initViews();
        setupViews();
        initListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Drops the background drawable and uses a translucent color instead; because this runs on
        // every resume, it is reapplied after returning from any screen opened from here.
        rootView.setBackgroundDrawable(null);
        rootView.setBackgroundColor(Color.parseColor("#80000000"));
    }

    private void initViews() {
        searchBox = (EditText) findViewById(R.id.search_box);
        listView = (ListView) findViewById(R.id.search_date);
        searchButton = (Button) findViewById(R.id.search_button);
        backLayout = (LinearLayout) findViewById(R.id.search_back);
        searchListLayout = (LinearLayout) findViewById(R.id.listview_search);
        listBackground = (RelativeLayout) findViewById(R.id.listView_bg);
        emptyText = (TextView) findViewById(R.id.text_em);
    }

    private void setupViews() {
        setTitle(R.string.Search);
        showIMEOnStart();
        EmojiEditableFactory.bindEditText(searchBox);
    }

    private void initListeners() {
        // An empty listener still makes the layout clickable, so taps on it are consumed here
        // rather than falling through.
        searchListLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // Hides the keyboard on any touch of the results; returning false leaves the event to the
        // list, so scrolling and item clicks still work.
        listView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                BaseActivity.hideIME(searchBox);
                return false;
            }
        });

        searchBox.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Acts only on the key-up of Enter and consumes it; the key-down and all other
                // keys return false and reach the EditText normally.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
                    BaseActivity.hideIME(searchBox);
                    search();
                    // The results area is made visible at once, even though the results arrive
                    // later from the worker thread.
                    listBackground.setVisibility(View.VISIBLE);
                    return true;
                }
                return false;
            }
        });

        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                // Converts the list position into an index of items; with no header views the
                // offset is 0, so position 3 maps to items.get(3).
                arg2 = arg2 - getHeaderViewsOffset();
                if (arg2 < 0) return;
                ListItem item = items.get(arg2);
                if (null == item) return;

                if (item instanceof SearchItem) {
                    SearchModel model = ((SearchItem) item).getSearchModel();
                    // Header rows are not SearchItem and are ignored. Type 1 expects a
                    // ContactSearchItem model and type 3 a ChatSearchItem, since both are cast;
                    // any other type does nothing.
                    switch (model.getType()) {
                        case 0: // 好友
                            openFriendInfo(model);
                            break;
                        case 1: // 通讯录联系人
                            ContactSearchItem ci = (ContactSearchItem) model;
                            openLocalContact(ci.getContact());
                            break;
                        case 2: // 群组
                            // Group chats open with row id 0 as the search position.
                            openChat(model, 0);
                            break;
                        case 3: // 聊天记录
                            ChatSearchItem chatSearchItem = (ChatSearchItem) model;

                            // A single matching message opens the chat at that message's row id;
                            // several open SearchChatHistoryActivity with the trimmed key and the
                            // whole item passed as extras.
                            if (chatSearchItem.hasSingleMessage()){
								openChat(model, chatSearchItem.getRowIdAt(0));
                            }else{
								Intent intent = new Intent();
								intent.putExtra("search_key", searchBox.getText().toString().trim());
								intent.putExtra("search_msg", (ChatSearchItem) model);
								intent.setClass(SearchActivity.this, SearchChatHistoryActivity.class);
								startActivity(intent);
                            }
                            break;
                        case 4: // 附近的群
							ChatNavigator.openNearbyChat(getContext(), model.getUserOrGroupId());
                            break;
                    }
                }
            }

            private int getHeaderViewsOffset() {
                if (listView instanceof ListView)
                    return ((ListView) listView).getHeaderViewsCount();
                else
                    return 0;
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String key = s.toString();
                // Empty text hides the results and clears both lists without searching; adapter is
                // still null if no result has arrived yet, hence the check.
                if (TextUtils.isEmpty(key)) {
                    listBackground.setVisibility(View.GONE);
                    items.clear();
                    if (adapter != null) {
                        adapter.setItems(getApplicationContext(), items);
                    }
                } else {
                    // Any non-empty text, including only spaces, starts a new search; search trims
                    // the key, so spaces alone search with an empty key.
                    listBackground.setVisibility(View.VISIBLE);
                    search();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back runs goBack (hide keyboard, finish, exit animation) and the key is then still
        // passed on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void processMessage(Message msg) {
        super.processMessage(msg);

        switch (msg.what) {
            case 0: {
                // A result is taken only when its map holds the current searchStamp. Example:
                // typing "a" sets stamp 100, then "ab" sets 250; if the "a" thread finishes last,
                // its map holds only key 100, get(250) is null and the stale list is dropped.
                if (((Map<Long, List<ListItem>>) msg.obj).get(searchStamp) == null)
                    return;
                items.clear();
                items.addAll(((Map<Long, List<ListItem>>) msg.obj).get(searchStamp));
                // The adapter is built on the first accepted result with the two row layouts;
                // later results reuse it through setItems.
                if (adapter == null) {
                    adapter = new SearchResultAdapter(new int[] {R.layout.list_item_search, R.layout.listview_item_search_head}, getApplicationContext(), items);
                    listView.setAdapter(adapter);
                } else {
                    adapter.setItems(getApplicationContext(), items);
                }
                // The empty message shows only for an accepted result with no rows, not while the
                // box is empty.
                if(items.size() == 0){
                    emptyText.setVisibility(View.VISIBLE);
                }else{
                    emptyText.setVisibility(View.GONE);
                }
            }
            break;

            default:
                break;
        }
    }

    /**
     * 点击左上角返回按钮
     */
    private void goBack() {
        // The keyboard is hidden before finishing; overridePendingTransition must follow finish to
        // apply to this exit.
        hideIME(searchBox);
        finish();
        overridePendingTransition(R.anim.push_down_behind, R.anim.search_out);
    }

    /**
     * 搜索操作
     */
    private void search() {
        // Each search gets a new stamp; the worker keeps its own copy in stamp so its result can
        // be matched against searchStamp, which later searches overwrite.
        searchStamp = (int) System.currentTimeMillis();
        final long stamp = searchStamp;
        // The key is read and trimmed on the main thread before the worker starts.
        final String key = searchBox.getText().toString().trim();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each search below uses the key read on the main thread when the search started.
                List<ContactSearchItem> friendCons = SearchHelper.searchFriends(key);
                List<ContactSearchItem> contactCons = SearchHelper.searchContacts(key);
                List<GroupSearchItem> groupCons = SearchHelper.searchGroups(key);
                List<ChatSearchItem> chatHistories = SearchHelper.searchMessages(key);
                List<GroupSearchItem> nearbyGroups = SearchHelper.searchNearbyGroups(key);
                List<ListItem> tempItems = new ArrayList<ListItem>();

                // Each section gets a header only when it has results, in the order friends,
                // contacts, groups, chat history, nearby groups. Example: 2 friends, no contacts
                // and 1 group give friends header, friend, friend, groups header, group: five
                // rows.
                if (friendCons.size() != 0)
                    tempItems.add(new SearchHeaderItem("Coco"));
                for (ContactSearchItem item : friendCons) {
                    tempItems.add(new SearchItem(item, key, getApplicationContext()));
                }

                if (contactCons.size() != 0)
                    tempItems.add(new SearchHeaderItem(getString(R.string.Contacts)));
                for (ContactSearchItem item : contactCons) {
                    tempItems.add(new SearchItem(item, key, getApplicationContext()));
                }
                if (groupCons.size() != 0)
                    tempItems.add(new SearchHeaderItem(getString(R.string.contacts_groups_title)));
                for (GroupSearchItem item : groupCons) {
                    tempItems.add(new SearchItem(item, key, getApplicationContext()));
                }
                if (chatHistories.size() != 0)
                    tempItems.add(new SearchHeaderItem(getString(R.string.chat_search_chathistory)));
                for (ChatSearchItem item : chatHistories) {
                    tempItems.add(new SearchItem(item, key, getApplicationContext()));
                }

                if (nearbyGroups.size() != 0)
                    tempItems.add(new SearchHeaderItem(getString(R.string.social_groups_nearby)));
                for (GroupSearchItem item : nearbyGroups) {
                    tempItems.add(new SearchItem(item, key, getApplicationContext()));
                }

                // The list is wrapped in a map keyed by this search's stamp so processMessage can
                // tell which search produced it.
                Map<Long, List<ListItem>> map = new HashMap<Long, List<ListItem>>();
                map.put(stamp, tempItems);
                sendMessage(0, map);
            }
        })
        .start();
    }

    private void openChat(SearchModel con, long rowId) {
        // rowId is stored under CHAT_SEARCHKEY_TIME for the chat screen; the group case passes 0.
        Intent intent = ChatNavigator.createChatIntent(this, con.getUserOrGroupId(), con.getKind());
        intent.putExtra("CHAT_SEARCHKEY_TIME", rowId);
        startActivity(intent);
    }

    private void openFriendInfo(SearchModel model) {
        Intent intent = new Intent();
        // The id is converted with Long.valueOf before being stored in the intent.
        intent.putExtra("cocoIdIndex", Long.valueOf(model.getUserOrGroupId()));
        intent.putExtra("intent_fetch_user_info", true);
        intent.setClass(getContext(), FriendInfoActivity.class);
        startActivity(intent);
    }

    private void openLocalContact(LocalContactModel model) {
        Intent intent = new Intent(this, LocalContactInfoActivity.class);
        intent.putExtra("extra_contact_id", model.getContactId());
        startActivity(intent);
    }
}
