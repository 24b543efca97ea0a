/*
 * Handles the response to a phone code confirmation made during phone binding and turns server
 * return codes into owner notifications. On code 0 it tells the bind listener, clears the pending
 * code and state, saves the new phone on the current user, reloads contacts and then reports
 * success.
 */
package com.braranor.sollezo.http.action;

import com.sollezo.account.ConfirmPhoneCode;
import com.braranor.sollezo.component.db.UserManager;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.logic.contacts.ContactsManager;
import com.braranor.sollezo.ui.login.helper.BindPhoneFlow;
import com.braranor.sollezo.ui.login.helper.BindPhoneHelper;
import com.braranor.sollezo.ui.login.helper.PhoneFormatter;
import com.braranor.sollezo.util.Logger;

class ConfirmAuthcode4Bind$1 extends ConfirmPhoneCode
{
  final ConfirmAuthcode4Bind owner;
  private final String phone;

  ConfirmAuthcode4Bind$1(ConfirmAuthcode4Bind owner, String phone)
  {
    this.owner = owner;
    this.phone = phone;
  }

  @Override
  public void ajaxFail()
  {
    Logger.debug(ConfirmAuthcode4Bind.TAG, "ajaxFail");
    // A transport failure is reported as 20003.
    this.owner.notifyFailure(20003);
  }

  @Override
  public void ajaxOut()
  {
    Logger.debug(ConfirmAuthcode4Bind.TAG, "ajaxOut");
    super.ajaxOut();
    Logger.debug(ConfirmAuthcode4Bind.TAG, "confirmAuthcode returnCode=" + this.returnCode);
    RpcClient.handleReturnCode(this.returnCode);
    // Mapping: 0 means success, 15 gives 20002, 13 leaves the switch and gives 20007, and 14, 16,
    // 17 and any other code give 20006. For example, returnCode 13 gives notifyFailure(20007).
    switch (this.returnCode)
    {
    case 14:
    case 16:
    case 17:
    default:
      this.owner.notifyFailure(20006);
      return;
    case 0:
      if (BindPhoneFlow.getInstance().getListener() != null) {
        BindPhoneFlow.getInstance().getListener().onPhoneBound();
      }
      BindPhoneHelper.clearPendingCode();
      BindPhoneHelper.resetState();
      // The stored phone is the country code followed by the normalized number.
      String tempCurPhone = this.countryCode + PhoneFormatter.normalize(this.phone);
      UserManager.getCurrentUser().setPhone(tempCurPhone).setPhoneBound(true).setCountryCode(this.countryCode).save();
      ContactsManager.getInstance().reload();
      this.owner.notifySuccess();
      return;
    case 15:
      this.owner.notifyFailure(20002);
      return;
    case 13:
    }
    this.owner.notifyFailure(20007);
  }
}
