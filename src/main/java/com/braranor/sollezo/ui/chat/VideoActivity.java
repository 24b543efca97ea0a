/*
 * Runs one voice or video call screen on the AnyChat SDK, for both incoming and outgoing calls.
 * onCreate reads the intent, fills the caller views and loads the SDK config. For an incoming call
 * it takes the room and server from the intent; for an outgoing call it gets them from the server
 * over RPC. connectAnyChat logs in, and the login and room callbacks lead to startVideo once a
 * remote user is in the room. Call progress is written as serialized VOIP bodies into the stored
 * message identified by msgId, and is also sent to the peer through VoipManager. The statics
 * callActive and currentRoomId describe the call to other code and are reset in finish.
 */
package com.braranor.sollezo.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.bairuitech.anychat.AnyChatBaseEvent;
import com.bairuitech.anychat.AnyChatCoreSDK;
import com.bairuitech.anychat.AnyChatStateChgEvent;
import com.bairuitech.anychat.ConfigEntity;
import com.bairuitech.anychat.ConfigService;
import com.sollezo.im.GetVoipChatRoom;
import com.sollezo.im.VOIP;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.ChatDbHelper;
import com.braranor.sollezo.component.db.ChatMessage;
import com.braranor.sollezo.component.db.GroupInfo2;
import com.braranor.sollezo.component.db.MessageFactory;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.event.EventBus;
import com.braranor.sollezo.component.pipe.impl.NetworkActionNames;
import com.braranor.sollezo.logic.contact.ContactLogic;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.basic.emoji.EmojiManager;
import com.braranor.sollezo.util.DeviceInfoUtil;
import com.braranor.sollezo.util.DisplayUtil;
import com.braranor.sollezo.util.Logger;
import com.braranor.sollezo.util.NetworkUtil;
import com.braranor.sollezo.util.TimeUtil;
import com.braranor.sollezo.util.VoipCallListener;
import com.braranor.sollezo.util.VoipManager;
import com.makeramen.rounded.RoundedImageView;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class VideoActivity extends Activity implements View.OnClickListener,
		AnyChatBaseEvent, AnyChatStateChgEvent, VoipCallListener {
	private View videoCallLayout;
	private View voiceCallLayout;
	private View callingLayout;
	private RoundedImageView callerAvatar;
	RoundedImageView voiceCallAvatar;
	private TextView callerNameText;
	private TextView voiceCallerNameText;
	TextView statusText;
	private View bottomLayout;
	private ImageButton endCallButton;
	private MediaPlayer ringtone;
	private CachedUser contact;
	private AQuery query;
	private boolean incoming;
	private SurfaceView remoteSurface;
	private SurfaceView localSurface;
	private AnyChatCoreSDK anyChat;
	/**
	 * Static, so it is shared by all instances. It is set true at the end of onCreate's setup and
	 * cleared by finishCallUi, onDestroy and finish.
	 */
	private static boolean callActive = false;
	private int friendId;
	int callType;
	AudioManager audioManager;
	ConfigEntity config;
	private final int defaultId = -1;
	/**
	 * Stays -1 until a room callback reports another user. -1 is also the id this code passes to
	 * the SDK for the local user, as setCameraControl shows.
	 */
	private int remoteUserId = defaultId;
	int roomId = defaultId;
	/**
	 * Id of the stored call message whose body is rewritten as the call moves on. Outgoing calls
	 * set it in requestCallRoom; incoming calls take it from the intent.
	 */
	int msgId;
	/**
	 * Stays zero until startVideo runs. The duration code treats zero as a call that never
	 * connected and reports 0 seconds.
	 */
	private long startTime;
	boolean paused = false;
	private boolean micEnabled = true;
	/**
	 * Remember which cameras were on, so onRestart turns back on only those that were running
	 * before onPause switched both off.
	 */
	private boolean localCameraOn = true, remoteCameraOn = true;
	private int myUserId;
	boolean videoStarted = false;
	/**
	 * Static room of the active call. onCreate reads it before this call assigns its own room, and
	 * finish resets it to -1.
	 */
	public static int currentRoomId = -1;
	/**
	 * Cleared when the user answers or rejects, so recordMissedCall then returns without
	 * notifying.
	 */
	boolean notifyOnEnd = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		VoipManager.register(this);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
		getWindow().setType(2010);
		setContentView(R.layout.video_room);
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		Logger.log(TAG, DeviceInfoUtil.getDeviceInfo(this).toString());
		overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
		query = new AQuery(this);
		// The order matters. readIntentExtras sets friendId, incoming and callType, which
		// updateCallerInfo reads. findViews must fill the view fields before anything touches
		// them. initAnyChat must load config before the incoming branch writes config.ip and
		// config.port.
		readIntentExtras();
		findViews();
		updateCallerInfo();
		initAnyChat();
		callActive = true;
		// The local receiver listens for network connect and disconnect; the system receivers
		// listen for phone state and headset changes. onDestroy unregisters all three.
		localBroadcastReceiver = new ShowDownAnimRunnable(this);
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction(NetworkActionNames.ACTION_CONNECTED);
		iFilter.addAction(NetworkActionNames.ACTION_DISCONNECTED);
		LocalBroadcastManager.getInstance(this)
				.registerReceiver(localBroadcastReceiver, iFilter);
		phoneStateReceiver = new ShakeTouchListener(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		intentFilter.addAction("android.intent.action.PHONE_STATE");
		registerReceiver(phoneStateReceiver, intentFilter);
		IntentFilter headsetIntentFilter = new IntentFilter();
		headsetIntentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, headsetIntentFilter);
		long currentTime = TimeUtil.now();
		VOIP lastVOIP = VoipManager.getLastVoip(currentRoomId);
		// Closes the screen without ringing if the last VOIP for that room arrived less than 60
		// seconds ago. For example, one received 30,000 ms ago gives 30000 < 60000, so the screen
		// finishes.
		if (lastVOIP != null && (currentTime - lastVOIP.receiveTime) < 60000) {
			finish();
		} else {
			// The ringtone plays on both sides and is stopped by startVideo, showConnecting or any
			// path that ends the call.
			playRingtone(this, RingtoneManager.TYPE_RINGTONE);
			if (incoming) {
				roomId = getIntent().getIntExtra("roomId", 0);
				config.ip = getIntent().getStringExtra("url");
				config.port = getIntent().getIntExtra("port", 0);
				msgId = getIntent().getIntExtra("msgId", 0);
				currentRoomId = roomId;
				// Posts message 1 to the handler after 60 seconds. The outgoing path posts the
				// same message in requestCallRoom, and onDestroy removes it.
				handler.sendEmptyMessageDelayed(1, 60000);
			} else {
				requestCallRoom();
			}
		}
	}

	/**
	 * Outgoing setup. Sends the call message to the friend, then asks the server for a room; when
	 * the answer arrives, it stores the server and room and connects.
	 */
	private void requestCallRoom() {
		handler.sendEmptyMessageDelayed(1, 60000);
		GetVoipChatRoom roomIdRequest = new GetVoipChatRoom() {
			@Override
			public void ajaxOut() {
				Logger.log(TAG, "GetVoipChatRoom ..." + returnCode);
				// Return code 32 takes the failure path: it posts a runnable to the UI thread and
				// returns without connecting.
				if (returnCode == 32) {
					Logger.log(TAG, "returnCode error :" + returnCode);
					runOnUiThread(new RefreshListRunnable(this));
					return;
				} else {
					// On success, the returned server and port go into config, where
					// connectAnyChat reads them.
					config.ip = serverUrl;
					config.port = port;
					Logger.log(TAG, serverUrl + " " + port + " " + roomID);
					roomId = roomID;
					VOIP voip = new VOIP();
					if (callType == 6) {
						voip.type = "voice";
					} else {
						voip.type = "video";
					}
					voip.action = 1;
					voip.roomID = roomId;
					voip.duration = -1;
					voip.url = serverUrl;
					voip.port = port;
					currentRoomId = roomId;
					// Stores duration -1 in the call message body. onDestroy's checkPendingCall
					// looks for that marker to decide whether a final duration still has to be
					// saved.
					MessageFactory.updateBody(voip.serialize(),
							msgId);
					connectAnyChat();
				}
			}

			@Override
			public void ajaxFail() {
				runOnUiThread(new UsersShownRunnable(this));
				Logger.log(TAG, "getRoomId ajaxFail");
				return;
			}
		};
		long currentTime = TimeUtil.now();
		// The call message, with action 1 and duration 0, is sent before the RPC. msgId must be
		// set before RpcClient.send because ajaxOut rewrites that same message.
		VOIP voip = new VOIP();
		if (callType == 6) {
			voip.type = "voice";
		} else {
			voip.type = "video";
		}
		voip.action = 1;
		voip.duration = 0;
		String body = voip.serialize();
		ChatMessage msg = new ChatMessage(120,
				8, currentTime, currentTime,
				DisplayUtil.getUserId(), friendId, body, false);
		VoipManager.sendMessage(msg, friendId);
		msgId = msg.getId();
		roomIdRequest.friend = friendId;
		roomIdRequest.type = voip.type;
		RpcClient.send((SimpleRPCRunnable) roomIdRequest);
	}

	/**
	 * Needs friendId from readIntentExtras and the views from findViews. It picks the status text
	 * and the answer or end controls by direction.
	 */
	private void updateCallerInfo() {
		contact = UserManager.getUser(friendId);
		EmojiManager.setText(callerNameText,
				contact.getDisplayName());
		EmojiManager.setText(voiceCallerNameText, contact.getDisplayName());
		String url = contact.getAvatarUrl(0);
		// A network load is used only when the URL has at least two non-blank characters, and only
		// into callerAvatar. Otherwise both avatars get the default image.
		if (url != null && url.trim().length() >= 2) {
			query.id(callerAvatar).image(url,
					true, true, 360, R.drawable.default_avatar, new NetworkErrorRunnable(this).preset(null));
		} else {
			callerAvatar.setImageResource(R.drawable.default_avatar);
			voiceCallAvatar.setImageResource(R.drawable.default_avatar);
		}
		statusText.setText(R.string.phone_verification_call_calling);
		if (incoming) {
			// Type 6 is treated as voice here and in requestCallRoom; any other type is shown as
			// video.
			if (callType == 6) {
				statusText.setText(R.string.call_incoming_voice);
			} else {
				statusText.setText(R.string.call_incoming_video);
			}
			endCallButton.setVisibility(View.GONE);
			findViewById(R.id.income_layout).setVisibility(View.VISIBLE);
		} else {
			endCallButton.setVisibility(View.VISIBLE);
			findViewById(R.id.income_layout).setVisibility(View.GONE);
			statusText.setText(R.string.phone_verification_call_calling);
		}
	}

	/**
	 * Missing extras fall back to user -1, type 6 (voice) and an outgoing call.
	 */
	private void readIntentExtras() {
		Intent intent = getIntent();
		friendId = intent.getIntExtra("userId", -1);
		callType = intent.getIntExtra("type", 6);
		incoming = intent.getBooleanExtra("income", false);
	}

	/**
	 * Starts with the calling layout shown and the voice layout hidden; startVideo later swaps in
	 * the voice or video layout.
	 */
	private void findViews() {
		callingLayout = findViewById(R.id.calling_layoout);
		callingLayout.setVisibility(View.VISIBLE);
		voiceCallLayout = findViewById(R.id.layout_voice_call);
		voiceCallLayout.setVisibility(View.GONE);
		callerNameText = ((TextView) findViewById(R.id.caller_name_text));
		voiceCallerNameText = ((TextView) findViewById(R.id.voicel_caller_name));
		statusText = ((TextView) findViewById(R.id.caller_status_text));
		callerAvatar = ((RoundedImageView) findViewById(R.id.caller_avar_image));
		voiceCallAvatar = ((RoundedImageView) findViewById(R.id.voicel_call_avar));
		endCallButton = ((ImageButton) findViewById(R.id.btn_end_call));
		endCallButton.setOnClickListener(this);
		findViewById(R.id.voice_btn_mute).setOnClickListener(this);
		findViewById(R.id.voice_btn_speaker).setOnClickListener(this);
		findViewById(R.id.voice_btn_voice_call_switch).setOnClickListener(this);
		findViewById(R.id.voice_btn_hang_up).setOnClickListener(this);
		findViewById(R.id.btn_mute).setOnClickListener(this);
		findViewById(R.id.btn_speaker).setOnClickListener(this);
		findViewById(R.id.btn_hang_on).setOnClickListener(this);
		findViewById(R.id.btn_hang_up).setOnClickListener(this);
		findViewById(R.id.voice_btn_hang_up).setOnClickListener(this);
		findViewById(R.id.btn_hangup).setOnClickListener(this);
		videoCallLayout = findViewById(R.id.video_call_layout);
		videoCallLayout.setOnClickListener(this);
		bottomLayout = findViewById(R.id.bottom_layout);
		remoteSurface = (SurfaceView) findViewById(R.id.surface_remote);
		localSurface = (SurfaceView) findViewById(R.id.surface_local);
	}

	/**
	 * Logs in with the own user id as a string and an empty password. Success arrives in
	 * OnAnyChatLoginMessage, which enters roomId.
	 */
	final void connectAnyChat() {
		anyChat.Connect(config.ip, config.port);
		anyChat.Login(String.valueOf(DisplayUtil.getUserId()), "");
	}

	/**
	 * Loads config here, which both applyAnyChatOptions and the connect code read. The ARMv6
	 * option is set before InitSDK, and the remaining options after it.
	 */
	private void initAnyChat() {
		anyChat = new AnyChatCoreSDK();
		anyChat.SetBaseEvent(this);
		config = ConfigService.LoadConfig(this);
		if (config.useARMv6Lib != 0) {
			AnyChatCoreSDK.SetSDKOptionInt(17, 1);
		}
		anyChat.InitSDK(android.os.Build.VERSION.SDK_INT, 0);
		anyChat.mSensorHelper.InitSensor(this);
		AnyChatCoreSDK.mCameraHelper.SetContext(this);
		applyAnyChatOptions();
	}

	private void applyAnyChatOptions() {
		// The custom video settings are applied only when configMode is 1. A bitrate of 0 also
		// sets option 31 from videoQuality.
		if (config.configMode == 1) {
			AnyChatCoreSDK.SetSDKOptionInt(30, config.videoBitrate);
			if (config.videoBitrate == 0) {
				AnyChatCoreSDK
						.SetSDKOptionInt(31, config.videoQuality);
			}
			AnyChatCoreSDK.SetSDKOptionInt(33, config.videoFps);
			// Option 32 gets four times the frame rate; for example, 15 fps gives 60.
			AnyChatCoreSDK
					.SetSDKOptionInt(32, config.videoFps * 4);
			AnyChatCoreSDK.SetSDKOptionInt(38,
					config.resolution_width);
			AnyChatCoreSDK.SetSDKOptionInt(39,
					config.resolution_height);
			AnyChatCoreSDK.SetSDKOptionInt(34,
					config.videoPreset);
		}
		// These options are applied whatever the config mode.
		AnyChatCoreSDK.SetSDKOptionInt(35, config.configMode);
		AnyChatCoreSDK.SetSDKOptionInt(40, config.enableP2P);
		AnyChatCoreSDK.SetSDKOptionInt(92,
				config.videoOverlay);
		AnyChatCoreSDK.SetSDKOptionInt(3, config.enableAEC);
		AnyChatCoreSDK
				.SetSDKOptionInt(18, config.useHWCodec);
		AnyChatCoreSDK.SetSDKOptionInt(94,
				config.videorotatemode);
		AnyChatCoreSDK.SetSDKOptionInt(95,
				config.videoCapDriver);
		AnyChatCoreSDK.SetSDKOptionInt(96,
				config.fixcolordeviation);
		AnyChatCoreSDK.SetSDKOptionInt(83,
				config.videoShowDriver);
		AnyChatCoreSDK.SetSDKOptionInt(70,
				config.audioPlayDriver);
		AnyChatCoreSDK.SetSDKOptionInt(74,
				config.audioRecordDriver);
		AnyChatCoreSDK.SetSDKOptionInt(84,
				config.videoShowGPURender);
		AnyChatCoreSDK.SetSDKOptionInt(98,
				config.videoAutoRotation);
	}

	@Override
	protected void onPause() {
		super.onPause();
		paused = true;
		// Turns both cameras off without touching localCameraOn or remoteCameraOn, so onRestart
		// can restore the earlier state.
		anyChat.UserCameraControl(-1, 0);
		anyChat.UserCameraControl(remoteUserId, 0);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		VoipManager.clear();
		stopRingtone();
		// Runs while msgId and the stored message are still readable, so a call left with the -1
		// duration marker gets its duration saved.
		checkPendingCall();
		// All three receivers were registered together in onCreate, so one null check guards all
		// three unregister calls.
		if (localBroadcastReceiver != null) {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(
					localBroadcastReceiver);
			unregisterReceiver(phoneStateReceiver);
			unregisterReceiver(headsetReceiver);
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		handler.removeMessages(1);
		// Pending message 1 is removed first, then the handler is dropped.
		handler = null;
		anyChat.SetBaseEvent(null);
		anyChat.mSensorHelper.DestroySensor();
		anyChat.LeaveRoom(-1);
		anyChat.Release();
		callActive = false;
		VoipManager.unregister(this);
	}

	@Override
	public void OnAnyChatConnectMessage(boolean bSuccess) {
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		paused = false;
		// Rebinds the remote surface, restarts only the cameras whose flags are still on, and
		// refreshes both button sets to the current mic and speaker state.
		bindRemoteVideo();
		if (localCameraOn) {
			anyChat.UserCameraControl(-1, 1);
		}
		if (remoteCameraOn) {
			anyChat.UserCameraControl(remoteUserId, 1);
		}
		updateVoiceButtons();
		updateCallButtons();
	}

	@Override
	public void OnAnyChatEnterRoomMessage(int dwRoomId, int dwErrorCode) {
		Log.e(TAG,
				"OnAnyChatEnterRoomMessage" + dwErrorCode + " " + dwRoomId);
		// Accepts only a successful entry into this call's room. The first online user becomes the
		// remote user; if the room is empty, startVideo waits for OnAnyChatUserAtRoomMessage.
		if (dwErrorCode == 0 && dwRoomId == roomId) {
			int[] userIds = anyChat.GetOnlineUser();
			for (int userId : userIds) {
				Log.e(TAG, "userid: " + userId);
			}
			if (userIds.length > 0) {
				remoteUserId = userIds[0];
				Logger.log(TAG, "OnAnyChatEnterRoomMessage :  startVideo");
				startVideo();
			}
		} else {
			Logger.log(TAG, "ent room error");
		}
	}

	/**
	 * Called once the remote user is known. It stamps startTime for the duration, opens audio for
	 * both sides, routes the audio, then shows the voice layout or sets up both cameras for video.
	 */
	void startVideo() {
		stopRingtone();
		startTime = TimeUtil.now();
		videoStarted = true;
		Logger.log(TAG, "startVideo ");
		setSpeakControl(-1, 1);
		setSpeakControl(remoteUserId, 1);
		callingLayout.setVisibility(View.GONE);
		configureAudioRoute();
		updateNetworkTip();
		if (callType == 6) {
			voiceCallLayout.setVisibility(View.VISIBLE);
			updateVoiceButtons();
		} else {
			videoCallLayout.setVisibility(View.VISIBLE);
			setupLocalCamera();
			bindRemoteVideo();
			setCameraControl(-1, 1);
			setCameraControl(remoteUserId, 1);
			updateCallButtons();
		}
	}

	/**
	 * Shows the network tip when the reported type starts with "2G" or equals "UNKNOWN"; otherwise
	 * hides it.
	 */
	final void updateNetworkTip() {
		View viewTip = findViewById(R.id.net_work_tip_layout);
		String networkType = DisplayUtil
				.getNetworkType(this);
		if (networkType.startsWith("2G") || "UNKNOWN".equals(networkType)) {
			viewTip.setVisibility(View.VISIBLE);
		} else {
			viewTip.setVisibility(View.GONE);
		}
	}

	private void configureAudioRoute() {
		Logger.log(TAG, "audioManager " + audioManager.getMode());
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		// A wired headset or a voice call (type 6) uses the earpiece, so only video calls without
		// a headset start on the speaker.
		if (audioManager.isWiredHeadsetOn() || callType == 6) {
			useEarpiece();
		} else {
			useSpeaker();
		}

	}

	/**
	 * Refreshes the video-layout buttons from micEnabled and the live speakerphone state, not from
	 * a stored flag.
	 */
	final void updateCallButtons() {
		if (micEnabled) {
			setButtonState((Button) findViewById(R.id.btn_mute),
					R.drawable.selector_btn_unmute, R.string.mute);
		} else {
			setButtonState((Button) findViewById(R.id.btn_mute),
					R.drawable.selector_btn_mute, R.string.opinion_unmute);
		}

		if (isSpeakerOn()) {
			setButtonState((Button) findViewById(R.id.btn_speaker),
					R.drawable.selector_btn_speaker, R.string.call_speaker);
		} else {
			setButtonState((Button) findViewById(R.id.btn_speaker),
					R.drawable.selector_btn_speakeroff, R.string.call_speaker);
		}
	}

	boolean isSpeakerOn() {
		return audioManager.isSpeakerphoneOn();
	}

	private void bindRemoteVideo() {
		// The remote surface is bound to remoteUserId only when SDK option 83 reads 5.
		if (AnyChatCoreSDK.GetSDKOptionInt(83) == 5) {
			int bindIndex = anyChat.mVideoHelper.bindVideo(remoteSurface
					.getHolder());
			anyChat.mVideoHelper.SetVideoUser(bindIndex, remoteUserId);
		}
	}

	private void setupLocalCamera() {
		// When option 95 reads 3, the camera helper renders into the local surface and picks the
		// front camera if there is more than one.
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			localSurface.getHolder().addCallback(AnyChatCoreSDK.mCameraHelper);
		}
		localSurface.setZOrderOnTop(true);
		if (config.videoOverlay != 0) {
			localSurface.getHolder().setType(
					SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		if (AnyChatCoreSDK.GetSDKOptionInt(95) == 3) {
			if (AnyChatCoreSDK.mCameraHelper.GetCameraNumber() > 1) {
				AnyChatCoreSDK.mCameraHelper
						.SelectVideoCapture(AnyChatCoreSDK.mCameraHelper.CAMERA_FACING_FRONT);
			}
		} else {
			// Otherwise, when there are two or more capture devices, it selects the first whose
			// name contains "Front" and stops looking.
			String[] vNameArray = anyChat.EnumVideoCapture();
			if (vNameArray != null) {
				if (vNameArray.length > 1) {
					for (int i = 0; i < vNameArray.length; i++) {
						String name = vNameArray[i];
						if (name.indexOf("Front") >= 0) {
							Log.e(TAG, "open front device");
							anyChat.SelectVideoCapture(name);
							return;
						}
					}
				}
			}
		}
	}

	/**
	 * Only -1 and the current remoteUserId update a flag; any other id is still passed to the SDK
	 * with no flag change.
	 */
	private void setCameraControl(int userId, int bEnable) {
		if (bEnable == 1) {
			if (userId == -1) {
				localCameraOn = true;
			} else if (userId == remoteUserId) {
				remoteCameraOn = true;
			}
		} else {
			if (userId == -1) {
				localCameraOn = false;
			} else if (userId == remoteUserId) {
				remoteCameraOn = false;
			}
		}
		anyChat.UserCameraControl(userId, bEnable);
	}

	/**
	 * Only the local id -1 updates micEnabled; the call goes to the SDK for any id.
	 */
	private void setSpeakControl(int userId, int bEnable) {
		if (bEnable == 1) {
			if (userId == -1) {
				micEnabled = true;
			}
		} else {
			if (userId == -1) {
				micEnabled = false;
			}
		}
		anyChat.UserSpeakControl(userId, bEnable);
	}

	@Override
	public void OnAnyChatLinkCloseMessage(int dwErrorCode) {
		// When the link closes, it stops audio both ways without ending the call.
		anyChat.UserSpeakControl(-1, 0);
		anyChat.UserSpeakControl(remoteUserId, 0);
	}

	@Override
	public void OnAnyChatLoginMessage(int dwUserId, int dwErrorCode) {
		Logger.log(TAG, "OnAnyChatLoginMessage: " + dwErrorCode + " dwUserId:"
				+ dwUserId);
		if (dwErrorCode == 0) {
			// myUserId is used only in log lines. Entering the room is chained from a successful
			// login; a failed login is only logged.
			myUserId = dwUserId;
			enterRoom();
		} else {
			Logger.log(TAG, "login fail error code: " + dwErrorCode);
		}
	}

	private void enterRoom() {
		anyChat.EnterRoom(roomId, "");
	}

	@Override
	public void OnAnyChatOnlineUserMessage(int dwUserNum, int dwRoomId) {
		Log.e(TAG, "OnAnyChatOnlineUserMessage   " + dwUserNum + " "
				+ remoteUserId);
	}

	/*
	 * 用户进出房间消息 dwUserId 用户id bEnter true 用户进入房间 false 用户退出房间
	 */
	@Override
	public void OnAnyChatUserAtRoomMessage(int dwUserId, boolean bEnter) {
		Log.e(TAG, "OnAnyChatUserAtRoomMessage dwUserId:" + dwUserId + " "
				+ bEnter + " userID:" + remoteUserId + " myAnyChatUserId:"
				+ myUserId);
		// If no remote user is known yet, the first user to enter becomes the remote user and
		// starts the call. Once a remote user is known, that user leaving ends the call. A
		// different user entering replaces the remote user and gets audio, but startVideo does not
		// run again.
		if (remoteUserId == -1) {
			if (bEnter) {
				remoteUserId = dwUserId;
				Log.e(TAG, "OnAnyChatUserAtRoomMessage :  startVideo " + remoteUserId);
				startVideo();
			} else {
				return;
			}
		} else {

			if (dwUserId == remoteUserId) {
				if (!bEnter) {
					handleUserLeft(dwUserId);
				} else {
					// 收到该用户的重入房间消息，认为刚才用户的退出为掉线，只记录日志，不做其他处理
					Log.e(TAG, "OnAnyChatUserAtRoomMessage :  " + remoteUserId);
				}
			} else {
				if (bEnter) {
					remoteUserId = dwUserId;
					setSpeakControl(remoteUserId, 1);
				}
			}
		}
	}

	/**
	 * The answer path: shows the connecting text, silences the ring, then starts the same connect
	 * and login chain the outgoing side uses.
	 */
	private void showConnecting() {
		statusText.setText(R.string.connecting);
		stopRingtone();
		connectAnyChat();
	}

	final void terminateCall() { // 取消视频
		// Reports the duration before detaching from SDK events, then leaves the room and shows
		// the end frame.
		reportCallDuration();// 报时间记录
		anyChat.SetBaseEvent(null);
		anyChat.SetStateChgEvent(null);
		anyChat.LeaveRoom(-1);
		finishCallUi();
	}

	final void abortCall() {
		// Detaches from the SDK and leaves the room before reporting the duration, then stops the
		// ring and shows the end frame.
		anyChat.SetBaseEvent(null);
		anyChat.SetStateChgEvent(null);
		anyChat.LeaveRoom(-1);
		reportCallDuration();
		stopRingtone();
		finishCallUi();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ContactLogic.getInstance().refresh();
	}

	/**
	 * Shared end of every hang-up path. It mutes each side only if that side is still speaking,
	 * restores normal audio mode, and posts a runnable 500 ms later through the network logic.
	 */
	final void finishCallUi() {
		callActive = false;
		ContactLogic.getInstance().refresh();
		stopRingtone();
		findViewById(R.id.frame_call_end).setVisibility(View.VISIBLE);
		// Drops the local preview from the top layer so the end frame is not covered by it.
		localSurface.setZOrderOnTop(false);
		if (anyChat.GetSpeakState(-1) == 1) {
			anyChat.UserSpeakControl(-1, 0);
		}
		if (anyChat.GetSpeakState(remoteUserId) == 1) {
			anyChat.UserSpeakControl(remoteUserId, 0);
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		CocoApplication.getInstance().getNetworkLogic()
				.postDelayed(new ShowUpAnimRunnable(this), 500);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_hang_on: { // 关闭来电界面，刷新拨打界面消息气泡，显示连接状态界面，接通电话
			// Clears notifyOnEnd, marks the pending message, stores a zero-duration body, then
			// connects. Disabling the button stops a second tap from connecting again.
			notifyOnEnd = false;
			updateCallMessage(MessageFactory.getMessage(msgId));
			saveCancelledCall();
			showConnecting();
			v.setEnabled(false);
			break;
		}
		case R.id.btn_hang_up: { // 关闭来电界面，刷新拨打界面消息气泡，停止铃声，发送拒绝挂断电话消息
			notifyOnEnd = false;
			// Reject path. It unregisters from VoipManager first, then sends action 2 with roomId
			// to the friend and leaves the room.
			VoipManager.unregister(this);
			VOIP voip = new VOIP();
			voip.action = 2;
			voip.roomID = roomId;
			VoipManager.sendVoip(voip, friendId);
			updateCallMessage(MessageFactory.getMessage(msgId));
			stopRingtone();
			anyChat.SetBaseEvent(null);
			anyChat.SetStateChgEvent(null);
			anyChat.LeaveRoom(-1);
			finishCallUi();
			break;
		}
		case R.id.btn_end_call: {
			// Disabled first so that a repeated tap cannot run abortCall twice.
			v.setEnabled(false);
			abortCall();
			saveCancelledCall();
			break;
		}
		case R.id.voice_btn_hang_up:
		case R.id.btn_hangup:
			terminateCall();
			break;
		case R.id.voice_btn_mute:
		case R.id.btn_mute: { // 视频静音
			// Flips micEnabled directly and applies it to the local id, so later button refreshes
			// show the new state.
			micEnabled = !micEnabled;
			if (micEnabled) {
				setButtonState((Button) v, R.drawable.selector_btn_unmute,
						R.string.mute);
			} else {
				setButtonState((Button) v, R.drawable.selector_btn_mute,
						R.string.opinion_unmute);
			}
			anyChat.UserSpeakControl(-1, micEnabled ? 1 : 0);
			break;
		}
		case R.id.btn_speaker:
		case R.id.voice_btn_speaker: {// 视频扬声器
			// Reads the route before switching, so the button gets the icon for the new state;
			// speaker on switches to the earpiece and the reverse.
			boolean speakerOn = isSpeakerOn();
			if (speakerOn) {
				setButtonState((Button) v, R.drawable.selector_btn_speakeroff,R.string.call_speaker);
			} else {
				setButtonState((Button) v, R.drawable.selector_btn_speaker,R.string.call_speaker);
			}
			if (speakerOn) {
				useEarpiece();
			} else {
				useSpeaker();
			}
			break;
		}
		case R.id.video_call_layout: {
			// A tap on the video area toggles the bottom controls.
			bottomLayout.setVisibility(bottomLayout.getVisibility() == View.VISIBLE ? View.GONE
					: View.VISIBLE);
			break;
		}
		}
	}

	public void updateCallMessage(ChatMessage cm) {
		// Does nothing for a missing or non-pending message. Otherwise it sets status 513 in
		// memory and in the store, updates the contact's session and refreshes listeners.
		if (cm == null || (!cm.isPending())) {
			return;
		}
		cm.setStatus(513);
		MessageFactory.updateStatus(513, cm.getId());
		ChatDbHelper.updateSession(-1, contact.getSessionKey(), null);
		EventBus.getInstance().refresh();
	}

	final void updateVoiceButtons() {
		if (micEnabled) {
			setButtonState((Button) findViewById(R.id.voice_btn_mute),
					R.drawable.selector_btn_unmute, R.string.mute);
		} else {
			setButtonState((Button) findViewById(R.id.voice_btn_mute),
					R.drawable.selector_btn_mute, R.string.opinion_unmute);
		}
		if (isSpeakerOn()) {
			setButtonState((Button) findViewById(R.id.voice_btn_speaker),
					R.drawable.selector_btn_speaker, R.string.call_speaker);
		} else {
			setButtonState((Button) findViewById(R.id.voice_btn_speaker),
					R.drawable.selector_btn_speakeroff, R.string.call_speaker);
		}
	}

	/**
	 * setCompoundDrawables uses the drawable's bounds as given, so the bounds are set to the
	 * intrinsic size first; the icon goes above the label.
	 */
	private void setButtonState(Button button, int iconId, int labelId) {
		Drawable drawable = getResources().getDrawable(iconId);
		drawable.setBounds(0, 0, drawable.getIntrinsicWidth(),
				drawable.getIntrinsicHeight());
		button.setCompoundDrawables(null, drawable, null, null);
		button.setText(labelId);
	}

	@Override
	public void OnAnyChatMicStateChgMessage(int dwUserId, boolean bOpenId) {
	}

	@Override
	public void OnAnyChatCameraStateChgMessage(int dwUserId, int dwState) {
	}

	@Override
	public void OnAnyChatChatModeChgMessage(int dwUserId, boolean bOpenVoiceMode) {
	}

	@Override
	public void OnAnyChatActiveStateChgMessage(int dwUserId, int bActive) {
	}

	@Override
	public void OnAnyChatP2PConnectStateMessage(int dwUserId, int state) {
	}

	public void playRingtone(Context context, int ringid) {
		// The first call creates a looping player from the bundled ringtone; later calls reset and
		// restart the existing player.
		if (ringtone == null) {
			ringtone = MediaPlayer.create(context, R.raw.ringtone);
			ringtone.setLooping(true);
			ringtone.start();
		} else {
			ringtone.reset();
			ringtone.start();
		}
	}

	final void stopRingtone() {
		// The player is released and nulled, so repeated stops do nothing and the next
		// playRingtone creates a new one.
		if (ringtone != null) {
			ringtone.stop();
			ringtone.release();
			ringtone = null;
		}
	}

	private static final String TAG = "VideoActivity";
	/**
	 * Built when the field is initialized, because onCreate registers it directly.
	 */
	private BroadcastReceiver headsetReceiver = new LeftInAnimationListener(
			this);
	ShowDownAnimRunnable localBroadcastReceiver;
	ShakeTouchListener phoneStateReceiver;
	DialogInterface.OnClickListener dialogClickListener = new ShakeUserComparator(
			this);
	/**
	 * Runs on the main looper; onCreate and requestCallRoom post message 1 to it, and onDestroy
	 * removes that message.
	 */
	private Handler handler = new UpOutAnimationListener(this,
			Looper.getMainLooper());

	/**
	 * Ends the call from outside a button. It stops the ring, records a missed call for incoming
	 * calls, saves the duration and shows the end frame.
	 */
	public void hangUpByUser() {
		anyChat.SetBaseEvent(null);
		VoipManager.unregister(this);
		stopRingtone();
		if (incoming) {
			recordMissedCall();
		}
		saveCallDuration();
		Logger.log(TAG, "User hang up");
		finishCallUi();
	}

	@Override
	public void onBackPressed() {
		saveCancelledCall();
		abortCall();
	}

	private void handleUserLeft(int userId) {
		// Reports the duration to the peer and saves it before the shared hang-up saves it locally
		// again.
		reportCallDuration();
		hangUpByUser();
	}

	private void reportCallDuration() {
		long currentTime = TimeUtil.now();
		long duration = currentTime - startTime;
		// A zero startTime means the call never connected and gives a duration of 0. Otherwise the
		// milliseconds are rounded up to seconds; for example, 12,300 ms gives ceil(12.3) = 13.
		if (startTime == 0) {
			duration = 0;
		}
		Logger.log(TAG, "duration:" + duration);
		VOIP voip = new VOIP();
		voip.action = 3;
		voip.type = (callType == 5) ? "video" : "voice";
		voip.duration = (int) Math.ceil(duration / 1000.0f);
		voip.roomID = roomId;
		// Sends action 3 with the duration to the friend, then stores the same body only if the
		// duration is positive.
		VoipManager.sendVoip(voip, friendId);
		saveCallRecord(voip.serialize(), voip.duration);
	}

	/**
	 * Overwrites the call message with action 3 and duration 0, whether or not the call connected.
	 */
	final void saveCancelledCall() {
		VOIP voip = new VOIP();
		voip.action = 3;
		voip.type = (callType == 5) ? "video" : "voice";
		voip.duration = 0;
		voip.roomID = roomId;
		MessageFactory.updateBody(voip.serialize(),
				msgId);
	}

	private void checkPendingCall() {
		ChatMessage msg = MessageFactory.getMessage(msgId);
		if (msg != null) {
			VOIP voip = new VOIP();
			voip.decode(msg.getBody());
			// A negative duration is the -1 marker set in requestCallRoom. Finding it means no
			// final record has been written, so the duration is saved now.
			if (voip.duration < 0) {
				saveCallDuration();
			}
		}
	}

	/**
	 * Computes the duration the same way as reportCallDuration but sends nothing to the peer.
	 */
	private void saveCallDuration() {
		long currentTime = TimeUtil.now();
		long duration = currentTime - startTime;
		if (startTime == 0) {
			duration = 0;
		}
		Logger.log(TAG, "duration:" + duration);
		VOIP voip = new VOIP();
		voip.action = 3;
		voip.type = (callType == 5) ? "video" : "voice";
		voip.duration = (int) Math.ceil(duration / 1000.0f);
		voip.roomID = roomId;
		saveCallRecord(voip.serialize(), voip.duration);
	}

	private void saveCallRecord(String body, int duration) {
		// Zero-second calls leave the stored body unchanged.
		if (duration > 0) {
			MessageFactory.updateBody(body,
					msgId);
		}
	}

	private void recordMissedCall() {
		// Notifies only when the user neither answered nor rejected and the device is offline, and
		// only for a contact that passes isValidContact.
		if (!notifyOnEnd) {
			return;
		}
		if (!NetworkUtil.isConnected()) {
			CachedUser contact = UserManager.getUser(friendId);
			ChatMessage newMessage = MessageFactory.loadMessage(msgId);
			if (isValidContact(contact)) {
				EventBus.getInstance().notifyMessage(newMessage,
						contact, false);
			}
		}
	}

	private static boolean isValidContact(CachedUser contact) {
		// True for any non-null single contact, and for a group only when its notifications are
		// enabled.
		return contact != null && (!contact.isGroup()
				|| (contact.isGroup() && ((GroupInfo2) contact)
						.isNotifyEnabled()));
	}

	public void useSpeaker() {
		// Sets in-call mode before choosing the route, so the speakerphone setting applies to call
		// audio.
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setSpeakerphoneOn(true);
	}

	public void useEarpiece() {
		audioManager.setMode(AudioManager.MODE_IN_CALL);
		audioManager.setSpeakerphoneOn(false);
	}

	@Override
	public void finish() {
		// Resets the static call state, then clears unread counts using the loaded contact's id,
		// or friendId when no contact was loaded.
		currentRoomId = defaultId;
		callActive = false;
		if (contact != null) {
			EventBus.getInstance()
					.clearUnread(Integer.parseInt(contact.getUserIdString()));
		} else {
			EventBus.getInstance().clearUnread(friendId);
		}
		super.finish();
		overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
	}
}
