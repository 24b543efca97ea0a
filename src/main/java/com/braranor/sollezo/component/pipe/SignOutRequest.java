package com.braranor.sollezo.component.pipe;

import com.sollezo.account.SignOut;

class SignOutRequest extends SignOut
{
  final CocoNetworkPipe pipe;
  private final String key;

  SignOutRequest(CocoNetworkPipe pipe, String key)
  {
    this.pipe = pipe;
    this.key = key;
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    // close the pipe only if it is still the one that was signed out
    if ((this.returnCode == 0) && (this.pipe.pipe != null) && (this.key.equals(this.pipe.pipe.pipeKey)))
      this.pipe.pipe.pipeClosed();
  }
}
