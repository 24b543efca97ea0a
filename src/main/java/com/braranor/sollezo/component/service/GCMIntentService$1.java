package com.braranor.sollezo.component.service;

import com.sollezo.account.UpdateDeviceToken;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.component.pipe.support.PipeSupport;

/**
 * Records the token as uploaded only after a returnCode of 0, so a failed upload is retried on the
 * next registration.
 */
class GCMIntentService$1 extends UpdateDeviceToken {
  private final String deviceToken;

  GCMIntentService$1(String paramString)
  {
    this.deviceToken = paramString;
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    if ((this.returnCode == 0) && (RpcClient.getPipe() != null)) {
      PipeSupport.getInstance().uploadedDeviceToken = this.deviceToken;
    }
  }
}
