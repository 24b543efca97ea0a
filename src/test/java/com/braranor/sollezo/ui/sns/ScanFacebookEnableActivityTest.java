package com.braranor.sollezo.ui.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.AccountManager;
import com.facebook.Session;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The Facebook link screen shows the tip it was opened for and starts the Facebook sign-in by
 * itself; a sign-in that does not open links nothing and leaves the screen waiting, and connect
 * starts it again.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanFacebookEnableActivityTest {

    @Test
    public void aFailedSignInLinksNothing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScanFacebookEnableActivity.class);
        intent.putExtra("intent_tip_type", 2);
        ScanFacebookEnableActivity activity =
                Robolectric.buildActivity(ScanFacebookEnableActivity.class, intent).create().start().resume().get();
        assertEquals(activity.getString(R.string.use_facebook_birthday),
                ((TextView) activity.findViewById(R.id.connect_tip)).getText().toString());

        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(AccountManager.getInstance().isFacebookBound());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void connectTappedAgainAfterAFailedSignInSignsInAgain() {
        ScanFacebookEnableActivity activity =
                Robolectric.buildActivity(ScanFacebookEnableActivity.class).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        activity.findViewById(R.id.enable_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Session failed = Session.getActiveSession();

        activity.findViewById(R.id.enable_scan).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotSame(failed, Session.getActiveSession());
    }
}
