package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.standin.OlderRpc;
import server.standin.Store;

/**
 * The invite screen opens with its message, which the user can change, and sends it to the
 * chosen friends as an invitation to the opinion topic; then it closes with result 8.
 */
@RunWith(RobolectricTestRunner.class)
public class InviteCocoActivityTest {
    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-invite", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void friendsAreInvitedToAnOpinion() throws Exception {
        Store.Account bob = s.friend("device-bob", "Bob");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InviteCocoActivity.class);
        // Type 2 makes the invitation one to an opinion, as sent.opinion checks below.
        intent.putExtra("INVITE_TYP", 2);
        intent.putExtra("INVITE_MSG", "What do you think?");
        // The extra is an int array, so the uid is narrowed to int.
        intent.putExtra("INVITE_IDS", new int[] { (int) bob.uid });
        intent.putExtra("TOPIC_ID", 5);
        final InviteCocoActivity activity =
                Robolectric.buildActivity(InviteCocoActivity.class, intent).create().start().resume().get();
        EditText message = (EditText) activity.findViewById(R.id.post_text);
        assertEquals("What do you think?", message.getText().toString());
        // The edited text, not the message the screen opened with, must be what is sent.
        message.setText("Tea or coffee? Tell me");

        activity.findViewById(R.id.post_btn).performClick();
        SignedIn.waitFor(activity::isFinishing);
        // The screen closes with result code 8, not RESULT_OK.
        assertEquals(8, shadowOf(activity).getResultCode());
        // One friend was chosen, so exactly one invitation is expected, first in the list.
        OlderRpc.Invitation sent = s.server.older.invitations.get(0);
        assertEquals(bob.uid, sent.to);
        assertEquals(s.me.uid, sent.from);
        assertTrue(sent.opinion);
        // The topic id from TOPIC_ID must reach the server unchanged.
        assertEquals(5, sent.topicId);
        assertEquals("Tea or coffee? Tell me", sent.message);
    }
}
