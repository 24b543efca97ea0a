/*
 * Sends a phone validation request and turns the reply into the next screen or an error message.
 * Callers subclass it, supply the three hooks, and call callValidatePhoneRpc. The reply handlers
 * write the phone, country code and SMS timings into the SignupPolicyManager and LoginStateManager
 * singletons before any screen opens, so the next activity finds them already set.
 */
package com.braranor.sollezo.action.impl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.sollezo.account.ValidatePhone;
import com.braranor.sollezo.R;
import com.braranor.sollezo.ui.login.LoginByPhonePwdActivity;
import com.braranor.sollezo.ui.login.LoginByPhoneVerify;
import com.braranor.sollezo.ui.login.SignupByPhoneVerifyActivity;
import com.braranor.sollezo.ui.login.helper.SignupPolicyManager;
import com.braranor.sollezo.ui.login.signupuserinfo.SignupFromPhoneActivity;
import com.braranor.sollezo.util.AppLog;
import com.braranor.sollezo.util.LanguageUtil;
import com.braranor.sollezo.util.LoginStateManager;
import com.braranor.sollezo.util.PhoneNumberUtil;

import net.sf.j2s.ajax.SimplePipeRequest;

//  在这里处理validatePhone
public abstract class ValidatePhoneAction implements ValidateConstants {
	private static final String TAG = "ValidatePhoneAction";
	
	/**
	 * Used both to load string resources and to start the next activity.
	 */
	Context context;

	public ValidatePhoneAction(Context cxt) {
		this.context = cxt;
	}

	/**
	 * Receives the message for codes 10 to 13 and for any unknown code.
	 */
	public abstract void showToastError(String msg);

	/**
	 * Called on every completed reply, before returnCode is examined, so the caller can end its
	 * waiting state first.
	 */
	public abstract void rpcFinish();

	/**
	 * Called only when the request fails; rpcFinish is not called in that case.
	 */
	public abstract void rpcFail();
	
	/**
	 * 调用validatePhone。
	 * @param phoneNumber 手机号码
	 * @param code 国家代码
	 * @param smsIndex 发送的第几条短信，比如注册第一条短信和第二条短信，是不同的内容
	 */
	public void callValidatePhoneRpc(String phoneNumber,
			String code, int smsIndex) {
		ValidatePhone rpc = new ValidatePhone() {
			@Override
			public void ajaxFail()  {
				LoginStateManager.getInstance().onValidatePhoneFail();
				rpcFail();
			}
			
			@Override
			public void ajaxOut() {
				super.ajaxOut();

				AppLog.log(TAG, "this.returnCode = " + this.returnCode);
				AppLog.log(TAG, "this.smsRecoverTime = " + this.smsRecoverTime);
				AppLog.log(TAG, "this.smsWaitTime = " + this.smsWaitTime);
				
				rpcFinish();

				// record the request time
				SignupPolicyManager.getInstance().setValidateTime(System.currentTimeMillis());
				// The time above is saved for every completed reply, whatever its code.
				switch (this.returnCode) 
				{
				case 0:// success
					startSignupVerifyActivity();
					break;
				case 10://没有支持的国家
					showToastError(context.getString(R.string.registration_no_support));
					break;
				case 11://无效的手机号码
					String defaultString = this.responseText;
					// A non-empty server message takes precedence over the default invalid-phone
					// text.
					String errorString = TextUtils.isEmpty(defaultString) ? context
							.getString(R.string.invaild_phone) : defaultString;
							LoginStateManager.getInstance().onInvalidPhone();
							showToastError(errorString);
					break;
				case 12://接收第一条短信已达最大数量
					showToastError(context.getString(R.string.exceed_max_total));
					break;
				case 13://接收第二条短信已达最大数量
					showToastError(context.getString(R.string.exceed_max_total));
					break;
				case 14:{//手机号码正在被使用
					// State is reset before the new phone, country code and SMS times are stored,
					// so nothing from an earlier attempt remains.
					SignupPolicyManager.getInstance().reset();
					SignupPolicyManager.getInstance().setPhone(phoneNumber);
					SignupPolicyManager.getInstance().setCountryCode(code);
					SignupPolicyManager.getInstance().setSmsRecoverTime(this.smsRecoverTime);
					SignupPolicyManager.getInstance().setSmsWaitTime(this.smsWaitTime);

					Intent intent = new Intent();

					intent.setClass(context, LoginByPhoneVerify.class);
					context.startActivity(intent);
					LoginStateManager.getInstance().onPhoneInUse();
					break;
				}
				case 15:{
					// Unlike code 14, state is not reset and SMS times are not stored; only the
					// phone and country code are set.
					SignupPolicyManager.getInstance().setPhone(phoneNumber);
					SignupPolicyManager.getInstance().setCountryCode(code);
					LoginStateManager.getInstance().onLoginByPassword();
					Intent intent = new Intent();
					intent.setClass(context, LoginByPhonePwdActivity.class);
					context.startActivity(intent);
					break;
				}
				default:
					showToastError(context.getString(R.string.network_error));
					break;
				}
			}

			private void startSignupVerifyActivity() {
				// choose the signup screen by the current signup plan
				SignupPolicyManager.getInstance().reset();
				SignupPolicyManager.getInstance().setPhone(phoneNumber);
				SignupPolicyManager.getInstance().setCountryCode(code);
				SignupPolicyManager.getInstance().setSmsRecoverTime(this.smsRecoverTime);
				SignupPolicyManager.getInstance().setSmsWaitTime(this.smsWaitTime);

				Intent intent = new Intent();
				AppLog.log("coco", "SignupPolicyManager.getInstance().getPlan() ="
						+ SignupPolicyManager.getInstance().getPlan());
				// Plan 1 opens the verify-code signup screen; any other plan value opens the phone
				// signup screen.
				if (SignupPolicyManager.getInstance().getPlan() == 1) {
					LoginStateManager.getInstance().onSignupByVerify();
					intent.setClass(context, SignupByPhoneVerifyActivity.class);
					context.startActivity(intent);

				} else {
					LoginStateManager.getInstance().onSignupFromPhone();
					intent.setClass(context, SignupFromPhoneActivity.class);
					context.startActivity(intent);
				}
			}
		};

		// Strips the international prefix: with code 1 and phone +15550100, countryCode is +1 and
		// localNumber becomes 5550100. A number without the prefix is sent as given. phoneNumber
		// must not be null. The handlers store the unstripped phoneNumber.
		String countryCode = "+" + code;
		String localNumber = phoneNumber;
		if (phoneNumber.startsWith(countryCode)) 
		{
			localNumber = phoneNumber.substring(countryCode.length());
		}

		rpc.deviceType = DEVICETYPE_ANDROID;
		rpc.countryCode = code;
		// SMS sending is forced and the password check is requested on every call.
		rpc.forceSendingSMS = true;
		rpc.phone = PhoneNumberUtil.normalizePhone(localNumber);
		rpc.language = LanguageUtil.getLanguage();

		// ValidateConstants defines the values 1 and 2 as SMS_FIRST and SMS_SECOND.
		rpc.smsIndex = smsIndex;
		rpc.checkPwd = true;

		SimplePipeRequest.request(rpc);
	}
}
