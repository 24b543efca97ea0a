package com.braranor.sollezo.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.StartSolleZo;
import com.braranor.sollezo.activity.setting.LanguageSettingsActivity;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.service.BackgroundService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.standin.StandIn;
import server.standin.Store;

/** The launcher: what a fresh install and a stored user open, and where the first screen's actions lead. */
@RunWith(RobolectricTestRunner.class)
public class SolleZoLaunchTest {

	@Before
	public void setUp() {
		// Granted before each launch, so both permissions are already held when the screens start.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	@After
	public void tearDown() {
		// The current user and the DAO are held in static fields, which outlive the test's application.
		CurrentUserManager.removeCurrentUser();
		DaoManager.getInstance().close();
	}

	private static SolleZo launch() {
		// The same MAIN / LAUNCHER intent the home screen sends.
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SolleZo.class, intent).setup().get();
	}

	private static void assertOpens(Class<?> expected, Intent intent) {
		// Compares the target by class name; an intent with no component throws here instead of
		// failing the assertion.
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void freshInstallShowsTheFirstScreen() {
		SolleZo activity = launch();
		assertFalse(activity.isFinishing());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_signin).getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.main_signup).getVisibility());
		// A fresh install starts nothing else and stays on the first screen.
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void storedUserOpensTheChatsTab() throws Exception {
		CurrentUser user = new CurrentUser();
		user.setLoginId("1001");
		user.setUserId(1001);
		user.setLoginToken("token");
		CurrentUserManager.setCurrentUser(user);

		// With an id and a login token stored, the launcher goes straight to the main tabs and
		// finishes.
		SolleZo activity = launch();
		Intent next = SignedIn.nextStarted(activity);
		assertOpens(MainTabActivity.class, next);
		assertTrue(activity.isFinishing());
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, next).setup().get();
		assertEquals(MainTabActivity.TAB_CHATS, tabs.getCurrentTab());
	}

	@Test
	public void signedOutUserIsOfferedTheChangeLogin() throws Exception {
		CurrentUser last = new CurrentUser();
		last.setLoginAccount("hiker42");
		last.setAvatarPrevUrl(SignedIn.bigPhoto());
		// Only a last-logged-in account with a photo, and no current user, so the change login is
		// offered.
		CurrentUserManager.setLastLoginedUser(last);

		SolleZo activity = launch();
		Intent next = SignedIn.nextStarted(activity);
		assertOpens(ChangeLoginActivity.class, next);
		assertTrue(activity.isFinishing());
		// the form, which a tap on hides the keyboard, holds the password and Login, under the user's photo,
		// larger than the screen (it took its own size, leaving them no room)
		ChangeLoginActivity change = Robolectric.buildActivity(ChangeLoginActivity.class, next).setup().get();
		// The photo is loaded before room is checked, since its size is what crowds the form.
		SignedIn.waitForBigPhoto((ImageView) change.findViewById(R.id.change_login_avatar));
		Room.assertHasRoom(change.findViewById(R.id.change_move_layout), change.findViewById(R.id.password),
				change.findViewById(R.id.login));
	}

	@Test
	public void signInOffersPhoneAndName() throws Exception {
		StandIn server = SignedIn.serve();
		Store.Account ann = server.store.newAccount("device-ann", "Ann");
		ann.countryCode = "1";
		// Kept without the dial code; the screen shows +1 on its own and only these digits are
		// typed.
		ann.phone = "2025550123";
		ann.password = "secret";
		SolleZo activity = launch();
		activity.findViewById(R.id.main_signin).performClick();
		Dialog menu = ShadowDialog.getLatestDialog();
		// The menu entry is found by its string resource, so the match follows the device
		// language.
		SignedIn.findByText(menu.getWindow().getDecorView(), activity.getString(R.string.phone_number)).performClick();
		Intent byPhone = SignedIn.nextStarted(activity);
		assertOpens(LoginByPhoneActivity.class, byPhone);
		// the country guessed for the phone (its locale's, the United States) comes with its dial code,
		// under which the stand-in knows Ann's number
		LoginByPhoneActivity login = Robolectric.buildActivity(LoginByPhoneActivity.class, byPhone).setup().get();
		assertEquals("+1", ((TextView) login.findViewById(R.id.country_code_tv)).getText().toString());
		Room.assertHasRoom(login.findViewById(R.id.login_by_phone_move_layout), login.findViewById(R.id.phone_number_input),
				login.findViewById(R.id.login_password), login.findViewById(R.id.btn_login));
		((TextView) login.findViewById(R.id.phone_number_input)).setText(ann.phone);
		((TextView) login.findViewById(R.id.login_password)).setText(ann.password);
		login.findViewById(R.id.btn_login).performClick();
		assertOpens(MainTabActivity.class, SignedIn.nextStarted(login));
		server.stop();

		// The launcher still takes clicks after the phone login; its menu is opened and fetched
		// again.
		activity.findViewById(R.id.main_signin).performClick();
		menu = ShadowDialog.getLatestDialog();
		SignedIn.findByText(menu.getWindow().getDecorView(), activity.getString(R.string.username)).performClick();
		assertOpens(LoginActivity.class, SignedIn.nextStarted(activity));
	}

	@Test
	public void languageAndDeviceSettingsOpenTheirScreens() throws Exception {
		SolleZo activity = launch();
		activity.findViewById(R.id.change_language).performClick();
		assertOpens(LanguageSettingsActivity.class, SignedIn.nextStarted(activity));
		View deviceSetting = activity.findViewById(R.id.device_setting);
		// Asserted first, so a layout without this view fails here rather than with a
		// NullPointerException.
		assertNotNull(deviceSetting);
		deviceSetting.performClick();
		assertOpens(DeviceSettingActivity.class, SignedIn.nextStarted(activity));
	}

	@Test
	public void theStartCreatesTheServiceTheApplicationStarts() throws Exception {
		// A system property stays set for the rest of the JVM, so later tests also see this value.
		System.setProperty(StartSolleZo.SECONDS, "1");
		new StartSolleZo.Device().run();
		assertNotNull(BackgroundService.getInstance());
	}
}
