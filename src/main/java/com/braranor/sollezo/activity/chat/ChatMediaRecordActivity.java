/*
 * Screen for recording a short video by pressing and holding a button, using the shared
 * ChatVideoRecorder singleton. Pressing starts recording, and touch moves go to a VideoViewControl
 * that is created on first use. Releasing stops the recording, and the clip is discarded first
 * when the controller reports a cancel or the gesture is cancelled. The recorder reports back
 * through recordCallback, which is attached in onResume and detached in onPause, so the preview
 * surface and listener are tied to the foreground period. A successful clip is returned to the
 * caller as the activity result.
 */
package com.braranor.sollezo.activity.chat;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.FileStore;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.chat.video.ChatVideoRecorder;
import com.braranor.sollezo.activity.chat.video.RecordListener;

/*
 * 录制视频
 */
public class ChatMediaRecordActivity extends BaseActivity {
    
    private static final String TAG = "ChatMediaRecordActivity";
    
    private View recordContainer;
    private ImageView recordPoint;
    /**
     * Stays null until getRecordController first runs, from a touch or a progress callback.
     */
    private VideoViewControl recordSession;
    private SurfaceView surfaceView;
    
    /**
     * Drives the recorder from the record button's gesture. Returning false in every case lets the
     * button's own touch handling still run.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                
                case MotionEvent.ACTION_DOWN:
                    AZusLog.d(TAG, "ACTION_DOWN");
                    if (!FileStore.isSDCardAvailable()) { // 不考虑SDCard空间不足的情况
                        toastLong(R.string.NoSDCard);
                        // Returning here starts nothing for this press.
                        return false;
                    }
                    
                    getRecordController().onTouchDown(v, event);
                    ChatVideoRecorder.getInstance().start2();
                    AZusLog.d(TAG, "startRecord");
                    
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // Only a press that actually started recording is ended here; an up event
                    // after a failed SD card check finds nothing to stop.
                    if (ChatVideoRecorder.getInstance().isRecording()) {
                        boolean isCancel = getRecordController().onTouchEnd(event);
                        // The clip is thrown away when onTouchEnd says the release counts as a
                        // cancel, or when the system cancelled the gesture. The discard uses the
                        // recorder's start timestamp and comes before stop, and stop is called in
                        // both cases.
                        if (isCancel || event.getAction() == MotionEvent.ACTION_CANCEL) {
                            AZusLog.d(TAG, "cancelRecord");
                            ChatVideoRecorder.getInstance().discardRecordAt(ChatVideoRecorder.recordStartNanos);
                        }
                        ChatVideoRecorder.getInstance().stop();
                        AZusLog.d(TAG, "stopRecord");
                    }
                    
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Moves are ignored when no recording is running.
                    if (ChatVideoRecorder.getInstance().isRecording()) {
                        getRecordController().onTouch(event);
                    }
                    break;
            }
            return false;
        }
    };
    
    /**
     * Every view change in these callbacks goes through post rather than touching the views
     * directly.
     */
    private RecordListener recordCallback = new RecordListener() {
        @Override
        public void onProgress(final long elapsed) {
            post(new Runnable() {
                @Override
                public void run() {
                    // The controller receives the elapsed value narrowed to int.
                    getRecordController().onStateChanged((int) elapsed);
                    recordPoint.setVisibility(View.VISIBLE);
                    // The dot swaps drawables every 500 units of elapsed: 1200 gives blink 2,
                    // which is even, so record_point1; 700 gives blink 1, which is odd, so
                    // record_point2.
                    int blink = (int) (elapsed / 500);
                    boolean show = (blink % 2) == 0;
                    if (show) {
                        if (recordPoint != null) {
                            recordPoint.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.record_point1));
                        }
                    } else {
                        if (recordPoint != null) {
                            recordPoint.setVisibility(View.VISIBLE);
                            recordPoint.setBackgroundDrawable(getResources().getDrawable(
                                    R.drawable.record_point2));
                        }
                    }
                }
            });
            
        }
        
        @Override
        public void onSuccess(SimpleVideoInfo videoInfo) {
            post(new Runnable() {
                @Override
                public void run() {
                    recordPoint.setVisibility(View.GONE);
                }
            });
            
            // The clip info goes back under KEY_EXTEND_TEXT_RESULT with RESULT_OK, and the
            // overridden finish plays the slide-down animation.
            Intent intent = new Intent();
            intent.putExtra("KEY_EXTEND_TEXT_RESULT", videoInfo);
            setResult(RESULT_OK, intent);
            finish();
        }
        
        @Override
        public void onDiscard() {
            post(new Runnable() {
                @Override
                public void run() {
                    recordPoint.setVisibility(View.GONE);
                }
            });
            
            AZusLog.d(TAG, "onRecordCancel = ");
        }
        
        @Override
        public void onFail() {
            post(new Runnable() {
                @Override
                public void run() {
                    // A failed recording shows the message_too_short text.
                    toast(R.string.message_too_short);
                    recordPoint.setVisibility(View.GONE);
                    
                }
            });
        }
        
        @Override
        public void onFinish() {}
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The enter animation is set before the layout is inflated; finish sets the matching exit
        // animation.
        overridePendingTransition(R.anim.push_up_in, R.anim.push_up_behind);
        initViews();
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // The listener is set before prepare, so events from the prepared recorder reach this
        // activity.
        ChatVideoRecorder.getInstance().setListener(recordCallback);
        ChatVideoRecorder.getInstance().prepare(surfaceView);
    }
    
    @Override
    protected void onPause() {
        super.onPause();
        // Detaching before release keeps recorder events from reaching the paused activity. Both
        // steps run on every pause, so the singleton is prepared again in the next onResume.
        ChatVideoRecorder.getInstance().setListener(null);
        ChatVideoRecorder.getInstance().release();
    }
    
    /*
     * 布局初始化
     */
    private void initViews() {
        setContentView(R.layout.media_record_activity);
        findViewById(R.id.video_record_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        
        // Recording is driven only by touches on this button, not by clicks.
        findViewById(R.id.chat_video_btn).setOnTouchListener(touchListener);
        
        // recordContainer has to be assigned here, before any touch, because getRecordController
        // binds the controller to it once and never rebinds.
        recordContainer = findViewById(R.id.video_record_container);
        recordPoint = (ImageView) findViewById(R.id.video_record_point);
        surfaceView = (SurfaceView) findViewById(R.id.video_surface_view);
    }
    
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the slide-down transition replaces the default exit
        // animation.
        overridePendingTransition(R.anim.push_down_behind, R.anim.push_down);
    }
    
    /*
     * 获取录制相关控制器
     */
    private synchronized RecordTouchListener getRecordController() {
        // The synchronized lazy creation means one controller serves the whole activity. It is
        // bound once to recordContainer, with 6000 passed to bindViews.
        if (recordSession == null) {
            recordSession = new VideoViewControl();
            recordSession.bindViews(recordContainer, 6000);
        }
        return recordSession;
    }
}
