package com.braranor.sollezo.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.obrilia.android.core.ApplicationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Each logged-in user has a database of their own: what is saved while one user is logged in is
 * read back for that user and is not seen by the next one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DaoManagerTest {

    @Before
    public void setUp() {
        CocoApplication.setAppContext(RuntimeEnvironment.getApplication());
        ApplicationHelper.initEnv(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
    }

    private static void login(long uid) {
        CurrentUser user = new CurrentUser();
        user.setUserId(uid);
        user.setLoginId(String.valueOf(uid));
        SessionManager.getInstance().setCurrentUser(user);
    }

    private static List<ChatMessageModel> latestMessages(String sessionId) {
        List<ChatMessageModel> list = new ArrayList<ChatMessageModel>();
        DaoManager.getInstance().getContactDao().updateMessages(sessionId, 20, list);
        return list;
    }

    @Test
    public void friendAndMessageAreKeptPerUser() {
        login(1001);
        FriendModel friend = new FriendModel();
        friend.setUserId(2002);
        friend.setNickName("Bob");
        DaoManager.getInstance().getFriendDao().saveFriend(friend);

        TextChatMessage msg = new TextChatMessage();
        msg.setRowid(SessionManager.getInstance().nextRowId());
        msg.setSessionid("2002");
        msg.setFromuid(2002);
        msg.setTouid(1001);
        msg.setMsgtime(1000);
        msg.setContent("hello");
        DaoManager.getInstance().getContactDao().saveMessage(msg);

        // another user logs in: their database holds neither
        SessionManager.getInstance().logout();
        assertNull(DaoManager.getInstance().getFriendDao());
        login(3003);
        assertNull(DaoManager.getInstance().getFriendDao().getFriend(2002));
        assertTrue(latestMessages("2002").isEmpty());

        // back to the first user, whose database still has both
        SessionManager.getInstance().logout();
        login(1001);
        FriendModel back = DaoManager.getInstance().getFriendDao().getFriend(2002);
        assertNotNull(back);
        assertEquals("Bob", back.getNickName());
        List<ChatMessageModel> messages = latestMessages("2002");
        assertEquals(1, messages.size());
        assertTrue(messages.get(0) instanceof TextChatMessage);
        assertEquals("hello", messages.get(0).getContent());
    }

    @Test
    public void daoAskedForOnAnotherThreadWhileUsersSwitchIsThere() throws Exception {
        login(1001);
        final AtomicBoolean switching = new AtomicBoolean(true);
        final AtomicInteger missing = new AtomicInteger();
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                while (switching.get()) {
                    if (DaoManager.getInstance().getProfileDao() == null) {
                        missing.incrementAndGet();
                    }
                }
            }
        });
        reader.start();
        for (int i = 0; i < 300; i++) {
            login(1001 + i % 2);
        }
        switching.set(false);
        reader.join();
        assertEquals(0, missing.get());
    }

    @Test
    public void userWhoLogsOutIsLoggedOut() {
        login(1001);
        assertFalse(CurrentUserManager.isLoggedOut());
        SessionManager.getInstance().logout();
        assertTrue(CurrentUserManager.isLoggedOut());
    }
}
