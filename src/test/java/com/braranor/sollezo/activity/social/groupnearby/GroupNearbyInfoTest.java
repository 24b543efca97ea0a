package com.braranor.sollezo.activity.social.groupnearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import server.standin.StandIn;
import server.standin.Store;

/**
 * Groups nearby: one that another user made, found in the list, shows its info and takes a join request
 * and a report; the owner's info screen of a group with a photo larger than the screen has room for its
 * rows; the create rules refuse a user the server has no profile photo of. (A class of its own: the app's static state of one test's application carried into the
 * create test, whose photo upload then never answered.)
 */
@RunWith(RobolectricTestRunner.class)
public class GroupNearbyInfoTest {

    private SignedIn s;

    @Before
    public void setUp() throws Exception {
        s = SignedIn.start("device-ann", "Ann");
        // Ann's profile meets the feature's conditions, and her photo is on the server.
        s.me.avatar = "http://127.0.0.1/ann.png";
        s.completeProfile();
        // The group below is about 44 m north and 58 m east of this point, so about 73 m away.
        SignedIn.locateAt(48.8566, 2.3522);
    }

    @After
    public void tearDown() {
        s.stop();
    }

    private static Intent started(Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // The screen may start only after a server answer, so the wait polls until an intent was
        // started.
        SignedIn.waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void groupFoundNearbyShowsItsInfoTakesAJoinRequestAndAReport() throws Exception {
        Store.Account bob = s.server.store.newAccount("device-bob", "Bob");
        final Store.Group chess = s.server.store.newNearbyGroup(bob.uid, "Chess Club");
        chess.description = "Games every evening";
        chess.latitude = 48.8570;
        chess.longitude = 2.3530;

        Activity groups = Robolectric.buildActivity(GroupNearbyListActivity.class).setup().get();
        final View root = groups.getWindow().getDecorView();
        SignedIn.waitFor(() -> SignedIn.row(root, "Chess Club") >= 0);
        ListView rows = SignedIn.list(root);
        // getView builds the row at that index from scratch, and the click goes to the group1 view
        // inside it.
        rows.getAdapter().getView(SignedIn.row(root, "Chess Club"), null, rows).findViewById(R.id.group1).performClick();
        Intent shown = started(groups);
        BaseTitleActivity info = (BaseTitleActivity) Robolectric.buildActivity(GroupNearByInfoActivity.class, shown).setup().get();
        assertEquals("Chess Club", ((TextView) info.findViewById(R.id.groupnearby_name)).getText().toString());
        assertEquals("Games every evening", ((TextView) info.findViewById(R.id.groupnearby_descript)).getText().toString());
        // the creator's row and the members' pictures, which open their profiles, have room
        final ViewGroup members = (ViewGroup) info.findViewById(R.id.user_icons);
        SignedIn.waitFor(() -> members.getChildCount() > 0);
        Room.assertHasRoom(info.findViewById(R.id.groupNearByCreatorRow), members.getChildAt(0).findViewById(R.id.srcImage));

        // Join asks the owner; once the server has the request, the group is kept as applied for.
        TextView join = (TextView) info.findViewById(R.id.groupnearby_join_group_btn);
        join.performClick();
        SignedIn.waitFor(() -> GroupNearbyHelper.getGroupNearby(chess.gid).getJoinStatus() == 1);
        assertEquals(info.getString(R.string.groups_nearby_request_sent), join.getText().toString());
        // The button stays disabled once the request is sent, so it cannot be tapped twice.
        assertFalse(join.isEnabled());

        // Report: the text goes to the server, which takes it.
        info.findViewById(R.id.groupnearbyReportRow).performClick();
        Intent report = started(info);
        final BaseTitleActivity reporting = (BaseTitleActivity) Robolectric.buildActivity(GroupNearbyReportActivity.class, report).setup().get();
        ((EditText) reporting.findViewById(R.id.group_report_input)).setText("Spam");
        reporting.getRightButton().performClick();
        // The report screen finishes once the server has taken the report.
        SignedIn.waitFor(() -> reporting.isFinishing());
    }

    @Test
    public void ownersInfoOfAGroupWithALargePhotoHasRoomForItsDeleteButtonAndSilentMode() throws Exception {
        Store.Group chess = s.server.store.newNearbyGroup(s.me.uid, "Chess Club");
        chess.avatar = photo("chess.png");
        // The info screen is opened with the stored group object, so it has to reach the phone
        // first.
        GroupNearbyHelper.requestJoinedGroups();
        SignedIn.waitFor(() -> GroupNearbyHelper.getGroupNearby(chess.gid) != null);
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GroupNearByInfoActivity.class)
                .putExtra("group_obj", GroupNearbyHelper.getGroupNearby(chess.gid)).putExtra("CHAT_TYPE", 3);
        BaseTitleActivity info = (BaseTitleActivity) Robolectric.buildActivity(GroupNearByInfoActivity.class, open).setup().get();
        // The photo must be loaded before the room check, because a larger picture can push the
        // rows below it out of view.
        SignedIn.waitForBigPhoto((ImageView) info.findViewById(R.id.groupnearby_img));
        Room.assertHasRoom(info.findViewById(R.id.groupnearby_exit_group_btn), info.findViewById(R.id.slient_mode));
    }

    /** SignedIn's big photo, served by the stand-in at the address returned (the group's picture is downloaded). */
    @SuppressWarnings("unchecked")
    private String photo(String name) throws Exception {
        Field http = StandIn.class.getDeclaredField("http");
        http.setAccessible(true);
        Object side = http.get(s.server);
        Field files = side.getClass().getDeclaredField("files");
        files.setAccessible(true);
        ((Map<String, byte[]>) files.get(side)).put(name, Files.readAllBytes(Paths.get(SignedIn.bigPhoto())));
        return s.server.baseUrl() + "/files/" + name;
    }

    @Test
    public void createRulesRefuseAUserWithNoProfilePhotoOnTheServer() throws Exception {
        // Set before the rule screen is built, so its check sees it.
        s.me.avatar = "";
        final BaseTitleActivity rule = Robolectric.buildActivity(GroupNearbyCreateRuleActivity.class).setup().get();
        rule.getRightButton().performClick();
        // The refusal is a toast whose text matches the string resource.
        SignedIn.waitFor(() -> rule.getString(R.string.groups_nearby_denied).equals(ShadowToast.getTextOfLatestToast()));
        // Nothing was started, so the refusal kept the user on the rule screen.
        assertNull(shadowOf(rule).getNextStartedActivity());
    }
}
