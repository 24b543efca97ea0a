package com.braranor.sollezo.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.ContactsContract;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.contacts.ContactUploadTest;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.service.BackgroundService;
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

import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/** The first screen's "start chatting" on a device the server knows no account for: the device sign-up. */
@RunWith(RobolectricTestRunner.class)
public class SolleZoSignUpTest {

	private static StandIn server;

	/** Up before the application starts, as it asks the server for its service addresses at once. */
	@BeforeClass
	public static void startServer() throws Exception {
		server = new StandIn(StandIn.HTTP_PORT, StandIn.TCP_PORT).start();
	}

	@AfterClass
	public static void stopServer() {
		// Stopped once, after every test of the class has run.
		server.stop();
	}

	@Before
	public void setUp() {
		// Granted before each test, so contacts can be read and storage written.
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
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SolleZo.class, intent).setup().get();
	}

	private static void assertOpens(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void startChattingSignsTheNewDeviceUp() throws Exception {
		// The address book holds Carol, whose number is Bob's on the server.
		Robolectric.setupContentProvider(ContactUploadTest.AddressBook.class, ContactsContract.AUTHORITY);
		final Store.Account bob = server.store.newAccount("device-signup-b", "Bob");
		// Bob's number is held with its country code.
		bob.phone = "+16505550100";
		// The system creates the background service the application started, before anyone is signed in.
		Robolectric.buildService(BackgroundService.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()).create();
		SolleZo activity = launch();
		activity.findViewById(R.id.main_signup).performClick();
		// The server stand-in knows no account for this device, so the device sign-up opens.
		Intent signUp = SignedIn.nextStarted(activity);
		assertOpens(SignupFromDeviceUserInfoActivity.class, signUp);
		SignupFromDeviceUserInfoActivity info = Robolectric.buildActivity(SignupFromDeviceUserInfoActivity.class, signUp)
				.setup().get();
		// The name field, the teams info and Start must all be laid out with room.
		Room.assertHasRoom(info.findViewById(R.id.name_input), info.findViewById(R.id.signup_teams_info),
				info.findViewById(R.id.btn_start));
		((TextView) info.findViewById(R.id.name_input)).setText("Ann");
		// The box is ticked and a gender picked before Start is pressed.
		info.findViewById(R.id.accept_check_box).performClick();
		info.findViewById(R.id.button_female).performClick();
		info.findViewById(R.id.btn_start).performClick();
		assertOpens(MainTabActivity.class, SignedIn.nextStarted(info));
		// Carol's number is matched in the same run: Bob becomes a friend.
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return FriendHelper.isFriend(bob.uid);
			}
		});
	}
}
