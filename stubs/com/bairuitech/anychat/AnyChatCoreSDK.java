/*
 * Stand-in for the AnyChat audio/video SDK (com.bairuitech.anychat, not served by a registry; the real one is a native engine): there is no media engine here. Options are kept and read back; connecting reports
 * OnAnyChatConnectMessage(false) to the base event on the main thread; there are no online users,
 * no capture devices and no cameras; camera, speaker and room calls do nothing.
 */
package com.bairuitech.anychat;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;

import java.util.HashMap;
import java.util.Map;

public class AnyChatCoreSDK {

	/** The camera the engine captures from (none here). */
	public static class CameraHelper implements SurfaceHolder.Callback {
		public final int CAMERA_FACING_FRONT = 1;

		public void SetContext(Context context) {
		}

		public int GetCameraNumber() {
			return 0;
		}

		public void SelectVideoCapture(int facing) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
		}

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
		}
	}

	/** Orientation sensing for the engine (nothing to sense here). */
	public static class SensorHelper {
		public void InitSensor(Context context) {
		}

		public void DestroySensor() {
		}
	}

	/** Binds remote video to surfaces; the bindings are kept, nothing is drawn. */
	public static class VideoHelper {
		private final Map<Integer, Integer> users = new HashMap<Integer, Integer>();
		private int bound;

		public int bindVideo(SurfaceHolder holder) {
			return bound++;
		}

		public void SetVideoUser(int index, int userId) {
			users.put(index, userId);
		}
	}

	public static final CameraHelper mCameraHelper = new CameraHelper();

	private static final Map<Integer, Integer> options = new HashMap<Integer, Integer>();

	public final SensorHelper mSensorHelper = new SensorHelper();
	public final VideoHelper mVideoHelper = new VideoHelper();

	private AnyChatBaseEvent baseEvent;
	private AnyChatStateChgEvent stateChgEvent;

	public static void SetSDKOptionInt(int option, int value) {
		synchronized (options) {
			options.put(option, value);
		}
	}

	public static int GetSDKOptionInt(int option) {
		synchronized (options) {
			Integer value = options.get(option);
			return value == null ? 0 : value;
		}
	}

	public void SetBaseEvent(AnyChatBaseEvent event) {
		baseEvent = event;
	}

	public void SetStateChgEvent(AnyChatStateChgEvent event) {
		stateChgEvent = event;
	}

	public void InitSDK(int osVersion, int flags) {
	}

	public void Connect(String ip, int port) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				AnyChatBaseEvent event = baseEvent;
				if (event != null) {
					event.OnAnyChatConnectMessage(false);
				}
			}
		});
	}

	public void Login(String user, String password) {
	}

	public void EnterRoom(int roomId, String password) {
	}

	public void LeaveRoom(int roomId) {
	}

	public void Release() {
		baseEvent = null;
		stateChgEvent = null;
	}

	public int[] GetOnlineUser() {
		return new int[0];
	}

	public String[] EnumVideoCapture() {
		return new String[0];
	}

	public void SelectVideoCapture(String name) {
	}

	public void UserCameraControl(int userId, int open) {
	}

	public void UserSpeakControl(int userId, int open) {
	}

	public int GetSpeakState(int userId) {
		return 0;
	}
}
