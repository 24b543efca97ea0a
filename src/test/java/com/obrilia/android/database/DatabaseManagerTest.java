package com.obrilia.android.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.WinksUserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Models are stored in their own SQLite table, found by their key column and deleted, as their
 * @DatabaseField annotations declare.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DatabaseManagerTest {

    private DatabaseManager db;

    @Before
    public void setUp() {
        db = new DatabaseManager(RuntimeEnvironment.getApplication(), "orm-test.db");
    }

    @After
    public void tearDown() {
        db.close();
    }

    private static FriendModel friend(long userId, String nickName) {
        FriendModel f = new FriendModel();
        f.setUserId(userId);
        f.setNickName(nickName);
        return f;
    }

    /**
     * The userId goes in as a bound String argument, not as text inside the where clause.
     */
    private List<FriendModel> byUserId(long userId) {
        return db.select(FriendModel.class, null, "userId=?", new String[] { String.valueOf(userId) }, null, null,
                null, null);
    }

    @Test
    public void storedFoundByKeyReplacedAndDeleted() {
        final List<BaseModel> written = new ArrayList<BaseModel>();
        // The callback has run by the time replace returns, since "written" is checked right after
        // it. It reports REPLACE and lists the rows written.
        db.replace(FriendModel.class, friend(7, "Ann"), new DBOperateAsyncListener() {
            @Override
            public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls, List<T> data,
                    List<T> done) {
                assertEquals(DatabaseOptionType.REPLACE, type);
                written.addAll(done);
            }
        });
        assertEquals(1, written.size());
        assertEquals("Ann", byUserId(7).get(0).getNickName());

        // userId is unique: a replace overwrites the row instead of adding one
        db.replace(FriendModel.class, friend(7, "Anna"));
        List<FriendModel> rows = byUserId(7);
        assertEquals(1, rows.size());
        assertEquals("Anna", rows.get(0).getNickName());

        // An array, so the anonymous listener can write into it. -1 shows that the callback never
        // ran.
        final int[] deleted = { -1 };
        db.delete(FriendModel.class, "userId=?", new String[] { "7" }, new DBOperateDeleteListener() {
            @Override
            public <T extends BaseModel> void onDeleteCallback(Class<T> cls, int rowsAffected) {
                deleted[0] = rowsAffected;
            }
        });
        // Exactly one row matched and was removed.
        assertEquals(1, deleted[0]);
        assertTrue(byUserId(7).isEmpty());
    }

    @Test
    public void insertLeavesOutARowThatClashesOnAUniqueColumn() {
        db.syncInsert(FriendModel.class, friend(1, "first"));
        final List<FriendModel> done = new ArrayList<FriendModel>();
        // The batch holds one row that clashes on userId 1 and one new row. The clash is left out
        // rather than failing the whole batch, and "written" lists only the new row. The stored
        // row keeps "first".
        db.insert(FriendModel.class, Arrays.asList(friend(1, "second"), friend(2, "other")),
                new DBOperateAsyncListener() {
                    @Override
                    public <T extends BaseModel> void onPostExecute(DatabaseOptionType type, Class<T> cls,
                            List<T> data, List<T> written) {
                        for (T t : written) {
                            done.add((FriendModel) t);
                        }
                    }
                });
        assertEquals(1, done.size());
        assertEquals(2, done.get(0).getUserId());
        assertEquals("first", byUserId(1).get(0).getNickName());
    }

    @Test
    public void columnsOfEachTypeAndOfTheSuperclassComeBack() {
        // One field of each column type: double, boolean, int and a list of strings. The nickname
        // and isFriend are never set.
        WinksUserModel w = new WinksUserModel();
        w.setUserId(42);
        w.setDistance(1.5);
        w.setLikeMe(true);
        w.setAge(30);
        w.setPicture(Arrays.asList("a.jpg", "b.jpg"));
        db.replace(WinksUserModel.class, w);

        WinksUserModel back = db.select(WinksUserModel.class, null, "userId=?", new String[] { "42" }, null, null,
                null, null).get(0);
        assertEquals(1.5, back.getDistance(), 0);
        assertTrue(back.isLikeMe());
        assertEquals(30, back.getAge());
        assertEquals("b.jpg", back.getPicture(1));
        // Columns never set come back as null for an object and false for a boolean.
        assertNull(back.getNickName());
        assertFalse(back.getIsFriend());
    }
}
