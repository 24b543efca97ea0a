package com.braranor.sollezo.activity.calls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.braranor.sollezo.R;
import com.braranor.sollezo.Room;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.chat.VoipActivity;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.dao.model.VoipChatMessage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import server.standin.Store;

/** The dialer: a coco number typed in rings the account that has it, in a room the server gives; its answer connects the call. */
@RunWith(RobolectricTestRunner.class)
public class DialerTest {

	private SignedIn signedIn;

	@Before
	public void setUp() throws Exception {
		signedIn = SignedIn.start("device-dialer", "Ann");
	}

	@After
	public void tearDown() {
		signedIn.stop();
	}

	@Test
	public void numberDialledRingsItsAccount() throws Exception {
		final Store.Account friend = signedIn.friend("device-dialer-b", "Bo");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		// the keys below the screen's height and the Call button are laid out with room (the dialer scrolls)
		Room.assertHasRoom(dialer.findViewById(R.id.dial_num_7), dialer.findViewById(R.id.dial_num_8),
				dialer.findViewById(R.id.dial_num_9), dialer.findViewById(R.id.dial_num_x), dialer.findViewById(R.id.dial_num_0),
				dialer.findViewById(R.id.dial_num_j), SignedIn.findByText(dialer.getWindow().getDecorView(), "Call"));
		for (char digit : friend.cocoId.toCharArray()) {
			dialer.findViewById(dialer.getResources().getIdentifier("dial_num_" + digit, "id", dialer.getPackageName()))
					.performClick();
		}
		SignedIn.findByText(dialer.getWindow().getDecorView(), "Call").performClick();
		Intent started = shadowOf(dialer).getNextStartedActivity();
		assertEquals(VoipActivity.class.getName(), started.getComponent().getClassName());
		final VoipActivity call = Robolectric.buildActivity(VoipActivity.class, started).setup().get();
		final View root = call.getWindow().getDecorView();

		// The server's room names the number's account, which is rung.
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SignedIn.findByText(root, call.getString(R.string.connecting)) != null
						&& signedIn.server.store.offline(friend.uid).size() == 1;
			}
		});
		assertEquals(friend.uid, VoipActivity.calleeUserId);
		SignedIn.findByText(root, call.getString(R.string.Cancel)).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return call.isFinishing();
			}
		});
	}

	@Test
	public void numberDialledAndAnsweredConnectsTheCall() throws Exception {
		final Store.Account friend = signedIn.friend("device-dialer-c", "Cy");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
		DialerActivity dialer = Robolectric.buildActivity(DialerActivity.class).setup().get();
		for (char digit : friend.cocoId.toCharArray()) {
			dialer.findViewById(dialer.getResources().getIdentifier("dial_num_" + digit, "id", dialer.getPackageName()))
					.performClick();
		}
		SignedIn.findByText(dialer.getWindow().getDecorView(), "Call").performClick();
		final VoipActivity call = Robolectric.buildActivity(VoipActivity.class, shadowOf(dialer).getNextStartedActivity())
				.setup().get();
		final View root = call.getWindow().getDecorView();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return signedIn.server.store.offline(friend.uid).size() == 1;
			}
		});

		// The friend answers: a dialled call's Accept comes back as a VoIP call message.
		VoipChatMessage accept = new VoipChatMessage();
		accept.setActiontype(2);
		accept.setAnychatroomid(VoipManager.roomId);
		signedIn.arriveFrom(friend, accept);
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SignedIn.findByText(root, call.getString(R.string.chat_call_duration, "00:00")) != null;
			}
		});
		SignedIn.findByText(root, call.getString(R.string.Cancel)).performClick();
	}
}
