package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.component.db.PluginInfo2;
import com.braranor.sollezo.component.db.PluginDao;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;

/**
 * The chat rooms settings open with background mode on, and Uninstall asks about the plugin the
 * screen was opened for, by its name; Yes takes it off on the server and here, and the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsSettingTest {
    private SignedIn s;

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void uninstallAsksAboutTheNamedPluginAndYesTakesItOff() throws Exception {
        s = SignedIn.start("device-rooms", "Ann");
        // The plugin is stored under the string id the screen is opened with. The numeric id is
        // what the server records on uninstall.
        PluginInfo2 plugin = new PluginInfo2("chatroom.plugin");
        plugin.setPluginId(999000021);
        plugin.setName("Chat Rooms");
        plugin.setInstalled(true);
        plugin.save();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsSetting.class);
        // The screen finds the plugin by its string id, not by the numeric one.
        intent.putExtra("intent_plugin_id", "chatroom.plugin");
        ChatRoomsSetting activity =
                Robolectric.buildActivity(ChatRoomsSetting.class, intent).create().start().resume().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Background mode must open checked.
        assertTrue(((CheckBox) activity.findViewById(R.id.chatroom_backgroundmode)).isChecked());

        activity.findViewById(R.id.uninstall_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog appears only after the posted click work has run.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The question names the plugin by its stored name.
        assertEquals(activity.getString(R.string.config_uninstall_content, "Chat Rooms"),
                ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Asking alone must change nothing; the plugin stays installed until Yes.
        assertTrue(PluginDao.getPlugin("chatroom.plugin").isInstalled());

        // Yes is found by its text anywhere in the dialog's window.
        SignedIn.findByText(dialog.getWindow().getDecorView(), activity.getString(R.string.Yes)).performClick();
        // Uninstalling finishes asynchronously, and the screen closes only after it is done.
        SignedIn.waitFor(activity::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertFalse(PluginDao.getPlugin("chatroom.plugin").isInstalled());
        // The server keeps, for each user, the set of numeric plugin ids taken off. This set must
        // hold only this one.
        assertEquals(Collections.singleton(999000021), s.server.older.uninstalled.get(s.me.uid));
    }
}
