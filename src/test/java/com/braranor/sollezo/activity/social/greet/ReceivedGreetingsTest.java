package com.braranor.sollezo.activity.social.greet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.session.item.ChatItemData;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.sollezo.javaserver.social.proto.GreetingNtf;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.standin.Store;

/** Greetings: one kept for Ann on the server comes with the app's sync and shows in her received greetings, and she accepts it from the sender's card, who becomes her friend. */
@RunWith(RobolectricTestRunner.class)
public class ReceivedGreetingsTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        // Each test signs Ann in afresh and stops the session afterwards, so no state is shared
        // between tests.
        s = SignedIn.start("device-ann", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void greetingFromPeopleNearbyShowsInReceivedGreetings() throws Exception {
        // Bob is a new account and not a friend, so accepting his greeting is what makes them
        // friends.
        final Store.Account bob = s.server.store.newAccount("device-bob", "Bob");
        Intent chats = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CHATS);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, chats).setup().get();

        // Bob greeted Ann from people nearby (source 999000029) while she was away; the sync fetches it.
        s.server.store.keepOffline(s.me.uid, new GreetingNtf.Builder().profile(new SimpleCocoAccountPB.Builder()
                .uid(bob.uid).name(bob.name).build()).msg("Hi there").source(999000029)
                .time(System.currentTimeMillis()).build());
        // The sync starts only after the greeting is kept on the server, so this one sync fetches
        // it.
        ServiceRegistry.getSyncService().startSync();

        final ListView list = (ListView) tabs.findViewById(R.id.groups_listview);
        final ChatItemData[] row = new ChatItemData[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The greetings row is found by its session id rather than by its text.
                for (ListItem item : ((CellListAdapter) list.getAdapter()).getItems()) {
                    if (item instanceof ChatItemData
                            && "-101".equals(((ChatItemData) item).getSessionModel().getSessionId())) {
                        row[0] = (ChatItemData) item;
                        return true;
                    }
                }
                return false;
            }
        });
        // Binding the item with the tabs activity starts the greetings screen, as the assertion
        // below checks.
        row[0].onBind(tabs);
        Intent opened = shadowOf(tabs).getNextStartedActivity();
        assertEquals(ReceivedGreetingActivity.class.getName(), opened.getComponent().getClassName());
        final ReceivedGreetingActivity greetings = Robolectric.buildActivity(ReceivedGreetingActivity.class, opened)
                .setup().get();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.findByText(greetings.findViewById(R.id.received_greeting_listview), "Hi there") != null;
            }
        });
        assertTrue(SignedIn.findByText(greetings.findViewById(R.id.received_greeting_listview), "Bob") != null);

        // A tap opens Bob's card, whose action accepts the greeting: the two are friends on the server
        // and on Ann's phone, whose card stops waiting.
        ((View) SignedIn.findByText(greetings.findViewById(R.id.received_greeting_listview), "Bob").getParent()).performClick();
        Intent card = shadowOf(greetings).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), card.getComponent().getClassName());
        FriendInfoActivity info = Robolectric.buildActivity(FriendInfoActivity.class, card).setup().get();
        // The card's action accepts the greeting.
        info.findViewById(R.id.friend_action).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.me.friends.contains(bob.uid) && FriendHelper.isFriend(bob.uid)
                        && !ShadowDialog.getLatestDialog().isShowing();
            }
        });
    }
}
