/*
 * A screen where the user picks a country and enters a phone number to bind to the account, then
 * has an authentication code sent to it. On creation it builds the views, prefills the country and
 * number, and registers a local broadcast receiver that stays active until onCocoDestroy. Pressing
 * Next sends a validation request; its result comes back as a broadcast, and a confirm dialog may
 * trigger AuthCodeSender. A second broadcast reports the code sending, which may first send a
 * device SMS and then opens BindPhoneInputAuthcodeActivity and finishes this screen. The
 * countryName and countryCode fields are set by prefill or by the country picker, and are read by
 * the formatter and the validation request.
 */
package com.braranor.sollezo.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.action.ValidatePhone4BindAction;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.ui.login.account.LoginDialogs;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.verifyphone.AuthCodeSender;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.PageTracker;
import com.braranor.sollezo.utils.SmsUtils;

public class BindPhoneInputNumberActivity extends VerifyPhoneBaseActivity {

  private LoginDialogs phoneDialogHelper;
  /**
   * Kept so the anonymous dialog listeners and gotoBindAuthcode can reach this activity for
   * sending SMS and starting the next screen.
   */
  private Context context;
  public static final String TAG = "BindPhoneInputNumberActivity";
  private EditText phoneNumberInput;
  private TextView selectCountryText;
  private TextView countryCodeText;
  private Button nextButton;
  /**
   * countryName is shown in the country row and passed to the phone formatter; countryCode is
   * shown after a plus sign and sent with the validation request.
   */
  private String countryName, countryCode;


  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    phoneDialogHelper = new LoginDialogs(this);
    context = this;
    // initViews must run first, because prefilling in initPhoneInput writes into the views it
    // looks up.
    initViews();
    initPhoneInput();
    registerSmsReceiver();
    PageTracker.trackPage("kEnterPhoneVerfy");
  }

  @Override
  protected void onCocoDestroy() {
    // Pairs with registerSmsReceiver in onCreate, so that validation broadcasts no longer reach
    // this activity once it is destroyed.
    LocalBroadcastHelper.unregisterReceiver(smsReceiver);
    super.onCocoDestroy();
  }

  /**
   * Holds the watcher returned by the last attachPhoneFormatter call and is handed back on the
   * next call. It is null on the first call.
   */
  private TextWatcher phoneTextWatcher = null;

  @Override
  public void onResume() {
    super.onResume();
  }

  @Override
  public void onBackKey() {
    finish();
  }

  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    // Returning true swallows the hardware back key. The title bar button wired in initViews
    // reaches onBackKey instead.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      return true;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public void processMessage(Message msg) {
    super.processMessage(msg);
    switch (msg.what) {
      case 0: {
        hideLoadingDialog();
        // Message 0 must carry a string resource id as an Integer in obj, or this cast throws.
        int messageId = (Integer) msg.obj;
        toastLong(messageId);
        break;
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Any result that is not OK, including a cancelled picker, leaves the current country
    // untouched.
    if (resultCode != Activity.RESULT_OK) {
      AZusLog.d(TAG, "onActivityResult resultCode=" + resultCode);
      return;
    }

    // 1024 is the request code used when the country row starts SelectCountryActivity.
    if (requestCode == 1024) {
      if (data != null) {
        countryName = data.getExtras().getString("country_name");
        countryCode = data.getExtras().getString("country_code");
      }
      // When data is null, the views are refreshed from the existing fields.
      selectCountryText.setText(countryName);
      countryCodeText.setText("+" + countryCode);

      // The formatter is reattached so that number formatting follows the newly chosen country.
      phoneTextWatcher =
        PhoneUtils.attachPhoneFormatter(phoneNumberInput, countryName, phoneTextWatcher);
      editCtrlEnable(nextButton, phoneNumberInput);
    }
  }


  @Override
  protected void onPause() {
    super.onPause();
    hideIME(phoneNumberInput);
  }

  private void initViews(){

    inflateContent(R.layout.activity_validate_by_phone);

    setTitle(R.string.verify_title);
    setLeftButton(R.string.Back, true, true);

    getRightButton().setOnClickListener(new View.OnClickListener() {
      public void onClick(View arg0) {
        onBackKey();
        PageTracker.trackPage("verification_back");
      }
    });

    LinearLayout mainLayout = (LinearLayout) this.findViewById(R.id.main_layout);
    mainLayout.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        BaseActivity.hideIME(phoneNumberInput);
      }
    });

    selectCountryText = (TextView) findViewById(R.id.select_country_text);
    countryCodeText = (TextView) findViewById(R.id.country_code_tv);
    phoneNumberInput = (EditText) this.findViewById(R.id.phone_number_input);

    phoneNumberInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
      @Override
      public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Every path returns true, so editor actions from this field are always consumed and
        // submission happens only through the Next button.
        if (event != null) {
          if (event.getAction() != KeyEvent.ACTION_DOWN) {
            return true; // consume.
          }
        }

        final boolean enterKeyDown = (event != null) && event.isShiftPressed();
        if (enterKeyDown) {
          return true; // consume.
        }

        return true;
      }
    });

    View selectCountryRow = findViewById(R.id.select_country_row);
    selectCountryRow.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent();
        intent.setClass(v.getContext(), SelectCountryActivity.class);
        startActivityForResult(intent, 1024);
      }
    });

    nextButton = (Button) this.findViewById(R.id.next);
    nextButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View arg0) {
        submitPhoneNumber();
        PageTracker.trackPage("verification_next");
      }
    });
  }

  private void initPhoneInput() {
    // Prefill comes before the formatter is attached, because attachPhoneFormatter reads
    // countryName.
    prefillCountryAndPhone();

    // Both timing logs measure from this same start, so the second figure includes the time taken
    // to focus the field.
    long time = System.currentTimeMillis();
    this.focusEditText(phoneNumberInput);

    AZusLog.d(TAG, " focusEditText(m_phoneNumberInput) use time: " + (System.currentTimeMillis() - time));

    phoneTextWatcher =
      PhoneUtils.attachPhoneFormatter(phoneNumberInput, countryName, phoneTextWatcher);
    editCtrlEnable(nextButton, phoneNumberInput);

    AZusLog.d(TAG, " initPhoneNumberInputTextWatcher use time: " + (System.currentTimeMillis() - time));
  }


  private void prefillCountryAndPhone() {
    // These locals shadow the field countryCode; writes through this.countryCode below go to the
    // field.
    String phoneNumber = null;
    String countryCode = null;

    // Case 1: the intent extras supply the pair only when extra_from is 4.
    if (getIntent() != null && 4 == getIntent().getIntExtra("extra_from", -1)) {
      phoneNumber = getIntent().getStringExtra("extra_phone_number");
      countryCode = getIntent().getStringExtra("extra_country_code");
    }

    AZusLog.d(TAG, "bindCountry case 1 from ValidatePhoneVerificationActivity :phoneNumber = " + phoneNumber + ", countryCode = "
      + countryCode);

    // Case 2: if either value is still empty, the country comes from the current user, when there
    // is one.
    if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
      CurrentUser currentUser = CurrentUserManager.getCurrentUser();
      if (currentUser != null) {
        countryCode = currentUser.getCountry();
        phoneNumber = PhoneUtils.getPhoneWithoutPrefix(this.countryCode);

        AZusLog.d(TAG, "bindCountry case 2 current phoneNumber = " + phoneNumber + ", countryCode = " + countryCode);
      }
    }

    // Case 3: if either value is still empty, the country is guessed and the device's local number
    // is used for the phone.
    if (TextUtils.isEmpty(countryCode) || TextUtils.isEmpty(phoneNumber)) {
      String guessCountry =
        CountryCodeHelper.getInstance().guessCountry(this, true);
      String guessID = CountryCodeHelper.getInstance().getCountryNameByIso(guessCountry);
      phoneNumber = PhoneUtils.getLocalNumber(this, guessID);

      AZusLog.d(TAG, "bindCountry case 3 guess phoneNumber = " + phoneNumber + ", countryCode = " + guessID + " fullCountryName = "
        + guessCountry);

      this.countryCode = guessID;
      countryName = guessCountry;
    } else {
      this.countryCode = countryCode;
      countryName = CountryCodeHelper.getInstance().getCountryIsoForPhone(countryCode, phoneNumber);
    }

    // Last fallback: if either field is still empty, the first entry of the country list is used.
    if (TextUtils.isEmpty(this.countryCode) || TextUtils.isEmpty(countryName)) {
      this.countryCode = CountryCodeHelper.getInstance().getFirstCountryDialCode();
      countryName = CountryCodeHelper.getInstance().getFirstCountryCode();
    }

    this.selectCountryText.setText(countryName);
    this.countryCodeText.setText("+" + this.countryCode);

    if (!TextUtils.isEmpty(phoneNumber)) {
      phoneNumberInput.setText(phoneNumber);

      Editable etext = phoneNumberInput.getText();
      // Puts the caret after the trimmed text; for example, "555 " gives a selection index of 3.
      if (etext != null) phoneNumberInput.setSelection(etext.toString().trim().length());
    } else {
      phoneNumberInput.setText("");
    }
  }

  private void registerSmsReceiver() {
    long time = System.currentTimeMillis();
    // Both actions are dispatched by smsReceiver, one for each kind of result.
    IntentFilter filter = new IntentFilter();
    filter.addAction("action.validate.phone.4bind.broadcast");
    filter.addAction("action.device.sendauthcode.broadcast");

    LocalBroadcastHelper.registerReceiver(smsReceiver, filter);
    AZusLog.d(TAG, "registerReciever  use time: " + (System.currentTimeMillis() - time));
  }


  BroadcastReceiver smsReceiver = new BroadcastReceiver() {
    @Override
    public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // A null or empty action is ignored.
      if (TextUtils.isEmpty(action)) {
        return;
      }

      if ("action.validate.phone.4bind.broadcast".equals(action)) {
        handleValidatePhoneResult(intent);

      } else if ("action.device.sendauthcode.broadcast".equals(action)) {
        handleAuthCodeSentResult(intent);

      }
    }
  };

  private void handleAuthCodeSentResult(final Intent intent) {
    this.hideLoadingDialog();

    // The result extra uses the action string as its key. A missing extra yields -1, and any value
    // other than 10001 shows a network error.
    int result = intent.getIntExtra("action.device.sendauthcode.broadcast", -1);
    if (result != 10001) {
      phoneDialogHelper.showNetworkError(null);
    } else {
      final VerifyPhoneInfo phoneInfo = VerifyPhoneStore.getBindPhoneInfo();
      if (phoneInfo == null || !phoneInfo.isAvailable()) {
        phoneDialogHelper.showNetworkError(null);
        return;
      }

      // When the code must be sent peer to peer and has not been yet, the user confirms a dialog
      // before the device sends the SMS. Setting P2PSent makes a later pass through here skip the
      // dialog.
      if (phoneInfo.isSendTypeP2P() && !phoneInfo.isP2PSent()) {
        final String toMobile = phoneInfo.getTomobile();
        final String content = phoneInfo.getAuthsmscontent();

        phoneDialogHelper.showActivation(new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialog, int which) {
            SmsUtils.sendSms(context, toMobile, content, null);
            phoneInfo.setP2PSent(true);

            gotoBindAuthcode();
            onRetryInfoReceived(phoneInfo);
          }
        });
      } else {
        gotoBindAuthcode();
        onRetryInfoReceived(phoneInfo);
      }
    }
  }


  /**
   * extra_from 3 tells the next screen where it was opened from. Finishing here means going back
   * from there does not return to this screen.
   */
  private void gotoBindAuthcode(){
    Intent intent = new Intent();
    intent.putExtra("extra_from",3);
    intent.setClass(context, BindPhoneInputAuthcodeActivity.class);
    context.startActivity(intent);
    finish();
  }

  protected void handleValidatePhoneResult(Intent intent) {
    this.hideLoadingDialog();

    // A missing extra yields -1 and falls to the default network-error branch.
    int result = intent.getIntExtra("action.validate.phone.4bind.broadcast", -1);

    switch (result) {
      case 20004: {
        // Shows the example number from the broadcast; its button clears the input and reopens the
        // keyboard.
        String fakePhone = intent.getStringExtra("extra.validate.phone.4bind.example.phone");
        phoneDialogHelper.showReenterNumber(fakePhone, clearInputListener);
        break;
      }
      case 20005: {
        // The account has been recently requested
        int waitTime =
          intent.getIntExtra("extra.validate.phone.4bind.waittime", 0);
        // A negative wait time shows no dialog at all.
        if (waitTime >= 0) {
          phoneDialogHelper.showRecentRequest(waitTime);
        }
        break;
      }
      case 20002: {
        if (phoneNumberInput != null) {
          phoneNumberInput.setText("");
        }
        phoneDialogHelper.showAcctLinked(clearInputListener);
        break;
      }
      // This branch reads VerifyPhoneInfo, not the bind info. Approving shows a loading screen and
      // requests the code, whose outcome arrives as the send-auth-code broadcast handled in
      // handleAuthCodeSentResult.
      case 20001: {
        final VerifyPhoneInfo info = VerifyPhoneStore.getVerifyPhoneInfo();

        if (info == null || !info.isAvailable()) {
          phoneDialogHelper.showNetworkError(null);
          return;
        }

        final String formatPhone = info.getFormatphone();
        phoneDialogHelper.showConfirm(formatPhone, new DialogInterface.OnClickListener(){

        @Override
        public void onClick(DialogInterface dialog, int which) {
              // Cancelling clears the number so that the user can enter another one.
              if (phoneNumberInput != null) {
                phoneNumberInput.setText("");
              }

              PageTracker.trackPage("verification_popup_cancel");
            }
          },new DialogInterface.OnClickListener() {
          @Override
          public void onClick(DialogInterface dialogInterface, int i) {

            showBlankLoading(formatPhone);

            AuthCodeSender.getInstance().sendAuthCode();
            PageTracker.trackPage("verification_popup_approve");
          }
        }
      );

        break;
      }
      default:
        phoneDialogHelper.showNetworkError(null);
        break;
    }
  }

  private void submitPhoneNumber() {
    // The raw field text, including any characters the formatter inserted, is what gets compared
    // and sent. Empty input does nothing.
    String phoneNumber = phoneNumberInput.getText().toString();

    if (!TextUtils.isEmpty(phoneNumber)) {

      // the entered number is already the user's own verified number
      CurrentUser user = CurrentUserManager.getCurrentUser();
      // Only users whose phone is already authenticated are checked, and the match is exact string
      // equality with the stored mobile.
      if (user != null && user.isPhoneAuth()) {
        if (phoneNumber.equals(user.getMobile())) {
          this.toast(R.string.that_is_you);
          return;
        }
      }
      // The loading dialog stays up until handleValidatePhoneResult hides it when the result
      // broadcast arrives.
      showValidatingDialog(phoneNumber);
      hideIME(phoneNumberInput);

      ValidatePhone4BindAction validatePhoneAction = new ValidatePhone4BindAction();
      // The result comes back asynchronously as the validate-phone broadcast, not as a return
      // value.
      validatePhoneAction.validatePhone4Bind(countryCode, phoneNumber);
    }
  }

  /**
   * Shared by the re-enter and account-linked dialogs. It empties the field and shows the keyboard
   * again.
   */
  private DialogInterface.OnClickListener clearInputListener = new DialogInterface.OnClickListener() {

    @Override
    public void onClick(DialogInterface dialog, int which) {
      if (phoneNumberInput != null) {
        phoneNumberInput.setText("");
        BaseActivity.showIME(phoneNumberInput);
      }
    }
  };

  @Override
  protected void netOffEvent() {
    AZusLog.d(TAG, "netOffEvent");
    // The current activity is passed so the no-network dialog can be shown on it.
    phoneDialogHelper.showNoNetwork(this);
  }

  @Override
  public String getActivityGroupName() {
    return "com.sollezo.group.verify_phone";
  }
}
