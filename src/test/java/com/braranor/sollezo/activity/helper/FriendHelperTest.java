package com.braranor.sollezo.activity.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.obrilia.android.core.ApplicationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/** FriendHelper answers from the logged-in user's friend table. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FriendHelperTest {

    @Before
    public void setUp() {
        CocoApplication.setAppContext(RuntimeEnvironment.getApplication());
        ApplicationHelper.initEnv(RuntimeEnvironment.getApplication());
        CurrentUser user = new CurrentUser();
        user.setUserId(1001);
        user.setLoginId("1001");
        SessionManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
    }

    @Test
    public void friendsSavedInTheDataLayerAreWhatTheHelperGivesBack() {
        FriendModel friend = new FriendModel();
        friend.setUserId(2002);
        friend.setNickName("Bob");
        DaoManager.getInstance().getFriendDao().saveFriend(friend);

        assertTrue(FriendHelper.isFriend(2002));
        assertFalse(FriendHelper.isFriend(3003));
        assertEquals("Bob", FriendHelper.getFriend(2002).getNickName());
        List<FriendModel> friends = FriendHelper.getFriendList();
        assertEquals(1, friends.size());
        assertEquals(2002, friends.get(0).getUserId());

        FriendHelper.deleteFriend(2002);
        assertFalse(FriendHelper.isFriend(2002));
    }

    @Test
    public void aFriendDeletedBeforeTheListIsReadIsGoneAfterTheNextStart() {
        FriendModel friend = new FriendModel();
        friend.setUserId(2002);
        DaoManager.getInstance().getFriendDao().saveFriend(friend);
        // the app starts again: Bob is in the table but not yet read into memory
        restart();

        FriendHelper.deleteFriend(2002);
        restart();
        assertFalse(FriendHelper.isFriend(2002));
        assertTrue(FriendHelper.getFriendList().isEmpty());
    }

    private void restart() {
        SessionManager.getInstance().logout();
        setUp();
    }

    @Test
    public void theTeamAccountCountsAsAFriendWithoutBeingStored() {
        assertTrue(FriendHelper.isFriend(10000));
        assertTrue(FriendHelper.getFriendList().isEmpty());
    }

    @Test
    public void theFriendLimitReminderWaitsAWeekAfterItWasShown() {
        final int[] reminders = { 0 };
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                reminders[0]++;
            }
        };
        LocalBroadcastHelper.registerActions(receiver, "action_friends_reach_limit");
        try {
            FriendHelper.remindFriendLimit();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, reminders[0]);

            // the dialog that the reminder opens stores when it was shown
            SettingsHelper.putLongSetting("last_remind_friendlimit", System.currentTimeMillis());
            FriendHelper.remindFriendLimit();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, reminders[0]);
        } finally {
            LocalBroadcastHelper.unregisterReceiver(receiver);
        }
    }
}
