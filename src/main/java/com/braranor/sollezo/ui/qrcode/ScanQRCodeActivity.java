/*
 * Camera screen that decodes QR codes and sends the text to the matching handler. onResume opens
 * the camera at once if the preview surface exists; otherwise it registers for surface callbacks,
 * and surfaceCreated opens it. initCamera opens the camera and creates a CaptureHandler, and
 * onPause stops that handler and closes the camera. The hasSurface flag, shared by the lifecycle
 * and surface callbacks, keeps the camera from being opened twice. handleDecode beeps and
 * vibrates, then sends user codes to UserQrCodeTask, group codes to a GroupScanQRCode RPC and any
 * other text to TextQrCodeTask.
 */
package com.braranor.sollezo.ui.qrcode;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.sollezo.im.GroupScanQRCode;
import com.google.zxing.Result;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.util.qrcode.camera.CameraManager;
import com.braranor.sollezo.util.qrcode.decoding.CaptureHandler;
import com.braranor.sollezo.util.qrcode.decoding.InactivityTimer;
import com.braranor.sollezo.util.qrcode.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

import net.sf.j2s.ajax.SimpleRPCRunnable;

public class ScanQRCodeActivity extends BaseActivity implements SurfaceHolder.Callback {


    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    /**
     * True from surfaceCreated until surfaceDestroyed, and onResume uses it to choose between
     * opening the camera now and waiting.
     */
    private boolean hasSurface;
    /**
     * Recomputed on each onResume from the ringer mode.
     */
    private boolean playBeep;
    private boolean vibrate;
    private CaptureHandler captureHandler;
    private ViewfinderView viewfinderView;

    /**
     * Reset to null on each resume and passed unchanged to the CaptureHandler.
     */
    private Vector<com.google.zxing.BarcodeFormat> decodeFormats;


    // Rewinds the beep so that it can be played again
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
        public void onCompletion(MediaPlayer mediaPlayer) {
            mediaPlayer.seekTo(0);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.scan_qr_code);
        setLeftButton(R.string.Back, true, true);
        setContentLayout(R.layout.activity_decode_qrcode);

        // 初始化 CameraManager
        CameraManager.init(getApplication());

        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);

        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

    }

    @Override
    public void onResume() {
        super.onResume();

        SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {

            initCamera(surfaceHolder);

        } else {
            surfaceHolder.addCallback(this);
            // This surface type is needed for camera preview on older Android releases and ignored
            // on newer ones.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }
        this.decodeFormats = null;
        vibrate = true;

        AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Only the normal ringer mode allows the beep; silent and vibrate modes turn it off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
            playBeep = false;
        } else {
            playBeep = true;
        }
        initBeepSound();

        surfaceView.requestFocus();
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The handler is stopped before the camera closes and is then cleared, so the next
        // initCamera creates a new one.
        if (captureHandler != null) {
            captureHandler.quit();
            captureHandler = null;
        }

        CameraManager.get().close();
    }

    @Override
    protected void releaseResources() {
        // The timer can already be null here, because handleDecode shuts it down and clears it
        // after a successful decode.
        if (inactivityTimer != null) {
            inactivityTimer.shutdown();
        }
    }


    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().open(surfaceHolder);
        } catch (IOException ioe) {
            return;
        } catch (RuntimeException e) {
            return;
        }

        if (captureHandler == null) {
            captureHandler = new CaptureHandler(ScanQRCodeActivity.this, decodeFormats, null);
        }

    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The guard stops a repeated callback from opening the camera a second time.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume waits for surfaceCreated again instead of opening the
        // camera.
        hasSurface = false;
    }

    public ViewfinderView getViewfinderView() {
        return viewfinderView;
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public void drawViewfinder() {
        viewfinderView.drawViewfinder();
    }


    public void handleDecode(Result result, Bitmap barcode) {
        if (inactivityTimer != null) {
            inactivityTimer.onActivity();
        }
        playBeepAndVibrate();

        String resultString = result.getText().trim();
        Log.d("Alder", "QR Code = " + resultString);
        if (resultString != null && resultString.length() > 0) {
            if (inactivityTimer != null) {
                // Clearing the timer stops both this method and releaseResources from shutting it
                // down again.
                inactivityTimer.shutdown();
                inactivityTimer = null;
            }
            // The checks run in this order, so text containing both "user/" and "group" is handled
            // as a user code.
            if (resultString.contains("user/")) {
                // Keeps what follows "user/".
                resultString = resultString.substring(resultString.indexOf("user/") + 5);
                // For example, the text abc/user/42 gives the task the value 42.
                runTask(new UserQrCodeTask(this, resultString));

            } else if (resultString.contains("group")) {
                scanGroupQrCode(resultString);
            } else {
                runTask(new TextQrCodeTask(this, resultString));
            }

        }
    }

    private void scanGroupQrCode(String qrCodeUrl) {
        GroupScanQRCode action = new ScanGroupQrCodeCallback(this, qrCodeUrl);
        // The full scanned text goes to the server, and the callback keeps the same text to pass
        // to the join screen.
        action.qrcode = qrCodeUrl;
        RpcClient.execute((SimpleRPCRunnable) action);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    private void initBeepSound() {
        // The player is made only when the beep is allowed and none exists yet, so each later
        // resume reuses it.
        if (playBeep && mediaPlayer == null) {
            // Play the beep on the music stream.
            this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            AssetFileDescriptor file = getResources().openRawResourceFd(
                    R.raw.beep);
            try {
                mediaPlayer.setDataSource(file.getFileDescriptor(),
                        file.getStartOffset(), file.getLength());
                // The player has already read the descriptor by this point, so the asset file can
                // be closed.
                file.close();
                mediaPlayer.setVolume(0.10f, 0.10f);
                mediaPlayer.prepare();
            } catch (IOException e) {
                // After a failed setup the player stays null, and playBeepAndVibrate then skips
                // the sound.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepAndVibrate() {
        if (playBeep && mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (vibrate) {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            // Vibrates for 200 milliseconds; onResume always sets vibrate to true.
            vibrator.vibrate(200L);
        }
    }
}
