package com.braranor.sollezo.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.chat.ChatActivity;
import com.braranor.sollezo.activity.group.item.FriendItem;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/**
 * Groups: a group made by picking two friends opens its chat on the notice of who was added, is on
 * the server, in the chats list with that notice and then its rename, in the groups list and shows
 * its members.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    /**
     * The signed-in user, Ann; Bob and Cid are made her friends in setUp and become the group's
     * two members.
     */
    private SignedIn signedIn;
    private StandIn server;
    private Store.Account me;
    private Store.Account bob;
    private Store.Account cid;

    @Before
    public void setUp() throws Exception {
        signedIn = SignedIn.start("device-group-a", "Ann");
        server = signedIn.server;
        me = signedIn.me;
        bob = server.store.newAccount("device-group-b", "Bob");
        cid = server.store.newAccount("device-group-c", "Cid");
        // Each friendship is written on both accounts in the server's store and also saved locally
        // as a friend user. The group made below must hold exactly these two.
        for (Store.Account a : new Store.Account[] { bob, cid }) {
            me.friends.add(a.uid);
            a.friends.add(me.uid);
            UserModel friend = new UserModel();
            friend.setUserId(a.uid);
            friend.setName(a.name);
            friend.setIsFriend(true);
            FriendHelper.saveFriendUser(friend);
        }
    }

    @After
    public void tearDown() {
        signedIn.stop();
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    /** The rows a list or grid shows, headers left out. */
    private static List<ListItem> items(View view) {
        // A null adapter gives an empty list. Rows that are not ListItems, such as headers, are
        // skipped.
        Adapter adapter = ((AdapterView<?>) view).getAdapter();
        List<ListItem> rows = new ArrayList<ListItem>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ListItem) {
                rows.add((ListItem) adapter.getItem(i));
            }
        }
        return rows;
    }

    /** Waits until a row of the list under this view shows exactly this text. */
    private static void waitForRow(final View view, final String text) throws Exception {
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.row(view, text) >= 0;
            }
        });
    }

    @Test
    public void groupMadeFromTwoFriendsOpensItsChatAndShowsInTheGroupsListWithItsMembers() throws Exception {
        final SelectGroupMemberActivity pick = Robolectric.buildActivity(SelectGroupMemberActivity.class).setup().get();
        // The contact adapter is still null when setup returns, so reading its items before this
        // wait would throw.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pick.contactAdapter != null;
            }
        });
        for (ListItem item : pick.contactAdapter.getItems()) {
            if (item instanceof FriendItem) {
                // Binding a friend row to the picker selects it, so both Bob and Cid are picked
                // before the right button confirms.
                item.onBind(pick);
            }
        }
        pick.getRightButton().performClick();

        // The picker gives way to the new group's chat.
        Intent chat = SignedIn.nextStarted(pick);
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertTrue(pick.isFinishing());
        // Both the server's store and the local group table must hold exactly one group before it
        // is read back by index 0.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.groupsOf(me.uid).size() == 1 && GroupHelper.getGroupList().size() == 1;
            }
        });
        Store.Group made = server.store.groupsOf(me.uid).get(0);
        assertTrue(made.members.contains(bob.uid) && made.members.contains(cid.uid));
        // A group chat's session id is the group id as a string.
        assertEquals(String.valueOf(made.gid), chat.getStringExtra("CHAT_SESSIONID"));
        final GroupModel group = GroupHelper.getGroup(made.gid);
        String self = pick.getString(R.string.group_event_operator_self);
        // The expected notice is built from the app's own strings, with the names joined in pick
        // order: "Bob, Cid".
        String added = pick.getString(R.string.group_event_add_tip, self, "Bob, Cid");
        waitForRow(Robolectric.buildActivity(ChatActivity.class, chat).setup().get().findViewById(R.id.chat_listview), added);
        // The chats tab's list carries the id groups_listview.
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class,
                new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_CHATS)).setup().get();
        waitForRow(tabs.findViewById(R.id.groups_listview), added);
        GroupHelper.renameGroup(made.gid, "Hikers");
        // After the rename, the chats list row shows the rename notice.
        waitForRow(tabs.findViewById(R.id.groups_listview), pick.getString(R.string.group_event_rename_tip, self, "Hikers"));

        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        // Runs pending main-thread work so the groups list is filled before its rows are read.
        shadowOf(Looper.getMainLooper()).idle();
        ListItem row = null;
        for (ListItem item : items(groups.findViewById(R.id.groups_listview))) {
            // The row is found by the group's id. If none matches, row stays null and the next
            // line throws.
            if (item.matchesQuery(String.valueOf(group.getId()))) {
                row = item;
            }
        }
        row.onBind(groups);
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupViewActivity.class.getName(), open.getComponent().getClassName());

        final GroupViewActivity view = Robolectric.buildActivity(GroupViewActivity.class, open).setup().get();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // Three icons: Ann, Bob and Cid.
                return items(view.findViewById(R.id.user_icons)).size() == 3;
            }
        });
    }
}
