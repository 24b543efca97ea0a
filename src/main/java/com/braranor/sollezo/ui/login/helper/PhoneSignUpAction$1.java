/*
 * Handles the server reply to a phone signup and reports the result to a SignupCallback. A network
 * failure reports -1 with the network error text. A reply whose return code is 0 builds a
 * credential with the full phone number, password and uid, passes it to onSuccess, and runs
 * PostSignupHandler. Most other codes call onFailure and notify LoginStateManager.
 */
package com.braranor.sollezo.ui.login.helper;

import com.sollezo.account.PhoneSignUp;
import com.braranor.sollezo.R;
import com.braranor.sollezo.component.pipe.PipeSender;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.LoginStateManager;
import com.braranor.sollezo.util.PostSignupHandler;

class PhoneSignUpAction$1 extends PhoneSignUp
{
	final PhoneSignUpAction action;
	private final SignupCallback callback;
	
	PhoneSignUpAction$1(PhoneSignUpAction action, SignupCallback callback)
	{
		this.action = action;
		this.callback = callback;
	}
	
	@Override
	public void ajaxFail()
	{
		// Reports the fixed code -1 rather than returnCode, so callers can tell a transport
		// failure from a server code.
		this.callback.onFailure(-1, this.action.context.getString(R.string.network_error));
	}
	
	/**
	 * Code 11 reports an invalid phone without notifying LoginStateManager. Codes 12, 14 and
	 * unknown codes notify a signup failure first. Code 16 returns false without calling the
	 * callback.
	 */
	private boolean checkResult()
	{
		AppLog.d(PhoneSignUpAction.TAG, "VerifyAuthenticode returnCode=" + this.returnCode);
		PipeSender.checkReturnCode(this.returnCode);
		switch (this.returnCode)
		{
		case 0: 
			LoginStateManager.getInstance().onPhoneSignupSuccess();
			return true;
		case 11: 
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invaild_phone));
			break;
		case 12: 
			LoginStateManager.getInstance().onPhoneSignupFailed();
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
			break;
		case 14: 
			LoginStateManager.getInstance().onPhoneSignupFailed();
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
			break;
		case 16: 
			break;
		default: 
			LoginStateManager.getInstance().onPhoneSignupFailed();
			this.callback.onFailure(this.returnCode, this.action.context.getString(R.string.invalid_authenticode));
		}
		return false;
	}
	
	@Override
	public void ajaxOut()
	{
		super.ajaxOut();
		if (checkResult())
		{
			// The credential is built only after success, so failures never carry partial data.
			CocoIdCredential credential = new CocoIdCredential();
			
			// The number is joined in E.164 style. For example, country "44" and phone "123456"
			// give "+44123456".
			credential.phoneNumber = ("+" + this.countryCode + this.phone);
			credential.password = this.password;
			credential.uid = this.uid;
			this.callback.onSuccess(credential);
			PostSignupHandler.onSignupFinished();
		}
	}
}
