package com.braranor.sollezo.ui.login;

import com.sollezo.account.MakePhoneCall;
import com.braranor.sollezo.util.GateRouter;

/**
 * Result of a phone-call request: success is tracked by verify source and reported as message 0,
 * errors as message 2.
 */
class SignupConfirmPhoneCallActivity$1 extends MakePhoneCall {
    final SignupConfirmPhoneCallActivity activity;

    SignupConfirmPhoneCallActivity$1(SignupConfirmPhoneCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void ajaxOut() {
        super.ajaxOut();
        switch (this.returnCode) {
            case 0:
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
                // The return code goes with message 2, but the activity shows the same toast for
                // every error.
                activity.sendMessage(2, this.returnCode);
        }

    }

    @Override
    public void ajaxFail() {
        super.ajaxFail();
        // A transport failure only clears the loading indicator and sends no message, so the
        // screen stays open.
        activity.hideLoading();
    }
}
