/*
 * Runs a camera preview that decodes QR codes and routes each result by its text: a user code
 * opens that user's profile, a group code is sent off through GroupHelper, and any other text is
 * opened as a URI or shown in a dialog. Camera setup waits for the preview surface. onResume opens
 * the camera at once if the surface survived a pause, or else registers for surfaceCreated.
 * onPause stops the decode handler and closes the camera. Group lookups answer through the
 * "action_scanqrcode_end" broadcast, whose error code chooses between ignoring the reply, opening
 * the group chat, opening the join screen, or showing an error.
 */
package com.braranor.sollezo.activity.qrcode;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.Browser;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.plugin.proto.EPLUGINID;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.chat.navigation.ChatNavigator;
import com.braranor.sollezo.activity.friends.FriendInfoActivity;
import com.braranor.sollezo.activity.group.AddGroupByQrCodeActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.qrcode.camera.CameraManager;
import com.braranor.sollezo.utils.qrcode.decoding.CaptureActivityHandler;
import com.braranor.sollezo.utils.qrcode.decoding.InactivityTimer;
import com.braranor.sollezo.utils.qrcode.view.ViewfinderView;

import java.io.IOException;
import java.util.Vector;

/**
 * 扫描二维码
 */
public class ScanQRCodeActivity extends BaseTitleActivity implements SurfaceHolder.Callback {

	/**
	 * Created in initCamera only after the camera opens and only if none exists; onPause quits and
	 * clears it, so the next resume builds a new one.
	 */
	private CaptureActivityHandler decoder;

	private ViewfinderView viewfinderView;

	/**
	 * Set in surfaceCreated and cleared in surfaceDestroyed; onResume uses it to choose between
	 * opening the camera at once and waiting for the callback.
	 */
	private boolean hasSurface;

	/**
	 * Never given a non-null value in this class, so the handler always receives null.
	 */
	private Vector<BarcodeFormat> decodeFormats;

	/**
	 * Recomputed on each resume; false unless the ringer is in normal mode.
	 */
	private boolean playBeep;

	private boolean vibrate;

	/**
	 * Cancelled and cleared on the first non-empty result, so later onActivity calls are skipped;
	 * onCocoDestroy cancels it if it is still set.
	 */
	private InactivityTimer inactivityTimer;

	/**
	 * Created once and kept; it stays null when the beep is off at the first resume or preparing
	 * fails.
	 */
	private MediaPlayer mediaPlayer;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setTitle(R.string.scan_qr_code);
		this.setLeftButton(R.string.Back, true, true);
		inflateContent(R.layout.activity_decode_qrcode);
		// 初始化相机管理系统，扫码的地方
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
			// The activity was paused but not stopped, so the surface still
			// exists. Therefore
			// surfaceCreated() won't be called, so init the camera here.
			initCamera(surfaceHolder);
		} else {
			// Install the callback and wait for surfaceCreated() to init the
			// camera.
			surfaceHolder.addCallback(this);
			// Camera preview needs the push-buffers type on older Android releases; newer releases
			// set it automatically.
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;

		vibrate = true;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate modes turn off only the beep; vibration stays enabled.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		// initBeepSound does nothing once a player exists, so playBeepAndVibrate checks playBeep
		// again before starting it.
		initBeepSound();

		surfaceView.requestFocus();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (decoder != null) {
			decoder.quit();
			// Clearing the field lets initCamera create a fresh handler on the next resume.
			decoder = null;
		}
		CameraManager.getInstance().closeDriver();
	}

	@Override
	protected void onCocoDestroy() {
		if (inactivityTimer != null) {
			inactivityTimer.cancel();
		}
	}

	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			// If opening fails, no handler is created and nothing is decoded until the next
			// resume.
			CameraManager.getInstance().openDriver(surfaceHolder);
		} catch (IOException ioe) {
			// camera could not be opened; no preview
			return;
		} catch (RuntimeException e) {
			return;
		}
		if (decoder == null) {
			decoder = new CaptureActivityHandler(ScanQRCodeActivity.this, decodeFormats, null);
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// The guard keeps the camera from being opened twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The next onResume will then wait for surfaceCreated instead of opening the camera on a
		// surface that is gone.
		hasSurface = false;

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	/**
	 * A valid barcode has been found, so give an indication of success and show the results.
	 * 
	 * @param rawResult
	 *            The contents of the barcode.
	 * @param barcode
	 *            A bitmap of the camera data which was decoded.
	 */
	public void handleDecodeResult(Result rawResult, Bitmap barcode) {
		if (inactivityTimer != null) {
			inactivityTimer.onActivity();
		}
		// The beep and vibration happen for every decoded result, even one whose text is empty
		// after trimming.
		playBeepAndVibrate();

		final String text = rawResult.getText().trim();
		AZusLog.e("ScanQRCodeActivity--->", "QR Code = " + text);
		if (null != text && text.length() > 0) {

			if (null != inactivityTimer) {
				inactivityTimer.cancel();
				inactivityTimer = null;
			}

			// "user/" is tested before "group", so text containing both is handled as a user code.
			// The id is everything after "user/"; for example "…/user/123" gives "123".
			if (text.contains("user/")) {
				final String userId = text.substring(text.indexOf("user/") + "user/".length());
				post(new Runnable() {
					@Override
					public void run() {
						UserModel model;
						try {
							// A non-numeric id, such as "abc" or "123?x=1", throws and reports the
							// error message.
							model = UserManager2.getUserById(Long.parseLong(userId));
						} catch (NumberFormatException e) {
							sendMessage(MSG_QR_USER_EXITST);
							return;
						}
						// An unknown or unstored user is let through only when
						// AppUtils.canOpenWithoutFriend() returns true.
						if ((null == model || !model.isExistInDB()) && !AppUtils.canOpenWithoutFriend()) {
							sendMessage(MSG_QR_USER_EXITST);
							return;
						}
						try {
							Intent intent = new Intent();
							intent.putExtra("cocoIdIndex", Long.parseLong(userId));
							intent.setClass(ScanQRCodeActivity.this, FriendInfoActivity.class);
							intent.putExtra("intent_from_source", EPLUGINID.EPLUGINID_SCAN_QRCODE.getValue());
							startActivity(intent);
							ScanQRCodeActivity.this.finish();
						} catch (Exception ex) {

						}
					}
				});
			} else if (text.contains("group")) {
				// Any text containing "group" anywhere, such as "groups", is sent off as a group
				// code.
				handleGroupQrCode(text);
			} else {
				post(new Runnable() {
					@Override
					public void run() {
						try {
							// When no activity handles the URI, startActivity throws, and the raw
							// text is shown in a dialog that cannot be cancelled and closes the
							// scanner on OK.
							Uri uri = Uri.parse(text);
							Intent intent = new Intent(Intent.ACTION_VIEW, uri);
							// Browsers reuse one window for intents that carry the same
							// application id.
							intent.putExtra(Browser.EXTRA_APPLICATION_ID, getPackageName());
							intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(intent);
						} catch (Exception e) {
							AlertDialog.Builder builder = new AlertDialog.Builder(ScanQRCodeActivity.this);
							builder.setMessage(text);
							builder.setTitle(R.string.popup_tip);
							builder.setCancelable(false);
							builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
									finish();
								}
							});
							builder.create().show();
						}

					}
				});
			}
		}

	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		filter.addAction("action_scanqrcode_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if ("action_scanqrcode_end".equals(action)) {
			int errcode = intent.getIntExtra("action_scanqrcode_errcode", -1);
			// Read for every error code but used only by case 209.
			GroupModel group = (GroupModel)intent.getExtras().get("group_obj");
			switch (errcode) {
			case 3013:
				// Code 3013 is ignored and shows no error.
				break;
			case 3001:
				// The chat opens only when the broadcast carries a group id.
				long gid = intent.getLongExtra("cocoIdIndex", -1L);
				if(gid != -1){
					ChatNavigator.openGroupChat(getContext(), String.valueOf(gid));
				}
				break;
			case 209:
				// The incoming broadcast intent is reused as the launch intent; these puts write
				// back values it already carries.
				intent.putExtra("group_obj", group);
				intent.putExtra("group_qrCodeUrl", intent.getStringExtra("group_qrCodeUrl"));
				intent.putExtra("qrcode_uri_id", intent.getLongExtra("qrcode_uri_id", -1L));
				intent.setClass(this, AddGroupByQrCodeActivity.class);
				startActivity(intent);
				this.finish();
				break;
			default:
				// A missing error code (-1) also lands here.
				showError(R.string.network_error);
				break;
			}
		}
	}
	
	private void handleGroupQrCode(String groupQrCode){
		GroupHelper.requestGroupByQrCode(groupQrCode);
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		// Both a non-numeric id and an unknown user show the network error string.
		case MSG_QR_USER_EXITST:
			showError(R.string.network_error);
			break;
		default:
			break;
		}
	}

	public ViewfinderView getViewfinderView() {
		return viewfinderView;
	}

	public Handler getCaptureHandler() {
		return decoder;
	}

	public void drawViewfinder() {
		viewfinderView.invalidateView();
	}

	private static final int MSG_QR_USER_EXITST = 1;

	private void initBeepSound() {
		if (playBeep && mediaPlayer == null) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);

			// The raw beep resource is read through a file descriptor, which is closed as soon as
			// the data source has been set.
			AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.10f, 0.10f);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A null player makes playBeepAndVibrate skip the beep, and initBeepSound tries
				// again on the next resume.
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
			// Each decoded result vibrates for 200 ms.
			vibrator.vibrate(200L);
		}
	}

	/**
	 * When the beep has finished playing, rewind to queue up another one.
	 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		@Override
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};

}
