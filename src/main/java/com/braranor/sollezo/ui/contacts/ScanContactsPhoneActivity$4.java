package com.braranor.sollezo.ui.contacts;

import android.content.Intent;

import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.component.pipe.MessageQueue;
import com.braranor.sollezo.ui.login.SignupByPhoneVerifyActivity;
import com.braranor.sollezo.util.GateRouter;
import com.braranor.sollezo.util.Logger;

/**
 * Callback for the phone validation request; it saves the number as unverified whatever the
 * outcome.
 */
class ScanContactsPhoneActivity$4
  extends ValidatePhone
{
  final ScanContactsPhoneActivity activity;
  
  ScanContactsPhoneActivity$4(ScanContactsPhoneActivity activity)
  {
    this.activity = activity;
  }
  
  private void savePhoneInfo()
  {
    Logger.log("ScanContactsPhoneActivity", "savePhoneInfo=" + this.phone);
    AccountManager.getInstance().setPhoneNumber(this.phone).setVerified(false).setCountryCode(this.activity.countryCode).save();
  }
  
  /**
   * On a network failure the number is still saved, and the loading dialog is dismissed through
   * message 0.
   */
  public void ajaxFail()
  {
    savePhoneInfo();
    this.activity.postMessage(0, R.string.network_error);
    GateRouter.getInstance().onRequestFailed();
  }
  
  public void ajaxOut()
  {
    super.ajaxOut();
    // The return code is passed to MessageQueue before the switch, whatever its value.
    MessageQueue.handleReturnCode(this.returnCode);
    savePhoneInfo();
    switch (this.returnCode)
    {
    default: 
      this.activity.postMessage(0, R.string.network_error);
      return;
    case 0: 
      // Only success opens the verification screen, passing on the SMS and call options the server
      // returned.
      this.activity.dismissLoadingDialog();
      Intent localIntent = new Intent();
      localIntent.setAction("ACTION_ScanContactsVerifyActivity");
      localIntent.putExtra("intent_country_code", this.activity.countryCode);
      localIntent.putExtra("intent_phone_number", this.phone);
      localIntent.putExtra("intent_language_name", this.callLanguageNames);
      localIntent.putExtra("intent_language_id", this.callLanguages);
      localIntent.putExtra("intent_language_has_phone_call", this.supportPhoneCall);
      localIntent.putExtra("intent_sms_recover_time", this.smsRecoverTime);
      // Passes along the caller's origin extra so the next screen knows where the flow began.
      localIntent.putExtra("intent_from_class", this.activity.getIntent().getStringExtra("intent_from_class"));
      localIntent.setClass(this.activity, SignupByPhoneVerifyActivity.class);
      this.activity.startActivity(localIntent);
      return;
    case 10: 
      this.activity.postMessage(0, R.string.registration_no_support);
      return;
    case 11: 
      this.activity.postMessage(0, R.string.invaild_phone);
      return;
    case 13: 
      this.activity.postMessage(0, R.string.exceed_max_total);
      return;
    // Codes 12 and 13 both show the same limit message.
    case 12: 
      this.activity.postMessage(0, R.string.exceed_max_total);
      return;
    case 14: 
      this.activity.postMessage(0, R.string.phone_already_registered);
      return;
    }
  }
}
