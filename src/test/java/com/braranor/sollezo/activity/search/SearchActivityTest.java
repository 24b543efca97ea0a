package com.braranor.sollezo.activity.search;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.search.item.SearchItem;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Search: a word nobody matches shows the empty state; a friend found by part of the name, and the profile that a tap on the result opens. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    @Before
    public void signIn() {
        CurrentUser user = new CurrentUser();
        user.setLoginId("1001");
        user.setUserId(1001);
        CurrentUserManager.setCurrentUser(user);
        // The DAO is opened for the same id as the current user, 1001.
        DaoManager.getInstance().open(1001);
        UserModel bob = new UserModel();
        bob.setUserId(1002);
        bob.setName("Bobby");
        bob.setIsFriend(true);
        // Bobby is saved as a friend. The lowercase word "bob" below must still find him by part
        // of the name.
        FriendHelper.saveFriendUser(bob);
    }

    @After
    public void signOut() {
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    @Test
    public void friendFoundByPartOfTheNameOpensTheirProfile() throws Exception {
        final SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // the search box and its button have room (a divider of no set height took it), and the way back its word
        Room.assertHasRoom(search.findViewById(R.id.search_box), search.findViewById(R.id.search_button),
                search.findViewById(R.id.search_back));
        // A word nobody matches: the empty state says so.
        ((EditText) search.findViewById(R.id.search_box)).setText("zzzz");
        final TextView empty = (TextView) search.findViewById(R.id.text_em);
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return empty.isShown();
            }
        });
        assertEquals(search.getString(R.string.search_empty), empty.getText().toString());

        ((EditText) search.findViewById(R.id.search_box)).setText("bob");

        ListView results = (ListView) search.findViewById(R.id.search_date);
        int row = -1;
        // Polls up to 100 rounds. Each round idles the main looper 100 ms and sleeps 100 ms of
        // real time, so search work off the main thread can finish. The last row of type 0 wins,
        // and row stays -1 if none shows.
        for (int i = 0; i < 100 && row < 0; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int j = 0; results.getAdapter() != null && j < results.getAdapter().getCount(); j++) {
                Object item = results.getAdapter().getItem(j);
                if (item instanceof SearchItem && ((SearchItem) item).getSearchModel().getType() == 0) {
                    row = j;
                }
            }
            Thread.sleep(100);
        }
        Room.assertHasRoom(results, search.findViewById(R.id.search_box));
        // The list's click listener gets the position and id; no row view is passed.
        results.performItemClick(null, row, row);

        Intent profile = shadowOf(search).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        // The profile gets Bobby's id as a long extra.
        assertEquals(1002L, profile.getLongExtra("cocoIdIndex", -1));
    }
}
