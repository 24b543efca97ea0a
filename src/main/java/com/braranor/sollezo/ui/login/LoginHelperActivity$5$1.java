/*
 * Handles the reply to the Facebook sign-up request sent from LoginHelperActivity$5. Return code 0
 * fires the sign-up tracking event and logs in with the user and token already on the helper; any
 * other code, or a transport failure, reports a failed login.
 */
package com.braranor.sollezo.ui.login;

import com.sollezo.account.SignUp;
import com.braranor.sollezo.util.GateRouter;

class LoginHelperActivity$5$1 extends SignUp {
    final LoginHelperActivity$5 infoRequest;

    LoginHelperActivity$5$1(LoginHelperActivity$5 infoRequest) {
        this.infoRequest = infoRequest;
    }

    @Override
    public void ajaxFail() {
        LoginHelper.notifyLoginFailed(infoRequest.helper);
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        switch (this.returnCode) {
            case 0:
                // The Facebook gender is checked but not acted on.
                if (infoRequest.facebookGender == 1 || infoRequest.facebookGender != 2) {
                }

                GateRouter.getInstance().trackFacebookSignUpSuccess();
                infoRequest.helper.showLoading();
                // The login user and token were set on the helper by the Facebook-info callback
                // before this request was sent.
                infoRequest.helper.login(infoRequest.helper.loginUser, infoRequest.helper.loginToken, null);
                break;
            default:
                LoginHelper.notifyLoginFailed(infoRequest.helper);
        }

    }
}
