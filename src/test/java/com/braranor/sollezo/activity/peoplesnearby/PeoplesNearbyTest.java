package com.braranor.sollezo.activity.peoplesnearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.social.FilterActivity;
import com.braranor.sollezo.activity.social.condition.ConditionManager;
import com.braranor.sollezo.activity.tab.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.standin.Store;

/** People nearby, opened from the Social tab: who the stand-in has near the device, their profile, and the filter's gender. */
@RunWith(RobolectricTestRunner.class)
public class PeoplesNearbyTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
        // Ann's profile is completed first. Gender codes as this test uses them: "2" for a woman
        // (Ann, Eve), "1" for a man (Bob).
        s.completeProfile();
        CurrentUserManager.getCurrentUser().setGender("2");
        // Ann has seen the feature's guide before.
        SettingsHelper.setGuideShownTime(ConditionManager.TYPE_PEOPLESNEARBY);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Sets the account's gender and place and returns the same account, so it can wrap newAccount.
     */
    private static Store.Account near(Store.Account a, String gender, double lat, double lng) {
        a.gender = gender;
        a.locate(lat, lng);
        return a;
    }

    @Test
    public void listsThePeopleNearAndTheFilterChoosesTheirGender() throws Exception {
        // From the device at 48.8566, 2.3522, Bob is about 75 m away and Eve about 200 m. Both are
        // near, so only gender separates them.
        Store.Account bob = near(s.server.store.newAccount("device-bob", "Bob"), "1", 48.8570, 2.3530);
        near(s.server.store.newAccount("device-eve", "Eve"), "2", 48.8580, 2.3540);
        SignedIn.locateAt(48.8566, 2.3522);

        Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
        SignedIn.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.social_look_around)).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PeoplesNearbyActivity.class.getName(), open.getComponent().getClassName());
        final Activity nearby = Robolectric.buildActivity(PeoplesNearbyActivity.class, open).setup().get();
        final View root = nearby.getWindow().getDecorView();

        // Ann is a woman, so the list first shows men: Bob.
        SignedIn.waitFor(() -> SignedIn.row(root, "Bob") >= 0);
        assertFalse(SignedIn.row(root, "Eve") >= 0);
        ListView rows = SignedIn.list(root);
        int at = SignedIn.row(rows, "Bob");
        // The clicked row's view comes from the adapter, at the position where Bob was found.
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
        Intent profile = shadowOf(nearby).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets Bob's uid. The -1 default fails the check if the extra is absent.
        assertEquals(bob.uid, profile.getLongExtra("cocoIdIndex", -1));

        // The filter (the title's right button) chooses women; back on the list, Eve shows and Bob not.
        nearby.findViewById(R.id.content).findViewById(R.id.iphone_title_right).performClick();
        Intent filter = shadowOf(nearby).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        Activity filters = Robolectric.buildActivity(FilterActivity.class, filter).setup().get();
        // the three gender rows say whom they choose, and the last "last active" choice, the one
        // set (3 days), shows its mark
        View lastActiveMark = filters.findViewById(R.id.lastactive_layout3).findViewById(R.id.lastactive_icon);
        Room.assertHasRoom(filters.findViewById(R.id.all_layout), filters.findViewById(R.id.men_layout),
                filters.findViewById(R.id.women_layout),
                filters.findViewById(R.id.lastactive_layout3).findViewById(R.id.lastactive_tv), lastActiveMark);
        // A set background is the choice's mark.
        assertNotNull(lastActiveMark.getBackground());
        filters.findViewById(R.id.women_layout).performClick();
        View womenMark = filters.findViewById(R.id.women_layout).findViewById(R.id.gender_icon);
        Room.assertHasRoom(womenMark);
        assertNotNull(womenMark.getBackground());
        filters.finish();
        // The result comes back cancelled and without data, yet the list must switch to women. So
        // the choice takes effect without the returned result.
        shadowOf(nearby).receiveResult(filter, Activity.RESULT_CANCELED, null);
        SignedIn.waitFor(() -> SignedIn.row(root, "Eve") >= 0);
        assertFalse(SignedIn.row(root, "Bob") >= 0);
    }
}
