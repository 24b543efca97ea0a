/*
 * Shows a group's QR code, drawn locally as a bitmap from a URL that the server returns, and lets
 * the user save a captured image as a PNG. onCreate reads the group id, loads the stored group and
 * asks GroupHelper for the code. dealLocalBroadcast turns the "action_getqrcode_end" reply into
 * message 1 (a fresh URL) or message 3 (failure) for processMessage. Message 1 draws the new URL
 * and stores it on the group. Message 3 falls back to the URL saved on an earlier visit.
 * generateQrCode encodes the URL and posts the view update that hides the loading dialog shown in
 * initTitleBar.
 */
package com.braranor.sollezo.activity.qrcode;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obrilia.android.util.AZusLog;
import com.google.zxing.WriterException;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.guard.PermissionHelper;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.utils.ScreenCapture;
import com.braranor.sollezo.utils.display.ScreenUtil;
import com.braranor.sollezo.utils.qrcode.encoder.QRCodeEncoder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class GroupQrCodeActivity extends BaseTitleActivity {

	// views
	private ImageView qrCodeView = null;
	/**
	 * Set by generateQrCode; saveQrCodeToFile writes nothing while it is null, so saving works
	 * only after a code has been encoded.
	 */
	private Bitmap qrBitmap = null;
	/**
	 * Filled only on the success path of the broadcast; message 1 reads it.
	 */
	private String qrCodeUrl = null;
	/**
	 * encodeAsBitmap is static, so this instance only acts as a gate: generateQrCode does nothing
	 * while it is null, which is the case when loadIntentData returned early.
	 */
	private QRCodeEncoder qrCodeEncoder = null;
	private RoundedImageView avatarView = null;
	private RelativeLayout avatarLayout = null;

	/**
	 * Built on the first menu tap and reused afterwards.
	 */
	private ActionSheet optionsDialog = null;
	// intent data
	private long groupId;
	/**
	 * Used as the file name when the code is saved.
	 */
	private String groupIdText;

	/**
	 * Resolved once, when the class loads; saved files become "<groupId>.png" in this directory.
	 */
	private static final String SAVE_DIR = Environment
			.getExternalStorageDirectory().getPath() + "/Coco/";

	private GroupModel group;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		inflateContent(R.layout.group_qrcode_activity);
		// finish() inside loadIntentData only schedules the activity to close, so onCreate still
		// goes on through the remaining calls.
		loadIntentData();
		initViews();
		initTitleBar();
		setupClickListeners();
		loadGroup();
	}

	// load intent data which start this activity.
	private void loadIntentData() {
		// -1 marks a missing extra and closes the screen.
		this.groupId = this.getIntent().getLongExtra("cocoIdIndex", -1L);
		if (groupId == -1L) {
			finish();
			return;
		}

		AZusLog.d("GroupQrCodeActivity--->", "gid = " + groupId);
		groupIdText = String.valueOf(groupId);
		// A group that is not stored locally also closes the screen; a stored group's QR URL is
		// the fallback used by message 3.
		group = GroupHelper.getGroup(groupId);

		if (group == null) {
			finish();
			return;
		}

		qrCodeEncoder = new QRCodeEncoder();
	}

	// initialize views.
	private void initViews() {
		qrCodeView = (ImageView) findViewById(R.id.group_qrcode_view);
		avatarView = (RoundedImageView) findViewById(R.id.group_avatar);
		avatarLayout = (RelativeLayout) findViewById(R.id.group_avatar_layout);
		avatarView.setOval(false);
	}

	// init title bar.
	private void initTitleBar() {
		setLeftButton(R.string.Back, true, true);
		setTitle(R.string.chats_groupchat_settings_qrcode);
		setRightButton(R.drawable.btn_layer_threedots_selector, false);
		// The dialog stays up until generateQrCode's posted update shows a bitmap, or until
		// message 3 finds no stored URL.
		showLoadingDialog();
	}

	// setup OnClickListeners.
	private void setupClickListeners() {
		getRightButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When the helper returns true, the tap ends without showing the menu, and the
				// user has to tap again.
				if (PermissionHelper.requestCameraFilePermissions(
						GroupQrCodeActivity.this, null)) {
					return;
				}
				showOptionsDialog();
			}
		});
	}

	@Override
	protected void wrapLocalBroadcastFilter(IntentFilter filter) {
		filter.addAction("action_getqrcode_end");
	}

	@Override
	protected void dealLocalBroadcast(Context context, Intent intent) {
		String action = intent.getAction();
		if (action.equals("action_getqrcode_end")) {
			// A missing extra defaults to -1; any code other than 199 takes the message 3
			// fallback.
			int errcode = intent.getIntExtra("action_getqrcode_errcode", -1);
			if (errcode != 199) {
				this.sendMessage(3);
			} else {
				qrCodeUrl = intent
						.getStringExtra("group_qrcodeurl");
				AZusLog.d("GroupQrCodeActivity--->", "GroupGetQRCode this.qrcode = "
						+ qrCodeUrl);
				this.sendMessage(1);
			}
		}
	}

	// request the group's QR code; the result arrives as a local broadcast.
	private void loadGroup() {
		GroupHelper.requestGroupQrCode(groupId);
	}

	private void showOptionsDialog() {

		if (optionsDialog == null) {
			optionsDialog = new ActionSheet(this);
			optionsDialog.addButton(1,
					getString(R.string.chat_photo_savetophone),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							optionsDialog.dismiss();
							saveQrCodeToFile(groupIdText);
						}
					});
			optionsDialog.addButton(2, getString(R.string.Cancel),
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							optionsDialog.dismiss();
						}
					});
		}
		optionsDialog.show();
	}

	private void generateQrCode(Bitmap logo, String contents) {
		if (qrCodeEncoder != null) {
			try {
				// The size is four fifths of the screen width; for example, 1080 px gives 864.
				// Both callers pass a null logo.
				qrBitmap = QRCodeEncoder.encodeAsBitmap(logo, contents,
						ScreenUtil.getScreenSize(this).width * 4 / 5);
				// new Handler() binds to the calling thread's looper, so the view update runs
				// after the current message has been handled. On a WriterException nothing is
				// posted and the loading dialog stays.
				new Handler().post(new Runnable() {
					@Override
					public void run() {
						if (qrBitmap != null) {
							hideLoadingDialog();
							qrCodeView.setImageBitmap(qrBitmap);
							if (group != null) {
								avatarView
										.loadImage(
												group.getGroupAvatar(),
												getContext()
														.getResources()
														.getDrawable(
																R.drawable.default_groupavatar));
								// The avatar frame is revealed only once a code is on screen.
								avatarLayout.setVisibility(View.VISIBLE);
							}
						}
					}
				});
			} catch (WriterException e) {
				AZusLog.e("GroupQrCodeActivity--->", e);
			}
		}
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		switch (msg.what) {
		case 1:
			// The trimmed URL is encoded; the untrimmed one is stored on the group so that message
			// 3 can reuse it if a later request fails.
			generateQrCode(null, qrCodeUrl.trim());
			if (group != null) {
				group.setQrCodrUrl(qrCodeUrl);
				GroupHelper.saveGroup(group);
			}
			break;
		case 3:
			// The saved URL is encoded as stored, without trimming.
			if (null != group && !TextUtils.isEmpty(group.getQrCodrUrl()))
				generateQrCode(null, group.getQrCodrUrl());
			else {
				toast(R.string.network_error);
				hideLoadingDialog();
			}
			break;
		default:
			break;
		}
	}

	private void saveQrCodeToFile(String id) {
		// Nothing is written unless both the capture and an encoded code exist.
		Bitmap bitmap = ScreenCapture.capture(GroupQrCodeActivity.this);
		if (bitmap == null || qrBitmap == null)
			return;
		File file = new File(SAVE_DIR + id + ".png");
		// A createNewFile failure is only logged; FileOutputStream then creates or truncates the
		// file itself.
		file.getParentFile().mkdirs();
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 has no effect. The capture is recycled
			// right after compressing and cannot be used again.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			bitmap.recycle();
			fos.flush();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			// These returns skip the media scan and the toast after a failed write.
			return;
		} catch (IOException e) {
			e.printStackTrace();
			return;
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		// The scan and the toast run only when the file was opened and written.
		scanMediaFile(getContext(), SAVE_DIR + id + ".png");
		toastLong(getString(R.string.photo_saved_tips) + SAVE_DIR + id + ".png");
	}

	public void scanMediaFile(Context context, String filePathName) {
		// The media scanner broadcast makes the new PNG visible to gallery apps.
		Intent mediaScanIntent = new Intent(
				Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
		File file = new File(filePathName);
		Uri contentUri = Uri.fromFile(file);
		mediaScanIntent.setData(contentUri);
		context.sendBroadcast(mediaScanIntent);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
