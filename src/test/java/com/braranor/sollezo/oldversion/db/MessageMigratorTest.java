package com.braranor.sollezo.oldversion.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.bizlogicservice.impl.socket.ChatMessageHelper;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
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

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Messages of the older version's per-user database move into the current message tables, and
 * the conversation they end takes the old unread count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageMigratorTest {

    /**
     * Owner of the old database: its path is built from this id, and the old int columns take it
     * cast to int.
     */
    private static final long UID = 1001;

    @Before
    public void setUp() {
        CocoApplication.setAppContext(RuntimeEnvironment.getApplication());
        ApplicationHelper.initEnv(RuntimeEnvironment.getApplication());
        CurrentUser user = new CurrentUser();
        user.setUserId(UID);
        SessionManager.getInstance().setCurrentUser(user);
    }

    @After
    public void tearDown() {
        SessionManager.getInstance().logout();
        // DbPaths names a fixed /data/data/<package> folder, which outlives the test
        SQLiteDatabase.deleteDatabase(new File(DbPaths.getDbPath(DbConfig.dbName, UID)));
    }

    /**
     * Writes one old message row with type 0, status 1 and createTime 5000 + msgId, so message 1
     * is stamped 5001.
     */
    private static void oldMessage(SQLiteDatabase db, int msgId, int from, int to, String sessionId, String text) {
        db.execSQL("INSERT INTO message (msgId, content, fromUserId, toUserId, type, createTime, status, sessionId)"
                + " VALUES (?, ?, ?, ?, 0, ?, 1, ?)", new Object[] { msgId, text, from, to, 5000L + msgId, sessionId });
    }

    @Test
    public void oldMessageRowsMoveIntoTheNewTables() {
        String path = DbPaths.getDbPath(DbConfig.dbName, UID);
        // Removed first, since the CREATE TABLE statements below have no IF NOT EXISTS and would
        // fail on a file left by an earlier run.
        SQLiteDatabase.deleteDatabase(new File(path));
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE message (msgId INTEGER, content TEXT, fromUserId INTEGER, toUserId INTEGER,"
                + " type INTEGER, createTime INTEGER, extraSize INTEGER, extraFileSize INTEGER, extraPath TEXT,"
                + " status INTEGER, recvTime INTEGER, extraPath1 TEXT, reserve_text_2 TEXT, sessionId TEXT)");
        old.execSQL("CREATE TABLE recenttb (sessionId TEXT, enabled INTEGER, unreadCount INTEGER,"
                + " lastMsgTime INTEGER, lastMsgId INTEGER, icon TEXT, title TEXT, content TEXT, type INTEGER,"
                + " uid INTEGER, read INTEGER, reserve_int_1 INTEGER, reserve_int_2 INTEGER, reserve_int_3 INTEGER)");
        // A one-to-one message from 2002 to the user, in session "2002".
        oldMessage(old, 1, 2002, (int) UID, "2002", "hi");
        // A message from the user to 1000000005, stored under that id as its session.
        oldMessage(old, 2, (int) UID, 1000000005, "1000000005", "hello group");
        // Session "2002" ends with message 1 and holds 4 unread; the migrated conversation must
        // keep that count.
        old.execSQL("INSERT INTO recenttb (sessionId, enabled, unreadCount, lastMsgId, content)"
                + " VALUES ('2002', 1, 4, 1, 'hi')");
        // Closed before the migrator opens the same file.
        old.close();
        assertTrue(LoginSession.needsConvert(UID));

        MessageMigrator.convertAll(UID);

        List<ChatMessageModel> p2p = new ArrayList<ChatMessageModel>();
        // One-to-one sessions are read back through the contact DAO, the group one through the
        // chat cache.
        DaoManager.getInstance().getContactDao().updateMessages("2002", 20, p2p);
        assertEquals(1, p2p.size());
        TextChatMessage text = (TextChatMessage) p2p.get(0);
        assertEquals("hi", text.getContent());
        assertEquals(2002, text.getFromuid());
        assertEquals(5001, text.getMsgtime());
        // The old status 1 comes back as 2.
        assertEquals(2, text.getStatus());

        List<ChatMessageModel> group = new ArrayList<ChatMessageModel>();
        DaoManager.getInstance().getChatCache().updateMessages("1000000005", 20, group);
        assertEquals(1, group.size());
        assertEquals("hello group", group.get(0).getContent());

        assertEquals(4, ChatMessageHelper.loadSession(0, "2002").getUnReadCount());
        assertFalse(LoginSession.needsConvert(UID));
    }
}
