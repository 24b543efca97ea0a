/*
 * Lets a new user pick a country and enter a phone number, then asks the server to send a
 * verification SMS. The country starts from CountryCodes defaults. initData replaces it with a
 * guess from the device or the stored user, and a selection from CountryListActivity can change it
 * later. Next runs requestVerifyCode: it validates the number, then sends ValidatePhone through
 * SimplePipeRequest. On code 0 it stores the SMS timings and opens
 * ValidatePhoneVerificationActivity with the country code and phone. Errors come back as handler
 * message 0 carrying a string id.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.db.UserDbManager;
import com.braranor.sollezo.component.db.UserInfo;
import com.braranor.sollezo.component.pipe.PipeSender;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.login.helper.CountryCodes;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;
import com.braranor.sollezo.ui.login.helper.SignupRecordHelper;
import com.braranor.sollezo.util.AccountUtil;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.DeviceInfo;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.LoginStateManager;

import net.sf.j2s.ajax.SimplePipeRequest;

public class ValidatePhoneActivity extends BaseActivity {

  ////声明国别区号的变量
  private String                  countryName;
  String                          countryCode;
  private String                  countryLabel;

  private TextView                countryText;
  private EditText                phoneInput;

  /**
   * Defaults are set at construction so initData and formatCountryLabel always start from a
   * country, even if no guess succeeds.
   */
  public ValidatePhoneActivity() {
    super();
    this.countryName = CountryCodes.getDefaultCountryName();
    this.countryCode = CountryCodes.getDefaultCode();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The layout must be in place before setupViews looks up its views.
    setContentLayout(R.layout.signup_by_phone);
    // setup view and initialize data
    setupViews();
    initData();
  }

  @Override
  public void onBack() {
    finish();
  }

  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    switch (msg.what) {
    // Message 0 carries an Integer string resource id; the handler hides loading and then shows
    // that string.
    case 0:

      hideLoading();

      this.showToast(((Integer) msg.obj).intValue());
      break;

    default:
      break;
    }
  }

  @Override
  public String getScreenName() {
    return "com.sollezo.group.verify_phone";
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);

    // A cancelled or failed result returns early, so the current country stays as it was.
    if (resultCode != RESULT_OK) {
      AppLog.log("ValiatePhoneActivity", "onActivityResult resultCode=" + resultCode);
      return;
    }

    switch (requestCode) {
    // 1024 matches the request code used when CountryListActivity is started in setupViews.
    case 1024:

      // the user selected a country
      if (data != null) {
        countryName = data.getExtras().getString("country_name");
        countryCode = data.getExtras().getString("country_code");
      }

      // With null data the previous country is kept, but the label is still rebuilt and shown.
      countryLabel = formatCountryLabel();
      AppLog.log("ValiatePhoneActivity", "SIGNUP_SELECT_COUNTRY " + countryLabel);
      countryText.setText(countryLabel);
      break;

    default:
      break;
    }
  }

  @Override
  protected void onPause() {
    super.onPause();
    hideKeyboard(phoneInput);
  }

  private void setupViews() {
    findViewById(R.id.container1).setVisibility(View.GONE);

    countryText = (TextView) findViewById(R.id.select_country_text);
    phoneInput = (EditText) findViewById(R.id.phone_number_input);

    findViewById(R.id.select_country_row).setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View view) {
        Intent intent = new Intent(ValidatePhoneActivity.this, CountryListActivity.class);
        ValidatePhoneActivity.this.startActivityForResult(intent, 1024);

      }
    });

    getRightButton().setOnClickListener(new OnClickListener() {
      public void onClick(View v) {
        requestVerifyCode();
      }
    });
  }

  private void initData() {
    setTitle(R.string.verify_title);
    setLeftButton(R.string.Back, true, true);
    setRightButton(R.string.Next, true);
    
    String countryNameGuess = AccountUtil.guessCountryName(this, true);
    // The guess is used only if CountryCodes maps the guessed name to a code; otherwise the
    // earlier values stay.
    if(countryNameGuess != null){
      String countryCodeGuess = CountryCodes.getCodeByName(countryNameGuess);
      AppLog.log("ValiatePhoneActivity", "guess country=" + countryNameGuess + ", code=" + countryCodeGuess);
      if(countryCodeGuess != null){
        countryCode = countryCodeGuess;
        countryName = countryNameGuess;
      }
    }
    
    // Falls back to the country stored on the current user when no code is known yet.
    if (countryCode == null) {
      countryCode = UserDbManager.getCurrentUser().getCountryCode();
      countryName = CountryCodes.getCountryName(countryCode, UserDbManager.getCurrentUser().getRegion());
    }
    
    countryLabel = formatCountryLabel();
    countryText.setText(countryLabel);

    // A phone number saved earlier for this country code is prefilled, with the cursor placed at
    // its end.
    String phone = SignupRecordHelper.getSavedPhone(countryCode);
    if (!TextUtils.isEmpty(phone)) {
      phoneInput.setText(phone);
      phoneInput.setSelection(phone.length());
    }

    showKeyboard(phoneInput);
    bindDoneButton(phoneInput, getRightButton());
  }

  /**
   * Accepts any non-empty, digits-only string: "0812" passes, while "+81" and "" show a toast and
   * return false. countryCode is not checked.
   */
  protected boolean validatePhone(String phone, String countryCode) {
    if (TextUtils.isEmpty(phone)) {
      showToast(R.string.signup_please_input_phone);
    } else if (!TextUtils.isDigitsOnly(phone)) {
      showToast(R.string.invaild_phone);
    } else {
      return true;
    }
    return false;
  }

  /**
   * 点击Next,请求验证码
   */
  final void requestVerifyCode() {
    // Signup state is reset on every tap, even when validation fails afterwards.
    LoginStateManager.getInstance().resetSignupState();
    
    final String phone = phoneInput.getText().toString();
    // 验证手机号合法性
    if (validatePhone(phone, countryCode)) {
      hideKeyboard(phoneInput);
      showProgress();
      ValidatePhone validatePhoneObj = new ValidatePhone() {
        // Saves the phone as typed, including any leading zeros, and marks it unverified. Both
        // callbacks call it, so the number is kept even when the request fails.
        private void savePhoneInfo() {
          AppLog.log("ValiatePhoneActivity", "savePhoneInfo=" + phone);
          UserInfo userInfo = UserDbManager.getCurrentUser();
          userInfo.setPhone(phone).setPhoneVerified(false).setCountryCode(ValidatePhoneActivity.this.countryCode).save();
        }

        @Override
        public void ajaxFail() {
          savePhoneInfo();
          // No direct hideLoading call is needed here; the message 0 handler hides the loading
          // state.
          sendMessage(0, R.string.network_error);

          LoginStateManager.getInstance().onSignupFailed();
        }

        @Override
        public void ajaxOut() {
          super.ajaxOut();
          ValidatePhoneActivity.this.hideLoading();
          // PipeSender sees the code before the phone is saved and the switch runs.
          PipeSender.handleReturnCode(this.returnCode);
          savePhoneInfo();
          switch (this.returnCode) {
          case 0:
            Intent intent = new Intent();

            SignupPolicyManager.getInstance().setSmsRecoverTime(this.smsRecoverTime);
            SignupPolicyManager.getInstance().setSmsWaitTime(this.smsWaitTime);
            AppLog.log("ValiatePhoneActivity", "this.smsRecoverTime = " + this.smsRecoverTime);
            AppLog.log("ValiatePhoneActivity", "this.smsWaitTime = " + this.smsWaitTime);

            intent.putExtra("intent_country_code", ValidatePhoneActivity.this.countryCode);
            intent.putExtra("intent_phone_number", phone);
            intent.setClass(ValidatePhoneActivity.this, ValidatePhoneVerificationActivity.class);
            ValidatePhoneActivity.this.startActivity(intent);
            break;
          case 11:
            sendMessage(0, R.string.invaild_phone);
            break;
          // Codes 12 and 13 both show exceed_max_total.
          case 12:
            sendMessage(0, R.string.exceed_max_total);
            break;
          case 13:
            sendMessage(0, R.string.exceed_max_total);
            break;
          case 14:
            sendMessage(0, R.string.phone_already_registered);
            break;
          case 10:
            sendMessage(0, R.string.registration_no_support);
            break;
          default:
            sendMessage(0, R.string.network_error);
            break;
          }
        }
      };
      validatePhoneObj.deviceType = "1";
      validatePhoneObj.verifyPhone = true;
      validatePhoneObj.countryCode = countryCode;
      // Only the server request gets the stripped number. For example, "0081234" is sent as
      // "81234", while the record and the next screen keep "0081234".
      validatePhoneObj.phone = stripLeadingZeros(phone);
      validatePhoneObj.forceSendingSMS = true;
      validatePhoneObj.smsIndex = 3;
      validatePhoneObj.deviceKey = DeviceInfo.getDeviceKey(this);
      validatePhoneObj.checkPwd = false;
      validatePhoneObj.language = LanguageUtil.getLanguage();
      SimplePipeRequest.request(validatePhoneObj);
    }
  }

  protected String stripLeadingZeros(String phone) {
    // Removes only the leading run of zeros: "000" becomes "" and "1020" stays unchanged.
    return phone.replaceFirst("^0+", "");
  }

  private String formatCountryLabel() {
    // For example, name "Japan" and code "81" give "Japan +81".
    return countryName + " +" + countryCode;
  }
}
