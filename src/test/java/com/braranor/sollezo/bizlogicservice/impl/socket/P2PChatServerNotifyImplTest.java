package com.braranor.sollezo.bizlogicservice.impl.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.OrignalImageChatMessage;
import com.sollezo.javaserver.chatserver.proto.EChatSubItemType;
import com.sollezo.javaserver.chatserver.proto.IMChatOrigImageItemPB;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * A one-to-one message pushed by the server (P2PNtf) is decoded by its notify handler and stored
 * in the signed-in user's chat with the sender; one addressed to another user is not. A full-size
 * photo keeps its width and height.
 */
@RunWith(RobolectricTestRunner.class)
public class P2PChatServerNotifyImplTest {

    private static final long ME = 4001;
    private static final long FRIEND = 4002;

    @Before
    public void signIn() {
        CurrentUser user = new CurrentUser();
        user.setUserId(ME);
        user.setLoginId(String.valueOf(ME));
        SessionManager.getInstance().setCurrentUser(user);
    }

    @After
    public void signOut() {
        SessionManager.getInstance().logout();
    }

    @Test
    public void pushedMessageIsDecodedAndStored() throws Exception {
        P2PChatServerNotifyImpl handler = new P2PChatServerNotifyImpl();
        handler.onReceivedP2PMsg("P2PNtf", notify(ME, 7001L, "hi Ann").toByteArray());
        handler.onReceivedP2PMsg("P2PNtf", notify(ME + 100, 7002L, "not for Ann").toByteArray());

        // the chat holds the text (beside the app's own note that the sender is no friend yet)
        List<String> texts = awaitTexts(String.valueOf(FRIEND));
        assertEquals(Collections.singletonList("hi Ann"), texts);
    }

    @Test
    public void pushedFullSizePhotoKeepsItsWidthAndHeight() throws Exception {
        IMChatOrigImageItemPB photo = new IMChatOrigImageItemPB.Builder().origimgurl("http://127.0.0.1:9/p.jpg")
                .imgurl("http://127.0.0.1:9/p.jpg").origimgwidth(800).origimgheight(600).build();
        new P2PChatServerNotifyImpl().onReceivedP2PMsg("P2PNtf", new P2PMessageNotify.Builder().fromuid(FRIEND)
                .fromnickname("Bo").touid(ME).type(EChatSubItemType.EChatSubItemType_OrigImage.getValue())
                .msgtime(7003L).msgsrvtime(7003L).data(ByteString.of(photo.toByteArray())).build().toByteArray());

        OrignalImageChatMessage stored = null;
        long end = System.currentTimeMillis() + 10000;
        while (stored == null) {
            assertTrue("nothing stored", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            List<ChatMessageModel> list = new ArrayList<ChatMessageModel>();
            DaoManager.getInstance().getContactDao().updateMessages(String.valueOf(FRIEND), 20, list);
            for (ChatMessageModel m : list) {
                if (m instanceof OrignalImageChatMessage) {
                    stored = (OrignalImageChatMessage) m;
                }
            }
        }
        assertEquals(800, stored.getOrigImgWidth());
        assertEquals(600, stored.getOrigImgHeight());
    }

    private static P2PMessageNotify notify(long to, long time, String text) {
        return new P2PMessageNotify.Builder().fromuid(FRIEND).fromnickname("Bo").touid(to).type(EChatSubItemType.EChatSubItemType_Text.getValue())
                .msgtime(time).msgsrvtime(time).data(ByteString.encodeUtf8(text)).build();
    }

    /** The handler stores on its worker thread; waits for the chat to hold a text. */
    private static List<String> awaitTexts(String sessionId) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        List<String> texts = new ArrayList<String>();
        while (texts.isEmpty()) {
            assertTrue("nothing stored", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(50);
            List<ChatMessageModel> list = new ArrayList<ChatMessageModel>();
            DaoManager.getInstance().getContactDao().updateMessages(sessionId, 20, list);
            for (ChatMessageModel m : list) {
                if (m.getContent() != null) {
                    texts.add(m.getContent());
                }
            }
        }
        return texts;
    }
}
