package com.braranor.sollezo.dao.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.SessionModel;
import com.braranor.sollezo.dao.model.chatmessage.TextChatMessage;
import com.obrilia.android.core.ApplicationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chats list row of a conversation follows its messages: the last one's text, the unread
 * count of the others' messages, the mention mark, until the conversation is read.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SessionDaoImplTest {

    private static final long ME = 1001;

    @Before
    public void setUp() {
        // The plain Application in @Config skips the app's start-up, so the context and
        // environment are set by hand before the user.
        CocoApplication.setAppContext(RuntimeEnvironment.getApplication());
        ApplicationHelper.initEnv(RuntimeEnvironment.getApplication());
        CurrentUser user = new CurrentUser();
        user.setUserId(ME);
        SessionManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
    }

    private static TextChatMessage text(String session, long from, String content) {
        TextChatMessage msg = new TextChatMessage();
        msg.setRowid(SessionManager.getInstance().nextRowId());
        msg.setSessionid(session);
        msg.setFromuid(from);
        msg.setMsgtime(SessionManager.getInstance().getServerTime());
        msg.setContent(content);
        return msg;
    }

    @Test
    public void unreadCountAndLastMessageOfAOneToOneChat() {
        ChatMessageHelper.saveMessage(text("2002", 2002, "one"));
        TextChatMessage second = text("2002", 2002, "two");
        ChatMessageHelper.saveMessage(second);
        SessionModel session = ChatMessageHelper.loadSession(0, "2002");
        // Two messages from 2002 give 2 unread, and the row shows the last message and points at
        // its row id.
        assertEquals(2, session.getUnReadCount());
        assertEquals("two", session.getContent());
        assertEquals(second.getRowid(), session.getMsgRowId());

        // a reply of mine becomes the last message and leaves the count alone
        ChatMessageHelper.saveMessage(text("2002", ME, "three"));
        session = ChatMessageHelper.loadSession(0, "2002");
        assertEquals("three", session.getContent());
        // A message from ME adds nothing, so the count is still 2.
        assertEquals(2, session.getUnReadCount());
        // This is 2 with only one chat stored, so the count sums unread messages, not chats.
        assertEquals(2, DaoManager.getInstance().getProfileDao().getUnreadSessionCount());

        // a status change of an older message does not touch the row
        second.setContent("edited");
        // second is no longer the last message, so updating it must leave the row's text alone.
        ChatMessageHelper.updateMessageStatus(second);
        assertEquals("three", ChatMessageHelper.loadSession(0, "2002").getContent());

        ChatMessageHelper.markSessionRead("2002", 0);
        assertEquals(0, ChatMessageHelper.loadSession(0, "2002").getUnReadCount());
    }

    @Test
    public void groupMessagesAddTheirCountAndMention() {
        TextChatMessage msg = text("5000", 2002, "@me look");
        // Marks the message as coming from the group table before it is saved.
        msg.setFromGroupTable();
        // The 3 and true passed here are what the row then shows: 3 unread and the mention mark.
        ChatMessageHelper.saveIncomingMessage(msg, 3, true);
        SessionModel session = ChatMessageHelper.loadSession(1, "5000");
        assertEquals(3, session.getUnReadCount());
        assertTrue(session.isMentioned());
        // The group message added exactly one chat row.
        assertEquals(1, DaoManager.getInstance().getProfileDao().getAllSessions().size());

        // Reading the chat clears both the count and the mention.
        ChatMessageHelper.markSessionRead("5000", 1);
        session = ChatMessageHelper.loadSession(1, "5000");
        assertEquals(0, session.getUnReadCount());
        assertFalse(session.isMentioned());
    }
}
