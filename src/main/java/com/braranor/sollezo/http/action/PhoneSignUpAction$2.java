/*
 * Handles the contacts-friend check sent after phone sign-up. Return codes 1 or 2 count as
 * failure, and a failure resends a plain CheckFriendsInContacts, which does not carry this retry
 * logic.
 */
package com.braranor.sollezo.http.action;

import com.sollezo.im.CheckFriendsInContacts;
import com.braranor.sollezo.component.RpcClient;

class PhoneSignUpAction$2 extends CheckFriendsInContacts
{
  final PhoneSignUpAction owner;

  PhoneSignUpAction$2(PhoneSignUpAction owner)
  {
    this.owner = owner;
  }

  @Override
  public void ajaxOut()
  {
    super.ajaxOut();
    if ((this.returnCode == 1) || (this.returnCode == 2)) {
      ajaxFail();
    }
  }

  @Override
  public void ajaxFail()
  {
    CheckFriendsInContacts localCheckFriendsInContacts = new CheckFriendsInContacts();
    RpcClient.send(localCheckFriendsInContacts);
  }
}
