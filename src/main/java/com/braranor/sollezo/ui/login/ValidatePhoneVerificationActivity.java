/*
 * Runs the screen where a user enters the SMS verification code sent to their phone. It can also
 * ask the server to call the phone instead. onCreate reads the country code and number from the
 * launching Intent, then builds the views and starts the call-me countdown. requestPhoneCall sends
 * a ValidatePhone request through SimplePipeRequest and restarts the countdown when the request
 * succeeds. submitVerificationCode sends a ConfirmPhoneCode through PipeSender. Its callbacks
 * either mark the number verified and open the main page, or post an error message that
 * handleUiMessage shows as a toast.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.sollezo.account.ConfirmPhoneCode;
import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.common.AppKeyProvider;
import com.braranor.sollezo.component.db.UserDbManager;
import com.braranor.sollezo.component.pipe.PipeSender;
import com.braranor.sollezo.logic.contacts.ContactsManager;
import com.braranor.sollezo.ui.base.BaseTitleActivity;
import com.braranor.sollezo.uiwidget.ImageButtonWithText;
import com.braranor.sollezo.ui.login.helper.PhoneDisplayHelper;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;
import com.braranor.sollezo.util.AccountUtil;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.DeviceInfo;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.LoginStateManager;
import com.braranor.sollezo.util.PhoneNumberUtil;

import java.util.concurrent.atomic.AtomicBoolean;

import net.sf.j2s.ajax.SimplePipeRequest;

public class ValidatePhoneVerificationActivity extends BaseTitleActivity
{
  static final String TAG = ValidatePhoneVerificationActivity.class.getSimpleName();
  
  protected Button callMeButton;
  protected String countryCode;
  protected String phoneNumber;
  protected String action = "";
  /**
   * Callbacks set this back to false under a lock on the flag itself whenever confirmation does
   * not succeed.
   */
  final AtomicBoolean verifying = new AtomicBoolean(false);
  protected EditText verifyCodeField;
  /**
   * Holds -1 when the launching Intent has no "intent_sms_recover_time" extra.
   */
  public int smsRecoverTime = -1;
  protected TextView verificationTimerView = null;
  
  /**
   * Needs countryCode and phoneNumber already read, because the displayed number is built from
   * them here.
   */
  private void initViews()
  {
    setTitle(R.string.verify_title);
    setLeftButton(R.string.Back, true, true);
    
    setContentLayout(R.layout.signup_by_phone_verify);
    this.verifyCodeField = ((EditText)findViewById(R.id.verify_code));
    this.verifyCodeField.setOnEditorActionListener(new VerifyCodeEditorActionListener(this));
    
    this.callMeButton = ((Button)findViewById(R.id.call_me));
    // showCallMeCountdown hides this layout again right after, so the call option appears only
    // once the countdown allows it.
    findViewById(R.id.call_me_layout).setVisibility(View.VISIBLE);
    this.callMeButton.setOnClickListener(new CallMeClickListener(this));
    this.verificationTimerView = ((TextView)findViewById(R.id.verification_during_textview));
    
    ((TextView)findViewById(R.id.phone_number)).setText(PhoneDisplayHelper.formatForDisplay(this, PhoneDisplayHelper.buildFullNumber(this.countryCode, this.phoneNumber)));
    // Ties the confirm (right) title button to the code field's contents.
    bindInputToButton(this.verifyCodeField, getRightButton());
    
    showCallMeCountdown();
  }
  
  /**
   * Runs on first display and again after each successful call request, so the call-me option is
   * hidden each time a new countdown starts.
   */
  private void showCallMeCountdown()
  {
    // The call-me row stays hidden while the timer view is showing.
    findViewById(R.id.call_me_layout).setVisibility(View.GONE);
    this.verificationTimerView.setVisibility(View.VISIBLE);
    
    // The countdown length comes from SignupPolicyManager, not from the smsRecoverTime extra.
    int recoverTime = SignupPolicyManager.getInstance().getCallMeCountdown();
    
    new CallMeCountdown(this, recoverTime);
  }
  
  /**
   * Asks the server to call the user's phone and shows a progress dialog while the request is
   * pending.
   */
  final void requestPhoneCall()
  {
    ValidatePhone validatePhone = new ValidatePhone()
    {
      @Override
      public void ajaxFail()
      {
        super.ajaxFail();
        ValidatePhoneVerificationActivity.this.hideLoadingDialog();
      }
      
      @Override
      public void ajaxOut()
      {
        super.ajaxOut();
        ValidatePhoneVerificationActivity.this.hideLoadingDialog();
        AppLog.d(ValidatePhoneVerificationActivity.TAG, "phone call returnCode" + this.returnCode);
        AppLog.d(ValidatePhoneVerificationActivity.TAG, "phone call smsRecoverTime" + this.smsRecoverTime);
        AppLog.d(ValidatePhoneVerificationActivity.TAG, "phone call smsWaitTime" + this.smsWaitTime);
        // Only return code 0 has an effect: it stores the new SMS recover and wait times and
        // restarts the countdown on the UI thread. Any other code is only logged.
        switch (this.returnCode)
        {
        case 0: 
          SignupPolicyManager.getInstance().setSmsRecoverTime(this.smsRecoverTime);
          SignupPolicyManager.getInstance().setSmsWaitTime(this.smsWaitTime);
          ValidatePhoneVerificationActivity.this.runOnUiThread(new ShowCallMeCountdownTask(this));
        }
      }
    };
    // If the number still carries its own country prefix, the prefix is stripped. For example,
    // country "44" and number "+44123456" give "123456". A number without the prefix is left
    // unchanged.
    String phoneNum = this.phoneNumber;
    String countryC = this.countryCode;
    String ccWithPrefix = "+" + countryC;
    if (phoneNum.startsWith(ccWithPrefix)) {
      phoneNum = phoneNum.substring(ccWithPrefix.length());
    }
    validatePhone.deviceType = "1";
    validatePhone.countryCode = countryC;
    validatePhone.phone = PhoneNumberUtil.normalize(phoneNum);
    validatePhone.verifyPhone = true;
    validatePhone.forceSendingSMS = true;
    validatePhone.deviceKey = DeviceInfo.getDeviceKey(this);
    validatePhone.checkPwd = false;
    validatePhone.language = LanguageUtil.getLanguage();
    validatePhone.smsIndex = 3;
    // The request is sent before the dialog is shown, so a very fast reply can reach ajaxOut while
    // the dialog is still being shown.
    SimplePipeRequest.request(validatePhone);
    showProgressDialog();
  }
  
  /**
   * Validates the entered code, then posts it with the stored phone identity. The asynchronous
   * callbacks below decide where the user goes next.
   */
  final void submitVerificationCode()
  {
    String code = this.verifyCodeField.getText().toString();
    // Codes shorter than two characters are rejected locally. For example, "7" only shows a toast,
    // while "73" is sent to the server.
    if ((code == null) || (code.length() < 2))
    {
      showToast(R.string.input_verify_code);
      return;
    }
    showLoadingDialog();
    hideSoftKeyboard(this.verifyCodeField);
    // LoginStateManager is told about the submit before the request goes out, and again later on
    // network error, success or rejection.
    LoginStateManager.getInstance().onVerifyCodeSubmit();
    ConfirmPhoneCode confirmPhone = new ConfirmPhoneCode()
    {
      @Override
      public void ajaxFail()
      {
        AppLog.d(ValidatePhoneVerificationActivity.TAG, "ajaxFail");
        synchronized (ValidatePhoneVerificationActivity.this.verifying)
        {
          ValidatePhoneVerificationActivity.this.verifying.set(false);
        }
        ValidatePhoneVerificationActivity.this.hideLoadingDialog();
        LoginStateManager.getInstance().onNetworkError();
        if (!handleReturnCode()) {}
      }
      
      @Override
      public void ajaxOut()
      {
        AppLog.d(ValidatePhoneVerificationActivity.TAG, "ajaxOut");
        ValidatePhoneVerificationActivity.this.hideLoadingDialog();
        super.ajaxOut();
        // When handling fails, only the verifying flag is reset, and the user stays on this screen
        // with the posted error toast.
        if (!handleReturnCode()) {
          synchronized (ValidatePhoneVerificationActivity.this.verifying)
          {
            ValidatePhoneVerificationActivity.this.verifying.set(false);
          }
        } else {
          // On success, the number is saved as verified in the user database before the app moves
          // on, so later screens read it as verified.
          UserDbManager.getInstance().setPhoneNumber(ValidatePhoneVerificationActivity.this.phoneNumber).setPhoneVerified(true)
            .commit();
          ValidatePhoneVerificationActivity.this.hideLoadingDialog();
          
          // The main page is opened before the contacts sync starts.
          AccountUtil.enterMainPage(ValidatePhoneVerificationActivity.this, 1);
          
          ContactsManager.getInstance().syncContacts();
        }
      }
      
      // Posts an error message for a failed code; returns true on success.
      private boolean handleReturnCode()
      {
        // Every non-zero code posts exactly one UI message whose payload is a string resource id.
        // handleUiMessage later turns that id into a toast.
        boolean success = false;
        AppLog.d(ValidatePhoneVerificationActivity.TAG, "ConfirmPhoneCode returnCode=" + this.returnCode);
        PipeSender.checkReturnCode(this.returnCode);
        switch (this.returnCode)
        {
        case 0: 
          success = true;
          LoginStateManager.getInstance().onVerifyCodeSuccess();
          break;
        // Codes 11 to 14 all show the same invalid-code text. Only code 14 also reports a
        // rejection to LoginStateManager.
        case 11: 
          ValidatePhoneVerificationActivity.this.sendUiMessage(3, R.string.invalid_authenticode);
          break;
        case 12: 
          ValidatePhoneVerificationActivity.this.sendUiMessage(3, R.string.invalid_authenticode);
          break;
        case 13: 
          ValidatePhoneVerificationActivity.this.sendUiMessage(3, R.string.invalid_authenticode);
          break;
        case 14: 
          LoginStateManager.getInstance().onVerifyCodeRejected();
          ValidatePhoneVerificationActivity.this.sendUiMessage(3, R.string.invalid_authenticode);
          break;
        case 15: 
          ValidatePhoneVerificationActivity.this.sendUiMessage(3, R.string.phone_already_registered);
          break;
        // Unknown codes use message 105, but handleUiMessage treats 105 exactly like 3.
        default: 
          ValidatePhoneVerificationActivity.this.sendUiMessage(105, R.string.invalid_authenticode);
        }
        return success;
      }
    };
    confirmPhone.countryCode = this.countryCode;
    confirmPhone.key = AppKeyProvider.getInstance().getKey();
    // Leading zeros are removed as ValidatePhoneActivity removed them for the code request.
    confirmPhone.phone = this.phoneNumber.replaceFirst("^0+", "");
    confirmPhone.authenticode = code;
    PipeSender.send(confirmPhone);
  }
  
  /**
   * Both verify-error messages hide the loading dialog and show the toast for the resource id
   * carried in msg.obj. Other message types go only to the superclass.
   */
  @Override
  public void handleUiMessage(Message msg)
  {
    super.handleUiMessage(msg);
    switch (msg.what)
    {
    case 105: 
      hideLoadingDialog();
      Integer code = (Integer)msg.obj;
      AppLog.d(TAG, "MSG_VERIFY_ERROR code=" + code);
      showToast(code.intValue());
      break;
    case 3: 
      hideLoadingDialog();
      Integer code2 = (Integer)msg.obj;
      AppLog.d(TAG, "MSG_VERIFY_ERROR code=" + code2);
      showToast(code2.intValue());
    }
  }
  
  /**
   * readIntentExtras must come before initViews, which formats the number read from the Intent.
   */
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    readIntentExtras();
    initViews();
  }
  
  /**
   * getStringExtra returns null for a missing key, so a missing phone extra leaves phoneNumber
   * null. The later string calls on it depend on the extra being present.
   */
  private void readIntentExtras()
  {
    Intent intent = getIntent();
    this.action = getIntent().getAction();
    this.countryCode = intent.getStringExtra("intent_country_code");
    this.phoneNumber = intent.getStringExtra("intent_phone_number");
    this.smsRecoverTime = intent.getIntExtra("intent_sms_recover_time", -1);
  }
  
  /**
   * Adds a text watcher to the code field and starts with the confirm button disabled when the
   * field is empty. It does nothing if either argument is null.
   */
  @Override
  protected void bindInputToButton(EditText input, ImageButtonWithText confirmButton)
  {
    if ((input == null) || (confirmButton == null)) {
      return;
    }
    input.addTextChangedListener(new VerifyCodeTextWatcher(this));
    if ((input != null) && (TextUtils.isEmpty(input.getText().toString()))) {
      setRightButtonEnabled(false);
    }
  }
}
