package com.braranor.sollezo.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

/** The alert dialog is built by CocoAlertController from R.layout.alert_dialog. */
@RunWith(RobolectricTestRunner.class)
public class AlertDialogLayoutTest {

    @Test
    public void alertShowsTitleMessageAndButtonAndHidesTheUnusedOnes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Starts at -99, which no button constant equals, so a listener that is never called fails
        // the last check.
        final AtomicInteger clicked = new AtomicInteger(-99);
        CocoDialog dialog = new CocoDialog.AlertDialogBuilder(activity).setTitle("Title")
                .setMessage("Message").setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        clicked.set(which);
                    }
                }).show();

        assertEquals("Title", ((TextView) dialog.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Message", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        Button ok = (Button) dialog.findViewById(R.id.button1);
        assertEquals("OK", ok.getText().toString());
        // Only a positive button and no custom view are given, so the second button and the custom
        // panel stay gone.
        assertEquals(View.GONE, dialog.findViewById(R.id.button2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.customPanel).getVisibility());
        assertTrue(ok.performClick());
        // The click may reach the listener through a message on the main looper, so the looper is
        // run before clicked is read.
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        assertEquals(DialogInterface.BUTTON_POSITIVE, clicked.get());
    }

    @Test
    public void twoButtonDialogGivesTheTitleAndBothButtonsRoom() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CocoDialog dialog = new CocoDialog.AlertDialogBuilder(activity).setTitle("Title").setMessage("Message")
                .setPositiveButton("Yes", null).setNegativeButton("No", null).show();

        // With two buttons, the title and both buttons must all still be laid out with room.
        Room.assertHasRoom(dialog.findViewById(R.id.alertTitle), dialog.findViewById(R.id.button1),
                dialog.findViewById(R.id.button2));
    }
}
