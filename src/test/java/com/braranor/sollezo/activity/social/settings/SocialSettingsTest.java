package com.braranor.sollezo.activity.social.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.View;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.social.FilterActivity;
import com.braranor.sollezo.activity.social.ShakeListActivity;
import com.braranor.sollezo.activity.social.SocialGroupFragmentActivity;
import com.braranor.sollezo.activity.social.shake.ShakeTest;
import com.braranor.sollezo.dao.CurrentUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSensor;

import server.standin.Store;

/** Social settings: the shake filter's gender is saved on the server, and the next shake finds only that gender. */
@RunWith(RobolectricTestRunner.class)
public class SocialSettingsTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void theFilterSavesTheGenderTheShakeLooksFor() throws Exception {
        // Ann is gender "2", and so are the shakers she is filtered to find below.
        CurrentUserManager.getCurrentUser().setGender("2");
        Store.Account bob = s.server.store.newAccount("device-bob", "Bob");
        bob.gender = "1";
        // Both accounts shook just now, so only the gender filter can tell them apart.
        bob.shookAt = System.currentTimeMillis();
        Store.Account eve = s.server.store.newAccount("device-eve", "Eve");
        eve.gender = "2";
        eve.shookAt = System.currentTimeMillis();
        SensorManager sensors = (SensorManager) CocoApplication.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        // The accelerometer is added before the shake screen is built, so the sensor exists when
        // the screen starts and looks for it.
        shadowOf(sensors).addSensor(accelerometer);
        final Activity shake = Robolectric.buildActivity(SocialGroupFragmentActivity.class).setup().get();

        // The title's filter button; women is chosen and saved.
        shake.findViewById(R.id.iphone_title_right).performClick();
        Intent filter = shadowOf(shake).getNextStartedActivity();
        assertEquals(FilterActivity.class.getName(), filter.getComponent().getClassName());
        final Activity filters = Robolectric.buildActivity(FilterActivity.class, filter).setup().get();
        filters.findViewById(R.id.women_layout).performClick();
        // The gender icon turning visible on the women row marks the choice as taken.
        SignedIn.waitFor(() -> filters.findViewById(R.id.women_layout).findViewById(R.id.gender_icon).getVisibility() == View.VISIBLE);
        // The filter is saved on the server under its proxy method name.
        assertNotNull(s.me.settings.get("socialproxy.updateSocialSetting"));
        filters.finish();

        ShakeTest.swing(sensors, accelerometer);
        final Intent[] next = new Intent[1];
        SignedIn.waitFor(() -> (next[0] = shadowOf(shake).getNextStartedActivity()) != null);
        final Activity found = Robolectric.buildActivity(ShakeListActivity.class, next[0]).setup().get();
        // Bob's absence is checked only after Eve appears, so an empty, still-loading list cannot
        // pass.
        SignedIn.waitFor(() -> SignedIn.row(found.getWindow().getDecorView(), "Eve") >= 0);
        assertFalse(SignedIn.row(found.getWindow().getDecorView(), "Bob") >= 0);
    }
}
