package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;

import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.SettingItem;
import com.braranor.sollezo.component.db.SettingStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The opinion settings open with the user's saved flags (on where none is saved), and leaving
 * the screen saves what was changed.
 */
@RunWith(RobolectricTestRunner.class)
public class OpinionSettingActivityTest {

    @Test
    public void showsSavedFlagsAndSavesChangesOnLeaving() {
        // Only "asked" is saved, as false; "joined" has no saved value, so its box must show the
        // default, on.
        new SettingItem("opinionsetting_asked", false).save();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpinionSettingActivity.class);
        OpinionSettingActivity activity =
                Robolectric.buildActivity(OpinionSettingActivity.class, intent).create().start().resume().get();
        // Runs the work posted to the main looper, so the boxes show the loaded flags before they
        // are read.
        shadowOf(Looper.getMainLooper()).idle();
        CheckBox asked = (CheckBox) activity.findViewById(R.id.opinion_setting_asked);
        CheckBox joined = (CheckBox) activity.findViewById(R.id.opinion_setting_joined);
        assertFalse(asked.isChecked());
        assertTrue(joined.isChecked());

        joined.setChecked(false);
        // Leaving through the back key is what saves the flags. It also writes
        // "opinionsetting_mode", which this test never set, so its false default must not be what
        // comes back.
        activity.onBackKey();
        assertFalse(SettingStore.getBoolean("opinionsetting_joined", true, true));
        assertFalse(SettingStore.getBoolean("opinionsetting_asked", true, true));
        assertTrue(SettingStore.getBoolean("opinionsetting_mode", false, true));
        assertTrue(activity.isFinishing());
    }
}
