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
import com.sollezo.javaserver.groupnearby.proto.LeaveGroupNearbyRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import server.standin.Store;

/**
 * Groups nearby: the owner edits the group's name from the info screen of its chat, which then shows
 * the notice of the new name; a member who leaves is named in the notice of the leave.
 */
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

    /**
     * Fails at once if the screen started is not the expected one, so a wrong navigation step
     * shows where it happened.
     */
    private static Intent started(Activity activity, Class<?> screen) throws Exception {
        Intent next = SignedIn.nextStarted(activity);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The group's chat, opened as the chats list opens it, once the group is on the phone. */
    private ChatActivity chat(final Store.Group group) throws Exception {
        // The chat needs the group stored on the phone first, so the joined groups are fetched and
        // awaited.
        GroupNearbyHelper.requestJoinedGroups();
        SignedIn.waitFor(() -> GroupNearbyHelper.getGroupNearby(group.gid) != null);
        return Robolectric.buildActivity(ChatActivity.class,
                ChatNavigator.createChatIntent(RuntimeEnvironment.getApplication(), String.valueOf(group.gid), 3)).setup().get();
    }

    @Test
    public void ownerRenamesTheGroupFromItsChatAndTheInfoScreenShowsIt() throws Exception {
        final Store.Group chess = s.server.store.newNearbyGroup(s.me.uid, "Chess Club");
        chess.description = "Games every evening";
        chess.avatar = s.server.baseUrl() + "/chess.png";
        ChatActivity chat = chat(chess);
        chat.getRightButton().performClick();
        final BaseTitleActivity info = Robolectric.buildActivity(GroupNearByInfoActivity.class,
                started(chat, GroupNearByInfoActivity.class)).setup().get();
        info.getRightButton().performClick();
        ActivityController<GroupNearbyEditInfoActivity> editing = Robolectric.buildActivity(GroupNearbyEditInfoActivity.class,
                started(info, GroupNearbyEditInfoActivity.class)).setup();
        final GroupNearbyEditInfoActivity edit = editing.get();

        edit.findViewById(R.id.row_group_nearby_create_group_name).performClick();
        Intent open = started(edit, GroupNearbyEditNameActivity.class);
        // The edit screen pauses while the name screen is on top. It receives the result and only
        // then resumes, which is the order Android uses.
        editing.pause();
        BaseTitleActivity name = Robolectric.buildActivity(GroupNearbyEditNameActivity.class, open).setup().get();
        ((EditText) name.findViewById(R.id.text_input)).setText("Chess Masters");
        name.getRightButton().performClick();
        // The name screen's result code and intent are handed to the edit screen against the
        // intent that started the name screen.
        shadowOf(edit).receiveResult(open, shadowOf(name).getResultCode(), shadowOf(name).getResultIntent());
        editing.resume();
        edit.getRightButton().performClick();
        // The save asks for confirmation, and OK sends the change.
        SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), edit.getString(R.string.OK)).performClick();
        // The store is checked only after the edit screen finishes.
        SignedIn.waitFor(() -> edit.isFinishing());

        assertEquals("Chess Masters", chess.name);
        SignedIn.waitFor(() -> "Chess Masters".equals(
                ((TextView) info.findViewById(R.id.groupnearby_name)).getText().toString()));
        // The expected notice is built from the same string resources, so it holds in any
        // language.
        String renamed = chat.getString(R.string.group_event_rename_tip,
                chat.getString(R.string.group_event_operator_self), "Chess Masters");
        // A negative row means the text is not in the chat's list yet.
        SignedIn.waitFor(() -> SignedIn.row(chat.findViewById(R.id.chat_listview), renamed) >= 0);
    }

    @Test
    public void memberWhoLeavesIsNamedInTheGroupsChat() throws Exception {
        Store.Account bob = s.friend("device-bob", "Bob");
        Store.Group chess = s.server.store.newNearbyGroup(s.me.uid, "Chess Club");
        chess.members.add(bob.uid);
        ChatActivity chat = chat(chess);

        // Bob's phone asks the server to take him out of the group
        Field rpc = s.server.getClass().getDeclaredField("rpc");
        rpc.setAccessible(true);
        Method call = rpc.getType().getDeclaredMethod("call", Store.Account.class, String.class, byte[].class);
        call.setAccessible(true);
        call.invoke(rpc.get(s.server), bob, "groupnearbyproxy.leaveGroupNearby",
                new LeaveGroupNearbyRequest.Builder().uid(bob.uid).gid(chess.gid).build().toByteArray());
        String left = chat.getString(R.string.group_event_self_exit, "Bob");
        SignedIn.waitFor(() -> SignedIn.row(chat.findViewById(R.id.chat_listview), left) >= 0);
    }
}
