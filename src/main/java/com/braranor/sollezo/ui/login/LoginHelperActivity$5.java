/*
 * Handles the reply to a Facebook profile request for LoginHelper and saves the returned Facebook
 * token. Return codes 0, 11 and 12 store a Facebook-based login user and token in preferences and
 * on the helper, then either sign up first (code 0) or log in directly. Transport failures and
 * other codes report a failed login.
 */
package com.braranor.sollezo.ui.login;

import com.sollezo.account.GetFacebookInfo;
import com.sollezo.account.SignUp;
import com.braranor.sollezo.component.pipe.MessageQueue;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.ui.sns.SnsManager;
import com.braranor.sollezo.util.AppPrefs;

import java.util.Locale;

import net.sf.j2s.ajax.SimplePipeRequest;

class LoginHelperActivity$5 extends GetFacebookInfo {
    /**
     * The token from the caller, used as the login and sign-up token; the facebookToken field
     * filled in by the reply is only passed to SnsManager.
     */
    private String token;
    LoginHelper helper;

    LoginHelperActivity$5(LoginHelper helper, String token) {
        this.helper = helper;
        this.token = token;
    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        LoginHelper.notifyLoginFailed(helper);
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        MessageQueue.handleReturnCode(this.returnCode);
        AppPrefs prefHelpr = CocoApplication.getPrefs();
        // Runs before the return code is checked, so the token and expiry in the reply are saved
        // even when the login then fails.
        SnsManager.saveFacebookToken(this.facebookToken, this.expirationDate);
        if (this.returnCode != 0 && this.returnCode != 11 && this.returnCode != 12) {
            if (this.returnCode == 0) {
                if (prefHelpr != null) {
                    prefHelpr.putInt("prefence_last_login_from_facebook", 1);
                }

                helper.handleFacebookInfo(this);
            } else {
                LoginHelper.notifyLoginFailed(helper);
            }
        } else {
            // A Facebook ID of 12345 gives the login user "-12345".
            helper.loginUser = "-" + this.facebookID;
            if (prefHelpr != null) {
                prefHelpr.putString("prefence_last_login_user", helper.loginUser);
                prefHelpr.putString("prefence_last_login_user_token", this.token);
                prefHelpr.putString("prefence_last_login_user_token_salt", "");
                prefHelpr.putInt("prefence_last_login_from_facebook", 1);
            }

            helper.loginToken = this.token;
            helper.loginTokenSalt = null;
            if (this.returnCode == 0) {
                helper.facebookToken = this.token;
                // Code 0 signs up first, and LoginHelperActivity$5$1 logs in only if that sign-up
                // returns 0.
                SignUp task1 = new LoginHelperActivity$5$1(this);
                task1.facebookToken = this.token;
                task1.language = Locale.getDefault().getLanguage().toLowerCase();
                SimplePipeRequest.request(task1);
            } else {
                // Codes 11 and 12 skip sign-up and log in at once, with no Facebook token left on
                // the helper.
                helper.facebookToken = null;
                helper.showLoading();
                helper.login(helper.loginUser, helper.loginToken, null);
            }
        }

    }
}
