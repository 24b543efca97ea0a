/*
 * Lets a user ask for a verification phone call during sign-up, with an optional choice of call
 * language first. The phone number, country code, language arrays and source value come in through
 * the intent. The language row opens SignupChooseLanguageActivity, and the chosen position comes
 * back in onActivityResult. The call button sends a MakePhoneCall request. Its PhoneCallRequest
 * callback posts message 0 on success or message 2 with the return code, and handleMessage then
 * closes the screen or shows a toast.
 */
package com.braranor.sollezo.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.sollezo.account.MakePhoneCall;
import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.base.BaseActivity;
import com.braranor.sollezo.ui.basic.view.RoundCornerLinearRow;
import com.braranor.sollezo.util.GateRouter;

import net.sf.j2s.ajax.SimplePipeRequest;

public class SignupConfirmPhoneCallActivity extends BaseActivity implements View.OnClickListener {
    String[] languageNames;
    String[] languageIds;
    Button callButton = null;
    RoundCornerLinearRow languageRow = null;
    TextView languageLabel = null;
    /**
     * Index into both languageIds and languageNames, so the two arrays must be the same length; it
     * starts at 0, the first language.
     */
    int selectedLanguagePosition = 0;
    String phone = "";
    String countryCode = "";
    /**
     * Source value from the intent, where 0, 1 or 2 chooses which tracking event fires; it is -1
     * when the extra is absent, and then no event fires.
     */
    int verifySource = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntent();
        initViews();
    }

    private void readIntent() {
        Intent intent = this.getIntent();
        this.languageNames = intent.getStringArrayExtra("intent_language_name");
        this.languageIds = intent.getStringArrayExtra("intent_language_id");
        this.phone = intent.getStringExtra("intent_language_phone");
        this.countryCode = intent.getStringExtra("intent_language_country");
        this.verifySource = intent.getIntExtra("intent_login_verify_activity", -1);
    }

    private void initViews() {
        this.setTextButton(R.string.Cancel, Boolean.valueOf(true), Boolean.valueOf(true));
        this.getTextButton().setBackgroundResource(R.drawable.iphone_title_btn_right);
        this.setTitle(R.string.verify_title);
        this.setContentLayout(R.layout.signup_confirm_phone_call_activity);
        this.callButton = (Button) this.findViewById(R.id.call_me);
        this.languageRow = (RoundCornerLinearRow) this.findViewById(R.id.select_language_row);
        this.callButton.setOnClickListener(this);
        this.languageRow.setOnClickListener(this);
        this.languageLabel = (TextView) this.findViewById(R.id.phone_call_language);
        // Shows the first name to match selectedLanguagePosition 0; languageNames must not be null
        // here, since its length is read.
        if (this.languageNames.length > 0) {
            this.languageLabel.setText(this.languageNames[0]);
        }

    }

    @Override
    protected void releaseResources() {
        super.releaseResources();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.call_me:
                this.makeCall();
                break;
            case R.id.select_language_row:
                this.chooseLanguage();
                break;
            default:
                break;
        }

    }

    private void chooseLanguage() {
        switch (this.verifySource) {
            case 0:
                GateRouter.getInstance().trackCallLanguageFromVerifyType0();
                break;
            case 1:
                GateRouter.getInstance().trackCallLanguageFromVerifyType1();
                break;
            case 2:
                GateRouter.getInstance().trackCallLanguageFromVerifyType2();
        }

        Intent intent = new Intent();
        intent.setClass(this, SignupChooseLanguageActivity.class);
        intent.putExtra("intent_language_id", this.languageIds);
        intent.putExtra("intent_language_name", this.languageNames);
        intent.putExtra("intent_current_language_position", this.selectedLanguagePosition);
        // Request code 1 ties the reply to onActivityResult, and the current position goes along
        // so the list can mark it.
        this.startActivityForResult(intent, 1);
    }

    private void makeCall() {
        this.showLoading();
        MakePhoneCall task = new PhoneCallRequest(this);
        // The language sent is the id at the selected position; for example, position 2 sends
        // languageIds[2].
        task.callLanguage = this.languageIds[this.selectedLanguagePosition];
        task.phone = this.phone;
        task.countryCode = this.countryCode;
        SimplePipeRequest.request(task);
    }

    @Override
    public void handleMessage(Message msg) {
        // Loading is hidden for every message. A what of 0 closes the screen, and any other value,
        // such as the 2 that PhoneCallRequest sends for a nonzero return code, shows a toast and
        // keeps the screen open.
        this.hideLoading();
        switch (msg.what) {
            case 0:
                this.finish();
                break;
            default:
                this.showToast("make phone call error");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // -1 is Activity.RESULT_OK and 1 is the request code that chooseLanguage uses, so a
        // cancelled pick keeps the old language.
        if (-1 == resultCode && 1 == requestCode) {
            // A missing extra falls back to position 0.
            this.selectedLanguagePosition = data.getIntExtra("intent_current_language_position", 0);
            this.languageLabel.setText(this.languageNames[this.selectedLanguagePosition]);
        }

    }

    @Override
    public boolean requiresLogin() {
        return false;
    }

    @Override
    protected boolean isSignupScreen() {
        return true;
    }

    /**
     * A static nested class that holds the activity explicitly, so the request callback can read
     * verifySource and send messages to it.
     */
    static class PhoneCallRequest extends MakePhoneCall {
        final SignupConfirmPhoneCallActivity activity;

        PhoneCallRequest(SignupConfirmPhoneCallActivity activity) {
            this.activity = activity;
        }

        @Override
        public void ajaxOut() {
            super.ajaxOut();
            switch (this.returnCode) {
                case 0:
                    // A source of -1, or any value outside 0 to 2, skips tracking but still posts
                    // success.
                    switch (activity.verifySource) {
                        case 0:
                            GateRouter.getInstance().trackCallRequestedFromVerifyType0();
                            break;
                        case 1:
                            GateRouter.getInstance().trackCallRequestedFromVerifyType1();
                            break;
                        case 2:
                            GateRouter.getInstance().trackCallRequestedFromVerifyType2();
                            break;
                    }

                    activity.sendEmptyMessage(0);
                    break;
                default:
                    activity.sendMessage(2, this.returnCode);
            }

        }

        @Override
        public void ajaxFail() {
            // On a transport failure only the loading indicator is hidden; no message is sent, so
            // the screen stays open with no toast.
            super.ajaxFail();
            activity.hideLoading();
        }
    }
}
