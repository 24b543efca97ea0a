package com.braranor.sollezo.activity.social.shake;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.social.ShakeListActivity;
import com.braranor.sollezo.activity.social.SocialGroupFragmentActivity;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CocoConfigManager;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.google.android.gms.ads.AdListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.standin.Store;

/** Shake, from the Social tab: shaking the phone finds another user who is shaking too, or says nobody is. */
@RunWith(RobolectricTestRunner.class)
public class ShakeTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
        s.completeProfile();
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /** Three quick swings of the phone. */
    public static void swing(SensorManager sensors, Sensor accelerometer) throws InterruptedException {
        for (int i = 0; i < 4; i++) {
            float g = i % 2 == 0 ? 20f : -20f;
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                    .setSensor(accelerometer).setValues(new float[] { g, g, g }).setTimestamp(System.nanoTime()).build());
            Thread.sleep(150);
        }
    }

    @Test
    public void shakingFindsAnotherUserShakingNow() throws Exception {
        // Bob is a man, whom the shake looks for by default, and shook a moment ago.
        Store.Account bob = s.server.store.newAccount("device-bob", "Bob");
        bob.gender = "1";
        bob.shookAt = System.currentTimeMillis();
        SensorManager sensors = (SensorManager) CocoApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);

        Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
        SignedIn.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.social_shake)).performClick();
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(SocialGroupFragmentActivity.class.getName(), open.getComponent().getClassName());
        final Activity shake = Robolectric.buildActivity(SocialGroupFragmentActivity.class, open).setup().get();
        // the greeting in the shake area has room (the badge above it took it all), and so has the
        // handle that opens the drawer of people found
        Room.assertHasRoom(SignedIn.findByText(shake.getWindow().getDecorView(), shake.getString(R.string.shake_meet_new_friends)),
                shake.findViewById(R.id.drawer_icon));

        swing(sensors, accelerometer);
        final Intent[] next = new Intent[1];
        SignedIn.waitFor(() -> (next[0] = shadowOf(shake).getNextStartedActivity()) != null);
        assertEquals(ShakeListActivity.class.getName(), next[0].getComponent().getClassName());
        final Activity found = Robolectric.buildActivity(ShakeListActivity.class, next[0]).setup().get();
        SignedIn.waitFor(() -> SignedIn.row(found.getWindow().getDecorView(), "Bob") >= 0);

        // A tap on Bob opens his profile.
        ListView rows = SignedIn.list(found.getWindow().getDecorView());
        rows.performItemClick(rows.getAdapter().getView(0, null, rows), 0, 0);
        Intent profile = shadowOf(found).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob.uid, profile.getLongExtra("cocoIdIndex", -1));
        // It shows his name, fetched from the server, and the add button (a greeting, after a shake).
        ActivityController<FriendInfoActivity> info = Robolectric.buildActivity(FriendInfoActivity.class, profile).setup();
        SignedIn.waitFor(() -> "Bob".contentEquals(((TextView) info.get().findViewById(R.id.userinfo_name)).getText()));
        TextView add = info.get().findViewById(R.id.friend_action);
        assertEquals(info.get().getString(R.string.send_greeting), add.getText().toString());
        assertEquals(View.VISIBLE, add.getVisibility());
        // his name has room (a plain View above it took it all)
        Room.assertHasRoom(info.get().findViewById(R.id.userinfo_name), add);
        // closed, so that its broadcast receiver does not outlive the test
        info.destroy();
    }

    @Test
    public void aShakeWithNobodyElseShakingSaysSoAndOpensNoList() throws Exception {
        SensorManager sensors = (SensorManager) CocoApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors).addSensor(accelerometer);
        final Activity shake = Robolectric.buildActivity(SocialGroupFragmentActivity.class).setup().get();
        swing(sensors, accelerometer);
        SignedIn.waitFor(() -> shake.getString(R.string.social_no_match).equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(shake).getNextStartedActivity());
    }

    @Test
    public void theShakeAdStaysInPlaceThroughItsNoticeAndAShakeWithNobodyElseShaking() throws Exception {
        // the server's config shows an AdMob banner on the shake screen
        s.server.cocoConfig.setProperty("ads.shake.shake", "true");
        s.server.cocoConfig.setProperty("ads.shake.shake.admob", "100");
        s.server.cocoConfig.setProperty("ads.shake.shake.admob.type", "banner");
        CocoConfigManager.getInstance().downloadConfig();
        SignedIn.waitFor(() -> CocoConfigManager.getInstance().getFlag("ads.shake.shake"));
        try {
            SensorManager sensors = (SensorManager) CocoApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
            Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
            shadowOf(sensors).addSensor(accelerometer);
            final Activity shake = Robolectric.buildActivity(SocialGroupFragmentActivity.class).setup().get();
            AdLoader2 loader = AdManager.getInstance().getLoader("ads.shake.shake");
            SignedIn.waitFor(() -> ReflectionHelpers.getField(loader, "pendingAd") != null);
            // the banner asked for fills, and the shake screen places it
            View banner = ReflectionHelpers.getField(ReflectionHelpers.getField(loader, "pendingAd"), "bannerView");
            ((AdListener) ReflectionHelpers.getField(banner, "adListener")).onAdLoaded();
            ViewGroup adLayout = shake.findViewById(R.id.ad_ll);
            SignedIn.waitFor(() -> banner.getParent() == adLayout);
            // its notice once more, then a shake with nobody else shaking: each added it again to
            // the layout it was in, which threw; it stays there, once
            LocalBroadcastHelper.sendLocalBroadcast(new Intent("ads.shake.shake"));
            swing(sensors, accelerometer);
            SignedIn.waitFor(() -> shake.getString(R.string.social_no_match).equals(ShadowToast.getTextOfLatestToast()));
            assertSame(adLayout, banner.getParent());
            assertEquals(1, adLayout.getChildCount());
        } finally {
            s.server.cocoConfig.setProperty("ads.shake.shake", "false");
            CocoConfigManager.getInstance().downloadConfig();
            SignedIn.waitFor(() -> !CocoConfigManager.getInstance().getFlag("ads.shake.shake"));
        }
    }
}
