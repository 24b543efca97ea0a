/*
 * Handles the sign-up team notification. On failure it runs the base failure handling, then
 * resends a plain SignupCocoTeamNotify with the current language, which does not carry this resend
 * override.
 */
package com.braranor.sollezo.http.action;

import com.sollezo.account.SignupCocoTeamNotify;
import com.braranor.sollezo.component.RpcClient;
import com.braranor.sollezo.logic.language.LanguageManager;

class WelcomeMessage$1 extends SignupCocoTeamNotify
{
    final WelcomeMessage owner;

    WelcomeMessage$1(WelcomeMessage owner)
    {
        this.owner = owner;
    }

    @Override
    public void ajaxFail()
    {
        super.ajaxFail();
        SignupCocoTeamNotify localSignupCocoTeamNotify = new SignupCocoTeamNotify();
        localSignupCocoTeamNotify.language = LanguageManager.getInstance().getLanguage();
        RpcClient.send(localSignupCocoTeamNotify);
    }
}
