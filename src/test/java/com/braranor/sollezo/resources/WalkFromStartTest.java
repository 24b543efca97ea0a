package com.braranor.sollezo.resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.contact.FriendsTabFragment;
import com.braranor.sollezo.activity.setting.MoreFragment;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.activity.tab.SessionListFragment;
import com.braranor.sollezo.activity.tab.SocialTabFragment;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.ui.login.LoginByPhoneActivity;
import com.braranor.sollezo.ui.login.SolleZo;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromDeviceUserInfoActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

import server.standin.StandIn;

/**
 * The way in from the first screen, walked by touch on a phone of 360 by 740 dp with texts measured
 * as on a phone: every control on the way has room, lies on the screen and takes the touch (one
 * covered by another view gives the touch to that one).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WalkFromStartTest {

    private static StandIn server;

    /** Up before the application starts, as it asks the server for its service addresses at once. */
    @BeforeClass
    public static void startServer() throws Exception {
        server = new StandIn(StandIn.HTTP_PORT, StandIn.TCP_PORT).start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // The current user and the DAO are held in static fields, which outlive the test's application.
        CurrentUserManager.removeCurrentUser();
        DaoManager.getInstance().close();
    }

    @Test
    public void signInAndSignUpAndTheFourTabsTakeTouches() throws Exception {
        SolleZo launcher = Robolectric.buildActivity(SolleZo.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();

        // Sign in: the sheet of ways, by phone number
        Room.touch(launcher.findViewById(R.id.main_signin));
        Room.touch(button(ShadowDialog.getLatestDialog(), R.string.phone_number));
        Intent byPhone = SignedIn.nextStarted(launcher);
        assertOpens(LoginByPhoneActivity.class, byPhone);
        LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class, byPhone).setup().get();
        // each control whose touch opens another screen: that screen is asked for (and not built)
        Room.touch(login.findViewById(R.id.select_country_row));
        SignedIn.nextStarted(login);
        Room.touch(login.findViewById(R.id.forget_passowrd));
        Room.touch(button(ShadowDialog.getLatestDialog(), R.string.Cancel));
        Room.touch(login.findViewById(R.id.phone_number_input));
        ((TextView) login.findViewById(R.id.phone_number_input)).setText("2025550199");
        Room.touch(login.findViewById(R.id.login_password));
        ((TextView) login.findViewById(R.id.login_password)).setText("wrong");
        // the stand-in knows no such account (601), which this screen answers with its network-error dialog
        Room.touch(login.findViewById(R.id.btn_login));
        Room.touch(waitForButton(R.string.OK));
        Room.touch(login.findViewById(R.id.iphone_title_left));
        assertTrue(login.isFinishing());

        // Start chatting: the device sign-up
        Room.touch(launcher.findViewById(R.id.main_signup));
        Intent signUp = SignedIn.nextStarted(launcher);
        assertOpens(SignupFromDeviceUserInfoActivity.class, signUp);
        SignupFromDeviceUserInfoActivity info = Robolectric.buildActivity(SignupFromDeviceUserInfoActivity.class, signUp)
                .setup().get();
        Room.touch(info.findViewById(R.id.signup_teams_info));
        SignedIn.nextStarted(info);
        Room.touch(info.findViewById(R.id.name_input));
        ((TextView) info.findViewById(R.id.name_input)).setText("Ann");
        Room.touch(info.findViewById(R.id.accept_check_box));
        Room.touch(info.findViewById(R.id.button_female));
        Room.touch(info.findViewById(R.id.btn_start));
        Intent main = SignedIn.nextStarted(info);
        assertOpens(MainTabActivity.class, main);

        // The four tabs, each touched in the bar, each showing its screen
        MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, main).setup().get();
        touchTab(tabs, R.string.tab_chats, MainTabActivity.TAB_CHATS);
        Room.assertHasRoom(page(tabs, SessionListFragment.class).findViewById(R.id.groups_listview));
        touchTab(tabs, R.string.Contacts, MainTabActivity.TAB_CONTACTS);
        Room.touch(page(tabs, FriendsTabFragment.class).findViewById(R.id.iphone_title_right));
        SignedIn.nextStarted(tabs);
        touchTab(tabs, R.string.tab_social, MainTabActivity.TAB_SOCIAL);
        Room.touch(SignedIn.findByText(page(tabs, SocialTabFragment.class), tabs.getString(R.string.social_groups_nearby)));
        SignedIn.nextStarted(tabs);
        touchTab(tabs, R.string.more_tab, MainTabActivity.TAB_ME);
        Room.touch(page(tabs, MoreFragment.class).findViewById(R.id.generalSettingRow));
        SignedIn.nextStarted(tabs);
    }

    private static void assertOpens(Class<?> expected, Intent intent) {
        assertEquals(expected.getName(), intent.getComponent().getClassName());
    }

    /** The dialog's button that shows this word. */
    private static View button(Dialog dialog, int word) {
        return SignedIn.findByText(dialog.getWindow().getDecorView(), dialog.getContext().getString(word));
    }

    /** The button showing this word in the latest dialog, once that dialog shows. */
    private static View waitForButton(final int word) throws Exception {
        SignedIn.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Dialog dialog = ShadowDialog.getLatestDialog();
                return dialog != null && dialog.isShowing() && button(dialog, word) != null;
            }
        });
        return button(ShadowDialog.getLatestDialog(), word);
    }

    /** Touches the tab in the bar under the pages (the last view showing its word) and sees its page come up. */
    private static void touchTab(MainTabActivity tabs, int word, int index) {
        View bar = last(tabs.getWindow().getDecorView(), tabs.getString(word), null);
        Room.touch(bar);
        assertEquals(index, tabs.getCurrentTab());
    }

    /** The last view under this one that shows exactly this text, else found. */
    private static View last(View view, String text, View found) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found = last(((ViewGroup) view).getChildAt(i), text, found);
            }
        }
        return found;
    }

    /** The view of the tab's page, the fragment of this class. */
    private static View page(MainTabActivity tabs, Class<? extends Fragment> type) {
        for (Fragment fragment : tabs.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no page " + type.getSimpleName());
    }
}
