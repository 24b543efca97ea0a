package com.braranor.sollezo.activity.social.groupnearby;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.ChatActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import server.standin.Store;

/** Groups nearby: the owner edits the group's name from the info screen of its chat. */
@RunWith(RobolectricTestRunner.class)
public class GroupNearbyEditTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        Intent next = SignedIn.nextStarted(activity);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void ownerRenamesTheGroupFromItsChatAndTheInfoScreenShowsIt() throws Exception {
        final Store.Group chess = s.server.store.newNearbyGroup(s.me.uid, "Chess Club");
        chess.description = "Games every evening";
        chess.avatar = s.server.baseUrl() + "/chess.png";
        GroupNearbyHelper.requestJoinedGroups();
        SignedIn.waitFor(() -> GroupNearbyHelper.getGroupNearby(chess.gid) != null);

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class,
                ChatNavigator.createChatIntent(RuntimeEnvironment.getApplication(), String.valueOf(chess.gid), 3)).setup().get();
        chat.getRightButton().performClick();
        final BaseTitleActivity info = Robolectric.buildActivity(GroupNearByInfoActivity.class,
                started(chat, GroupNearByInfoActivity.class)).setup().get();
        info.getRightButton().performClick();
        ActivityController<GroupNearbyEditInfoActivity> editing = Robolectric.buildActivity(GroupNearbyEditInfoActivity.class,
                started(info, GroupNearbyEditInfoActivity.class)).setup();
        final GroupNearbyEditInfoActivity edit = editing.get();

        edit.findViewById(R.id.row_group_nearby_create_group_name).performClick();
        Intent open = started(edit, GroupNearbyEditNameActivity.class);
        editing.pause();
        BaseTitleActivity name = Robolectric.buildActivity(GroupNearbyEditNameActivity.class, open).setup().get();
        ((EditText) name.findViewById(R.id.text_input)).setText("Chess Masters");
        name.getRightButton().performClick();
        shadowOf(edit).receiveResult(open, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        editing.resume();
        edit.getRightButton().performClick();
        SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.OK)).performClick();
        SignedIn.waitFor(() -> edit.isFinishing());

        assertEquals("Chess Masters", chess.name);
        SignedIn.waitFor(() -> "Chess Masters".equals(
                ((TextView) info.findViewById(R.id.groupnearby_name)).getText().toString()));
    }
}
