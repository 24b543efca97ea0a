package com.braranor.sollezo.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.tab.MainTabActivity;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.ui.login.ChangeLoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.concurrent.Callable;

import server.standin.StandIn;
import server.standin.Store;

/** The Me tab: the name edited in the profile reaches the server and shows on the tab; sign-out. */
@RunWith(RobolectricTestRunner.class)
public class MeTabTest {

	private StandIn server;
	private Store.Account account;

	@Before
	public void setUp() throws Exception {
		server = new StandIn(StandIn.HTTP_PORT, StandIn.TCP_PORT).start();
		account = server.store.newAccount("device-me", "Ann");
		account.password = "secret1";
		CurrentUser user = new CurrentUser();
		user.setUserId(account.uid);
		user.setLoginId(String.valueOf(account.uid));
		user.setLoginToken(account.token);
		user.setName(account.name);
		user.setPasswordset(true);
		CurrentUserManager.setCurrentUser(user);
		ServiceRegistry.getAccountService().loginAccount(String.valueOf(account.uid), account.token, 1, false);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ServiceRegistry.getAccountService().isLoggedIn();
			}
		});
	}

	@After
	public void tearDown() {
		server.stop();
	}

	/** Runs the main looper until the condition holds, for at most ten seconds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 100; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			if (condition.call()) {
				return;
			}
			Thread.sleep(100);
		}
		throw new AssertionError("timed out");
	}

	@Test
	public void newNameReachesTheServerAndShowsOnTheMeTab() throws Exception {
		final EditNameActivity edit = Robolectric.buildActivity(EditNameActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.profile_name)).setText("Annie");
		edit.findViewById(R.id.update_name).performClick();
		waitFor(new Callable<Boolean>() {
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
	}

	@Test
	public void signOutEndsTheSessionAndReturnsToTheLoginScreen() throws Exception {
		final GeneralSettingsActivity settings = Robolectric.buildActivity(GeneralSettingsActivity.class).setup().get();
		settings.findViewById(R.id.sign_out_btn).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return settings.isFinishing();
			}
		});
		assertNull(CurrentUserManager.getCurrentUser());
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(ChangeLoginActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(CurrentUserManager.getLastLoginedUser().getLoginToken().isEmpty());
	}
}
