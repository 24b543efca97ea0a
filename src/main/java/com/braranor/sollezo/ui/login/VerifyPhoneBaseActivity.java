/*
 * Base for phone-verification screens: it adds loading dialogs with verification text and
 * bookkeeping for the retry wait.
 */
package com.braranor.sollezo.ui.login;

import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.base.BaseTitleActivity;
import com.braranor.sollezo.ui.login.account.RecoverTimerManager;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;

public class VerifyPhoneBaseActivity extends BaseTitleActivity {
    
    /**
     * Starts the retry timer with the info's wait time, stamps the current time as the retry
     * start, and saves the updated info to VerifyPhoneStore.
     */
    protected void onRetryInfoReceived(VerifyPhoneInfo info) {
        RecoverTimerManager.getInstance().startRecoverTimer(info.getRetryWaitingTime());
        info.setRetryStartTimeStamp(System.currentTimeMillis());
        VerifyPhoneStore.saveVerifyPhoneInfo(info);
    }

    protected void showVerifyingDialog() {
        showLoadingDialog(getString(R.string.signupview_verifyingsms), -1, false, false);
    }

    protected void showValidatingDialog(String number) {
        // The number appears on its own line below the validating text.
        showLoadingDialog(getString(R.string.register_validating) + "\n "
                + number, -1, false, false);
    }

    protected void showBlankLoading(String msgId) {
        String text = "";
        text = text + msgId;
        showLoadingDialog(null, -1, false, false);
    }

}
