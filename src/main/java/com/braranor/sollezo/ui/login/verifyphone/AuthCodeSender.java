/*
 * Gives the login flow one shared entry point for starting phone auth-code requests. One method
 * always issues a fresh send action; the other issues a resend request only while the bind-phone
 * helper reports that the verify alert should show.
 */
package com.braranor.sollezo.ui.login.verifyphone;

import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.httpservice.action.ResendAuthCodeRequest;
import com.braranor.sollezo.httpservice.action.SendAuthCodeAction;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;

public class AuthCodeSender {
    private static final String TAG = "b";
    private static AuthCodeSender instance = null;

    /**
     * Creates the single instance on the first call; because the method is synchronized,
     * concurrent first calls still build only one instance.
     */
    public static synchronized AuthCodeSender getInstance() {
        if (instance == null) {
            synchronized (AuthCodeSender.class) {
                if (instance == null)
                    instance = new AuthCodeSender();
            }
        }

        return instance;
    }

    public void sendAuthCode() {
        AZusLog.d(TAG, "sendAuthcode");
        new SendAuthCodeAction().sendAuthCode();
    }

    public void sendAuthCodeIfEnabled() {
        if (BindPhoneHelper.shouldShowVerifyAlert()) {
            try {
                // An exception from the resend request is caught here and not passed on to the
                // caller.
                new ResendAuthCodeRequest().requestCountryCode();
            } catch (Exception e) {
            }
        }
    }
}
