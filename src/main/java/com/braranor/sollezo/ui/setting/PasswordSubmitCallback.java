/*
 * Turns the server's reply to a password reset request into a result code posted to the owning
 * activity, whose handleMessage shows the matching message.
 */
package com.braranor.sollezo.ui.setting;

import com.sollezo.account.ResetPassword;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.PreferenceStore;

class PasswordSubmitCallback
        extends
        ResetPassword {
    final PasswordSubmitListener listener;

    PasswordSubmitCallback(PasswordSubmitListener listener) {
        this.listener = listener;
    }

    @Override
    public void ajaxFail() {
        listener.activity.postResult(2);
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        RpcClient.checkReturnCode(returnCode);
        // Code 0 saves the request's password and saltPassword under the last-login preference
        // keys before posting 1; 10 posts 5 (wrong password) and 11 posts 4 (invalid password).
        // Any other code posts 2, the same code ajaxFail posts.
        switch (returnCode) {
        case 0:
            PreferenceStore pref = CocoApplication.getPrefs();
            if (pref != null) {
                pref.putString("prefence_last_login_user_token", password);
                pref.putString("prefence_last_login_user_token_salt", saltPassword);
            }
            listener.activity.postResult(1);
            break;
        case 10:
            listener.activity.postResult(5);
            break;
        case 11:
            listener.activity.postResult(4);
            break;
        default:
            listener.activity.postResult(2);
            break;
        }

    }

}
