/*
 * Handles the response to a ValidatePhone request for a SignupVerifyCodeBaseActivity. A failed
 * call shows a network error alert and hides the loading state. Return codes 0 and 14 mark the
 * code as sent, store the server's SMS recover and wait times in SignupPolicyManager, and post a
 * VerifyCodeResentTask to the activity. Every other code only hides the loading state.
 */
package com.braranor.sollezo.ui.login;

import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.LoginStateManager;

class SignupVerifyCodeBaseActivity$4 extends ValidatePhone
{
    final SignupVerifyCodeBaseActivity activity;

    SignupVerifyCodeBaseActivity$4(SignupVerifyCodeBaseActivity signupverifycodebaseactivity)
    {
        super();
        activity = signupverifycodebaseactivity;
    }

    @Override
    public void ajaxFail()
    {
        super.ajaxFail();
        activity.showAlert(R.string.network_error);
        activity.hideLoading();
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        activity.hideLoading();
        AppLog.log(SignupVerifyCodeBaseActivity.TAG, (new StringBuilder("phone call returnCode")).append(returnCode).toString());
        switch (returnCode)
        {
        // 0 and 14 are handled the same way; the timing values are saved before the task is posted
        // so the task can read them.
        case 0:
        case 14:
            LoginStateManager.getInstance().onVerifyCodeSent();
            AppLog.log(SignupVerifyCodeBaseActivity.TAG, (new StringBuilder("phone call smsRecoverTime")).append(smsRecoverTime).toString());
            AppLog.log(SignupVerifyCodeBaseActivity.TAG, (new StringBuilder("phone call smsWaitTime")).append(smsWaitTime).toString());
            SignupPolicyManager.getInstance().setSmsRecoverTime(smsRecoverTime);
            SignupPolicyManager.getInstance().setSmsWaitTime(smsWaitTime);
            activity.postTask(new VerifyCodeResentTask(this));
            break;
        default:
            break;
        }
    }
}
