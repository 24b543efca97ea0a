/*
 * Sends a set-avatar request with retries. On transport failure it resends while retryPolicy
 * allows, then reports failure, clears the helper's uploading flag and deletes the avatar file. On
 * return code 0 it caches a 160x160 copy under the returned hash, stores the hash on the current
 * user and notifies the activity. A nonzero code reports failure and clears uploading.
 */
package com.braranor.sollezo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.sollezo.account.SetAvatar;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.image.ImageUrls;
import com.braranor.sollezo.ui.base.CocoBaseActivity;
import com.braranor.sollezo.ui.setting.SetProfilePictureActivity;
import com.braranor.sollezo.ui.setting.SettingsActivity;
import com.braranor.sollezo.ui.social.plugin.UserInfoInitActivity;

import java.io.File;

class SetAvatarHelper$2 extends SetAvatar {
SetAvatarHelper$2(PhotoHelper helper, RetryPolicy retryPolicy,
		CocoBaseActivity activity, File avatarFile,
		Bitmap avatarBitmap, int userId, byte[] avatarBytes) {
	this.helper = helper;
	this.retryPolicy = retryPolicy;
	this.activity = activity;
	this.avatarFile = avatarFile;
	this.avatarBitmap = avatarBitmap;
	this.userId = userId;
	this.avatarBytes = avatarBytes;
}

@Override
public void ajaxFail() {
	Logger.log("SetAvatarHelper", "EditProfileActivity SetAvatar ajaxFail:"
			+ this.returnCode);
	if (this.retryPolicy.shouldRetry()) {
		// Resends this same request object, so it carries the same data; the retry is counted
		// after the resend.
		RpcClient.send(this);
		this.retryPolicy.countRetry();
		return;
	}
	this.helper.onUploadFailed(this.activity);
	this.helper.uploading = false;
	this.avatarFile.delete();
	return;
}

@Override
public void ajaxOut() {
	super.ajaxOut();
	RpcClient.handleReturnCode(this.returnCode);
	Logger.log("SetAvatarHelper", "EditProfileActivity SetAvatar ajaxOut:"
			+ this.returnCode);
	if (this.returnCode != 0) {
		this.helper.onUploadFailed(this.activity);
		this.helper.uploading = false;
		return;
	}
	String str = this.hash;
	try {
		// A null source rect makes drawBitmap scale the whole avatar into 160x160, e.g. a 640x480
		// image is stretched without keeping its aspect ratio.
		Bitmap pic = BitmapUtil.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
		new Canvas(pic).drawBitmap(this.avatarBitmap, null, new Rect(
				0, 0, 160, 160), null);
		DisplayUtil.saveBitmap(
				pic,
				com.androidquery.util.AQUtility.getCacheFile(com.androidquery.util.AQUtility.getCacheDir(this.activity), ImageUrls.getAvatarUrl(str, 0)),
				100);
		this.activity.putAvatarCache(str, pic, 0);
		UserManager.setAvatarTimestamp(DisplayUtil.getTimestamp());
	} catch (Exception e) {
		Logger.logException("SetAvatarHelper", e);
	}
	CachedUser user = UserManager.getCurrentUser();
	// userId 0 stores the hash with the raw avatar bytes; any other id records the hash as that
	// id's default avatar.
	if (this.userId == 0) {
		user.setAvatar(str, this.avatarBytes);
	} else {
		user.setDefaultAvatar(this.userId, str);
	}
	user.save();
	this.avatarFile.delete();
	this.helper.uploading = false;
	this.activity.postRunnable(new AvatarSetRunnable(this,
			this.activity));
	// SettingsActivity and UserInfoInitActivity get code 1, SetProfilePictureActivity gets 3, and
	// any other activity gets no call.
	if ((this.activity instanceof SettingsActivity)) {
		this.activity.notifyChanged(1);
	} else if ((this.activity instanceof UserInfoInitActivity)) {
		this.activity.notifyChanged(1);
	} else if ((this.activity instanceof SetProfilePictureActivity)) {
		this.activity.notifyChanged(3);
	}
}

private final CocoBaseActivity activity;
private final File avatarFile;
private final Bitmap avatarBitmap;
private final int userId;
private final RetryPolicy retryPolicy;
final PhotoHelper helper;
private final byte[] avatarBytes;
}
