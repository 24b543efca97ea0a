/*
 * Uploads a picture with the same retry and failure handling as the set-avatar request. On return
 * code 0 it draws a 160x160 copy into the avatar cache under the returned hash, deletes the temp
 * file, clears uploading and posts PictureUploadedRunnable. It does not update the user record or
 * the avatar timestamp.
 */
package com.braranor.sollezo.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;

import com.sollezo.account.UploadPicture;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.image.ImageUrls;
import com.braranor.sollezo.ui.base.CocoBaseActivity;

import java.io.File;

class SetAvatarHelper$3 extends UploadPicture {
	PhotoHelper helper;
	private File tempFile;
	private RetryPolicy retryPolicy;
	private CocoBaseActivity activity;
	private File avatarFile;
	private Bitmap avatarBitmap;

	SetAvatarHelper$3(PhotoHelper helper, File tempFile, RetryPolicy retryPolicy,
			CocoBaseActivity activity, File avatarFile, Bitmap avatarBitmap) {
		this.helper = helper;
		this.tempFile = tempFile;
		this.retryPolicy = retryPolicy;
		this.activity = activity;
		this.avatarFile = avatarFile;
		this.avatarBitmap = avatarBitmap;
	}

	@Override
	public void ajaxFail() {
		super.ajaxFail();
		Logger.log("SetAvatarHelper", "EditProfileActivity SetAvatar ajaxFail:"
				+ this.returnCode);
		// Resends this same object while the policy allows, counting the attempt afterwards; once
		// it refuses, failure is reported and the avatar file deleted.
		if (this.retryPolicy.shouldRetry()) {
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
		Logger.log("SetAvatarHelper", "EditProfileActivity SetAvatar ajaxOut:"
				+ this.returnCode);
		if (this.returnCode != 0) {
			this.helper.onUploadFailed(this.activity);
			this.helper.uploading = false;
			return;
		}
		String str = this.hash;
		// Errors while caching are only logged, so the temp file is still deleted and uploading
		// cleared.
		try {
			Bitmap pic = BitmapUtil.createBitmap(160, 160, Bitmap.Config.ARGB_8888);
			new Canvas(pic).drawBitmap(this.avatarBitmap, null, new Rect(
					0, 0, 160, 160), null);
			DisplayUtil.saveBitmap(
					pic,
					com.androidquery.util.AQUtility.getCacheFile(com.androidquery.util.AQUtility.getCacheDir(this.activity), ImageUrls.getAvatarUrl(str, 0)),
					100);
			this.activity.putAvatarCache(str, pic, 0);
		} catch (Exception e) {
			Logger.logException("SetAvatarHelper", e);
		}
		this.tempFile.delete();
		this.helper.uploading = false;
		this.activity.postRunnable(new PictureUploadedRunnable(this,
				this.activity));
	}
}
