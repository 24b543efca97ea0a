package com.braranor.sollezo.activity.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.list.ListItem;
import com.braranor.sollezo.activity.lock.bubble.LockSessionChatItem;
import com.braranor.sollezo.adapter.CellListAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.braranor.sollezo.utils.NotificationPoster;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import server.standin.Store;

/** The lock-screen popup: a message received while the screen is off is listed, and a quick reply reaches the sender. */
@RunWith(RobolectricTestRunner.class)
public class QuickReplyTest {

    private SignedIn signedIn;

    @Before
    public void setUp() throws Exception {
        // Signs Ann in; Bob is created in the test and never connects.
        signedIn = SignedIn.start("device-lock-a", "Ann");
    }

    @After
    public void tearDown() {
        signedIn.stop();
    }

    @Test
    public void messageOnTheLockScreenGetsAQuickReply() throws Exception {
        Store.Account me = signedIn.me;
        final Store.Account friend = signedIn.server.store.newAccount("device-lock-b", "Bob");

        // what the message handler hands the lock screen for a message received with the screen off
        TextChatMessage received = new TextChatMessage();
        received.setContent("are you there?");
        received.setFromuid(friend.uid);
        received.setTouid(me.uid);
        // A one-to-one chat's session id is the other person's uid.
        received.setSessionid(String.valueOf(friend.uid));
        received.setRowid(1);
        // Queueing must succeed, or the popup has nothing to list.
        assertTrue(NotificationPoster.addToLockQueue(received, String.valueOf(friend.uid), 0));

        final LockFragmentActivity lock = Robolectric.buildActivity(LockFragmentActivity.class).setup().get();
        final GridView sessions = (GridView) lock.findViewById(R.id.quickreply_chat_grid);
        // A one-element array lets the anonymous Callable hand the found row back out.
        final LockSessionChatItem[] row = new LockSessionChatItem[1];
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // The grid's adapter is some other type or null until the popup has loaded its
                // sessions.
                if (!(sessions.getAdapter() instanceof CellListAdapter)) {
                    return false;
                }
                for (ListItem item : ((CellListAdapter) sessions.getAdapter()).getItems()) {
                    if (item instanceof LockSessionChatItem) {
                        row[0] = (LockSessionChatItem) item;
                        return true;
                    }
                }
                return false;
            }
        });
        assertEquals(String.valueOf(friend.uid), row[0].getLockChatModel().getSessionId());
        // Count 1 matches the single message queued above.
        assertEquals(1, row[0].getLockChatModel().getCount());

        // Binding the row opens that session in the popup. Idling lets its views settle before
        // visibility and room are checked.
        row[0].onBind(lock);
        shadowOf(Looper.getMainLooper()).idle();
        // a friend's chat is no SMS chat: the SMS invite and its buttons stay hidden
        assertFalse(lock.findViewById(R.id.sms_invite_okbtn).isShown());
        // the recording overlay stays hidden until a recording starts: the messages, input and send button have room
        Room.assertHasRoom(lock.findViewById(R.id.pushdialog_msgListView), lock.findViewById(R.id.pushdialog_et),
                lock.findViewById(R.id.pushdialog_sendTextBtn));
        // Bob's message shows with his avatar, and the way back to the chats (with their unread count) has room
        final View messages = lock.findViewById(R.id.pushdialog_msgListView);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return SignedIn.findByText(messages, "are you there?") != null;
            }
        });
        View message = SignedIn.rowOnScreen(messages, "are you there?");
        Room.assertHasRoom(message.findViewById(R.id.msgContent), message.findViewById(R.id.userAvatar),
                lock.findViewById(R.id.unreadcount_badge));
        // an SMS thread's invite button and its popup's buttons each say what they do
        for (int id : new int[] {R.id.pushdialog_sms_invite, R.id.sms_invite_okbtn, R.id.sms_invite_cancelbtn}) {
            assertTrue(lock.getResources().getResourceEntryName(id) + " has no text",
                    ((TextView) lock.findViewById(id)).getText().length() > 0);
        }
        ((EditText) lock.findViewById(R.id.pushdialog_et)).setText("on my way");
        lock.findViewById(R.id.pushdialog_sendTextBtn).performClick();

        // Bob is not connected, so the server keeps the reply for him.
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !signedIn.server.store.offline(friend.uid).isEmpty();
            }
        });
        P2PMessageNotify reply = (P2PMessageNotify) signedIn.server.store.offline(friend.uid).get(0);
        assertEquals(Long.valueOf(me.uid), reply.fromuid);
        // Parsing the stored notify back into a chat message proves the text went out unchanged.
        assertEquals("on my way", ((TextChatMessage) MessageProtoConverter.parseNotify(reply)).getContent());
    }
}
