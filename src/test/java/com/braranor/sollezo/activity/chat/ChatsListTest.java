package com.braranor.sollezo.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.session.item.ChatItemData;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.uiwidget.BadgeTextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import server.standin.Store;

/** The Chats tab: a message that arrives gives its chat a row with the text, and the row opens the chat. */
@RunWith(RobolectricTestRunner.class)
public class ChatsListTest {

    private SignedIn signedIn;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedIn.start("device-list-a", "Ann");
    }

    @After
    public void tearDown() {
        signedIn.stop();
    }

    /** Bob's message waits on the server, and the app's sync fetches it. */
    private void arriveFrom(Store.Account friend, String text) {
        TextChatMessage message = new TextChatMessage();
        message.setContent(text);
        signedIn.arriveFrom(friend, message);
    }

    /** The chats list's row of the friend's chat, once it shows this text, bound as the list binds it. */
    private static View rowShowing(final ListView list, final Store.Account friend, final String text,
            final ChatItemData[] row) throws Exception {
        final View[] view = new View[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                CellListAdapter adapter = (CellListAdapter) list.getAdapter();
                for (ListItem item : adapter.getItems()) {
                    if (item instanceof ChatItemData
                            && String.valueOf(friend.uid).equals(((ChatItemData) item).getSessionModel().getSessionId())) {
                        row[0] = (ChatItemData) item;
                        view[0] = adapter.getView(adapter.getItems().indexOf(item), null, list);
                        return ((TextView) view[0].findViewById(R.id.last_msg_content)).getText().toString()
                                .contains(text);
                    }
                }
                return false;
            }
        });
        return view[0];
    }

    /** The count the row's badge (made on the avatar's frame) shows, or "" when it shows none. */
    private static String badge(View row) {
        ViewGroup frame = (ViewGroup) row.findViewById(R.id.user_avatar).getParent();
        for (int i = 0; i < frame.getChildCount(); i++) {
            View child = frame.getChildAt(i);
            if (child instanceof BadgeTextView && child.getVisibility() == View.VISIBLE
                    && ((TextView) child).getText().length() > 0) {
                return ((TextView) child).getText().toString();
            }
        }
        return "";
    }

    @Test
    public void arrivingMessageShowsInTheChatsListAndItsRowOpensTheChat() throws Exception {
        final Store.Account friend = signedIn.friend("device-list-b", "Bob");
        Intent chats = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CHATS);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, chats).setup().get();

        arriveFrom(friend, "see you at six");
        final ListView list = (ListView) tabs.findViewById(R.id.groups_listview);
        final ChatItemData[] row = new ChatItemData[1];
        View view = rowShowing(list, friend, "see you at six", row);
        assertEquals("1", badge(view));

        row[0].onBind(tabs);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(friend.uid), opened.getStringExtra("CHAT_SESSIONID"));

        // Bob's reply shows in the open chat, so it is read: back on the list his row has no badge
        ActivityController<ChatActivity> chat = Robolectric.buildActivity(ChatActivity.class, opened).setup();
        arriveFrom(friend, "on my way");
        final ListView bubbles = (ListView) chat.get().findViewById(R.id.chat_listview);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.row(bubbles, "on my way") >= 0;
            }
        });
        chat.get().onBackPressed();
        chat.pause().stop().destroy();
        view = rowShowing(list, friend, "on my way", row);
        assertEquals("", badge(view));
    }
}
