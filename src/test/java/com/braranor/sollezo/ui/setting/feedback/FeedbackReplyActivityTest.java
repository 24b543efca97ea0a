package com.braranor.sollezo.ui.setting.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.FeedbackDb;
import com.braranor.sollezo.component.db.FeedbackRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The reply screen lists the stored replies under their questions; leaving it marks them read.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackReplyActivityTest {

    @Test
    public void listsRepliesAndMarksThemReadOnLeaving() throws Exception {
        // One record, id 7, question then reply, saved with its last argument false; it counts as
        // unread straight after.
        FeedbackDb.save(new FeedbackRecord(7, "The chat list does not refresh", "Fixed in the next version",
                1000L, 2000L, false));
        assertTrue(FeedbackDb.hasUnread());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FeedbackReplyActivity.class);
        FeedbackReplyActivity activity =
                Robolectric.buildActivity(FeedbackReplyActivity.class, intent).create().start().resume().get();
        ListView list = (ListView) activity.findViewById(R.id.feedback_reply_listview);
        // The list fills after the activity starts: up to 100 rounds of 20 ms, about two seconds,
        // each idling the main looper so posted updates run.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // A null convertView makes the adapter build a fresh row.
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("The chat list does not refresh",
                ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        assertEquals("Fixed in the next version",
                ((TextView) row.findViewById(android.R.id.text2)).getText().toString());

        // Only the Back key-down is sent, and that alone must mark the replies read and finish the
        // screen.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(FeedbackDb.hasUnread());
        assertTrue(activity.isFinishing());
    }
}
