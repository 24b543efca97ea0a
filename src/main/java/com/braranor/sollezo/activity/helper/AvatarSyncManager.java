/*
 * Uploads a local avatar file and applies the result to the signed-in user. A lazily created
 * singleton holds one upload task at a time and a shared callback built in its constructor. upload
 * replaces any running task. The callback either stores the new avatar fields or hands them to
 * AccountUpdater, retries failures within a time window, and reports the end through a local
 * broadcast with a code in extra_errcode.
 */
package com.braranor.sollezo.activity.helper;

import android.content.Intent;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.braranor.sollezo.bizlogicservice.http.AvatarUploader;
import com.braranor.sollezo.bizlogicservice.http.AvatarUploader.UploadCallback;
import com.braranor.sollezo.bizlogicservice.impl.AccountUpdater;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;

public class AvatarSyncManager {
	private static final String TAG = "t";
	private static AvatarSyncManager instance;

	public static AvatarSyncManager getInstance() {
		if (instance == null) {
			instance = new AvatarSyncManager();
		}
		return instance;
	}

	private AvatarSyncManager() {
		initCallback();
	}

	/**
	 * Set on every call to upload and read by onFailure to limit retries.
	 */
	private long lastUploadTime;
	private static AvatarUploader uploadTask;
	private static UploadCallback uploadCallback;

	public void upload(String filePath) {
		// Only one upload runs at a time, so a new call cancels the previous task before replacing
		// it.
		if (uploadTask != null) {
			uploadTask.cancel();
		}
		uploadTask = new AvatarUploader(1, filePath, uploadCallback);
		// Retries from onFailure pass through startUpload only, so the five-minute limit is
		// measured from this first attempt.
		lastUploadTime = System.currentTimeMillis();
		startUpload();
	}

	private void startUpload() {
		if (uploadTask != null) {
			uploadTask.upload();
		}
	}

	private void initCallback() {
		uploadCallback = new UploadCallback() {

			@Override
			public void onSuccess(boolean isNew, String avatarUrl, String avatar, String thumb) {
				// With isNew set, the user record is updated and saved locally and the end
				// broadcast carries 165. Otherwise the avatar and thumb go to AccountUpdater and
				// no broadcast is sent from here.
				if (isNew) {
					
					CurrentUser user = CurrentUserManager.getCurrentUser();
					if (user == null) {
						return;
					}
					
					user.setAvatarPrevUrl(thumb);
					user.setAvatar(avatar);
					ProfileStore.markSelfUpdated(true);
					CurrentUserManager.setCurrentUser(user);
					LocalBroadcastHelper.sendWithExtra(new Intent(
							"action_updateavatar_end"), "extra_errcode", 165);
				} else {
					AccountUpdater.getInstance().updateAvatar(avatar, thumb);
				}
			}

			@Override
			public void onProgress(long finishSize, long totalSize) {
			}

			@Override
			public void onFailure(int code) {
				// Retry unless the file failed validation or five minutes have passed since the upload started
				if (code != 1001
						&& System.currentTimeMillis() - lastUploadTime < 5 * DateUtils.MINUTE_IN_MILLIS
						&& AppUtils.isNetworkAvailable()) {
					// The retry reuses the same task object, so the same file path is sent again.
					startUpload();
				} else {
					LocalBroadcastHelper.sendWithExtra(new Intent(
							"action_updateavatar_end"), "extra_errcode", 166);
				}

			}
		};
	}

	public void uploadLocalAvatar() {
		CurrentUser user = CurrentUserManager.getCurrentUser();
		if (user == null) {
			return;
		}
		
		// Only a non-empty path that does not begin with "http" is treated as a local file still
		// to be uploaded; remote URLs are skipped.
		if (!TextUtils.isEmpty(user.getAvatarUrl()) && !user.getAvatarUrl().startsWith("http")) {
			upload(user.getAvatarUrl());
		}
	}
}
