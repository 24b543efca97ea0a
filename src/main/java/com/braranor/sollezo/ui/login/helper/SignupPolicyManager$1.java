/*
 * Fetches the login policy from the server and caches it in the application settings under
 * "login_policy". A failed request is only logged, so any previously stored policy stays in place.
 */
package com.braranor.sollezo.ui.login.helper;

import android.text.TextUtils;

import com.sollezo.account.GetLoginPolicy;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.util.AppLog;

class SignupPolicyManager$1 extends GetLoginPolicy
{
	final SignupPolicyManager manager;
	
	SignupPolicyManager$1(SignupPolicyManager manager)
	{
		this.manager = manager;
	}
	
	@Override
	public void ajaxFail()
	{
		super.ajaxFail();
		AppLog.d(SignupPolicyManager.TAG, "store GetLoginPolicy ajaxFail this.returnCode=" + this.returnCode);
		AppLog.d(SignupPolicyManager.TAG, "store GetLoginPolicy plan=" + this.policy);
	}
	
	@Override
	public void ajaxOut()
	{
		super.ajaxOut();
		if (this.returnCode == 0)
		{
			AppLog.d(SignupPolicyManager.TAG, "store GetLoginPolicy ajaxOut this.returnCode=" + this.returnCode);
			AppLog.d(SignupPolicyManager.TAG, "store GetLoginPolicy plan=" + this.policy);
			// An empty or null policy is ignored even when the return code is 0, so a stored
			// policy is never overwritten with a blank one.
			if (!TextUtils.isEmpty(this.policy)) {
				CocoApplication.getSettings().putString("login_policy", this.policy);
			}
		}
	}
}
