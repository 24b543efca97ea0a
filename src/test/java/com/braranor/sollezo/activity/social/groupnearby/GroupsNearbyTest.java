package com.braranor.sollezo.activity.social.groupnearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.ChatActivity;
import com.braranor.sollezo.activity.tab.MainTabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import server.standin.Store;

/** Groups nearby, from the Social tab: a group made through the create screens, listed with its info. */
@RunWith(RobolectricTestRunner.class)
public class GroupsNearbyTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
        // Ann's profile meets the feature's conditions, and her photo is on the server.
        s.me.avatar = "http://127.0.0.1/ann.png";
        // Ann's profile is completed before the group screens open, since they are reached only
        // through her own signed-in state.
        s.completeProfile();
        // The group is made where Ann is, so the latitude 48.8566 set here is what the stored
        // group is checked against below.
        SignedIn.locateAt(48.8566, 2.3522);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    /**
     * Taps the row whose text matches. It passes the row's position as both position and id, and
     * builds the row view fresh with a null convertView.
     */
    private static void click(View root, String text) {
        ListView rows = SignedIn.list(root);
        int at = SignedIn.row(root, text);
        rows.performItemClick(rows.getAdapter().getView(at, null, rows), at, at);
    }

    /**
     * Polls until the activity records a started intent. getNextStartedActivity removes what it
     * returns, so each start can be read only once. The one-slot array carries the value out of
     * the lambda, which cannot assign a local.
     */
    private static Intent started(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        SignedIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Opens an edit screen from its row, types the text, and hands its Done result back as the screen comes back. */
    private static void edit(ActivityController<? extends BaseTitleActivity> controller, int rowId,
            Class<? extends BaseTitleActivity> editor, String text) throws Exception {
        BaseTitleActivity screen = controller.get();
        screen.findViewById(rowId).performClick();
        Intent open = started(screen);
        // The screen is paused before the editor is built, as it would be when covered.
        controller.pause();
        assertEquals(editor.getName(), open.getComponent().getClassName());
        BaseTitleActivity editing = Robolectric.buildActivity(editor, open).setup().get();
        ((EditText) editing.findViewById(R.id.text_input)).setText(text);
        // Done sets the editor's result. That result is then read from the editor's shadow rather
        // than passed back by the framework.
        editing.getRightButton().performClick();
        // The result goes back to the screen before it resumes, the order in which Android
        // delivers onActivityResult and onResume.
        shadowOf(screen).receiveResult(open, shadowOf(editing).getResultCode(), shadowOf(editing).getResultIntent());
        controller.resume();
    }

    @Test
    public void groupMadeThroughTheCreateScreensIsListedWithItsInfo() throws Exception {
        // The tab index extra opens the tab screen on Social.
        Intent social = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_SOCIAL);
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, social).setup().get();
        SignedIn.findByText(tabs.getWindow().getDecorView(), tabs.getString(R.string.social_groups_nearby)).performClick();
        // No wait is needed here, because the start is recorded during performClick.
        Intent open = shadowOf(tabs).getNextStartedActivity();
        assertEquals(GroupNearbyListActivity.class.getName(), open.getComponent().getClassName());
        final Activity groups = Robolectric.buildActivity(GroupNearbyListActivity.class, open).setup().get();
        final View root = groups.getWindow().getDecorView();

        // Create: the rules screen asks the server, then the profile screen takes a photo, a name and a description.
        groups.findViewById(R.id.content).findViewById(R.id.iphone_title_right).performClick();
        Intent rules = started(groups);
        BaseTitleActivity rule = (BaseTitleActivity) Robolectric.buildActivity(GroupNearbyCreateRuleActivity.class, rules).setup().get();
        // The rules name a share, as the edit screens' notice does (30 to 39 percent), not the format's "%1$s".
        boolean named = false;
        // Tries every percent from 30 to 39 inclusive, for example "35%" formatted into the
        // notice. The assertion below holds if any one of the ten appears on the rules screen.
        for (int percent = 30; percent < 40; percent++) {
            named |= SignedIn.findByText(rule.getWindow().getDecorView(),
                    rule.getString(R.string.groups_nearby_create_notice, percent + "%")) != null;
        }
        assertTrue(named);
        rule.getRightButton().performClick();
        Intent create = started(rule);
        assertEquals(GroupNearbyCreateInfoActivity.class.getName(), create.getComponent().getClassName());
        // The controller is kept so that the photo result and both edits can pause and resume the
        // same screen.
        ActivityController<GroupNearbyCreateInfoActivity> creating = Robolectric.buildActivity(GroupNearbyCreateInfoActivity.class, create).setup();
        final GroupNearbyCreateInfoActivity info = creating.get();
        // the photo, name and description rows have room and say what they set (they were empty)
        Room.assertHasRoom(info.findViewById(R.id.row_group_nearby_create_group_photo),
                info.findViewById(R.id.row_group_nearby_create_group_name),
                info.findViewById(R.id.row_group_nearby_create_group_desc));

        info.findViewById(R.id.row_group_nearby_create_group_photo).performClick();
        // The photo row opens a sheet as a dialog, which is read as the latest dialog shown.
        Dialog sheet = ShadowDialog.getLatestDialog();
        SignedIn.findByText(sheet.getWindow().getDecorView(), info.getString(R.string.choose_photo)).performClick();
        Intent pick = started(info);
        // Paused before the picked photo comes back, as after a real picker.
        creating.pause();
        // A real 600 by 600 PNG is written to the cache, so the returned file Uri points at
        // readable data. PNG is lossless and ignores the quality of 100.
        File photo = new File(info.getCacheDir(), "group.png");
        FileOutputStream out = new FileOutputStream(photo);
        Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        creating.resume();
        edit(creating, R.id.row_group_nearby_create_group_name, GroupNearbyEditNameActivity.class, "Hikers of Paris");
        edit(creating, R.id.row_group_nearby_create_group_desc, GroupNearbyEditDescActivity.class, "Walks on Sundays");
        // Done may become enabled only some time after the last edit, so the click waits for it.
        SignedIn.waitFor(() -> info.getRightButton().isEnabled());
        info.getRightButton().performClick();
        // A finished create is seen as the info screen finishing.
        SignedIn.waitFor(() -> info.isFinishing());

        // The stand-in holds it where Ann is, with the uploaded photo; Ann's list shows it among her
        // groups, and its row opens the group's chat.
        Store.Group made = s.server.store.nearbyGroups().get(0);
        assertEquals("Walks on Sundays", made.description);
        // Compared to within 1e-6 degrees of the position set in setUp.
        assertEquals(48.8566, made.latitude, 1e-6);
        // The group's photo must be a URL on the test server, not a local file and not Ann's own
        // avatar address.
        assertTrue(made.avatar.startsWith(s.server.baseUrl()));
        // The joined-groups header appears only once the list has reloaded.
        SignedIn.waitFor(() -> SignedIn.row(root, groups.getString(R.string.groups_nearby_joined_groups)) >= 0);
        // The new group is the row directly after the joined-groups header.
        assertEquals(SignedIn.row(root, groups.getString(R.string.groups_nearby_joined_groups)) + 1, SignedIn.row(root, "Hikers of Paris"));
        click(root, "Hikers of Paris");
        assertEquals(ChatActivity.class.getName(), started(groups).getComponent().getClassName());
    }
}
