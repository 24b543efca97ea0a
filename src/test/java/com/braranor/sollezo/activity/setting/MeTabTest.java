package com.braranor.sollezo.activity.setting;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.ui.login.BindPhoneInputAuthcodeActivity;
import com.braranor.sollezo.ui.login.BindPhoneInputNumberActivity;
import com.braranor.sollezo.ui.login.ChangeLoginActivity;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.image.ImageViewEx;
import com.obrilia.android.tcplogin.MobRpcJNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/**
 * The Me tab: the name edited in the profile reaches the server and shows on the tab; sign-out;
 * passwords; binding a phone; the update prompt, shown once, and the update's download.
 */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	private StandIn server;
	private Store.Account account;

	@Before
	public void setUp() throws Exception {
		server = new StandIn(0, 0).start();
		// The app's URLs name 127.0.0.1:18080; the service mapping sends them to this stand-in.
		ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
				new String[] { server.baseUrl() });
		// A mapping added here reaches the login's allot list only at the app's next mapping sync.
		MobRpcJNet.sharedInstance().setAlloturl(server.baseUrl() + "/allot");
		account = server.store.newAccount("device-me", "Ann");
		account.password = "secret1";
		CurrentUser user = new CurrentUser();
		user.setUserId(account.uid);
		user.setLoginId(String.valueOf(account.uid));
		user.setLoginToken(account.token);
		user.setName(account.name);
		user.setNote(account.status); // as a login takes it from the account
		user.setPasswordset(true);
		// HTTP answers are taken for the session first signed in, held in a static field, which
		// outlives the test's application.
		AsyncHttpRequestBase.setGlobalSessionValidTag(null);
		CurrentUserManager.setCurrentUser(user);
		ServiceRegistry.getAccountService().loginAccount(String.valueOf(account.uid), account.token, 1, false);
		SignedIn.settle();
	}

	@After
	public void tearDown() {
		// logged out first, so the lost connection starts no reconnect (see SignedIn.stop)
		SignedIn.logOut();
		server.stop();
	}

	@Test
	public void newNameReachesTheServerAndShowsOnTheMeTab() throws Exception {
		final EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.profile_name)).setText("Annie");
		edit.findViewById(R.id.update_name).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return edit.isFinishing();
			}
		});
		assertEquals("Annie", server.store.account(account.uid).name);

		Intent meTab = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, meTab).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		TextView name = (TextView) tabs.findViewById(R.id.userinfo_name);
		assertEquals("Annie", name.getText().toString());
		// the name and id under the rows have room (a plain View above them took it all; the tab is longer than the screen)
		Room.assertHasRoom(name, tabs.findViewById(R.id.userinfo_cocoid), tabs.findViewById(R.id.userinfo_cocoid_setting));

		// The profile opened from the tab has no rows that only the older profile screen used.
		tabs.findViewById(R.id.userinfo_avatar_view).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(EditProfileActivity.class.getName(), next.getComponent().getClassName());
		// two extra pictures besides the avatar
		CurrentUserManager.getCurrentUser().setPrePicture(1, server.baseUrl() + "/files/extra1.jpg");
		CurrentUserManager.getCurrentUser().setPrePicture(2, server.baseUrl() + "/files/extra2.jpg");
		EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class, next).setup().get();
		for (String row : new String[] { "emailRow", "statusRow", "usernameRow" }) {
			assertNull(profile.findViewById(profile.getResources().getIdentifier(row, "id", profile.getPackageName())));
		}
		// the rows under the id have room (the id's row, a plain View, took it all)
		Room.assertHasRoom(profile.findViewById(R.id.name), profile.findViewById(R.id.nameRow), profile.findViewById(R.id.phone),
				profile.findViewById(R.id.button_male), profile.findViewById(R.id.button_female));
		// the two pictures and the add button show; the empty third slot does not (each picture stood outside its slot, with no room)
		Room.assertHasRoom(profile.findViewById(R.id.userinfo_avatar2), profile.findViewById(R.id.userinfo_avatar3),
				profile.findViewById(R.id.userinfo_avatar_container5));
		assertFalse(profile.findViewById(R.id.userinfo_avatar4).isShown());
	}

	@Test
	public void previewOfAnExtraPictureShowsThatPicture() throws Exception {
		String extra = server.baseUrl() + "/files/extra1.jpg";
		CurrentUserManager.getCurrentUser().setPrePicture(1, extra);
		EditProfileActivity profile = Robolectric.buildActivity(EditProfileActivity.class).setup().get();
		profile.findViewById(R.id.userinfo_avatar2).performClick();
		SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
				profile.getString(R.string.Preview)).performClick();
		// the viewer is laid over the screen, as its last child
		ViewGroup screen = (ViewGroup) profile.findViewById(R.id.root_layout_iphone).getParent();
		ViewGroup viewer = (ViewGroup) screen.getChildAt(screen.getChildCount() - 1);
		assertEquals(extra, ((ImageViewEx) viewer.getChildAt(0)).getUrl());
	}

	@Test
	public void myQrCodeOpensFromTheMeTabWithTheScanButtonUnderThePhoto() throws Exception {
		// a photo larger than the screen (it took its own size, leaving the Scan button no room)
		CurrentUserManager.getCurrentUser().setAvatar(SignedIn.bigPhoto());
		Intent meTab = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
		MainTabActivity tabs = Robolectric.buildActivity(MainTabActivity.class, meTab).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// the Me tab's title button
		View me = tabs.findViewById(R.id.userinfo_avatar_view);
		while (me.findViewById(R.id.iphone_title_right) == null) {
			me = (View) me.getParent();
		}
		me.findViewById(R.id.iphone_title_right).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		assertEquals(QRCodeActivity.class.getName(), next.getComponent().getClassName());
		QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, next).setup().get();
		SignedIn.waitForBigPhoto((ImageView) qr.findViewById(R.id.contact_avatar));
		Room.assertHasRoom(qr.findViewById(R.id.scan_qr_code));
	}

	@Test
	public void signOutEndsTheSessionAndReturnsToTheLoginScreen() throws Exception {
		final GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		settings.findViewById(R.id.sign_out_btn).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		assertNull(CurrentUserManager.getCurrentUser());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChangeLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(CurrentUserManager.getLastLoginedUser().getLoginToken().isEmpty());
	}

	@Test
	public void signOutWithoutAPasswordAsksToSetOneAndTheTokenIsKept() throws Exception {
		CurrentUserManager.getCurrentUser().setPasswordset(false);
		GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		settings.findViewById(R.id.sign_out_btn).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		SignedIn.findByText(dialog.getWindow().getDecorView(), settings.getString(R.string.OK)).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent next = shadowOf(settings).getNextStartedActivity();
		assertEquals(SetPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(CurrentUserManager.getCurrentUser());

		// The password set there is the server's, and the app keeps the account's token.
		final SetPasswordActivity set = Robolectric.buildActivity(SetPasswordActivity.class, next).setup().get();
		((EditText) set.findViewById(R.id.set_password)).setText("secret2");
		((EditText) set.findViewById(R.id.confirm_password)).setText("secret2");
		set.getRightButton().performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return set.isFinishing();
			}
		});
		assertEquals("secret2", server.store.account(account.uid).password);
		assertEquals(account.token, CurrentUserManager.getCurrentUser().getLoginToken());
	}

	@Test
	public void newPasswordTypedTwiceIsKeptByTheServer() throws Exception {
		final ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		((EditText) change.findViewById(R.id.new_password)).setText("secret2");
		((EditText) change.findViewById(R.id.new_password_confirm)).setText("secret2");
		change.getRightButton().performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return change.isFinishing();
			}
		});
		assertEquals("secret2", server.store.account(account.uid).password);
	}

	@Test
	public void alertSwitchedOffIsKeptByTheServerAndOnTheDevice() throws Exception {
		GeneralSettingNotificationsActivity screen = Robolectric.buildActivity(GeneralSettingNotificationsActivity.class)
				.setup().get();
		CompoundButton alert = (CompoundButton) screen.findViewById(R.id.notification_alert);
		assertTrue(alert.isChecked());
		alert.performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !SettingsHelper.isNotificationAlert();
			}
		});
		assertTrue(server.store.account(account.uid).settings.containsKey("accountproxy.updateAlert"));
		assertFalse(alert.isChecked());
	}

	@Test
	public void newerVersionSetOnTheServerIsPromptedOnceAndUpdateOpensItsDownload() throws Exception {
		server.latestVersion = "2.0";
		server.upgradeInfo = "Faster chats";
		// The last check is long ago (an earlier test's is held in static fields): the next screen checks.
		CocoApplication.getPreferences().putLong("get_version_info_time", 0L);
		Intent meTab = new Intent().putExtra("tabActiveIndex", MainTabActivity.TAB_ME);
		ActivityController<MainTabActivity> tabsScreen = Robolectric.buildActivity(MainTabActivity.class, meTab).setup();
		final MainTabActivity tabs = tabsScreen.get();
		SignedIn.waitFor(() -> prompt() != null);
		AlertDialog prompt = prompt();
		assertNotNull(SignedIn.findByText(prompt.getWindow().getDecorView(), tabs.getString(R.string.plugin_version_leading, "2.0")));

		// Cancelled, it does not come back on the next screens (settings, About) nor back on the tab.
		prompt.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		tabs.findViewById(R.id.generalSettingRow).performClick();
		Intent next = shadowOf(tabs).getNextStartedActivity();
		tabsScreen.pause();
		ActivityController<GeneralSettingsActivity> settingsScreen =
				Robolectric.buildActivity(GeneralSettingsActivity.class, next).setup();
		assertNull(promptWithin());
		settingsScreen.get().findViewById(R.id.row_about).performClick();
		next = shadowOf(settingsScreen.get()).getNextStartedActivity();
		settingsScreen.pause();
		ActivityController<AboutActivity> aboutScreen = Robolectric.buildActivity(AboutActivity.class, next).setup();
		assertNull(promptWithin());
		aboutScreen.pause().stop().destroy();
		settingsScreen.resume();
		assertNull(promptWithin());
		settingsScreen.pause().stop().destroy();
		tabsScreen.resume();
		assertNull(promptWithin());

		// The tab's update row names the newer version; no app store here: it opens the server's download address.
		assertEquals(View.VISIBLE, tabs.findViewById(R.id.updateRow).getVisibility());
		assertEquals(tabs.getString(R.string.update_to, "2.0"),
				((TextView) tabs.findViewById(R.id.version_name)).getText().toString());
		// the row and the name under it have room (the tab is longer than the screen)
		Room.assertHasRoom(tabs.findViewById(R.id.version_name), tabs.findViewById(R.id.userinfo_name));
		tabs.findViewById(R.id.row_update).performClick();
		Intent download = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().startsWith(server.baseUrl() + "/"));
		HttpURLConnection get = (HttpURLConnection) new URL(download.getDataString()).openConnection();
		assertEquals(200, get.getResponseCode());
		try (InputStream in = get.getInputStream()) {
			assertArrayEquals(Files.readAllBytes(Paths.get(server.apk)), in.readAllBytes());
		}
	}

	/** The update prompt showing now, or null. */
	private static AlertDialog prompt() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d instanceof AlertDialog && d.isShowing()
				&& SignedIn.findByText(d.getWindow().getDecorView(), "Faster chats") != null ? (AlertDialog) d : null;
	}

	/** The update prompt if it shows within three seconds (a version check's time on loopback), or null. */
	private static AlertDialog promptWithin() throws Exception {
		for (int i = 0; i < 15 && prompt() == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(100);
		}
		return prompt();
	}

	@Test
	public void phoneBoundWithTheCodeTheServerSentIsKeptByTheServer() throws Exception {
		// the system starts the background service the application asked for
		Robolectric.buildService(BackgroundService.class).create();
		final BindPhoneInputNumberActivity number = Robolectric.buildActivity(BindPhoneInputNumberActivity.class).setup().get();
		// the form, which a tap on hides the keyboard, holds the number and Next
		Room.assertHasRoom(number.findViewById(R.id.main_layout), number.findViewById(R.id.phone_number_input),
				number.findViewById(R.id.next));
		((EditText) number.findViewById(R.id.phone_number_input)).setText("2025550143");
		number.findViewById(R.id.next).performClick();
		// The number is free: approving the confirm dialog asks the server to send the code.
		final String approve = number.getString(R.string.common_approve);
		SignedIn.waitFor(() -> SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), approve) != null);
		SignedIn.findByText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), approve).performClick();
		// The server sends the code itself: the code screen opens.
		Intent next = SignedIn.nextStarted(number);
		assertEquals(BindPhoneInputAuthcodeActivity.class.getName(), next.getComponent().getClassName());
		BindPhoneInputAuthcodeActivity code = Robolectric.buildActivity(BindPhoneInputAuthcodeActivity.class, next).setup().get();
		VerifyPhoneInfo info = VerifyPhoneStore.getBindPhoneInfo();
		((EditText) code.findViewById(R.id.dashline_edittext)).setText(server.store.authCode(info.getCoutrycode(), info.getMobile()));
		SignedIn.waitFor(() -> !server.store.account(account.uid).phone.isEmpty());
		assertEquals(info.getMobile(), server.store.account(account.uid).phone);
	}

	@Test
	public void codeScreenWithNoPhoneBeingBoundCloses() throws Exception {
		VerifyPhoneStore.removeBindPhoneInfo();
		BindPhoneInputAuthcodeActivity code = Robolectric.buildActivity(BindPhoneInputAuthcodeActivity.class).setup().get();
		assertTrue(code.isFinishing());
	}
}
