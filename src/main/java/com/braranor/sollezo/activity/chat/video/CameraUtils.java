/*
 * Computes the preview rotation from the sensor's mounting angle and the current screen rotation.
 * It also picks a camcorder profile whose frame area is at most 320×240 pixels, falling back to
 * the lowest-quality profile. Both are static helpers called while the preview camera is
 * configured.
 */
package com.braranor.sollezo.activity.chat.video;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.os.Build;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import com.braranor.sollezo.CocoApplication;

public class CameraUtils {

	@SuppressLint("NewApi")
	public static void setCameraDisplayOrientation(int cameraId, android.hardware.Camera camera) {
		// Before Gingerbread there is no per-camera info, so a fixed 90-degree rotation is used.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
			camera.setDisplayOrientation(90);
			return;
		}
		android.hardware.Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
		android.hardware.Camera.getCameraInfo(cameraId, info);
		WindowManager wm = (WindowManager) CocoApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
		int rotation = wm.getDefaultDisplay().getRotation();
		int degrees = 0;
		switch (rotation) {
		case Surface.ROTATION_0:
			degrees = 0;
			break;
		case Surface.ROTATION_90:
			degrees = 90;
			break;
		case Surface.ROTATION_180:
			degrees = 180;
			break;
		case Surface.ROTATION_270:
			degrees = 270;
			break;
		}

		int result;
		if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			// Example: front sensor at 270 and screen at 90 give (270+90)%360 = 0, then
			// (360-0)%360 = 0; the outer modulo keeps a zero sum from yielding 360.
			result = (360 - (info.orientation + degrees) % 360) % 360; // compensate the mirror
		} else { // back-facing
			// Example: back sensor at 90 and screen at 270 give (90-270+360)%360 = 180; adding 360
			// keeps the result non-negative.
			result = (info.orientation - degrees + 360) % 360;
			logDebug("info.orientation:" + info.orientation + "--degrees:" + degrees);
		}
		camera.setDisplayOrientation(result);
	}

	private static void logDebug(String content) {
		Log.e("eeeeee", "recorder--main--" + content);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static CamcorderProfile findCamcorderProfile(int cameraId, boolean multiCameraSupported) {
		// Candidates are tried in this order, and the first whose frame area fits is returned.
		int[] profiles = { CamcorderProfile.QUALITY_480P, CamcorderProfile.QUALITY_CIF, CamcorderProfile.QUALITY_HIGH, CamcorderProfile.QUALITY_LOW };

		logDebug("Detecting suitable camcorder profile for camera " + cameraId);
		for (int prof : profiles) {
			try {
				CamcorderProfile camProfile = null;
				if (multiCameraSupported) {
					camProfile = CamcorderProfile.get(cameraId, prof);
				} else {
					camProfile = CamcorderProfile.get(prof);
				}
				if (null == camProfile) {
                    continue;
                }
				logDebug("CamcorderProfile " + prof + ": " + camProfile.videoFrameWidth + " * " + camProfile.videoFrameHeight + " @ "
						+ camProfile.videoBitRate + "bps");

				// The check is on area, not on each side: 352×288 is 101376 pixels, which is above
				// 76800, so that profile is skipped.
				if (camProfile.videoFrameHeight * camProfile.videoFrameWidth <= 320 * 240) {
					return camProfile;
				}

			} catch (Throwable e) {
				// profile not available, try the next one
			}
		}

		// Reached when every candidate was null, threw or was too large; null is returned if even
		// the lowest profile throws.
		logDebug("No suitable camcorder profile found, use the lowest one.");
		try {
			return CamcorderProfile.get(CamcorderProfile.QUALITY_LOW);
		} catch (Throwable e) {
			return null;
		}
	}
}
