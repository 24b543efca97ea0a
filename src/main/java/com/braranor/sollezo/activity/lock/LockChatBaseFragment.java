/*
 * Base fragment for lock-screen chat screens, handling voice recording, proximity-sensor behaviour
 * and headset changes, with subclasses supplying the VoiceRecordController and optional hooks.
 * onCreate registers a system headset receiver and a local broadcast receiver, and onDetach
 * unregisters both. The touch listener starts, moves and ends recordings through the controller
 * and registers this fragment as ChatAudioManager's progress listener. The ProgressListener
 * callbacks are queued with post and act only when their rowid equals
 * ChatAudioManager.activeRecordToken at run time. Proximity changes switch the speaker setting and
 * show or hide a full-screen mask that swallows touches.
 */
package com.braranor.sollezo.activity.lock;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseFragment;
import com.braranor.sollezo.activity.chat.ProximitySensorManager;
import com.braranor.sollezo.activity.chat.VoiceRecordController;
import com.braranor.sollezo.activity.chat.playback.ChatAudioManager;
import com.braranor.sollezo.activity.chat.playback.FileInfo;
import com.braranor.sollezo.activity.chat.playback.ProgressListener;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.SoundPlayManager;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;

public abstract class LockChatBaseFragment extends BaseFragment implements ProgressListener, ProximitySensorManager.ProximityListener {

    private AudioManager audioManager;
    private ProximitySensorManager voiceRecorder;

    private View proximityMask;
    private boolean speakerWasOn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audioManager = (AudioManager) CocoApplication.getAppContext().getSystemService(Context.AUDIO_SERVICE);
        // 初始化距离传感器
        voiceRecorder = new ProximitySensorManager(context);
        voiceRecorder.setThreshold(0.9f);
        IntentFilter headFilter = new IntentFilter();
        headFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        // Registered with the context from BaseFragment and unregistered in onDetach. The two
        // calls must stay paired, or the receiver would be unregistered twice or left registered.
        context.registerReceiver(headsetReceiver, headFilter);

        IntentFilter filter=new IntentFilter();
        // Subclasses add their actions before registration; actions added to a filter after this
        // point would not be received.
        addFilterActions(filter);
        AZusLog.d(this.getClass().getSimpleName(),"registerLocalBroadCast");
        LocalBroadcastHelper.registerReceiver(chatReceiver,filter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // enable proximity lock
        speakerWasOn = audioManager.isSpeakerphoneOn();
        // Registers this fragment as the proximity listener until onPause stops the sensor.
        voiceRecorder.start(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // disable proximity lock
        if (voiceRecorder != null) {
            voiceRecorder.stop();
        }
        // Before the fragment is hidden, the sensor is stopped and any recording and playback are
        // stopped, so nothing keeps running in the background.
        VoiceRecordController controller = createVoiceController();
        if (controller != null) {
            controller.stopRecording();
        }
        ChatAudioManager.getInstance().stop();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        LocalBroadcastHelper.unregisterReceiver(chatReceiver);
        context.unregisterReceiver(headsetReceiver);
    }
    
    @Override
    public void onProximityChanged(float proximity, float maxRange) {
        // Treats a reading in [0, maxRange) as near. Example: with maxRange 5.0, a reading of 0.0
        // is near and 5.0 is far.
        if (proximity < maxRange && proximity >= 0) {
        	
            // With a wired headset plugged in, or when AppUtils reports playback as blocked, near
            // readings change nothing.
            if (audioManager.isWiredHeadsetOn() || AppUtils.isPlaybackBlocked())
                return;
            
            ChatAudioManager.getInstance().setSpeakerOn(true);
            // Only while ChatAudioManager reports loading does a near reading release it and raise
            // the mask. A far reading always lowers the mask, and calls previous() only in that
            // same loading state.
            if(ChatAudioManager.getInstance().isLoading()){
            	ChatAudioManager.getInstance().release();
            	showProximityMask();
            }
        } else {
        	ChatAudioManager.getInstance().setSpeakerOn(false);
        	hideProximityMask();
        	if(ChatAudioManager.getInstance().isLoading()){
        		ChatAudioManager.getInstance().previous();
        	}
        }

    }
    
    protected abstract VoiceRecordController createVoiceController();

    private BroadcastReceiver headsetReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing "state" extra reads as 0 and takes the first branch. Values other than 0
            // and 1 are ignored, and nothing happens unless SoundPlayManager reports playing.
            int state = intent.getIntExtra("state", 0);
            boolean isPlaying = SoundPlayManager.getInstance().isPlaying();
            if (state == 0) {  //拔出耳机
                if (isPlaying) {
                    ChatAudioManager.getInstance().previous();
                }
            } else if (1 == state) {//插入耳机
            	
                if (isPlaying) {
                    ChatAudioManager.getInstance().release();
                }
            }
        }
    };
    
	private View getProximityMask() {
		
		// Built once and then reused. The mask is added to the host activity as a full-screen
		// content view, so context must be an activity here.
		if (proximityMask != null)
			return proximityMask;
		
		RelativeLayout parent = new RelativeLayout(context);
		
		// Inflating into a non-null root attaches the layout and returns that root. proximityMask
		// is therefore the RelativeLayout itself, and hiding it also removes the touch-swallowing
		// layer below.
		proximityMask = View.inflate(context, R.layout.proximity_mask, parent);
		proximityMask.setVisibility(View.GONE);

		// Returning true consumes every touch, so the screen underneath cannot be tapped while the
		// mask is visible.
		parent.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		
		this.context.addContentView(parent, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		
		return proximityMask;
	}
	
	private void showProximityMask() {
		
		// Creating, showing and hiding the mask is queued through post instead of running inside
		// the sensor callback.
		post(new Runnable() {
			
			@Override
			public void run() {
				View mask = getProximityMask();
				mask.setVisibility(View.VISIBLE);
				mask.bringToFront();
			}
		});
		
	}
    
    private void hideProximityMask(){
    	
    	post(new Runnable() {
			
			@Override
			public void run() {
				getProximityMask().setVisibility(View.GONE);
			}
		});
    }
    
    protected View.OnTouchListener getTouchListener(){
    	return touchListener;
    }
    
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
    	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Always returns false at the end, so the event is not consumed and the view's own
			// touch handling still runs.
			switch (event.getAction()) {
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:

				// A release or cancel ends an active recording. The active recording token is
				// played back when onRecordEnd reports success, and always on cancel. The audio
				// manager is then stopped.
				if (ChatAudioManager.getInstance().isRecording()) {
					boolean success = createVoiceController().onRecordEnd(event);

					if (success || event.getAction() == MotionEvent.ACTION_CANCEL)
						ChatAudioManager.getInstance().playMessage(ChatAudioManager.activeRecordToken);

					ChatAudioManager.getInstance().stop();
				}
				break;
			case MotionEvent.ACTION_DOWN:
				AZusLog.d("ChatAudioManager", "action down action down");
				// A press is refused while a VoIP call is pending (after a toast), when the
				// subclass's canRecord returns false, or when no SD card is available.
				if (VoipManager.getInstance().hasPendingCallIntent()) {
					toast(R.string.voip_during_call);
					return false;
				}
				if (!canRecord()) {
					return false;
				}
				if (!FileStore.isSDCardAvailable()) {
					// 没有SdCard
					return false;
				}

				onVisible();
				createVoiceController().startRecording(getTargetId(), v, event);
				// From here on, ChatAudioManager reports progress to this fragment's callbacks
				// below.
				ChatAudioManager.getInstance().setProgressListener(LockChatBaseFragment.this);

				break;
			case MotionEvent.ACTION_MOVE:

				if (ChatAudioManager.getInstance().isRecording()) {
					createVoiceController().onRecordMove(event);
				}

				break;
			default:
				break;
			}

			return false;
		}
	};
	
	/**
	 * Hook for subclasses; chatReceiver forwards every local broadcast that matches the actions
	 * from addFilterActions.
	 */
	protected void handleBroadcast(Context context, Intent intent) {

	}
	
	private final BroadcastReceiver chatReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			LockChatBaseFragment.this.handleBroadcast(context, intent);
		}
	};
	
	protected void addFilterActions(IntentFilter filter) {}

	protected void onVisible() {

	}

	/**
	 * Default target id passed to startRecording and updateCountdown; subclasses override it to
	 * name the conversation.
	 */
	protected int getTargetId() {

		return 0;
	}

	protected boolean canRecord() {
		return true;
	}

	protected void handleMessageItem(FileInfo fileInfo, boolean succeed) {

	}

	/**
	 * Refreshes the countdown if rowid is the active recording.
	 *
	 * @param rowid
	 */
	@Override
	public void onSeek(final long rowid) {
		post(new Runnable() {
			@Override
			public void run() {
				// The token is compared when the runnable runs, not when the callback arrives, so
				// a recording that has ended by then is left alone.
				if (rowid != ChatAudioManager.activeRecordToken)
					return;
				createVoiceController().updateCountdown(getTargetId());
			}
		});
	}

	/**
	 * Stops the recording if rowid is the active recording.
	 *
	 * @param rowid
	 */
	@Override
	public void onStart3(final long rowid) {
		post(new Runnable() {
			@Override
			public void run() {
				if (rowid != ChatAudioManager.activeRecordToken)
					return;
				createVoiceController().stopRecording();
			}
		});
	}

	/**
	 * Shows the value in seconds as a toast; a value of zero or less cancels the toast.
	 *
	 * @param error
	 */
	@Override
	public void onError(final int error) {
		post(new Runnable() {
			@Override
			public void run() {
				// Example: error 5 shows "5s". When error is zero or less and no toast has been
				// created yet, the cancel branch is skipped and a toast showing "0s" or the
				// negative value is created.
				if (error <= 0 && countdownToast != null) {
					countdownToast.cancel();
					return;
				}
				final String countdown = error + "s";
				if (countdownToast == null) {
					countdownToast = Toast.makeText(context, countdown, Toast.LENGTH_SHORT);
				} else {
					countdownToast.setText(countdown);
				}
				countdownToast.show();
			}
		});
	}

	/**
	 * A single toast is reused so that successive countdown values replace its text instead of
	 * stacking new toasts.
	 */
	private Toast countdownToast = null;

	/**
	 * Updates the volume shown for the recording.
	 *
	 * @param value
	 * @param rowid
	 */
	@Override
	public void onProgress(final float value, final long rowid) {
		post(new Runnable() {
			@Override
			public void run() {
				// Unlike the other callbacks, no token check is made here; the rowid is passed on
				// to the controller.
				createVoiceController().updateVolume(value, rowid);
			}
		});
	}

	@Override
	public void onPause2(final long rowid) {
		// Handled exactly like onStart3: a stop guarded by the token.
		onStart3(rowid);
	};

	/**
	 * Cancels the active recording, then stops it after a short delay.
	 *
	 * @param rowid
	 */
	@Override
	public void onStop2(final long rowid) {
		post(new Runnable() {
			@Override
			public void run() {
				if (rowid != ChatAudioManager.activeRecordToken)
					return;
				createVoiceController().cancelRecording();
				// The stop runs 200 ms after the cancel. Because onStart3 posts again and rechecks
				// the token, the stop is skipped if another recording has become active in the
				// meantime.
				postDelayed(new Runnable() {
					@Override
					public void run() {
						onStart3(rowid);
					}
				}, 200);
			}
		});
	}

	@Override
	public void onFileReady(FileInfo fileInfo) {
		// Always passes succeed as false to the subclass hook.
		handleMessageItem(fileInfo, false);
	}
}
