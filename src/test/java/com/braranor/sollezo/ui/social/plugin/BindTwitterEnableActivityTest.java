package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.UserManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Twitter bind screen asks to link Twitter, opens the sign-in page in the browser, and a
 * "success" URL coming back marks the user bound in the older store and finishes with RESULT_OK.
 */
@RunWith(RobolectricTestRunner.class)
public class BindTwitterEnableActivityTest {

    @Test
    public void aSuccessfulSignInBindsTwitter() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BindTwitterEnableActivity.class);
        // This flag selects the friends tip checked below.
        intent.putExtra("intent_connect_friends", true);
        ActivityController<BindTwitterEnableActivity> controller =
                Robolectric.buildActivity(BindTwitterEnableActivity.class, intent).create().start().resume();
        BindTwitterEnableActivity activity = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.use_twitter_friends),
                ((TextView) activity.findViewById(R.id.connect_tip)).getText().toString());

        activity.findViewById(R.id.enable_btn).performClick();
        // The browser handler is started with request code 1028, and the result that comes back is
        // matched by that code.
        ShadowActivity.IntentForResult browser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BrowserHandleActivity.class.getName(), browser.intent.getComponent().getClassName());
        assertEquals(1028, browser.requestCode);
        // Opening the sign-in page binds nothing yet.
        assertFalse(UserManager.getCurrentUser().isTwitterBound());

        // This delivers the handler's result as if the browser round trip ended. Only after the
        // success address comes back is the user marked bound, and the screen finishes with
        // RESULT_OK.
        shadowOf(activity).receiveResult(browser.intent, Activity.RESULT_OK,
                new Intent().putExtra("intent_ret_url", "sollezo://twitter/success"));
        assertTrue(UserManager.getCurrentUser().isTwitterBound());
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    }
}
