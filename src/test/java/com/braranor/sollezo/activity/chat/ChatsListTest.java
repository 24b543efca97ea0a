package com.braranor.sollezo.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.session.item.ChatItemData;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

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

    @Test
    public void arrivingMessageShowsInTheChatsListAndItsRowOpensTheChat() throws Exception {
        final Store.Account friend = signedIn.friend("device-list-b", "Bob");
        Intent chats = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CHATS);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, chats).setup().get();

        // Bob's message waits on the server, and the app's sync fetches it
        TextChatMessage message = new TextChatMessage();
        message.setContent("see you at six");
        message.encodeBlob();
        SendP2PMessageRequest.Builder request = new SendP2PMessageRequest.Builder();
        MessageProtoConverter.fillSendRequest(message, request);
        long now = System.currentTimeMillis();
        signedIn.server.store.keepOffline(signedIn.me.uid, new P2PMessageNotify.Builder().fromuid(friend.uid)
                .fromnickname(friend.name).touid(signedIn.me.uid).msgtime(now).msgsrvtime(now)
                .type(request.type).data(request.data).friends(true).build());
        ServiceRegistry.getSyncService().startSync();

        final ListView list = (ListView) tabs.findViewById(R.id.groups_listview);
        final ChatItemData[] row = new ChatItemData[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (ListItem item : ((CellListAdapter) list.getAdapter()).getItems()) {
                    if (item instanceof ChatItemData
                            && String.valueOf(friend.uid).equals(((ChatItemData) item).getSessionModel().getSessionId())) {
                        row[0] = (ChatItemData) item;
                        return true;
                    }
                }
                return false;
            }
        });
        CellListAdapter adapter = (CellListAdapter) list.getAdapter();
        View view = adapter.getView(adapter.getItems().indexOf(row[0]), null, list);
        String shown = ((TextView) view.findViewById(R.id.last_msg_content)).getText().toString();
        assertTrue(shown, shown.contains("see you at six"));

        row[0].onBind(tabs);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(String.valueOf(friend.uid), opened.getStringExtra("CHAT_SESSIONID"));
    }
}
