/*
 * Resets the avatar without retrying: each outcome clears the helper's uploading flag. On return
 * code 0 it stores a null default avatar for userId, saves the user, posts AvatarResetRunnable and
 * sends empty message 1 to the activity's handler.
 */
package com.braranor.sollezo.util;

import com.sollezo.account.SetAvatar;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.db.CachedUser;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.ui.base.CocoBaseActivity;

class SetAvatarHelper$4 extends SetAvatar
{
  SetAvatarHelper$4(PhotoHelper helper, CocoBaseActivity activity, int userId)
  {
	this.helper = helper;
	this.activity = activity;
    this.userId = userId;
  }

  @Override
  public void ajaxFail()
  {
    Logger.log("SetAvatarHelper", "EditProfileActivity SetAvatar ajaxFail:" + this.returnCode);
    this.helper.onUploadFailed(this.activity);
		this.helper.uploading = false;
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    RpcClient.handleReturnCode(this.returnCode);
    Logger.log("SetAvatarHelper", "EditProfileActivity SetAvatar ajaxOut:" + this.returnCode);
    if (this.returnCode != 0)
    {
      this.helper.onUploadFailed(this.activity);
	this.helper.uploading = false;
    }
    else
    {
      CachedUser user = UserManager.getCurrentUser();
      // A null hash replaces the default avatar recorded for this userId.
      user.setDefaultAvatar(this.userId, null);
      user.save();
	this.helper.uploading = false;
      this.activity.postRunnable(new AvatarResetRunnable(this, this.activity));
      this.activity.getHandler().sendEmptyMessage(1);
    }
  }
  private final CocoBaseActivity activity;final PhotoHelper helper;private final int userId;
}
