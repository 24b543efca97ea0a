/*
 * Once the device token update returns code 0, copies the returned deviceToken into
 * parent.owner.serverUrl and logs it. Any nonzero returnCode leaves that field unchanged.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.account.UpdateDeviceToken;
import com.braranor.sollezo.util.Logger;

class DeviceTokenUploadRequest extends UpdateDeviceToken
{
  final CocoNetworkPipe$AndroidCocoPipe$1 parent;

  DeviceTokenUploadRequest(CocoNetworkPipe$AndroidCocoPipe$1 parent)
  {
    this.parent = parent;
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    if (this.returnCode == 0)
    {
      this.parent.owner.serverUrl = this.deviceToken;
      Logger.log("Coco.CocoNetworkPipe", "updated device token: " + this.deviceToken);
    }
  }
}
