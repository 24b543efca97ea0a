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
import com.braranor.sollezo.activity.group.item.FriendItem;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;

import com.obrilia.android.http.ServiceMappingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/** Groups: a group made by picking two friends is on the server, in the groups list and shows its members. */
@RunWith(RobolectricTestRunner.class)
public class GroupsActivityTest {

    private StandIn server;
    private Store.Account me;
    private Store.Account bob;
    private Store.Account cid;

    @Before
    public void setUp() throws Exception {
        server = new StandIn(0, 0).start();
        // The app's URLs name 127.0.0.1:18080; the service mapping sends them to this stand-in.
        ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
                new String[] { server.baseUrl() });
        me = server.store.newAccount("device-group-a", "Ann");
        bob = server.store.newAccount("device-group-b", "Bob");
        cid = server.store.newAccount("device-group-c", "Cid");
        CurrentUser user = new CurrentUser();
        user.setUserId(me.uid);
        user.setLoginId(String.valueOf(me.uid));
        user.setLoginToken(me.token);
        user.setName(me.name);
        CurrentUserManager.setCurrentUser(user);
        ServiceRegistry.getAccountService().loginAccount(String.valueOf(me.uid), me.token, 1, false);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return ServiceRegistry.getAccountService().isLoggedIn();
            }
        });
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
        server.stop();
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    /** The rows a list or grid shows, headers left out. */
    private static List<ListItem> items(View view) {
        Adapter adapter = ((AdapterView<?>) view).getAdapter();
        List<ListItem> rows = new ArrayList<ListItem>();
        for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof ListItem) {
                rows.add((ListItem) adapter.getItem(i));
            }
        }
        return rows;
    }

    @Test
    public void groupMadeFromTwoFriendsShowsInTheGroupsListWithItsMembers() throws Exception {
        final SelectGroupMemberActivity pick = Robolectric.buildActivity(SelectGroupMemberActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pick.contactAdapter != null;
            }
        });
        for (ListItem item : pick.contactAdapter.getItems()) {
            if (item instanceof FriendItem) {
                item.onBind(pick);
            }
        }
        pick.getRightButton().performClick();

        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return server.store.groupsOf(me.uid).size() == 1 && GroupHelper.getGroupList().size() == 1;
            }
        });
        Store.Group made = server.store.groupsOf(me.uid).get(0);
        assertTrue(made.members.contains(bob.uid) && made.members.contains(cid.uid));
        final GroupModel group = GroupHelper.getGroup(made.gid);

        GroupsActivity groups = Robolectric.buildActivity(GroupsActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListItem row = null;
        for (ListItem item : items(groups.findViewById(R.id.groups_listview))) {
            if (item.matchesQuery(String.valueOf(group.getId()))) {
                row = item;
            }
        }
        row.onBind(groups);
        Intent open = shadowOf(groups).getNextStartedActivity();
        assertEquals(GroupViewActivity.class.getName(), open.getComponent().getClassName());

        final GroupViewActivity view = Robolectric.buildActivity(GroupViewActivity.class, open).setup().get();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return items(view.findViewById(R.id.user_icons)).size() == 3;
            }
        });
    }
}
