package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.social.condition.ConditionActivity;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The opinion board shows the count of the user's asked topics on its badge, sends a user whose
 * profile lacks a birthday or picture to the profile steps first, and its New button opens the
 * new-opinion screen. (Its lists are child activities of a LocalActivityManager, which Robolectric
 * cannot launch at sdk 35; OpinionNewActivityTest shows a list.)
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionGroupActivityTest {

    @Test
    public void theBoardAsksForTheProfileFirstAndOpensNewOpinions() {
        // This user has neither a birthday nor a picture, which makes the board ask for the
        // profile.
        CurrentUser me = new CurrentUser();
        me.setUserId(100001);
        me.setName("Ann");
        CurrentUserManager.setCurrentUser(me);
        // List 3 is the asked list (OpinionNewActivityTest opens it with 3), and its badge must
        // show the 2 set here.
        OpinionBadges.setCount(3, 2);
        OpinionGroupActivity board = Robolectric.buildActivity(OpinionGroupActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpinionGroupActivity.class)).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2", ((TextView) board.findViewById(R.id.opinion_aksed_badge)).getText().toString());

        // No tap comes before this. The profile steps are started as soon as the board opens, with
        // request code 1029.
        ShadowActivity.IntentForResult profile = shadowOf(board).getNextStartedActivityForResult();
        assertEquals(ConditionActivity.class.getName(), profile.intent.getComponent().getClassName());
        assertEquals(1029, profile.requestCode);

        // New starts the new-opinion screen with a plain start, not for a result.
        board.findViewById(R.id.opinion_new).performClick();
        assertEquals(OpinionNewActivity.class.getName(),
                shadowOf(board).getNextStartedActivity().getComponent().getClassName());
    }
}
