/*
 * Plays a local video file, given as the "video_path" extra, in a loop on a SurfaceView. The
 * player is prepared only once the surface exists. Playback starts only after both the
 * asynchronous prepare and a non-zero video size have arrived, in either order. The surface is
 * then sized to the screen width, keeping the video's aspect ratio. A touch-down or pausing
 * releases the player, and pausing also clears the state flags.
 */
package com.braranor.sollezo.activity.chat;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;

import java.io.File;
import java.io.IOException;

public class VideoPlayActivity extends BaseActivity implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnCompletionListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, SurfaceHolder.Callback {

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;

    private MediaPlayer mediaPlayer = null;
    private int videoWidth; // 当前视屏的宽度
    private int videoHeight; // 当前视屏的高度
    /**
     * Read once at creation and used as the surface width in startPlayback.
     */
    private int screenWidth;

    /**
     * sizeKnown and prepared must both be true before startPlayback runs. Each callback sets its
     * own flag and then checks both.
     */
    private boolean sizeKnown = false; // 是否已获取视屏尺寸
    private boolean prepared = false;

    /**
     * Stays empty when the extras are missing, and preparePlayer treats that as no file.
     */
    private String videoPath = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_videoplay);

        screenWidth = getWindowManager().getDefaultDisplay().getWidth();

        readIntentExtras();

        surfaceView = (SurfaceView) this.findViewById(R.id.video_view);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.addCallback(this); // 设置Surface生命周期回调

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any tap stops playback and closes the screen.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            releasePlayer();
            finish();
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void readIntentExtras() {
        boolean hasExtras = getIntent().getExtras() != null;
        if (!hasExtras) {
            finish();
            return;
        }
        // A missing key yields an empty string.
        videoPath = getIntent().getExtras().getString("video_path", "");

        Log.d("VideoPlayActivity", videoPath + " " + new File(videoPath).exists());
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        preparePlayer(videoPath);
    }

    /**
     * 离开界面时停止并释放播放器，重置播放状态
     */
    @Override
    protected void onPause() {
        super.onPause();
        releasePlayer();
        resetState();
    }

    private void preparePlayer(String videoPath) {
        // The flags are cleared before the new player is built, so values from an earlier player
        // cannot start playback early.
        resetState();
        boolean emptyPath = TextUtils.isEmpty(videoPath);
        // An empty or nonexistent path only shows a toast. No player is created, so no player
        // callback follows.
        if (emptyPath || !(new File(videoPath).exists())) {
            Toast.makeText(this, "Please set VideoPlayActivity path", Toast.LENGTH_SHORT).show();
        } else {
            try {
                mediaPlayer = new MediaPlayer();
                mediaPlayer.setDataSource(videoPath);
                mediaPlayer.setDisplay(surfaceHolder);
                mediaPlayer.setLooping(true);
                mediaPlayer.prepareAsync();

                mediaPlayer.setOnBufferingUpdateListener(this);
                mediaPlayer.setOnCompletionListener(this);
                mediaPlayer.setOnPreparedListener(this);
                mediaPlayer.setOnVideoSizeChangedListener(this);
                mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void onVideoSizeChanged(MediaPlayer mediaPlayer, int width, int height) {
        Log.v("VideoPlayActivity", "onVideoSizeChanged called");
        // Zero sizes are ignored, which also keeps startPlayback from dividing by a zero width.
        if (width == 0 || height == 0) {
            Log.e("VideoPlayActivity", "invalid video width(" + width + ") or height(" + height + ")");
            return;
        }
        sizeKnown = true;
        videoWidth = width;
        videoHeight = height;
        if (prepared && sizeKnown) {
            startPlayback();
        }
    }

    private void resetState() {
        videoWidth = 0;
        videoHeight = 0;
        prepared = false;
        sizeKnown = false;
    }

    public void onPrepared(MediaPlayer mediaplayer) {
        Log.d("VideoPlayActivity", "onPrepared called");
        prepared = true;
        if (prepared && sizeKnown) {
            startPlayback();
        }
    }

    public void surfaceChanged(SurfaceHolder surfaceholder, int format, int width, int height) {
    }

    public void surfaceDestroyed(SurfaceHolder surfaceholder) {
    }

    public void onBufferingUpdate(MediaPlayer player, int percent) {
    }

    public void onCompletion(MediaPlayer player) {
    }

    @Override
    protected void onCocoDestroy() {
        super.onCocoDestroy();
    }

    private void startPlayback() {
        Log.v("VideoPlayActivity", "startVideoPlayback");
        // Keeps the aspect ratio at screen width with integer division. For example, a 1280x720
        // video on a 1080-wide screen gives 720*1080/1280 = 607.
        int surfaceHeight = videoHeight * screenWidth / videoWidth;
        surfaceHolder.setFixedSize(screenWidth, surfaceHeight);

        mediaPlayer.start();
    }

    /**
     * releasePlayer 将当前播放停止，然后释放播放器
     */
    private void releasePlayer() {
        // Stops only when playing, then releases. The field is nulled so later calls skip this
        // block.
        if (mediaPlayer != null) {
            mediaPlayer.setOnVideoSizeChangedListener(null);
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
