package com.braranor.sollezo.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.standin.Store;

/** Sharing into the app: a text another app sends (ACTION_SEND) goes to the forward screen, which sends it on. */
@RunWith(RobolectricTestRunner.class)
public class ChatShareActivityTest {

    @Test
    public void sharedTextOpensTheForwardScreenWithIt() {
        // The intent is built the way another app would share plain text, so the activity is
        // exercised through its public entry point.
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at this");
        ChatShareActivity activity = Robolectric.buildActivity(ChatShareActivity.class, share).setup().get();

        // If the share screen started nothing, this is null and the next line fails rather than
        // asserting.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), next.getComponent().getClassName());
        // The text travels as a serializable TextChatMessage under "forward_msg", the same key the
        // next test uses to open the forward screen directly.
        TextChatMessage message = (TextChatMessage) next.getSerializableExtra("forward_msg");
        assertEquals("look at this", message.getContent());
    }

    @Test
    public void forwardedTextConfirmedForAFriendReachesThem() throws Exception {
        final SignedIn signedIn = SignedIn.start("device-fwd-a", "Ann");
        try {
            final Store.Account friend = signedIn.friend("device-fwd-b", "Bob");

            TextChatMessage shared = new TextChatMessage();
            shared.setContent("look at this");
            Intent forward = new Intent().putExtra("forward_msg", shared);
            ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, forward).setup().get();
            // the tabs, the chats and the friends have room (the page indicator took it)
            Room.assertHasRoom(activity.findViewById(R.id.topbar_left), activity.findViewById(R.id.topbar_center),
                    activity.findViewById(R.id.groups_listview), activity.findViewById(R.id.listview_with_index_lv));
            // what the chats and friends lists call for a tapped row
            activity.onForward(friend.uid, friend.name, 0);
            // The latest dialog is the confirmation that onForward opened; button1 accepts it.
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.button1).performClick();
            // Work the click posted to the main looper runs only once it is idled, so finishing is
            // checked after it.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());

            // Bob is not connected, so the server keeps the message for him.
            SignedIn.waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    // Bob never signs in, so the message can only land in his offline store, and
                    // polling waits for the send to arrive there.
                    return !signedIn.server.store.offline(friend.uid).isEmpty();
                }
            });
            // The wait above leaves at least one kept message, so get(0) is the forwarded one.
            P2PMessageNotify kept = (P2PMessageNotify) signedIn.server.store.offline(friend.uid).get(0);
            assertEquals("look at this", ((TextChatMessage) MessageProtoConverter.parseNotify(kept)).getContent());
        } finally {
            // The signed-in session and its server are stopped even when an assertion fails.
            signedIn.stop();
        }
    }
}
