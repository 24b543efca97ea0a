package com.braranor.sollezo.ui.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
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

import server.standin.StandIn;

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

	private static SolleZo launch() {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SolleZo.class, intent).setup().get();
	}

	private static void assertOpens(Class<?> expected, Intent intent) {
		assertEquals(expected.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void startChattingSignsTheNewDeviceUp() throws Exception {
		SolleZo activity = launch();
		activity.findViewById(R.id.main_signup).performClick();
		// The server stand-in knows no account for this device, so the device sign-up opens.
		assertOpens(SignupFromDeviceUserInfoActivity.class, SignedIn.nextStarted(activity));
	}
}
