package com.braranor.sollezo.ui.setting;

import com.sollezo.account.ResetPassword;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.PreferenceStore;

/**
 * Password-change callback that maps server return codes to owner results: 0 gives 1, 10 gives 5,
 * 11 gives 4, and anything else gives 2.
 */
class ChangePasswordActivity$1$1
        extends ResetPassword
{

    ChangePasswordActivity$1$1(ChangePasswordClickListener listener)
    {
        super();
        activity = listener;
    }

    @Override
    public void ajaxFail()
    {
        // A transport failure is reported the same way as an unknown return code.
        activity.owner.sendResult(2);
    }

    @Override
    public void ajaxOut()
    {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        switch(returnCode)
        {
        case 0:
        {
            PreferenceStore prefs = CocoApplication.getPrefs();
            // The new token and salt are stored only when prefs is available. Result 1 is sent
            // either way.
            if(prefs != null)
            {
                prefs.putString("prefence_last_login_user_token_salt", saltPassword);
                prefs.putString("prefence_last_login_user_token", password);
                RpcClient.getSession().saveToken(password, saltPassword);
            }
            activity.owner.sendResult(1);
            break;
        }
        case 10:
            activity.owner.sendResult(5);
            break;
        case 11:
            activity.owner.sendResult(4);
            break;
        default:
            activity.owner.sendResult(2);
            break;
        }
    }

    final ChangePasswordClickListener activity;
}
