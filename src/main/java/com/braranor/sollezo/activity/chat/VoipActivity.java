package com.braranor.sollezo.activity.chat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.ad.AdLoader2;
import com.braranor.sollezo.activity.ad.AdManager;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.sollezo.javaserver.chatserver.proto.DialCallResponse;
import com.sollezo.javaserver.chatserver.proto.GetRTCChatRoomResponse;

/**
 * The call screen. An outgoing call asks the server for a room (msgproxy.dialCall for a dialled
 * number, msgproxy.getRTCChatRoom for a friend), then rings the callee with an Issued action
 * message; an incoming call is started by VoipManager when such a ring arrives. The peers answer,
 * decline and hang up with action messages. There is no audio or video device here, so the
 * screen shows the call's states: calling, ringing, incoming, connected with its duration, and
 * how it ended.
 */
public class VoipActivity extends BaseActivity implements VoipManager.VoipListener {

	/** The peer of the call on screen; -1 when no call is held. */
	public static long calleeUserId = -1;

	static final int STATE_CALLING = 0;
	static final int STATE_RINGING = 1;
	static final int STATE_INCOMING = 2;
	static final int STATE_CONNECTED = 3;
	static final int STATE_ENDED = 4;

	// Action types of the call messages (EVoipActionType).
	private static final int ACTION_ISSUED = 0;
	private static final int ACTION_CANCEL = 1;
	private static final int ACTION_ACCEPT = 2;
	private static final int ACTION_REJECT = 3;
	private static final int ACTION_CLOSE = 4;

	private int state;
	private boolean incoming;
	private boolean rtc;
	private int callType;
	private int roomId;
	private int port;
	private String server;
	private String userName;
	private String password;
	private long connectedAt;

	private TextView nameText;
	private TextView stateText;
	private Button acceptButton;
	private Button hangupButton;

	private final Runnable durationTicker = new Runnable() {
		@Override
		public void run() {
			if (state == STATE_CONNECTED) {
				stateText.setText(getString(R.string.chat_call_duration, VoipManager.formatDuration(getDuration())));
				postDelayed(this, 1000);
			}
		}
	};

	/**
	 * An outgoing call: to a friend's uid (voice 0 or video 1), or, with a number, to whoever has
	 * that number.
	 */
	public static void startCall(Context context, long uid, String cocoNumber, int type) {
		Intent intent = new Intent(context, VoipActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", uid);
		intent.putExtra("number", cocoNumber);
		intent.putExtra("type", type);
		intent.putExtra("rtc", cocoNumber == null);
		context.startActivity(intent);
	}

	/**
	 * An incoming call in the room the caller's ring names.
	 */
	public static void startIncoming(Context context, long uid, boolean rtc, int type, int roomId, int port,
			String server, String userName, String password) {
		Intent intent = new Intent(context, VoipActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("uid", uid);
		intent.putExtra("incoming", true);
		intent.putExtra("rtc", rtc);
		intent.putExtra("type", type);
		intent.putExtra("roomId", roomId);
		intent.putExtra("port", port);
		intent.putExtra("server", server);
		intent.putExtra("userName", userName);
		intent.putExtra("password", password);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		calleeUserId = intent.getLongExtra("uid", -1);
		incoming = intent.getBooleanExtra("incoming", false);
		rtc = intent.getBooleanExtra("rtc", true);
		callType = intent.getIntExtra("type", 0);
		roomId = intent.getIntExtra("roomId", 0);
		port = intent.getIntExtra("port", 0);
		server = intent.getStringExtra("server");
		userName = intent.getStringExtra("userName");
		password = intent.getStringExtra("password");
		setContentView(buildViews());
		showPeerName();

		VoipManager.currentMessage = true;
		VoipManager.addListener(this);

		CurrentUser me = CurrentUserManager.getCurrentUser();
		if (incoming) {
			setState(STATE_INCOMING);
		} else if (me == null) {
			finish();
		} else {
			setState(STATE_CALLING);
			String number = intent.getStringExtra("number");
			if (number != null) {
				VoipManager.dialCall(me.getUserId(), number);
			} else {
				VoipManager.requestRtcRoom(callType, me.getUserId(), calleeUserId);
			}
		}
	}

	private View buildViews() {
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		nameText = new TextView(this);
		stateText = new TextView(this);
		acceptButton = new Button(this);
		acceptButton.setText(R.string.Accept);
		acceptButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				answer();
			}
		});
		hangupButton = new Button(this);
		hangupButton.setText(R.string.Cancel);
		hangupButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hangUp();
			}
		});
		root.addView(nameText);
		root.addView(stateText);
		root.addView(acceptButton);
		root.addView(hangupButton);
		return root;
	}

	private void showPeerName() {
		UserModel peer = calleeUserId > 0 ? UserManager2.getUserById(calleeUserId) : null;
		if (peer != null && peer.getDisplayName() != null) {
			nameText.setText(peer.getDisplayName());
		} else {
			nameText.setText(getIntent().getStringExtra("number"));
		}
	}

	int getState() {
		return state;
	}

	private void setState(int newState) {
		state = newState;
		acceptButton.setVisibility(newState == STATE_INCOMING ? View.VISIBLE : View.GONE);
		hangupButton.setVisibility(newState == STATE_ENDED ? View.GONE : View.VISIBLE);
		switch (newState) {
			case STATE_CALLING:
				stateText.setText(callType == 1 ? R.string.send_videocall_title : R.string.send_voicecall_title);
				break;
			case STATE_RINGING:
				stateText.setText(R.string.connecting);
				break;
			case STATE_INCOMING:
				stateText.setText(callType == 1 ? R.string.call_incoming_video : R.string.call_incoming_voice);
				break;
			case STATE_CONNECTED:
				connectedAt = System.currentTimeMillis();
				durationTicker.run();
				break;
			default:
				break;
		}
	}

	private int getDuration() {
		return connectedAt == 0 ? 0 : VoipManager.getElapsedSeconds(connectedAt);
	}

	private void sendAction(int action, int duration) {
		if (rtc) {
			VoipManager.sendRtcAction(calleeUserId, action, duration, callType, roomId, port, server, userName, password, "");
		} else {
			VoipManager.sendVoipAction(calleeUserId, action, duration, callType, roomId, port, server);
		}
	}

	private void answer() {
		if (state != STATE_INCOMING) {
			return;
		}
		sendAction(ACTION_ACCEPT, -1);
		setState(STATE_CONNECTED);
	}

	/**
	 * Hang up: a connected call is closed with its duration, an unanswered one cancelled, and an
	 * incoming one declined.
	 */
	void hangUp() {
		if (state == STATE_CONNECTED) {
			int duration = getDuration();
			sendAction(ACTION_CLOSE, duration);
			endCall(getString(R.string.chat_call_duration, VoipManager.formatDuration(duration)));
		} else if (state == STATE_INCOMING) {
			sendAction(ACTION_REJECT, -1);
			endCall(null);
		} else if (state == STATE_RINGING) {
			sendAction(ACTION_CANCEL, -1);
			endCall(null);
		} else {
			endCall(null);
		}
	}

	/**
	 * Shows how the call ended and closes the screen a moment later; a call that was connected
	 * offers the call-end ad.
	 */
	private void endCall(String message) {
		if (state == STATE_ENDED) {
			return;
		}
		boolean wasConnected = state == STATE_CONNECTED;
		int duration = getDuration();
		setState(STATE_ENDED);
		if (message != null) {
			stateText.setText(message);
		}
		VoipManager.removeListener(this);
		VoipManager.currentMessage = false;
		if (wasConnected) {
			AdLoader2 loader = AdManager.getInstance().acquireLoader("ads.call.detail");
			if (loader != null) {
				loader.showKey(VoipManager.formatDuration(duration), calleeUserId);
			}
		}
		postDelayed(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		}, 1500);
	}

	@Override
	protected void onCocoDestroy() {
		super.onCocoDestroy();
		VoipManager.removeListener(this);
		if (state != STATE_ENDED) {
			VoipManager.currentMessage = false;
		}
		calleeUserId = -1;
	}

	@Override
	public void onBackKey() {
		hangUp();
	}

	// VoipManager calls its listeners on the thread the answer or message arrived on, while it
	// walks its listener list; each event is handled on the main thread after that walk.

	// The server's answers to the room requests: the callee is rung in the room it gave, unless the
	// caller hung up before the answer was handled.

	@Override
	public void onDialResponse(final DialCallResponse resp) {
		post(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_ENDED) {
					return;
				}
				// Without the callee's uid there is no one to ring.
				if ((resp.ret != null && resp.ret != 0) || resp.touid == null) {
					endCall(getString(R.string.network_error));
					return;
				}
				calleeUserId = resp.touid;
				takeRoom(resp.port, resp.server_ip);
				showPeerName();
				sendAction(ACTION_ISSUED, -1);
				setState(STATE_RINGING);
			}
		});
	}

	@Override
	public void onRtcRoomResponse(final GetRTCChatRoomResponse resp) {
		post(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_ENDED) {
					return;
				}
				takeRoom(resp.port, resp.server_ip);
				userName = resp.username;
				password = resp.password;
				sendAction(ACTION_ISSUED, -1);
				setState(STATE_RINGING);
			}
		});
	}

	/**
	 * The room the server gave; VoipManager has kept its id (a missing one keeps the one before).
	 */
	private void takeRoom(Integer roomPort, String roomServer) {
		roomId = VoipManager.roomId;
		port = roomPort != null ? roomPort : 0;
		server = roomServer;
	}

	// The peer's action messages, as VoipManager hands them on.

	/** The peer answered (Accept). */
	@Override
	public void onCallCancel(int roomId, long created) {
		post(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_CALLING || state == STATE_RINGING) {
					setState(STATE_CONNECTED);
				}
			}
		});
	}

	/** The peer cancelled or closed the call. */
	@Override
	public void onCallAction(int roomId, long created) {
		post(new Runnable() {
			@Override
			public void run() {
				if (state == STATE_INCOMING) {
					endCall(getString(R.string.push_notification_missedcall));
				} else if (state == STATE_CONNECTED) {
					endCall(getString(R.string.chat_call_duration, VoipManager.formatDuration(getDuration())));
				} else {
					endCall(null);
				}
			}
		});
	}

	/** The peer declined. */
	@Override
	public void onCallStop() {
		endCallLater(R.string.Cancel);
	}

	/** The peer is in another call. */
	@Override
	public void onCallStart() {
		endCallLater(R.string.voip_during_call);
	}

	/** The callee can't take calls (no VoIP, not a two-way friend, device error). */
	@Override
	public void onCallResult(int result, long destinationUid, DialCallResponse resp, GetRTCChatRoomResponse rtcResp) {
		endCallLater(R.string.network_error);
	}

	/** The room request failed. */
	@Override
	public void onCallEnded() {
		endCallLater(R.string.network_error);
	}

	@Override
	public void onCallFailed() {
		endCallLater(0);
	}

	private void endCallLater(final int messageId) {
		post(new Runnable() {
			@Override
			public void run() {
				endCall(messageId == 0 ? null : getString(messageId));
			}
		});
	}

	// Media events: there is no audio or video engine to act on them.

	@Override
	public void onCallMode(int roomId, long created, boolean video) {
	}

	@Override
	public void onCallInfo(long created, boolean caller, String serverIp, int port, String userName, String password, int roomId) {
	}

	@Override
	public void onMessage(String message) {
	}

	@Override
	public void onCallAnswered() {
	}

	@Override
	public void onCallEstablished() {
	}

	@Override
	public void onCallTerminated() {
	}

	@Override
	public boolean isReady() {
		return !isFinishing();
	}
}
