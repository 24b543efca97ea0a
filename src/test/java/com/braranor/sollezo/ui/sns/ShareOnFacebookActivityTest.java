package com.braranor.sollezo.ui.sns;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The Facebook share screen opens with its default text, signed with the user's name, and while Facebook is not linked it sends
 * the user to the link screen with the friends tip.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareOnFacebookActivityTest {

    /**
     * The default share text is formatted with the current user's nickname, so the user must exist
     * before the screen is created.
     */
    @Before
    public void signIn() {
        CurrentUser user = new CurrentUser();
        user.setLoginId("2001");
        user.setUserId(2001);
        user.setNickName("Ann");
        CurrentUserManager.setCurrentUser(user);
    }

    /**
     * The user is set through a static call, so it is removed after each test.
     */
    @After
    public void signOut() {
        CurrentUserManager.removeCurrentUser();
    }

    @Test
    public void anUnlinkedUserIsSentToLinkFacebookFirst() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareOnFacebookActivity.class);
        ShareOnFacebookActivity activity =
                Robolectric.buildActivity(ShareOnFacebookActivity.class, intent).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.share_on_facebook_default, "Ann"),
                ((EditText) activity.findViewById(R.id.post_text)).getText().toString());

        // No tap comes before this. A user without a Facebook link is sent to the link screen as
        // soon as the share screen opens.
        ShadowActivity.IntentForResult link = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(ScanFacebookEnableActivity.class.getName(), link.intent.getComponent().getClassName());
        // 1 asks for the friends tip; the link screen shows the birthday tip for 2.
        assertEquals(1, link.intent.getIntExtra("intent_tip_type", 0));
        // The Twitter share screen starts its bind screen with the same request code.
        assertEquals(1024, link.requestCode);
    }
}
