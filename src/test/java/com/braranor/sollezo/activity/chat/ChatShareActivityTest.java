package com.braranor.sollezo.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.braranor.sollezo.activity.forward.ForwardActivity;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Sharing into the app: a text another app sends (ACTION_SEND) goes to the forward screen. */
@RunWith(RobolectricTestRunner.class)
public class ChatShareActivityTest {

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
}
