/*
 * Shows the profile step of the condition flow: avatar, birthday and, except for type 5, a status
 * row. Its Next button is enabled only while ConditionManager.hasCondition(type) is false. Tapping
 * the avatar opens an action sheet whose camera or gallery choice goes through PhotoPicker, which
 * calls back setPicture. setPicture stores the preview locally and hands the file to UserManager2,
 * while a picked birthday goes to UserManager2.updateUserType. Results return as
 * action_updateavatar_end and action_updatebirthday_end local broadcasts; dealLocalBroadcast turns
 * them into handler messages for processMessage, then runs checkCondition.
 */
package com.braranor.sollezo.activity.social.condition;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.base.BaseTitleFragment;
import com.braranor.sollezo.activity.helper.ProfileStore;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.uiwidget.RoundedImageView;
import com.braranor.sollezo.uiwidget.ActionSheet;
import com.braranor.sollezo.uiwidget.BirthdayPicker;
import com.braranor.sollezo.uiwidget.dialog.CocoDialog;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PictureMessageHandler;
import com.braranor.sollezo.utils.PhotoPicker;

import java.io.File;

public class ConditionFragment extends BaseTitleFragment implements
		PictureMessageHandler {
	private static final String TAG = "ConditionFragment";
	/**
	 * Button ids for the action sheet; IPHONE_GALLERY is also compared with the request code in
	 * onActivityResult.
	 */
	private final static int IPHONE_CAMERA = 1;
	private final static int IPHONE_GALLERY = 2;

	private final static int IPHONE_CANCEL = 4;

	private CurrentUser userInfo;

	private boolean stackBack = false;
	private ActionSheet m_iphoneDialog;

	private PhotoPicker m_pictureHelper = null;

	private static final int MSG_UPDATE_AVATAR_OK = 1;
	private static final int MSG_UPDATE_AVATAR_FAIL = 2;
	private static final int MSG_PICTURE_INVALID = 3;
	private static final int MSG_UPDATE_BIRTHDAY_OK = 4;
	private static final int MSG_UPDATE_BIRTHDAY_FAIL = 5;
	private static final int MSG_INVALID_BIRTHDAY = 6;

	private RoundedImageView imageView;
	private BirthdayPicker mPickerBirthday;
	private TextView age;
	private RelativeLayout birthdayLayout;
	private RelativeLayout statusLayout;
	private TextView status_tv;
	private int type;
	private long sessionId;

	/**
	 * Builds the sheet once, with camera, gallery and cancel buttons in that order, and reuses it
	 * on later taps.
	 */
	private void showIphoneDialog() {
		if (m_iphoneDialog == null) {
			AZusLog.d(TAG, "create new iphone dialog!");
			m_iphoneDialog = new ActionSheet(context);
			addDialogItem(IPHONE_CAMERA);
			addDialogItem(IPHONE_GALLERY);
			addDialogItem(IPHONE_CANCEL);
		}
		m_iphoneDialog.show();
	}

	private void addDialogItem(int dialogId) {
		switch (dialogId) {
		case IPHONE_CAMERA:
			m_iphoneDialog.addButton(IPHONE_CAMERA, getString(R.string.take_photo),
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							m_iphoneDialog.dismiss();
							m_pictureHelper.takePhoto(getActivity());
						}
					});
			break;
		case IPHONE_GALLERY:
			m_iphoneDialog.addButton(IPHONE_GALLERY,
					getString(R.string.choose_photo), new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							m_iphoneDialog.dismiss();
							m_pictureHelper.pickImage(8025);
						}
					});
			break;
		case IPHONE_CANCEL:
			m_iphoneDialog.addCancelButton(IPHONE_CANCEL);
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		AZusLog.e(TAG, "onActivityResult");
		// stackBack is set only for a successful result whose request code is 2, the
		// IPHONE_GALLERY value.
		if (resultCode == Activity.RESULT_OK
				&& requestCode == IPHONE_GALLERY) {
			stackBack = true;
		}
		// m_pictureHelper is null when onMyCreateView stopped for lack of a user, so the result is
		// dropped.
		if (m_pictureHelper == null) {
			return;
		}
		m_pictureHelper.handleActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void processMessage(Message msg) {
		super.processMessage(msg);
		// Reloads the user on each message so setAvatar and setAge see data saved by the update;
		// the loading dialog is hidden for every message, including unknown ones.
		userInfo = CurrentUserManager.getCurrentUser();
		((BaseActivity) context).hideLoadingDialog();
		switch (msg.what) {
		case MSG_UPDATE_AVATAR_OK:
			setAvatar();
			break;
		case MSG_UPDATE_AVATAR_FAIL:
			toast(R.string.network_error);
			break;
		case MSG_PICTURE_INVALID:
			toast(R.string.bad_picture);
			break;
		case MSG_UPDATE_BIRTHDAY_OK:
			setAge();
			((BaseActivity) context).hideLoadingDialog();
			break;
		case MSG_UPDATE_BIRTHDAY_FAIL:
			((BaseActivity) context).hideLoadingDialog();
			toast(R.string.network_error);
			break;
		case MSG_INVALID_BIRTHDAY:
			((BaseActivity) context).hideLoadingDialog();
			// An invalid birthday reopens the picker so the user can choose again.
			pickerBirthday();
			break;
		default:
			break;
		}
	}

	private void setAvatar() {
		if (userInfo == null) {
			return;
		}
		imageView.loadImage(userInfo.getAvatarPrevUrl());
	}

	@Override
	public void setPicture(File f, ChatMessageModel model) {
		// A null file from the picker ends as the bad_picture toast through MSG_PICTURE_INVALID.
		if (f == null) {
			sendMessage(MSG_PICTURE_INVALID);
			AZusLog.e(TAG, "setPicture f==null");
			return;
		}
		((BaseActivity) context).showLoadingDialog();
		if (userInfo == null) {
			return;
		}

		// A null preview key stops the update before the user record is touched.
		String key = AppUtils.createPreviewUrl(f.getAbsolutePath());
		if (key == null) {
			return;
		}
		// The user is marked unsynced and stored as current before UserManager2 gets the file, so
		// the new preview is in place at once; the update time comes from the server clock.
		userInfo.setAvatarPrevUrl(key);
		userInfo.setAvatar(f.getAbsolutePath());
		userInfo.setAvatarUpdated(SessionManager.getInstance()
				.getServerTimeSeconds());
		ProfileStore.setUnsyncUser(userInfo);
		CurrentUserManager.setCurrentUser(userInfo);

		UserManager2.handleAvatarChange(0, f.getAbsolutePath());
		// Loads the new preview through post, after the current work, and checks userInfo again at
		// that time.
		post(new Runnable() {
			@Override
			public void run() {
				if (userInfo != null) {
					imageView.loadImage(userInfo.getAvatarPrevUrl());
				}
			}
		});
	}

	@Override
	public Integer[] needCropImage(File f) {
		return new Integer[] {
				480, 480
		};
	}

	@Override
	public ChatMessageModel getRelatedMessage() {
		return null;
	}

	public void onPreviewPicture() {

	}

	public void onDeletePicture() {

	}

	@Override
	public boolean saveToSDCard() {
		return false;
	}

	@Override
	public void setOriginalPicture(String fromPath, ChatMessageModel msg) {

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		imageView.setImageBitmap(null);
		imageView = null;
	}

	@Override
	protected void onMyCreateView() {
		// Reads the type from the host activity's intent rather than from the fragment arguments;
		// a missing type closes the activity.
		type = context.getIntent().getIntExtra(
				"conditionmanager_type", -1);
		if (type == -1) {
			context.finish();
			return;
		}

		setTitle(R.string.Profile);
		View view = setSubContent(R.layout.activity_social_condition);
		setLeftButton(R.string.Back, true, true);
		getLeftButton().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.finish();
			}
		});
		setRightButton(R.string.Next, true);
		// Stays disabled until checkCondition, run on show, on resume and after each broadcast,
		// finds no condition left.
		getRightButton().setEnabled(false);
		getRightButton().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Even with the conditions met, a user under 18 gets the access-denied dialog and
				// no next broadcast is sent.
				if (!ConditionManager.hasCondition(type)) {
					if (userInfo.getAge() < 18) {
						new CocoDialog.AlertDialogBuilder(context)
								.setTitle(R.string.social_access_denied)
								.setMessage(R.string.social_min_age)
								.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {

									}
								})
								.show();
						return;
					}
				}
				LocalBroadcastHelper.sendLocalBroadcast(new Intent("contionmanager_action_next"));
			}
		});

		// Without a current user the views are left unbound and no receiver is registered;
		// checkCondition then returns early.
		userInfo = CurrentUserManager.getCurrentUser();
		if (userInfo == null) {
			return;
		}

		m_pictureHelper = new PhotoPicker(context, this);
		imageView = (RoundedImageView) view.findViewById(R.id.wink_avatar_view);
		age = (TextView) view.findViewById(R.id.social_age);
		birthdayLayout = (RelativeLayout) view
				.findViewById(R.id.social_userinfo_initlayout);
		statusLayout = (RelativeLayout) view
				.findViewById(R.id.social_userinfo_statuslayout);
		status_tv = (TextView) view.findViewById(R.id.social_status);
		status_tv.setText(userInfo.getNote());
		// Type 5 hides the status row, so the about-me step can't be opened from here for that
		// feature.
		if (type == 5) {
			statusLayout.setVisibility(View.GONE);
		} else {
			statusLayout.setVisibility(View.VISIBLE);
		}
		setAge();

		birthdayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				pickerBirthday();
			}
		});

		// With contionmanager_canback set, this replaces the Back listener set above, so the
		// flow's back broadcast is sent instead of finishing the activity.
		boolean canBack = getBundleArgs().getBoolean("contionmanager_canback");
		if (canBack) {
			setLeftButton(R.string.Back, true, true);
			getLeftButton().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					LocalBroadcastHelper.sendLocalBroadcast(new Intent(
							"contionmanager_action_back"));
				}
			});
		}

		imageView.loadImage(userInfo.getAvatarPrevUrl());
		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showIphoneDialog();
			}
		});

		statusLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LocalBroadcastHelper.sendLocalBroadcast(new Intent(
						"conditionmanager_action_aboutme"));
			}
		});

		wrapLocalBroadcastFilter();
	}

	/**
	 * Formats the birthday as year-month-day with two-digit month and day; for 1990, 3, 7 it gives
	 * 1990-03-07. An empty birthday leaves the text as it was.
	 */
	private void setAge() {
		if (!TextUtils.isEmpty(userInfo.getBirthday())) {
			String b = userInfo.getBirthYear() + "-";
			if (userInfo.getBirthMonth() >= 10) {
				b += userInfo.getBirthMonth() + "";
			} else {
				b += "0" + userInfo.getBirthMonth();
			}
			b += "-";
			if (userInfo.getBirthDay() >= 10) {
				b += userInfo.getBirthDay() + "";
			} else {
				b += "0" + userInfo.getBirthDay();
			}
			age.setText(b);
		}
	}

	/**
	 * Reuses and refreshes a pending picker; after a pick the picker is dropped, so the next open
	 * builds one from the reloaded user.
	 */
	private void pickerBirthday() {
		userInfo = CurrentUserManager.getCurrentUser();
		if (userInfo == null) {
			return;
		}
		if (null == mPickerBirthday) {
			mPickerBirthday = new BirthdayPicker((BaseActivity) context, userInfo
					.getBirthYear(),
					userInfo.getBirthMonth(), userInfo.getBirthDay());
			mPickerBirthday
					.setOnPickerFinishListener(new BirthdayPicker.OnPickerFinishListener() {
						@Override
						public void onPickerFinish(int y, int m, int d) {
							((BaseActivity) context).showLoadingDialog();
							UserManager2.updateUserType(y, m, d);
							mPickerBirthday = null;
						}

					});
		} else {
			mPickerBirthday.refresh();
		}
		mPickerBirthday.show();
	}

	protected void wrapLocalBroadcastFilter() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("action_updateavatar_end");
		filter.addAction("action_updatebirthday_end");
		LocalBroadcastHelper.registerReceiver(receiver, filter);
	}

	protected void dealLocalBroadcast(Context context, Intent intent) {
		// 165 means success, 166 failure, 179 an invalid birthday
		if ("action_updateavatar_end".equals(intent.getAction())) {
			int errCode = intent.getIntExtra("extra_errcode",
					166);
			switch (errCode) {
			case 165:
				sendMessage(MSG_UPDATE_AVATAR_OK);
				break;
			case 166:
				sendMessage(MSG_UPDATE_AVATAR_FAIL);
				break;
			// Unknown avatar codes send no message.
			default:
				break;
			}
		} else if ("action_updatebirthday_end".equals(intent
				.getAction())) {
			int errCode = intent.getIntExtra("extra_errcode",
					166);

			switch (errCode) {
			case 165:
				sendMessage(MSG_UPDATE_BIRTHDAY_OK);
				break;
			case 166:
				sendMessage(MSG_UPDATE_BIRTHDAY_FAIL);
				break;
			case 179:
				sendMessage(MSG_INVALID_BIRTHDAY);
				break;
			default:
				// For a birthday, any code other than 165 or 179 counts as a failed update.
				sendMessage(MSG_UPDATE_BIRTHDAY_FAIL);
				break;
			}
		}
		// Runs for every broadcast received, whatever its action or code, so the Next button and
		// the status text follow userInfo.
		checkCondition();
	}

	@Override
	public void onShow() {
		super.onShow();
		checkCondition();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		checkCondition();
	}
	
	/**
	 * Also refreshes the status text from userInfo; Next is enabled exactly when
	 * hasCondition(type) returns false.
	 */
	private void checkCondition() {
		if (userInfo == null) {
			return;
		}
		status_tv.setText(userInfo.getNote());
		if (ConditionManager.hasCondition(type)) {
			getRightButton().setEnabled(false);
			getRightButton().setTextEnabled(false);
		} else {
			getRightButton().setEnabled(true);
			getRightButton().setTextEnabled(true);
		}
	}

	/**
	 * Registered in wrapLocalBroadcastFilter at the end of onMyCreateView and unregistered in
	 * onDetach.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			dealLocalBroadcast(context, intent);
		}
	};

	@Override
	public void onDetach() {
		LocalBroadcastHelper.unregisterReceiver(receiver);
		super.onDetach();
	}
}
