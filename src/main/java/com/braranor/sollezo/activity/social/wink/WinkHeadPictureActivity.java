/*
 * Asks the user to set a profile picture and uploads it through AvatarManager. Creation requires a
 * current user, shows a tip dialog and the existing preview, and labels the done button from the
 * intent action and the user's note. The button stays disabled until a preview URL exists. Every
 * activity result is forwarded to AvatarPicker, and picked photos come back through the
 * PhotoCallback methods. The upload-end broadcast becomes message 1 or 2 and a missing file
 * becomes message 3; handleMessage handles all three.
 */
package com.braranor.sollezo.activity.social.wink;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.manager.AvatarManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog.AlertDialogBuilder;
import com.braranor.sollezo.utils.ActivityRegistry;
import com.braranor.sollezo.utils.AvatarPicker;
import com.braranor.sollezo.utils.PhotoCallback;

import java.io.File;

public class WinkHeadPictureActivity extends BaseActivity implements
		PhotoCallback {

	private static final String logTag = WinkHeadPictureActivity.class
			.getSimpleName();

	private RoundedImageView avatarView;
	private TextView doneButton;

	ActionSheet photoDialog;
	CurrentUser currentUser;
	String action;

	boolean pictureChanged = false;

	AvatarPicker picker = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(R.string.set_profilepic_title);
		setLeftButton(R.string.Back, true, true);
		setContentLayout(R.layout.activity_wink_headpic);
		currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			finish();
			return;
		}

		action = getIntent().getAction();
		ActivityRegistry.register(this);

		picker = new AvatarPicker(this, this);

		avatarView = (RoundedImageView) findViewById(R.id.wink_avatar_view);

		doneButton = (TextView) findViewById(R.id.wink_avatar_done);

		// From the shake entry the label is always Done; otherwise it is Next while the user's
		// note is empty and Done once the note has text.
		if ("action_from_shake".equals(action)) {
			doneButton.setText(R.string.Done);
		} else {
			if (TextUtils.isEmpty(currentUser.getNote()))
				doneButton.setText(R.string.Next);
			else
				doneButton.setText(R.string.Done);
		}
		if (TextUtils.isEmpty(currentUser.getAvatarPrevUrl())) {
			doneButton.setEnabled(false);
		} else
			doneButton.setEnabled(true);
		avatarView.loadImage(currentUser.getAvatarPrevUrl());

		avatarView.setOnClickListener(new AvatarClickListener(this));

		doneButton.setOnClickListener(new DoneClickListener(this));

		showTipDialog();
	}

	private void showTipDialog() {
		new AlertDialogBuilder(this).setTitle(R.string.NotificationAlert)
				.setMessage(R.string.warning_set_profile).setPositiveButton(R.string.OK, new AlertConfirmListener(this))
				.show();
	}

	/**
	 * The action sheet is built once, with take-photo (1), choose-photo (2) and cancel (4)
	 * entries, and is reused on later calls.
	 */
	final void showPhotoDialog() {
		if (photoDialog == null) {
			AZusLog.d(logTag, "create new iphone dialog!");
			photoDialog = new ActionSheet(this);
			addPhotoOption(1);
			addPhotoOption(2);
			addPhotoOption(4);
		}
		photoDialog.show();
	}

	private void addPhotoOption(int which) {
		switch (which) {
		case 1:
			photoDialog.addButton(1,
					getString(R.string.take_photo), new TakePhotoListener(this));
			break;
		case 2:
			photoDialog.addButton(2,
					getString(R.string.choose_photo),
					new ChoosePhotoListener(this));
			break;
		case 4:
			photoDialog.addCancelButton(4);
			break;
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AZusLog.e(logTag, "onActivityResult");
		// pictureChanged is set before the result is forwarded, and only for request code 2 with
		// RESULT_OK.
		if (resultCode == RESULT_OK
				&& requestCode == 2) {
			pictureChanged = true;
		}

		if (picker != null) {
			picker.handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	protected void addActions(IntentFilter filter) {
		filter.addAction("action_updateavatar_end");
	}

	@Override
	protected void onReceive(Context context, Intent intent) {
		if ("action_updateavatar_end"
				.equals(intent.getAction())) {
			// An absent error code defaults to 166, so it is handled as a failed upload.
			int errorCode = intent.getIntExtra(
					"extra_errcode",
					166);
			switch (errorCode) {
			case 165:
				sendMessage(1);
				break;
			case 166:
				sendMessage(2);
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// The user is read again before handling, so refreshAvatar uses the latest stored preview
		// URL.
		currentUser = CurrentUserManager.getCurrentUser();
		switch (msg.what) {
		case 1:
			refreshAvatar();
			hideProgress();
			// A successful upload is what enables the done button when the user started without a
			// preview.
			doneButton.setEnabled(true);
			break;
		// Case 2 toasts and drops the progress indicator; case 3 only toasts.
		case 2:
			hideProgress();
			showToast(R.string.network_error);
			break;
		case 3:
			showToast(R.string.bad_picture);
			break;
		default:
			hideProgress();
			break;
		}
	}

	private void refreshAvatar() {
		if (currentUser != null && avatarView != null) {
			avatarView.loadImage(currentUser.getAvatarPrevUrl());
		}
	}

	@Override
	public boolean isCropping() {
		return false;
	}

	@Override
	public void onPictureSelected(File f) {
		// A null file becomes message 3, which shows a bad-picture toast and leaves the progress
		// indicator alone, since none was shown.
		if (f == null) {
			sendMessage(3);
			AZusLog.e(logTag, "setPicture f==null");
		} else {
			showProgress();
			AvatarManager
					.uploadAvatar(0,
							f.getAbsolutePath());
		}
	}

	@Override
	public Integer[] getOutputSize(File f) {
		// Reports a fixed output size of 480 by 480 for every file.
		Integer[] size = { 480, 480 };
		return size;
	}

	@Override
	public void onCancel() {
		// Reports RESULT_OK to the caller even on cancel, then closes.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onTextChanged(String content) {

	}

	@Override
	protected void onRelease() {
		super.onRelease();
		if (avatarView != null) {
			// Clearing the bitmap and nulling the view lets refreshAvatar skip the reload after
			// release.
			avatarView.setImageBitmap(null);
			avatarView = null;
		}
	}
}
