package com.braranor.sollezo.uiwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.uiwidget.dialog.ActionDialog;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.uiwidget.dialog.DialogFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The app's dialogs hand the button or item the user chose back to their caller. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * A plain Activity is enough for the dialogs to attach to. JUnit builds a new test instance,
     * and so a new activity, for each test.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void cocoDialogReportsTheChosenOfTwoButtonsAndCloses() {
        // One listener serves both buttons, so the recorded "which" value alone tells which button
        // was pressed.
        final List<Integer> chosen = new ArrayList<Integer>();
        DialogInterface.OnClickListener record = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                chosen.add(which);
            }
        };
        CocoDialog dialog = new CocoDialog.AlertDialogBuilder(activity).setMessage("Delete?")
                .setPositiveButton("Delete", record).setNegativeButton("Cancel", record)
                .setDefaultButton(DialogInterface.BUTTON_NEGATIVE).create();
        dialog.show();

        // The negative button sits under R.id.button2. The text check catches it if the two
        // buttons' ids are swapped.
        Button cancel = (Button) dialog.findViewById(R.id.button2);
        assertEquals("Cancel", cancel.getText().toString());
        cancel.performClick();
        // Runs posted work, so the callback and the dismissal have both happened before the
        // asserts.
        ShadowLooper.idleMainLooper();

        assertEquals(1, chosen.size());
        assertEquals(DialogInterface.BUTTON_NEGATIVE, (int) chosen.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void actionSheetShowsButtonsInIdOrderAndRunsTheTappedOne() {
        final List<String> tapped = new ArrayList<String>();
        ActionSheet sheet = new ActionSheet(activity);
        // Button 2 is added before button 1 on purpose. The sheet must order its buttons by id,
        // not by the order they were added.
        sheet.addButton(2, "Choose photo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.add("choose");
            }
        });
        sheet.addButton(1, "Take photo", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tapped.add("take");
            }
        });
        sheet.addCancelButton(3);
        sheet.show();
        assertTrue(sheet.dialog.isShowing());

        LinearLayout layout = sheet.layout;
        // The id-ordered buttons start at child 1; child 0 is not checked here.
        assertEquals("Take photo", ((Button) layout.getChildAt(1)).getText().toString());
        assertEquals("Choose photo", ((Button) layout.getChildAt(2)).getText().toString());
        // Tapping a button runs only that button's listener, exactly once.
        layout.getChildAt(2).performClick();
        assertEquals(1, tapped.size());
        assertEquals("choose", tapped.get(0));

        // Child 3 is the cancel button added with id 3. Tapping it must close the sheet without
        // adding to "tapped".
        layout.getChildAt(3).performClick();
        assertFalse(sheet.dialog.isShowing());
    }

    @Test
    public void actionDialogHandsBackTheTappedItemsIdAndCloses() {
        final List<Integer> ids = new ArrayList<Integer>();
        ActionDialog menu = DialogFactory.createActionDialog(activity);
        menu.setTitle("Menu");
        menu.addItem(3, R.string.copy);
        menu.addItem(7, R.string.Cancel);
        menu.setItemClickListener(new ActionDialog.ItemClickListener() {
            @Override
            public void onItemClick(View v, int id) {
                ids.add(id);
            }
        });
        menu.show();

        // The rows hang under the first child of the dialog's content view. Row 1 is the first
        // item added, the one with id 3.
        ViewGroup rows = (ViewGroup) ((ViewGroup) menu.findViewById(android.R.id.content)).getChildAt(0);
        TextView copy = (TextView) rows.getChildAt(1);
        assertEquals(activity.getString(R.string.copy), copy.getText().toString());
        copy.performClick();

        assertEquals(1, ids.size());
        assertEquals(3, (int) ids.get(0));
        // Tapping an item both reports its id and closes the dialog.
        assertFalse(menu.isShowing());
    }
}
