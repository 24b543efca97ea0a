package com.braranor.sollezo.ui.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import static org.robolectric.Shadows.shadowOf;

/**
 * The feedback screen opens from its Intent with Send off, and Send turns on as soon as there is
 * text and off again when the text is cleared; a question sent is kept by the server and the
 * screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class SendFeedbackActivityTest {
    private SignedIn s;

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void sendIsOnlyEnabledWithTextAndSendsTheQuestion() throws Exception {
        s = SignedIn.start("device-feedback", "Ann");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendFeedbackActivity.class);
        SendFeedbackActivity activity =
                Robolectric.buildActivity(SendFeedbackActivity.class, intent).create().start().resume().get();
        // Idling runs the work the screen posts while opening, so Send is checked in its settled
        // state and must be off while the input is still empty.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(activity.getRightButton().isEnabled());

        EditText input = (EditText) activity.findViewById(R.id.opinion_input_edit);
        input.setText("The chat list does not refresh");
        assertTrue(activity.getRightButton().isEnabled());

        // Clearing the text must turn Send off again; a button that only ever switches on would
        // fail here.
        input.setText("");
        assertFalse(activity.getRightButton().isEnabled());

        // Send was turned off by the clearing above, so the text is set again before the tap.
        input.setText("The chat list does not refresh");
        activity.getRightButton().performClick();
        // Sending is not finished when the click returns; the screen closes only after the server
        // has it. The list must hold exactly one entry, so a second send also fails.
        SignedIn.waitFor(activity::isFinishing);
        assertEquals(Collections.singletonList("The chat list does not refresh"), s.server.older.feedback);
    }
}
