package com.braranor.sollezo.activity.social.wink;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.social.WinkActivity;
import com.braranor.sollezo.activity.social.condition.ConditionManager;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateBirthdayRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;
import java.util.Collections;
import java.util.concurrent.Callable;

import server.standin.Store;

/** Winks, opened from the Social tab: a user near who liked Ann too is a match when she likes him back; after the last card the screen says nobody more is near. */
@RunWith(RobolectricTestRunner.class)
public class WinksTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
        s.completeProfile();
        // Ann is gender "2", and Bob is gender "1".
        CurrentUserManager.getCurrentUser().setGender("2");
        // Records the winks guide as shown.
        SettingsHelper.setGuideShownTime(ConditionManager.TYPE_WINK);
        // Bob's position below is about 0.0004° north and 0.0008° east of this point, roughly 44 m
        // and 58 m, or about 75 m away.
        SignedIn.locateAt(48.8566, 2.3522);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void likingBackSomeoneWhoLikedYouIsAMatch() throws Exception {
        final Store.Account bob = s.server.store.newAccount("device-bob", "Bob");
        bob.gender = "1";
        bob.latitude = 48.8570;
        bob.longitude = 2.3530;
        // Bob has already liked Ann, so her like of him is the second half of a match.
        bob.liked.add(s.me.uid);
        // The birthday is stored as the encoded request under the proxy key. A birthday on 1
        // January means the age is the current year minus 1990 on any day of the year.
        bob.settings.put("accountproxy.updateBirthday", new UpdateBirthdayRequest(null, bob.uid, 1990, 1, 1).toByteArray());

        Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
        SignedIn.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.winks)).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(WinkActivity.class.getName(), open.getComponent().getClassName());
        final WinkActivity winks = Robolectric.buildActivity(WinkActivity.class, open).setup().get();
        // Bob's card comes up with his name and the age of his birthday.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.findByText(winks.findViewById(R.id.winks_cardlayout), "Bob") != null;
            }
        });
        assertNotNull(SignedIn.findByText(winks.findViewById(R.id.winks_cardlayout),
                String.valueOf(LocalDate.now().getYear() - 1990)));
        // the card's name and age and the like button have room (a plain View above the card took it all; the screen is longer than the phone's)
        final android.view.ViewGroup cards = (android.view.ViewGroup) winks.findViewById(R.id.winks_cardlayout);
        // The card shows the name followed by a comma.
        Room.assertHasRoom(SignedIn.findByText(cards, "Bob,"), cards.findViewById(R.id.wink_age),
                winks.findViewById(R.id.winks_like));
        // a tap on the card turns it to its about side (the card held neither side)
        View card = cards.findViewById(R.id.wink_name);
        // Walks up from the name to the card layout's direct child, which is the card itself.
        while (card.getParent() != cards) {
            card = (View) card.getParent();
        }
        final View about = card.findViewById(R.id.wink_about_layout);
        long now = SystemClock.uptimeMillis();
        // A down and an up at the same point 50 ms apart form a tap, not a swipe.
        card.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return about.isShown();
            }
        });

        // The match screen opens while the winks screen is the running task's.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = winks.getComponentName();
        ActivityManager am = (ActivityManager) winks.getSystemService(Context.ACTIVITY_SERVICE);
        // Set before the like, since the match screen starts as a result of it.
        shadowOf(am).setTasks(Collections.singletonList(task));
        winks.findViewById(R.id.winks_like).performClick();
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent in place, so that it can still be read below.
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && WinksMatchedActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        assertTrue(s.me.friends.contains(bob.uid));
        // Read from the application's shadow, since the match screen is started from the app
        // rather than from the winks activity.
        Intent matched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(WinksMatchedActivity.class, matched).setup().get();
        assertTrue(SignedIn.findByText(screen.getWindow().getDecorView(), "Bob") != null);

        // Bob's was the last card: the winks screen says there is nobody more.
        final android.widget.TextView noMore = (android.widget.TextView) winks.findViewById(R.id.winks_no_more);
        // The empty state appears only after Bob's card has gone.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return noMore.isShown();
            }
        });
        assertEquals(winks.getString(R.string.winks_no_more_photos), noMore.getText().toString());
        Room.assertHasRoom(noMore);
    }
}
