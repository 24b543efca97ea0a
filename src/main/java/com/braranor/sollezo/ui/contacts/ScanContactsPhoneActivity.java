/*
 * An activity where the user picks a country and enters a phone number, then sends a ValidatePhone
 * request through SimplePipeRequest. The country starts from CountryCodes defaults, may be
 * replaced by a guessed country, by the account's saved country when the code is still null, and
 * by the picker result for request 1024. ValidatePhoneRequest receives the reply. In each reply it
 * saves the number as unverified in AccountManager. On success it opens
 * SignupByPhoneVerifyActivity; otherwise it posts message 0 with a string id, which handleMessage
 * shows as a toast after dismissing the loading dialog. onCreate must run bindViews before
 * setupViews and setListeners, since both use the bound views.
 */
package com.braranor.sollezo.ui.contacts;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.TextView;

import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.login.CountryCodes;
import com.braranor.sollezo.ui.login.SignupByPhoneVerifyActivity;
import com.braranor.sollezo.component.db.AccountManager;
import com.braranor.sollezo.component.pipe.MessageQueue;
import com.braranor.sollezo.util.AppUtils;
import com.braranor.sollezo.util.DeviceUtil;
import com.braranor.sollezo.util.GateRouter;
import com.braranor.sollezo.util.Logger;

import java.util.Locale;

import net.sf.j2s.ajax.SimplePipeRequest;

public class ScanContactsPhoneActivity
  extends BaseActivity
{
  private String countryName = CountryCodes.getDefaultCountryName();
  /**
   * Package-private so ValidatePhoneRequest can read it when saving and forwarding the number.
   */
  String countryCode = CountryCodes.getDefaultCountryCode();
  private TextView countryText;
  private EditText phoneInput;
  /**
   * The "name code" text shown in the country row.
   */
  private String selectedCountryText;
  private TextView signupTeamsInfo;
  
  private void bindViews()
  {
    this.signupTeamsInfo = ((TextView)findViewById(R.id.signup_teams_info));
    this.countryText = ((TextView)findViewById(R.id.select_country_text));
    this.phoneInput = ((EditText)findViewById(R.id.phone_number_input));
  }
  
  private String getCountryDisplay()
  {
    return this.countryName + " " + this.countryCode;
  }
  
  /**
   * Returns the account's stored phone number with any country prefix removed, or null when none
   * is stored.
   */
  private String getSavedPhone()
  {
    String cachedPhone = null;
    String result;
    if ((cachedPhone != null) && (cachedPhone.length() > 5)) {
      result = stripCountryPrefix(cachedPhone);
    } else {
      result = stripCountryPrefix(AccountManager.getInstance().getPhoneNumber());
    }
    return result;
  }
  
  private void setListeners()
  {
    this.signupTeamsInfo.setOnClickListener(new TeamsInfoClickListener(this));
    findViewById(R.id.select_country_row).setOnClickListener(new SelectCountryClickListener(this));
    getRightButton().setOnClickListener(new NextClickListener(this));
  }
  
  private void setupViews()
  {
    setTitle(R.string.verify_title);
    setLeftButton(R.string.Back, Boolean.valueOf(true), Boolean.valueOf(true));
    setRightButton(R.string.Next, Boolean.valueOf(true));
    getRightButton().setBackgroundResource(R.drawable.iphone_title_green_btn_right);
    TextView localTextView = this.signupTeamsInfo;
    // 0x8 is Paint.UNDERLINE_TEXT_FLAG, which underlines the teams-info link text.
    localTextView.setPaintFlags(localTextView.getPaintFlags() | 0x8);
    String guessedCountry = AppUtils.guessCountry(this, true);
    if (guessedCountry != null)
    {
      String guessedCode = CountryCodes.getCountryCode(guessedCountry);
      Logger.log("ScanContactsPhoneActivity", "guess country=" + guessedCountry + ", code=" + guessedCode);
      // The guess replaces the defaults only when it maps to a known code, keeping name and code
      // consistent.
      if (guessedCode != null)
      {
        this.countryCode = guessedCode;
        this.countryName = guessedCountry;
      }
    }
    // Falls back to the account's saved country only if no code is known yet.
    if (this.countryCode == null)
    {
      this.countryCode = AccountManager.getInstance().getCountryCode();
      this.countryName = CountryCodes.getCountryName(this.countryCode, AccountManager.getInstance().getCountryIso());
    }
    this.selectedCountryText = getCountryDisplay();
    this.countryText.setText(this.selectedCountryText);
    String savedPhone = getSavedPhone();
    if (savedPhone != null) {
      this.phoneInput.setText(savedPhone);
    }
    showKeyboard(this.phoneInput);
    bindInputToButton(this.phoneInput, getRightButton());
  }
  
  /**
   * Tries the account's saved code first, then the current code, and removes only one prefix; e.g.
   * saved code "86" turns "8612345" into "12345". Null input returns null.
   */
  private String stripCountryPrefix(String phone)
  {
    String result = phone;
    if (phone != null)
    {
      String savedCode = AccountManager.getInstance().getCountryCode();
      if ((savedCode != null) && (phone.startsWith(savedCode)))
      {
        result = phone.substring(savedCode.length());
      }
      else
      {
        result = phone;
        if (this.countryCode != null)
        {
          result = phone;
          if (phone.startsWith(this.countryCode)) {
            result = phone.substring(this.countryCode.length());
          }
        }
      }
    }
    return result;
  }
  
  /**
   * Empty input and any non-digit character each show their own toast, e.g. "123-45" fails on the
   * dash.
   */
  protected boolean isValidPhone(String phone, String code)
  {
    if (TextUtils.isEmpty(phone))
    {
      showToast(R.string.signup_please_input_phone);
      return false;
    }
    if (TextUtils.isDigitsOnly(phone)) {
      return true;
    }
    showToast(R.string.invaild_phone);
    return false;
  }
  
  @Override
  public void onBackAction()
  {
    finish();
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.signup_by_phone);
    bindViews();
    setupViews();
    setListeners();
  }
  
  @Override
  public void handleMessage(Message message)
  {
    // Message 0 expects obj to be an Integer string resource id, as the request callbacks post it.
    super.handleMessage(message);
    switch (message.what)
    {
    default: 
      break;
    case 0: 
      dismissLoadingDialog();
      showToast(((Integer)message.obj).intValue());
    }
  }
  
  @Override
  public String getPageName()
  {
    return "com.sollezo.group.verify_phone";
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // -1 is RESULT_OK; a cancelled picker leaves the country unchanged.
    if (resultCode != -1)
    {
      Logger.log("ScanContactsPhoneActivity", "onActivityResult resultCode=" + resultCode);
      return;
    }
    switch (requestCode)
    {
    default: 
      break;
    // Country picker result; without data the row is redrawn with the current values.
    case 1024: 
      if (data != null)
      {
        this.countryName = data.getExtras().getString("country_name");
        this.countryCode = data.getExtras().getString("country_code");
      }
      this.selectedCountryText = getCountryDisplay();
      Logger.log("ScanContactsPhoneActivity", "SIGNUP_SELECT_COUNTRY " + this.selectedCountryText);
      this.countryText.setText(this.selectedCountryText);
    }
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    hideKeyboard(this.phoneInput);
  }
  
  /**
   * Removes only leading zeros, e.g. "00123" becomes "123" and "0" becomes an empty string.
   */
  protected String stripLeadingZeros(String phone)
  {
    return phone.replaceFirst("^0+", "");
  }
  
  /**
   * The request carries the number without leading zeros, while settings keep the raw text as
   * typed. Both settings are written right after the request is sent, before any reply arrives.
   */
  final void submitPhone()
  {
    String phoneText = this.phoneInput.getText().toString();
    if (isValidPhone(phoneText, this.countryCode))
    {
      hideKeyboard(this.phoneInput);
      showLoadingDialog();
      // Paired with onRequestFailed in ajaxFail.
      GateRouter.getInstance().onRequestStart();
      // The request keeps a reference to this activity so its callbacks can post messages and
      // start the next screen.
      ValidatePhone validatePhone = new ValidatePhoneRequest(this);
      validatePhone.countryCode = this.countryCode;
      validatePhone.deviceType = "1";
      validatePhone.verifyPhone = true;
      validatePhone.phone = stripLeadingZeros(phoneText);
      validatePhone.forceSendingSMS = true;
      validatePhone.smsIndex = 1;
      validatePhone.deviceKey = DeviceUtil.getDeviceKey(this);
      validatePhone.language = Locale.getDefault().getLanguage().toLowerCase();
      SimplePipeRequest.request(validatePhone);
      CocoApplication.getSettings().putString("prefence_last_select_country", this.countryCode);
      CocoApplication.getSettings().putString("prefence_last_input_number", phoneText);
    }
  }

  static class ValidatePhoneRequest
    extends ValidatePhone
  {
    final ScanContactsPhoneActivity activity;

    ValidatePhoneRequest(ScanContactsPhoneActivity activity)
    {
      this.activity = activity;
    }

    private void savePhoneInfo()
    {
      Logger.log("ScanContactsPhoneActivity", "savePhoneInfo=" + this.phone);
      // Saved on failure as well as success, marked unverified, with the activity's current
      // country code.
      AccountManager.getInstance().setPhoneNumber(this.phone).setVerified(false).setCountryCode(this.activity.countryCode).save();
    }

    public void ajaxFail()
    {
      // Network failure path: shows the network error toast through message 0.
      savePhoneInfo();
      this.activity.postMessage(0, R.string.network_error);
      GateRouter.getInstance().onRequestFailed();
    }

    public void ajaxOut()
    {
      super.ajaxOut();
      // The return code goes through the shared MessageQueue handling before the screen-specific
      // switch.
      MessageQueue.handleReturnCode(this.returnCode);
      savePhoneInfo();
      switch (this.returnCode)
      {
      // Any unlisted return code is shown as a network error.
      default:
        this.activity.postMessage(0, R.string.network_error);
        return;
      // Success: the loading dialog is closed directly, and the server's language, call-support
      // and SMS timing fields are forwarded with the launching intent's intent_from_class.
      case 0:
        this.activity.dismissLoadingDialog();
        Intent localIntent = new Intent();
        localIntent.setAction("ACTION_ScanContactsVerifyActivity");
        localIntent.putExtra("intent_country_code", this.activity.countryCode);
        localIntent.putExtra("intent_phone_number", this.phone);
        localIntent.putExtra("intent_language_name", this.callLanguageNames);
        localIntent.putExtra("intent_language_id", this.callLanguages);
        localIntent.putExtra("intent_language_has_phone_call", this.supportPhoneCall);
        localIntent.putExtra("intent_sms_recover_time", this.smsRecoverTime);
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
      // Codes 12 and 13 show the same message.
      case 13:
        this.activity.postMessage(0, R.string.exceed_max_total);
        return;
      case 12:
        this.activity.postMessage(0, R.string.exceed_max_total);
        return;
      case 14:
        this.activity.postMessage(0, R.string.phone_already_registered);
        return;
      }
    }
  }
}
