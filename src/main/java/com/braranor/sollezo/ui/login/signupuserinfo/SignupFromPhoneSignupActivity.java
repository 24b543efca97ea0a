/*
 * Finishes phone signup by submitting the auth code held in authCode once the user has entered a
 * name. authCode comes from the launching intent on first creation and from the saved state bundle
 * on recreation. It is written back in onSaveInstanceState so it survives activity recreation.
 * saveProfile validates the name and calls SignupState.submitCode; the reply arrives as a phone
 * signup broadcast that onPhoneSignup maps to navigation or error dialogs.
 */
package com.braranor.sollezo.ui.login.signupuserinfo;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.account.SignupState;
import com.braranor.sollezo.utils.PageTracker;

public class SignupFromPhoneSignupActivity extends SignupByPhoneUserInfoActivity {

    private static final String TAG3 = "SignupFromPhoneSignupActivity";
    String authCode ;
    @Override
    protected void saveProfile(String name,int gender)
    {
        super.saveProfile(name, gender);
        // super.saveProfile has already stored the name and gender in SignupState, so a blocked or
        // rejected attempt still leaves those values updated.
        if(shouldBlockSubmit())
            return ;

        // A name made only of spaces is rejected with a toast; for example, "  " trims to empty
        // and nothing is submitted.
        if(name!=null && TextUtils.isEmpty(name.trim()))
        {
           toastLong(R.string.signupview_entername);
           return ;
        }
        showLoadingDialog();
        SignupState.getInstance().submitCode(authCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageTracker.trackPage("kPhoneSignupProfilePage");
        if(savedInstanceState!=null)
        {
            authCode = savedInstanceState.getString("savedAuthCode");
        }
        else {
            authCode= this.getIntent().getStringExtra("extra.checkauthenticode.authcode");
        }
        // Hiding the title-bar button leaves the layout's done button as the only visible submit
        // control.
        getRightButton().setVisibility(View.INVISIBLE);
    }

    @Override
    protected void wrapLocalBroadcastFilter(IntentFilter intentFilter){
        intentFilter.addAction("action.phone.signup.broadcast");
    }

    @Override
    protected void onPhoneSignup(Intent intent) {
        hideLoadingDialog();

        // A missing result extra gives -1 and lands in the network error branch. Code 10001 opens
        // the main screen through PhoneUtils.
        switch(intent.getIntExtra("action.phone.signup.broadcast", -1)) {
            case 10001:
                PhoneUtils.startMainIntent(this);
                break;
            case 10002:
                loginHelper.showInvalidInput(null);
                break;
            case 10004:
                loginHelper.showNoCodeDupId();
                break;
            case 10005:
                loginHelper.showInvalidInput(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                    }
                });
                break;
            case 10006:
                toast("invalid input");
                break;
            default:
                loginHelper.showNetworkError(null);
                break;
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        super.onRestoreInstanceState(savedInstanceState);
        authCode = savedInstanceState.getString("savedAuthCode");
        AZusLog.d(TAG3,"onRestoreInstanceState authCode = "+authCode);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("savedAuthCode",authCode);
        AZusLog.d(TAG3,"onSaveInstanceState authCode = "+authCode);

    }
    @Override
    public int getbackKeyMode()
    {
        // Overrides the base class value of 2 with 0 for this screen.
        return 0;
    }
}
