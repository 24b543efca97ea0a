/*
 * Handles the server reply to a password signup request and reports the result to a
 * SignupCallback. On a network failure it reports the network error string and notifies
 * LoginStateManager. On a reply it maps the return code either to a failure message or to success.
 * Success passes a credential holding the returned password and uid, then runs PostSignupHandler.
 */
package com.braranor.sollezo.ui.login.helper;

import com.sollezo.account.PasswordSignUp;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.pipe.PipeSender;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.LoginStateManager;
import com.braranor.sollezo.util.PostSignupHandler;

class PasswordSignupAction$1 extends PasswordSignUp
{
	/**
	 * Kept for its context, which resolves the failure message strings.
	 */
	final PasswordSignupAction action;
	private final SignupCallback callback;
	
	PasswordSignupAction$1(PasswordSignupAction action, SignupCallback callback)
	{
		this.action = action;
		this.callback = callback;
	}
	
	@Override
	public void ajaxFail()
	{
		super.ajaxFail();
		this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.network_error));
		
		LoginStateManager.getInstance().onNetworkError();
	}
	
	@Override
	public void ajaxOut()
	{
		super.ajaxOut();
		CocoIdCredential credential = new CocoIdCredential();
		credential.password = this.password;
		credential.uid = this.uid;
		
		// LoginStateManager hears about every reply, whether it succeeded or failed.
		LoginStateManager.getInstance().onPasswordSignupResponse();
		if (checkResult())
		{
			this.callback.onSuccess(credential);
			PostSignupHandler.onSignupFinished();
		}
	}
	
	/**
	 * Returns true only for code 0. Every other code sends exactly one onFailure with a matching
	 * message before returning false.
	 */
	private boolean checkResult()
	{
		AppLog.d(PasswordSignupAction.TAG, "PasswordSignUp returnCode=" + this.returnCode);
		PipeSender.checkReturnCode(this.returnCode);
		switch (this.returnCode)
		{
		case 0: 
			return true;
		case 11: 
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invaild_phone));
			break;
		case 12: 
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
			break;
		case 13: 
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
			break;
		// Code 16 uses the "already exists" text. Codes 12, 13 and unknown codes share the
		// invalid-code text.
		case 16: 
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.login_already_exist_title));
			break;
		default: 
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
		}
		return false;
	}
}
