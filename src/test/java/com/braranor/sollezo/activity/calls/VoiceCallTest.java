package com.braranor.sollezo.activity.calls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.SignedIn;
import com.braranor.sollezo.activity.chat.VoipActivity;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.RtcChatMessage;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;

import com.obrilia.android.http.ServiceMappingManager;
import com.obrilia.android.tcplogin.MobRpcJNet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
		server = new StandIn(0, 0).start();
		// The app's URLs name 127.0.0.1:18080; the service mapping sends them to this stand-in.
		ServiceMappingManager.getSingleton().addServiceMappings("http://" + StandIn.HOST + ":" + StandIn.HTTP_PORT,
				new String[] { server.baseUrl() });
		// A mapping added here reaches the login's allot list only at the app's next mapping sync.
		MobRpcJNet.sharedInstance().setAlloturl(server.baseUrl() + "/allot");
		me = server.store.newAccount("device-me", "Ann");
		friend = server.store.newAccount("device-friend", "Bo");
		me.friends.add(friend.uid);
		friend.friends.add(me.uid);
		CurrentUser user = new CurrentUser();
		user.setUserId(me.uid);
		user.setLoginId(String.valueOf(me.uid));
		user.setLoginToken(me.token);
		CurrentUserManager.setCurrentUser(user);
	}

	private void logIn() throws Exception {
		ServiceRegistry.getAccountService().loginAccount(String.valueOf(me.uid), me.token, 1, false);
		SignedIn.settle();
	}

	@After
	public void tearDown() {
		// logged out first, so the lost connection starts no reconnect (see SignedIn.stop)
		SignedIn.logOut();
		server.stop();
	}

	@Test
	public void callRingsTheFriendThroughTheServerAndHangUpCancelsIt() throws Exception {
		logIn();
		VoipManager.onCallStateChanged(RuntimeEnvironment.getApplication(), friend.uid, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(VoipActivity.class.getName(), started.getComponent().getClassName());
		final VoipActivity call = Robolectric.buildActivity(VoipActivity.class, started).setup().get();
		final View root = call.getWindow().getDecorView();

		// Ringing: the room was given and the Issued ring waits at the server for the friend.
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return SignedIn.findByText(root, call.getString(R.string.connecting)) != null;
			}
		});
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.offline(friend.uid).size() == 1;
			}
		});
		assertEquals(friend.uid, VoipActivity.calleeUserId);
		assertTrue(VoipManager.getInstance().hasPendingCallIntent());

		SignedIn.findByText(root, call.getString(R.string.Cancel)).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return server.store.offline(friend.uid).size() == 2 && call.isFinishing();
			}
		});
		assertTrue(!VoipManager.getInstance().hasPendingCallIntent());
	}

	@Test
	public void hangUpBeforeTheRoomAnswerIsHandledRingsNoOne() throws Exception {
		logIn();
		VoipManager.roomId = 0;
		VoipManager.onCallStateChanged(RuntimeEnvironment.getApplication(), friend.uid, 0);
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// Only created: setup() would run the main looper, where the room's answer may be handled.
		final VoipActivity call = Robolectric.buildActivity(VoipActivity.class, started).create().get();
		View root = call.getWindow().getDecorView();

		// The room's answer is posted to the main looper (just after roomId is set), which does not
		// run until after the hang-up.
		for (int i = 0; i < 300 && VoipManager.roomId == 0; i++) {
			Thread.sleep(100);
		}
		assertTrue(VoipManager.roomId != 0);
		Thread.sleep(500);
		SignedIn.findByText(root, call.getString(R.string.Cancel)).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return call.isFinishing();
			}
		});
		assertTrue(SignedIn.findByText(root, call.getString(R.string.connecting)) == null);
		assertEquals(0, server.store.offline(friend.uid).size());
	}

	@Test
	public void ringFromTheFriendOpensTheCallScreenAndAnsweringAcceptsIt() throws Exception {
		RtcChatMessage ring = new RtcChatMessage();
		ring.setActiontype(0);
		ring.setRtcType(0);
		ring.setRoomId(7);
		ring.setDuration(-1);
		ring.setRtcMsg("");
		ring.encodeBlob();
		SendP2PMessageRequest.Builder request = new SendP2PMessageRequest.Builder();
		MessageProtoConverter.fillSendRequest(ring, request);
		long now = System.currentTimeMillis();
		server.store.keepOffline(me.uid, new P2PMessageNotify.Builder().fromuid(friend.uid).fromnickname(friend.name)
				.touid(me.uid).msgtime(now).msgsrvtime(now).type(request.type).data(request.data).build());
		logIn();

		final Intent[] started = new Intent[1];
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
				return started[0] != null && VoipActivity.class.getName().equals(started[0].getComponent().getClassName());
			}
		});
		final VoipActivity call = Robolectric.buildActivity(VoipActivity.class, started[0]).setup().get();
		View root = call.getWindow().getDecorView();
		assertEquals(friend.uid, VoipActivity.calleeUserId);
		TextView state = (TextView) SignedIn.findByText(root, call.getString(R.string.call_incoming_voice));
		assertTrue(state != null);

		// The answer goes to the friend as a call message of the ring's type.
		final Integer callType = request.type;
		SignedIn.findByText(root, call.getString(R.string.Accept)).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				for (Object kept : server.store.offline(friend.uid)) {
					if (callType.equals(((P2PMessageNotify) kept).type)) {
						return true;
					}
				}
				return false;
			}
		});
		// The state shows the call's running time, which on a loaded machine may already be past 00:00.
		assertTrue(state.getText().toString().startsWith(call.getString(R.string.chat_call_duration, "")));

		// Hanging up ends the held call, so voice messages play and record again.
		SignedIn.findByText(root, call.getString(R.string.Cancel)).performClick();
		SignedIn.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return call.isFinishing();
			}
		});
		assertTrue(!VoipManager.getInstance().hasPendingCallIntent());
	}
}
