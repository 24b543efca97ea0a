/*
 * Binds a Facebook account and, on returnCode 0, stores the returned token and expiration date
 * through SnsManager and then announces the bound token.
 */
package com.braranor.sollezo.component.pipe;

import com.sollezo.account.BindFacebook;
import com.braranor.sollezo.ui.sns.SnsManager;

class FacebookBindRequest extends BindFacebook
{
  final FacebookBindTask task;

  FacebookBindRequest(FacebookBindTask task)
  {
    this.task = task;
  }

  /**
   * The body is empty and super.ajaxFail is not called, so a failed bind gets no handling here.
   */
  @Override
  public void ajaxFail()
  {
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    if (this.returnCode == 0)
    {
      SnsManager.storeFacebookSession(this.facebookToken, this.expirationDate);
      SnsManager.notifyFacebookBound(this.facebookToken);
    }
  }
}
