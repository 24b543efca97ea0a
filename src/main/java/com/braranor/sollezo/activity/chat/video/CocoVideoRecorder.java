/*
 * Owns one camera and one media recorder. startPreview opens and configures the camera and
 * previews on a holder, and prepareRecording unlocks the camera and sets up an MPEG-4 recorder
 * writing to a path. startRecording starts that recorder, and stopRecording tears it down and
 * re-locks the camera. Calls must follow this order, since prepareRecording uses the camera and
 * holder that startPreview stored. The surface callbacks reattach and restart the preview as the
 * holder changes.
 */
package com.braranor.sollezo.activity.chat.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Build;
import android.util.Log;
import android.view.SurfaceHolder;

import java.io.IOException;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class CocoVideoRecorder {

	private SurfaceHolder surfaceHolder;

	/**
	 * Fixed at 0, the first camera; the orientation hint below treats id 1 as the front camera.
	 */
	private int cameraId = 0;

	/**
	 * Evaluated at construction; it decides whether profiles are looked up per camera.
	 */
	private boolean multiCameraSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) && Camera.getNumberOfCameras() > 1;

	private Camera camera;

	private Camera.Parameters cameraParams;

	private CamcorderProfile profile;

	private MediaRecorder mediaRecorder;

	private SurfaceHolder.Callback surfaceCallback = new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			logError("------surfaceChanged------");
			// Restarting the preview picks up the new surface size; errors are printed and
			// ignored.
			if (camera != null) {
				try {
					camera.stopPreview();
					camera.startPreview();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			logError("------surfaceCreated------");
			try {
				if (camera != null) {
					// Attaches the preview once the surface exists and recomputes the display
					// rotation.
					camera.setPreviewDisplay(holder);
					CameraUtils.setCameraDisplayOrientation(cameraId, camera);
				}
			} catch (IOException exception) {
				logError("IOException caused by setPreviewDisplay()");
			}
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			logError("------surfaceDestroyed------");
			if (camera != null) {
				camera.stopPreview();
			}
		}

	};

	@SuppressLint({ "InlinedApi", "NewApi" })
	public void prepareRecording(String path) {
		try {
			// The media recorder can use the camera only after it is unlocked; stopRecording locks
			// it again.
			camera.unlock();

			mediaRecorder = new MediaRecorder();
			mediaRecorder.setCamera(camera);

			// MediaRecorder requires sources before the output format, and encoders, sizes and
			// rates after it; reordering these calls makes them throw.
			mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);

			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
				try {
					// The stored video is rotated 270 degrees for camera 1 and 90 for any other,
					// only after Gingerbread MR1.
					mediaRecorder.setOrientationHint(cameraId == 1 ? 270 : 90);
				} catch (RuntimeException e) {
					logError("mRecorder.setOrientationHint" + e.getMessage());
					e.printStackTrace();
				}
			}
			mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);

			mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mediaRecorder.setVideoFrameRate(30);
			mediaRecorder.setVideoSize(320, 240);
			// At 192000 bps of video plus 12200 bps of audio, a 6-second take is about 204200×6/8
			// ≈ 153 KB.
			mediaRecorder.setVideoEncodingBitRate(192000);
			mediaRecorder.setAudioEncodingBitRate(12200);
			mediaRecorder.setAudioChannels(1);
			mediaRecorder.setAudioSamplingRate(8000);
			mediaRecorder.setOutputFile(path);
			mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
			mediaRecorder.prepare();

		} catch (Exception e) {
			e.printStackTrace();
			// On any setup failure the partial recorder is torn down, so when that succeeds,
			// startRecording later finds no recorder and returns false.
			stopRecording();
		}
	}

	public boolean startRecording() {
		if (mediaRecorder == null) {
			return false;
		}
		// start can throw if preparation failed partway; the exception reaches the caller's
		// thread.
		mediaRecorder.start();
		return true;
	}

	public void stopRecording() {
		// mediaRecorder is cleared only if reset, release and lock succeed.
		if (mediaRecorder != null) {
			try {
				try {
					// stop throws when no data was recorded yet; that is swallowed so that reset
					// and release still run.
					mediaRecorder.stop();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				mediaRecorder.reset();
				mediaRecorder.release();
				camera.lock();
				mediaRecorder = null;
			} catch (IllegalStateException e) {
				e.printStackTrace();
			}
		}

	}

	public void releaseCamera() {
		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void startPreview(SurfaceHolder surfaceHolder) {
		// Any earlier recording and camera are released first, so each call reopens the camera.
		stopRecording();
		releaseCamera();
		this.surfaceHolder = surfaceHolder;
		camera = openCamera(cameraId);
		surfaceHolder.addCallback(surfaceCallback);
		// Push-buffer type is needed for camera preview on old API levels; newer levels ignore it.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		configureCamera(camera);
		camera.startPreview();
	}

	private void configureCamera(Camera camera) {
		cameraParams = camera.getParameters();

		CameraParams.setRecordingHint(cameraParams, true);
		CameraParams.setContinuousFocus(cameraParams);

		profile = CameraUtils.findCamcorderProfile(cameraId, multiCameraSupported);
		if (android.os.Build.MODEL.contains("HTC Wildfire S")) {
			profile.videoCodec = MediaRecorder.VideoEncoder.H263;
		}

		// On Gingerbread MR1 and later the profile's audio codec is forced to AAC.
		if (profile.audioCodec != MediaRecorder.AudioEncoder.AAC && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD_MR1) {
			profile.audioCodec = MediaRecorder.AudioEncoder.AAC;
		}

		// The recording hint and focus mode take effect only once the parameters are written back
		// to the camera.
		camera.setParameters(cameraParams);
		CameraUtils.setCameraDisplayOrientation(cameraId, this.camera);

	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	private Camera openCamera(int index) {
		Camera camera = null;
		// Without an index, Camera.open opens the first back-facing camera.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			camera = Camera.open();
		} else {
			camera = Camera.open(index);
		}

		return camera;
	}

	private static void logError(String msg) {
		Log.e("CocoVideoRecorder", msg);
	}

}
