package com.braranor.sollezo.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/** Sharing into the app: a text another app sends (ACTION_SEND) goes to the forward screen, which sends it on. */
@RunWith(RobolectricTestRunner.class)
public class ChatShareActivityTest {

    private static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (condition.call()) {
                return;
            }
            Thread.sleep(100);
        }
        throw new AssertionError("timed out");
    }

    @Test
    public void sharedTextOpensTheForwardScreenWithIt() {
        Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_TEXT, "look at this");
        ChatShareActivity activity = Robolectric.buildActivity(ChatShareActivity.class, share).setup().get();

        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(ForwardActivity.class.getName(), next.getComponent().getClassName());
        TextChatMessage message = (TextChatMessage) next.getSerializableExtra("forward_msg");
        assertEquals("look at this", message.getContent());
    }

    @Test
    public void forwardedTextConfirmedForAFriendReachesThem() throws Exception {
        StandIn server = new StandIn(StandIn.HTTP_PORT, StandIn.TCP_PORT).start();
        try {
            Store.Account me = server.store.newAccount("device-fwd-a", "Ann");
            final Store.Account friend = server.store.newAccount("device-fwd-b", "Bob");
            CurrentUser user = new CurrentUser();
            user.setUserId(me.uid);
            user.setLoginId(String.valueOf(me.uid));
            user.setLoginToken(me.token);
            user.setName(me.name);
            CurrentUserManager.setCurrentUser(user);
            ServiceRegistry.getAccountService().loginAccount(String.valueOf(me.uid), me.token, 1, false);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return ServiceRegistry.getAccountService().isLoggedIn();
                }
            });

            TextChatMessage shared = new TextChatMessage();
            shared.setContent("look at this");
            Intent forward = new Intent().putExtra("forward_msg", shared);
            ForwardActivity activity = Robolectric.buildActivity(ForwardActivity.class, forward).setup().get();
            // what the chats and friends lists call for a tapped row
            activity.onForward(friend.uid, friend.name, 0);
            Dialog confirm = ShadowDialog.getLatestDialog();
            confirm.findViewById(R.id.button1).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());

            // Bob is not connected, so the server keeps the message for him.
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return !server.store.offline(friend.uid).isEmpty();
                }
            });
            P2PMessageNotify kept = (P2PMessageNotify) server.store.offline(friend.uid).get(0);
            assertEquals("look at this", ((TextChatMessage) MessageProtoConverter.parseNotify(kept)).getContent());
        } finally {
            server.stop();
        }
    }
}
