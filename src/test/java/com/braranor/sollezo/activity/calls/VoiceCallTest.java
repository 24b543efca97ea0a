package com.braranor.sollezo.activity.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.chat.VoipActivity;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;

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

/** A voice call to a friend: the room comes from the server stand-in, the callee is rung, hang-up cancels it. */
@RunWith(RobolectricTestRunner.class)
public class VoiceCallTest {

	private StandIn server;
	private Store.Account me;
	private Store.Account friend;

	@Before
	public void setUp() throws Exception {
		server = new StandIn(StandIn.HTTP_PORT, StandIn.TCP_PORT).start();
		me = server.store.newAccount("device-me", "Ann");
		friend = server.store.newAccount("device-friend", "Bo");
		me.friends.add(friend.uid);
		friend.friends.add(me.uid);
		CurrentUser user = new CurrentUser();
		user.setUserId(me.uid);
		user.setLoginId(String.valueOf(me.uid));
		user.setLoginToken(me.token);
		CurrentUserManager.setCurrentUser(user);
		ServiceRegistry.getAccountService().loginAccount(String.valueOf(me.uid), me.token, 1, false);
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

	private static View findByText(View view, String text) {
		if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findByText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	@Test
	public void callRingsTheFriendThroughTheServerAndHangUpCancelsIt() throws Exception {
		VoipManager.onCallStateChanged(RuntimeEnvironment.getApplication(), friend.uid, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VoipActivity.class.getName(), started.getComponent().getClassName());
		final VoipActivity call = Robolectric.buildActivity(VoipActivity.class, started).setup().get();
		final View root = call.getWindow().getDecorView();

		// Ringing: the room was given and the Issued ring waits at the server for the friend.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return findByText(root, call.getString(R.string.connecting)) != null;
			}
		});
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.offline(friend.uid).size() == 1;
			}
		});
		assertEquals(friend.uid, VoipActivity.calleeUserId);
		assertTrue(VoipManager.getInstance().hasPendingCallIntent());

		findByText(root, call.getString(R.string.Cancel)).performClick();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.offline(friend.uid).size() == 2 && call.isFinishing();
			}
		});
		assertTrue(!VoipManager.getInstance().hasPendingCallIntent());
	}
}
