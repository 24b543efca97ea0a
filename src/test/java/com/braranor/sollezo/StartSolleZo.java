package com.braranor.sollezo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.CamcorderProfile;
import android.media.MediaRecorder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamcorderProfile;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

import server.standin.StandIn;

/**
 * The program's start (README, "Start"); not a test. It starts the server stand-in, then runs the
 * app under Robolectric the way Android starts it: the Application (CocoApplication), then the
 * launcher activity SolleZo. It keeps the main looper going, follows each activity the app starts,
 * creates each service the app starts and hands it each start command, and prints what the screen
 * shows (the views with their ids and texts) whenever it changes. Its camera reports a camcorder
 * profile and its recorder writes a take's file, as a phone's do.
 * It runs until stopped, or for the seconds given as the first argument.
 */
public class StartSolleZo {

	/** Robolectric loads Device (and this class) again in its sandbox, so the time is handed on as a system property. */
	public static final String SECONDS = "sollezo.start.seconds";

	public static void main(String[] args) throws Exception {
		// Set before the sandbox starts, so that Device, loaded anew, can read it.
		if (args.length > 0) {
			System.setProperty(SECONDS, args[0]);
		}
		StandIn server = null;
		try {
			// Fixed ports here, unlike the tests' free ones.
			server = new StandIn(StandIn.HTTP_PORT, StandIn.TCP_PORT).start();
		} catch (Exception e) {
			System.out.println("server stand-in not started: " + e);
		}
		// Robolectric builds its Android sandbox through a JUnit runner, so the app runs in one.
		Result result = new JUnitCore().run(Request.method(Device.class, "run"));
		for (Failure failure : result.getFailures()) {
			failure.getException().printStackTrace();
		}
		if (server != null) {
			server.stop();
		}
		// The exit code is 0 only when the run ended without failure; exiting also ends any
		// threads the app left running.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	/** The device: one Robolectric sandbox with the Application the manifest names. */
	@RunWith(RobolectricTestRunner.class)
	@Config(shadows = Recorder.class)
	public static class Device {
		/** The services created so far, by class name. */
		private final Map<String, ServiceController<? extends Service>> services = new HashMap<String, ServiceController<? extends Service>>();
		private int startId;

		@Test
		public void run() throws Exception {
			// Registered before any activity starts, so the first screen that asks for a camera
			// finds one.
			camera();
			// The launcher's intent, as the home screen sends it: the manifest's MAIN/LAUNCHER
			// activity.
			Context context = RuntimeEnvironment.getApplication();
			// Null if the manifest names no launcher activity, which makes the next line throw.
			Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
			System.out.println("=== application: " + context.getClass().getName() + ", launcher: "
					+ launch.getComponent().getClassName());
			Activity activity = start(launch);
			String shown = null;
			// Without the property the loop never ends. Long.MAX_VALUE marks that case and skips
			// the sum, since seconds * 1000 would overflow it.
			long seconds = Long.getLong(SECONDS, Long.MAX_VALUE);
			long end = seconds == Long.MAX_VALUE ? Long.MAX_VALUE : System.currentTimeMillis() + seconds * 1000;
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				// Only one started activity is taken per round, and the latest one becomes the one
				// described; any others wait for later rounds.
				Intent next = shadowOf(activity.getApplication()).getNextStartedActivity();
				if (next != null) {
					activity = start(next);
				}
				// Every service started since the last round is handled before the screen is read.
				for (Intent service; (service = shadowOf(activity.getApplication()).getNextStartedService()) != null;) {
					startService(service);
				}
				String screen = describe(activity);
				// Printed only when the text changes, so an idle screen prints once.
				if (!screen.equals(shown)) {
					System.out.println(screen);
					shown = screen;
				}
				Thread.sleep(100);
			}
		}

		/** Creates, starts and resumes the activity an intent names, as the activity manager would. */
		@SuppressWarnings("unchecked")
		private Activity start(Intent intent) throws ClassNotFoundException {
			ComponentName component = intent.getComponent();
			Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(component.getClassName());
			// setup runs create, start, post-create, resume and makes the activity visible.
			return Robolectric.buildActivity(cls, intent).setup().get();
		}

		/** A back camera with the low-quality camcorder profile (QCIF) that a phone's camera reports. */
		public static void camera() {
			Camera.CameraInfo back = new Camera.CameraInfo();
			back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			// Camera id 0, the same id the profile below is registered under.
			ShadowCamera.addCameraInfo(0, back);
			// The arguments: duration 30, then 3GP with H.263 video at 192000 bps and 30 fps,
			// 176x144 (QCIF), then AMR-NB audio at 12200 bps, 8000 Hz, one channel.
			ShadowCamcorderProfile.addProfile(0, CamcorderProfile.QUALITY_LOW, ShadowCamcorderProfile.createProfile(30,
					CamcorderProfile.QUALITY_LOW, MediaRecorder.OutputFormat.THREE_GPP, MediaRecorder.VideoEncoder.H263,
					192000, 30, 176, 144, MediaRecorder.AudioEncoder.AMR_NB, 12200, 8000, 1));
		}

		/** Creates the service an intent names, the first time, and hands it the start command, as Android does. */
		@SuppressWarnings("unchecked")
		private void startService(Intent intent) throws ClassNotFoundException {
			String name = intent.getComponent().getClassName();
			ServiceController<? extends Service> service = services.get(name);
			if (service == null) {
				// Created only on the first start for that class name; later starts reuse it.
				service = Robolectric.buildService((Class<? extends Service>) Class.forName(name), intent).create();
				services.put(name, service);
			}
			// startId counts up from 1 over every start command, across all services.
			service.withIntent(intent).startCommand(0, ++startId);
		}
	}

	/** The phone's media recorder: a take starts its file with the MP4 header a camera writes first. */
	@Implements(MediaRecorder.class)
	public static class Recorder extends ShadowMediaRecorder {
		@Implementation
		@Override
		protected void start() {
			super.start();
			try {
				// A 24-byte MP4 "ftyp" box: the leading size 24 matches the bytes written, then
				// brand mp42, version 0, and the compatible brands mp42 and isom.
				Files.write(Paths.get(getOutputPath()), new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0,
						0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm' });
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** The activity's views, one a line, indented by depth, then the dialog on top, if any. */
	static String describe(Activity activity) {
		StringBuilder out = new StringBuilder("=== screen: " + activity.getClass().getSimpleName()
				+ (activity.isFinishing() ? " (finishing)" : "") + "\n");
		describe(activity.getWindow().getDecorView(), 0, out);
		// Only the latest dialog is checked; an older one still showing under it is not listed.
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			out.append("=== dialog: ").append(dialog.getClass().getSimpleName()).append('\n');
			describe(dialog.getWindow().getDecorView(), 0, out);
		}
		return out.toString();
	}

	private static void describe(View view, int depth, StringBuilder out) {
		// Views that are GONE are left out with all their children; INVISIBLE ones are listed with
		// a mark.
		if (view.getVisibility() == View.GONE) {
			return;
		}
		for (int i = 0; i < depth; i++) {
			out.append("  ");
		}
		out.append(view.getClass().getSimpleName());
		if (view.getId() != View.NO_ID) {
			try {
				out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
			} catch (RuntimeException e) {
				out.append(" #").append(view.getId());
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(" \"").append(((TextView) view).getText()).append('"');
		}
		if (view.getVisibility() == View.INVISIBLE) {
			out.append(" (invisible)");
		}
		out.append('\n');
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				describe(group.getChildAt(i), depth + 1, out);
			}
		}
	}
}
