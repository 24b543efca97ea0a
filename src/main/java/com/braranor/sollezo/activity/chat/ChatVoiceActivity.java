/*
 * Abstract base activity for hold-to-record voice messages and voice playback output. The touch
 * listener drives the subclass's VoiceRecordController: down starts recording, move is forwarded,
 * and up or cancel ends it. ChatAudioManager reports back through the ProgressListener methods,
 * each queued with post() and ignored unless its token is activeRecordToken. A proximity sensor,
 * started by initProximitySensor, toggles the speaker flag and a touch-blocking mask; headset plug
 * broadcasts restart or release playback. onCreate registers the headset receiver, onCocoDestroy
 * unregisters it, and onPause stops the sensor, the recorder and, unless a call is pending,
 * playback.
 */
package com.braranor.sollezo.activity.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.chat.playback.FileInfo;
import com.braranor.sollezo.activity.chat.playback.ProgressListener;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.SoundPlayManager;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;

public abstract class ChatVoiceActivity extends BaseTitleActivity implements ProgressListener, ProximitySensorManager.ProximityListener {

	/**
	 * Non-null only from initProximitySensor until the next onPause, which stops and clears it.
	 */
	private ProximitySensorManager proximitySensor;
	private View maskView;
	private AudioManager audioManager;

	@Override protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Used for the wired-headset check in onProximityChanged and for stream volume in
		// onKeyDown.
		audioManager = (AudioManager) CocoApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(android.content.Intent.ACTION_HEADSET_PLUG);
		registerReceiver(headsetReceiver, intentFilter);
	}

	protected void initProximitySensor() {
		// Repeat calls do nothing until onPause clears the field, so at most one sensor manager
		// runs.
		if (proximitySensor == null) {
			proximitySensor = new ProximitySensorManager(this);
			proximitySensor.setThreshold(0.9f);
			proximitySensor.start(this);
		}
	}

	@Override protected void onPause() {
		super.onPause();
		if (proximitySensor != null) {
			proximitySensor.stop();
			proximitySensor = null;
		}
		VoiceRecordController rc = getRecordController();
		if (rc != null) {
			rc.stopRecording();
			rc.releaseRecorder();
		}
		// Playback keeps running while VoipManager holds a pending call intent.
		if (!VoipManager.getInstance().hasPendingCallIntent()) {
			ChatAudioManager.getInstance().stop();
		}
	}

	@Override protected void onCocoDestroy() {
		super.onCocoDestroy();
		unregisterReceiver(headsetReceiver);
	}

	@Override public void onProximityChanged(float value, float maxRange) {
		// Readings in [0, maxRange) count as near; with maxRange 5, a reading of 0 is near and 5
		// or -1 is far. Far turns the speaker flag off, hides the mask and calls previous() if
		// loading.
		if (!(value < maxRange && value >= 0)) {
			ChatAudioManager.getInstance().setSpeakerOn(false);
			hideMask();
			if(ChatAudioManager.getInstance().isLoading()) 
				ChatAudioManager.getInstance().previous();
		}else {
			// A near reading changes nothing with a wired headset in or speaker mode set;
			// otherwise, during loading, it calls release() and shows the mask.
			if (audioManager.isWiredHeadsetOn() || AppUtils.isSpeakerMode()) {
				return;
			}
			ChatAudioManager.getInstance().setSpeakerOn(true);
			if(ChatAudioManager.getInstance().isLoading()) {
				ChatAudioManager.getInstance().release();
				showMask();
			}
		}
	}

	private View getMaskView() {
		if (maskView != null) {
			return maskView;
		}

		RelativeLayout rv = new RelativeLayout(this);
		// With a non-null root, View.inflate attaches the layout and returns the root, so maskView
		// is rv itself and hiding it hides the touch-consuming layer too.
		maskView = View.inflate(this, R.layout.proximity_mask, rv);
		maskView.setVisibility(View.GONE);

		// Consumes every touch while visible, so taps cannot reach the screen underneath.
		rv.setOnTouchListener(new View.OnTouchListener() {

			@Override public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		addContentView(rv, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
		return maskView;
	}

	private void showMask() {
		// Queued through post(), like every view change here that starts in a sensor or audio
		// callback.
		post(new Runnable() {

			@Override public void run() {
				View v = getMaskView();
				v.setVisibility(View.VISIBLE);
				v.bringToFront();
			}
		});

	}

	private void hideMask() {
		post(new Runnable() {

			@Override public void run() {
				getMaskView().setVisibility(View.GONE);
			}
		});
	}
	
	protected boolean canRecord() {
		return true;
	}

	private  BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_HEADSET_PLUG carries state 0 for unplugged and 1 for plugged; a missing extra
			// reads as 0.
			int state = intent.getIntExtra("state", 0);
			// Acts only while SoundPlayManager reports playback: unplugging calls previous(),
			// plugging calls release().
			boolean playing = SoundPlayManager.getInstance().isPlaying();
			switch(state)
			{
			case 0:
				if(playing)
					ChatAudioManager.getInstance().previous();
				break;
			case 1:
				if(1==state && playing)
					ChatAudioManager.getInstance().release();
				break;
			default:
				break;
			}
		}
	};

	protected View.OnTouchListener getTouchListener() {
		return touchListener;
	}

	private View.OnTouchListener touchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {

			switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					AZusLog.d("ChatAudioManager", "action down action down");
					// Each guard returns before recording: a pending call shows a toast,
					// canRecord() can veto, and a missing SD card shows a long toast.
					if(VoipManager.getInstance().hasPendingCallIntent())
					{
						toast(R.string.voip_during_call);
						return false;
					}
					if(!canRecord())
					{
						return false;
					}
					if (!FileStore.isSDCardAvailable()) {
						toastLong(R.string.NoSDCard);
						return false;
					}
					// The subclass hook runs first, then the controller starts in getRecordMode().
					// This activity then registers for progress callbacks so the methods below
					// receive them.
					onRecordPrepare();
					getRecordController().startRecording(getRecordMode(), v, event);
					ChatAudioManager.getInstance().setProgressListener(ChatVoiceActivity.this);
					break;
				case MotionEvent.ACTION_MOVE:
					if (ChatAudioManager.getInstance().isRecording()) {
						getRecordController().onRecordMove(event);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					if (ChatAudioManager.getInstance().isRecording()) {
						// A cancel always plays activeRecordToken's message, and an up does so
						// only when onRecordEnd returns true; stop() follows either way.
						if (getRecordController().onRecordEnd(event) || event.getAction() == MotionEvent.ACTION_CANCEL) {
							ChatAudioManager.getInstance().playMessage(ChatAudioManager.activeRecordToken);
						}
						ChatAudioManager.getInstance().stop();
					}
					break;
			}
			// Returning false in every case leaves the view's own touch handling in place.
			return false;
		}
	};

	@Override public void onSeek(final long token) {
		post(new Runnable() {

			@Override public void run() {
				// Any token other than activeRecordToken belongs to a recording that is no longer
				// current and is ignored.
				if (token != ChatAudioManager.activeRecordToken) {
					return;
				}
				// Passes getRecordMode(), not a value from the callback.
				getRecordController().updateCountdown(getRecordMode());
			}
		});
	}

	@Override public void onStart3(final long token) {
		post(new Runnable() {

			@Override public void run() {
				if (token != ChatAudioManager.activeRecordToken) {
					return;
				}
				getRecordController().stopRecording();
			}
		});
	}

	private Toast toast = null;

	@Override public void onError(final int countdown) {
		post(new Runnable() {

			@Override public void run() {
				// One Toast is reused and shows "Ns", so countdown 7 shows "7s". A countdown of 0
				// or less cancels an existing toast; with none yet, it creates one showing, for
				// example, "0s".
				if (countdown <= 0 && toast != null) {
					toast.cancel();
				} else {
					String text;
					text = countdown + "s";
					if (toast == null) {
						toast = Toast.makeText(ChatVoiceActivity.this, text, Toast.LENGTH_SHORT);
					} else {
						toast.setText(text);
					}
					toast.show();
				}
			}
		});
	}

	@Override public void onProgress(final float volume, final long duration) {
		post(new Runnable() {

			@Override public void run() {
				getRecordController().updateVolume(volume, duration);
			}
		});
	}

	@Override public void onPause2(final long token) {
		// Handled exactly as onStart3.
		onStart3(token);
	}

	@Override public void onStop2(final long token) {
		post(new Runnable() {

			@Override public void run() {
				if (token != ChatAudioManager.activeRecordToken) {
					return;
				}
				// Cancels now and stops 200 ms later through onStart3, which checks the token
				// again.
				getRecordController().cancelRecording();
				postDelayed(new Runnable() {

					@Override public void run() {
						onStart3(token);
					}
				}, 200);
			}
		});
	}

	@Override public void onFileReady(FileInfo fileInfo) {
		handleVoice(fileInfo, false);
	}

	/**
	 * Empty hook for subclasses; onFileReady passes auto=false.
	 */
	protected void handleVoice(FileInfo fileInfo, boolean auto) {
	}

	protected abstract VoiceRecordController getRecordController();

	/**
	 * Default mode 0, passed to startRecording and updateCountdown.
	 */
	protected int getRecordMode() {
		return 0;
	}

	protected void onRecordPrepare() {
	}

	@Override public boolean onKeyDown(int keyCode, KeyEvent event) {

		switch (keyCode) {
			case KeyEvent.KEYCODE_VOLUME_DOWN:
				// Volume keys adjust STREAM_MUSIC in speaker mode and STREAM_VOICE_CALL otherwise,
				// showing the system volume UI. Returning true keeps super from handling them.
				audioManager.adjustStreamVolume(AppUtils.isSpeakerMode() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL,
						AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
				return true;
			case KeyEvent.KEYCODE_VOLUME_UP:
				audioManager.adjustStreamVolume(AppUtils.isSpeakerMode() ? AudioManager.STREAM_MUSIC : AudioManager.STREAM_VOICE_CALL,
						AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
