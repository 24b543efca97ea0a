package com.braranor.sollezo.ui.social.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.social.condition.ConditionActivity;
import com.braranor.sollezo.dao.CurrentUserManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.standin.OlderRpc;

/**
 * The chat rooms list shows the rooms the server lists, with their users online; a room tapped
 * is entered on the server and opens with its users; a full room is not entered; a profile with
 * no birthday is asked for it first, and the list comes back.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatRoomsListActivityTest {
    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-rooms", "Ann");
    }

    @After
    public void tearDown() {
        s.stop();
    }

    @Test
    public void theServersRoomsAreListed() throws Exception {
        // Bob is the only user in the room, so the row's "1" is that count.
        s.server.older.addRoom(7001, "Lobby", "Say hello").users.add(s.friend("device-bob", "Bob").uid);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatRoomsListActivity.class);
        final ChatRoomsListActivity activity =
                Robolectric.buildActivity(ChatRoomsListActivity.class, intent).create().start().resume().visible().get();
        final ListView list = (ListView) activity.findViewById(R.id.chat_room_list_view);
        // The rooms arrive asynchronously. Waiting for exactly one row also fails if the room is
        // listed twice.
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A null convertView makes the adapter build a fresh row to search.
        View row = list.getAdapter().getView(0, null, list);
        assertNotNull(SignedIn.findByText(row, "Lobby"));
        assertNotNull(SignedIn.findByText(row, "Say hello"));
        assertNotNull(SignedIn.findByText(row, "1"));
    }

    @Test
    public void aTappedRoomIsEnteredAndShowsItsUsers() throws Exception {
        s.server.older.addRoom(7002, "Night owls", "Late talk").users.add(s.friend("device-cy", "Cy").uid);
        ChatRoomsListActivity activity = Robolectric.buildActivity(ChatRoomsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomsListActivity.class)).create().start().resume().get();
        final ListView list = (ListView) activity.findViewById(R.id.chat_room_list_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // A tap on position 0 must enter the room on the server before the room screen starts.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        final ShadowActivity shadow = shadowOf(activity);
        // Peeking does not take the intent off the queue, so the get below returns the same one.
        // 1031 is the room screen's request code.
        SignedIn.waitFor(() -> shadow.peekNextStartedActivityForResult() != null
                && shadow.peekNextStartedActivityForResult().requestCode == 1031);
        Intent room = shadow.getNextStartedActivityForResult().intent;
        // The room id travels in "cocoIdIndex". The -1 default makes a missing extra fail instead
        // of matching.
        assertEquals(7002, room.getIntExtra("cocoIdIndex", -1));
        final ChatRoomsDetailActivity detail =
                Robolectric.buildActivity(ChatRoomsDetailActivity.class, room).create().start().resume().visible().get();
        final GridView users = (GridView) detail.findViewById(R.id.chatroom_user_icons);
        // After entering, the room has two users: the signed-in user first and Cy at index 1.
        SignedIn.waitFor(() -> users.getAdapter() != null && users.getAdapter().getCount() == 2);
        assertNotNull(SignedIn.findByText(users.getAdapter().getView(1, null, users), "Cy"));
        // each user's picture in the grid has room (an image with no picture had none)
        SignedIn.waitFor(() -> users.getChildCount() == 2);
        // Grid children exist only once laid out, which is why the wait above checks the child
        // count.
        Room.assertHasRoom(users.getChildAt(0).findViewById(R.id.srcImage), users.getChildAt(1).findViewById(R.id.srcImage));
        // The member count is formatted into the title as the string "2".
        assertEquals(detail.getString(R.string.plugins_membercount, "2"), detail.getTitleText().getText().toString());
    }

    @Test
    public void aMissingBirthdayIsAskedForAndTheListComesBack() throws Exception {
        // With a picture set and no birthday, the profile steps open on the birthday step.
        CurrentUserManager.getCurrentUser().setAvatarPrevUrl("http://127.0.0.1/ann.png");
        ChatRoomsListActivity activity = Robolectric.buildActivity(ChatRoomsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomsListActivity.class)).create().start().resume().get();
        // The list opens the profile steps by itself during create, with no tap.
        ShadowActivity.IntentForResult ask = shadowOf(activity).getNextStartedActivityForResult();
        ConditionActivity steps = Robolectric.buildActivity(ConditionActivity.class, ask.intent).setup().get();
        // started for a result, as Android tells the activity it starts for one
        shadowOf(steps).setCallingActivity(activity.getComponentName());

        // The profile step asks for the birthday; once it is saved, Next comes back to the list.
        View birthday = steps.findViewById(R.id.social_userinfo_initlayout);
        assertTrue(birthday.isShown());
        birthday.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from 0, so 2 is March and the date picked is 7 March 1990.
        picker.updateDate(1990, 2, 7);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final View next = steps.findViewById(R.id.iphone_title_right);
        // Next is enabled only once the birthday is saved, which does not happen within the click.
        SignedIn.waitFor(() -> next.isEnabled());
        // Intents started earlier are cleared, so the check below sees only what Next starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        next.performClick();
        SignedIn.waitFor(steps::isFinishing);
        // Next only finishes the steps and starts no other screen, so the list comes back.
        assertNull(shadowOf(steps).getNextStartedActivity());
        // Even a cancelled result with no data must leave the list open.
        shadowOf(activity).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aFullRoomIsNotEntered() throws Exception {
        OlderRpc.Room full = s.server.older.addRoom(7003, "Crowded", "No space");
        // One place and one user already in the room make it full.
        full.maxUsers = 1;
        full.users.add(s.friend("device-dee", "Dee").uid);
        ChatRoomsListActivity activity = Robolectric.buildActivity(ChatRoomsListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatRoomsListActivity.class)).create().start().resume().get();
        final ListView list = (ListView) activity.findViewById(R.id.chat_room_list_view);
        SignedIn.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        final String roomFull = activity.getString(R.string.chatroom_roomisfull);
        // The refusal shows as a toast, and it arrives asynchronously.
        SignedIn.waitFor(() -> roomFull.equals(ShadowToast.getTextOfLatestToast()));
        // After the refusal the screen no longer blocks requests, so another room can still be
        // tapped.
        assertFalse(activity.isRequestBlocked());
        ShadowActivity.IntentForResult started;
        // This drains every intent started for a result; none may be the room screen's 1031.
        while ((started = shadowOf(activity).getNextStartedActivityForResult()) != null) {
            assertNotEquals(1031, started.requestCode);
        }
    }
}
