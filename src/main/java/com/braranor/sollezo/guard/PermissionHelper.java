package com.braranor.sollezo.guard;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the runtime permissions a feature needs before it starts. Each request method returns
 * true when permissions were missing and have been asked for: the caller then drops the action, and
 * onGranted (may be null) runs once the user grants them all, through
 * {@link #handlePermissionResult} called from the activity's onRequestPermissionsResult.
 */
public final class PermissionHelper {

	/**
	 * Only this code is handled in handlePermissionResult; another request using it would have its
	 * result taken for one of these.
	 */
	private static final int REQUEST_CODE = 0x5e1;

	/**
	 * Static and single: a new request replaces the callback of one not yet answered, and the
	 * callback outlives the asking activity.
	 */
	private static Runnable pendingOnGranted;

	private PermissionHelper() {
	}

	public static boolean requestStorageAccessPermission(Activity activity) {
		// No callback: the user starts the action again once granted.
		return request(activity, null, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean requestLocationPermissionIfNeeded(Activity activity, Runnable onGranted) {
		return request(activity, onGranted, Manifest.permission.ACCESS_FINE_LOCATION);
	}

	/** Microphone for a voice call, and the camera as well for a video call. */
	public static boolean requestCallPermissions(Activity activity, boolean voiceOnly, Runnable onGranted) {
		return voiceOnly ? request(activity, onGranted, Manifest.permission.RECORD_AUDIO)
				: request(activity, onGranted, Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
	}

	public static boolean requestContactAndStoragePermissions(Activity activity) {
		return requestContactAndStoragePermissions(activity, null);
	}

	public static boolean requestContactAndStoragePermissions(Activity activity, Runnable onGranted) {
		return request(activity, onGranted, Manifest.permission.READ_CONTACTS,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static boolean requestCameraFilePermissions(Activity activity, Runnable onGranted) {
		return request(activity, onGranted, Manifest.permission.CAMERA,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}

	public static void handlePermissionResult(Activity activity, int requestCode, String[] permissions,
			int[] grantResults) {
		if (requestCode != REQUEST_CODE) {
			return;
		}
		// Cleared before the grants are checked, so a denied request drops the callback rather
		// than leaving it for a later result.
		Runnable onGranted = pendingOnGranted;
		pendingOnGranted = null;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				return;
			}
		}
		// An empty result array means the request was cancelled, so nothing runs.
		if (onGranted != null && grantResults.length > 0) {
			onGranted.run();
		}
	}

	private static boolean request(Activity activity, Runnable onGranted, String... permissions) {
		List<String> missing = new ArrayList<String>();
		for (String permission : permissions) {
			// Only missing permissions are asked for; when all are held the caller goes on at once
			// and onGranted is not run.
			if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
				missing.add(permission);
			}
		}
		if (missing.isEmpty()) {
			return false;
		}
		// Set before asking, since the answer arrives later through the activity.
		pendingOnGranted = onGranted;
		ActivityCompat.requestPermissions(activity, missing.toArray(new String[missing.size()]), REQUEST_CODE);
		return true;
	}
}
