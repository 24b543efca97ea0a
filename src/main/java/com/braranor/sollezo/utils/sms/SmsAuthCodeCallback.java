/*
 * Receives each SMS verification code that the SMS listeners dispatch.
 */
package com.braranor.sollezo.utils.sms;

import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBean;

public interface SmsAuthCodeCallback {
    public void onAuthCode(SMSAuthCodeBean smsAuthCodeBean);
}
