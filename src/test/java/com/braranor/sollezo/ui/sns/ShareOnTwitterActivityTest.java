package com.braranor.sollezo.ui.sns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.social.plugin.BindTwitterEnableActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Twitter share screen opens with the message it was given; while Twitter is not linked it
 * sends the user to the bind screen first.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareOnTwitterActivityTest {

    @Test
    public void anUnlinkedUserIsSentToBindTwitterFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareOnTwitterActivity.class);
        // The message is placed in the post field unchanged.
        intent.putExtra("KEY_MESSAGE", "Listen to this");
        ShareOnTwitterActivity activity =
                Robolectric.buildActivity(ShareOnTwitterActivity.class, intent).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Listen to this", ((EditText) activity.findViewById(R.id.post_text)).getText().toString());

        // No tap comes before this. The bind screen is started as soon as the share screen opens.
        ShadowActivity.IntentForResult bind = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(BindTwitterEnableActivity.class.getName(), bind.intent.getComponent().getClassName());
        // This matches the request code the Facebook share screen uses for its link screen.
        assertEquals(1024, bind.requestCode);
        // Starting the bind screen must not mark the user bound.
        assertFalse(UserManager.getCurrentUser().isTwitterBound());
    }
}
