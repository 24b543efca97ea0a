/*
 * Applies a GetUserInfo reply to the cached user. Either outcome first removes the uid from
 * UserManager's pending requests, and every return code goes to RpcClient.handleReturnCode. Code 3
 * removes the user and deactivates its chat session if active, while other non-zero codes do
 * nothing more. On success the user is updated, its pictures and friend count are set, and
 * updateValue is stored only when updatePicture is true.
 */
package com.braranor.sollezo.component.db;

import com.sollezo.im.GetUserInfo;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.util.Logger;

class UserInfoUpdateCallback
  extends GetUserInfo
{
  private final boolean updatePicture;
  private final int updateValue;

  UserInfoUpdateCallback(boolean updatePicture, int updateValue)
  {
    this.updatePicture = updatePicture;
    this.updateValue = updateValue;
  }

  @Override
  public void ajaxFail()
  {
    super.ajaxFail();
    UserManager.pendingRequests.remove(uid);
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    UserManager.pendingRequests.remove(uid);
    RpcClient.handleReturnCode(returnCode);
    if (returnCode != 0) {
      if (returnCode == 3) {
        Logger.warn("Coco.UserInfoDBFactory", "user not exist,uid=" + uid);
        UserManager.removeUser(uid);
        ChatSession chatSession = ChatSessionManager.getSession(uid);
        // Only an active session is changed and saved; an inactive or missing one is left alone.
        if ((chatSession != null) && (chatSession.isActive())) {
          chatSession.setActive(false);
          chatSession.save();
        }
      }
    } else {
      CachedUser cachedUser = UserManager.updateUser(uid, name, avatar, email, phone, fbID, uniqueName, "!~no_)update(_value!~", status, countryCode, gender, false);
      cachedUser.setProfilePictures(profilePictures);
      cachedUser.setTotalFriends(totalFriends);
      if (updatePicture) {
        cachedUser.setUpdateValue(updateValue);
      }
      cachedUser.save();
    }
  }
}
