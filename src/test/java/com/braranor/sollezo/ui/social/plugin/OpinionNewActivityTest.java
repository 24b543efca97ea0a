package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.component.db.OpinionBadges;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * An opinion asked on the new-opinion screen is created on the server and shows in the asked
 * list; a question of ten characters or fewer is refused before anything is sent.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionNewActivityTest {
    private SignedIn s;

    /**
     * Only the test that signs in has anything to stop; the short-question test never starts it.
     */
    @After
    public void tearDown() {
        if (s != null) {
            s.stop();
        }
    }

    /**
     * Both answers are always filled, so only the question's length decides whether sending goes
     * ahead. Idling lets a refusal dialog or posted work appear before the caller checks.
     */
    private OpinionNewActivity ask(String question) {
        OpinionNewActivity activity = Robolectric.buildActivity(OpinionNewActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), OpinionNewActivity.class)).create().start().resume().get();
        ((EditText) activity.findViewById(R.id.opinion_input_edit)).setText(question);
        ((EditText) activity.findViewById(R.id.opinion_input_left)).setText("Tea");
        ((EditText) activity.findViewById(R.id.opinion_input_right)).setText("Coffee");
        activity.getRightButton().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void anAskedOpinionShowsInTheAskedList() throws Exception {
        s = SignedIn.start("device-opinions", "Ann");
        final OpinionNewActivity activity = ask("Tea or coffee in the morning?");
        SignedIn.waitFor(activity::isFinishing);
        // Creating the opinion raises the asked count from 0 to 1.
        assertEquals(1, OpinionBadges.getAskedCount());

        // 3 opens the asked list, the same list whose badge OpinionGroupActivity shows.
        Intent asked = OpinionIntents.createIntent(RuntimeEnvironment.getApplication(), 3, -1);
        OpinionListActivity list = Robolectric.buildActivity(OpinionListActivity.class, asked).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        ListView items = list.itemListView;
        assertEquals(1, items.getAdapter().getCount());
        assertNotNull(SignedIn.findByText(items.getAdapter().getView(0, null, items), "Tea or coffee in the morning?"));
        // Opening the asked list must reset its badge count to 0.
        assertEquals(0, OpinionBadges.getAskedCount());
    }

    @Test
    public void aTooShortQuestionIsRefused() {
        CurrentUser me = new CurrentUser();
        me.setUserId(100001);
        me.setName("Ann");
        CurrentUserManager.setCurrentUser(me);
        // "Tea?" has 4 characters, well within the ten or fewer that are refused.
        OpinionNewActivity activity = ask("Tea?");
        // The refusal is shown as a dialog with the too-short text.
        assertEquals(activity.getString(R.string.opinion_question_tooshort),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        assertFalse(activity.isFinishing());
        // A count still at 0 shows nothing was created.
        assertEquals(0, OpinionBadges.getAskedCount());
    }
}
