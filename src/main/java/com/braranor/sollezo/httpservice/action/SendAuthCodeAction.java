/*
 * Asks the server to send a phone verification code and, on success, starts the local steps that
 * wait for that code. sendAuthCode reads the pending VerifyPhoneInfo from VerifyPhoneStore,
 * encrypts the request fields into reqdata with buildEncryptedRequestData, and posts them. The
 * handler decrypts the reply through getCipherHelper into a SendAuthcodeBean. On return code 0,
 * onAuthCodeSent updates and saves the verify info, starts auth-status polling and the SMS
 * listener, and stores the observer config that UploadAuthCodeAction later requires. Outcomes are
 * broadcast on the shared intent as 10001 or 10003.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.SMSAuthcodeObserverConfig;
import com.braranor.sollezo.httpservice.bean.SendAuthcodeBean;
import com.braranor.sollezo.service.AuthStatusChecker;
import com.braranor.sollezo.service.BackgroundService;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.display.DeviceKey;
import com.braranor.sollezo.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class SendAuthCodeAction extends BaseAction {
    private static final String TAG = "q";

    Intent intent = new Intent();

    /**
     * Held in a field so the asynchronous handler updates the same object that was read when the
     * request was built.
     */
    VerifyPhoneInfo verifyPhoneInfo;

    public SendAuthCodeAction() {
        intent.setAction("action.device.sendauthcode.broadcast");
    }

    public void sendAuthCode() {
        // Nothing can be sent without a pending verification; a missing one is reported at once as
        // 10003 and no request goes out.
        verifyPhoneInfo = VerifyPhoneStore.getVerifyPhoneInfo();
        if (verifyPhoneInfo == null) {
            AZusLog.d(TAG, "VerifyPhoneInfo empty");
            intent.putExtra("action.device.sendauthcode.broadcast", 10003);
            LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
            return;
        }
        
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            @Override
            public void processResult(JSONObject json) {
                super.processResult(json);
                // The response body is decrypted with the same cipher helper whose key travels in
                // aestoken.
                SendAuthcodeBean bean = new SendAuthcodeBean(json, getCipherHelper());
                AZusLog.d(TAG, bean.toString());

                int rc = bean.getReturnCode();
                switch (rc) {
                case 0:
                    // onAuthCodeSent runs before the success broadcast, so receivers find the
                    // updated info and the observer config already stored.
                    onAuthCodeSent(verifyPhoneInfo, bean);
                    intent.putExtra("action.device.sendauthcode.broadcast", 10001);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                default:
                    intent.putExtra("action.device.sendauthcode.broadcast", 10003);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                }
            }

            @Override
            public String getUrl() {
                return sendAuthCodeUrl;
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType type, int code, String failContent, JSONObject throwJson) {
                // Base failure handling is kept here before the failure is logged and 10003 is
                // broadcast.
                super.processFailed(type, code, failContent, throwJson);
                AZusLog.d(TAG, " processFailed resultCode = " + code + ", errMsg = " + failContent);
                intent.putExtra("action.device.sendauthcode.broadcast", 10003);
                LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
            }
        };

        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        HashMap<String, String> params = new HashMap<String, String>();

        // Without a signed-in user, uid and access token are sent as empty strings.
        if (currentUser != null) {
            params.put("uid", String.valueOf(currentUser.getLoginId()));
            params.put("accesstoken", currentUser.getLoginToken());
        } else {
            params.put("uid", "");
            params.put("accesstoken", "");
        }
        params.put("sessionid", String.valueOf(verifyPhoneInfo.getSessionid()));
        
        // The salt token is the hash of the device key followed by a fixed suffix;
        // UpdateUserProfileAction derives it the same way.
        String phoneToken = DeviceKey.getDeviceKey();
        String salttoken = AppUtils.hashSalt(phoneToken + "SALT_PLACEHOLDER");
        params.put("phonetoken", phoneToken);
        params.put("salttoken", salttoken);

        params.put("countrycode", verifyPhoneInfo.getCoutrycode());
        params.put("language", LanguageManager.getInstance().getLanguage());
        params.put("mobile", verifyPhoneInfo.getMobile());
        params.put("verifytype", String.valueOf(verifyPhoneInfo.getVerifyType()));
        params.put("attemptcount", String.valueOf(verifyPhoneInfo.getAttemptcount()));
        params.put("sentmobilelist", VerifyPhoneStore.getSentMobiles());
        params.put("supportsendsms", String.valueOf(verifyPhoneInfo.isSupportsendsms()));

        // All fields travel inside the single encrypted reqdata value, with the encoded key in
        // aestoken. An exception while encrypting or posting is logged and reported as 10003
        // instead of propagating to the caller.
        try {
            String encrypedData = buildEncryptedRequestData(params);
            RequestParams httpParams = new RequestParams();
            httpParams.put("reqdata", encrypedData);
            httpParams.put("aestoken", getEncodedKey());
            httpResponseHandler.aPost(httpParams);
        } catch (Exception e) {
            AZusLog.e(TAG, e);
            intent.putExtra("action.device.sendauthcode.broadcast", 10003);
            LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
        }
    }

    private void onAuthCodeSent(VerifyPhoneInfo verifyPhoneInfo, SendAuthcodeBean bean) {
        
        verifyPhoneInfo.updateVerifyPhoneInfoBy(bean);   
        long currentTime = System.currentTimeMillis();
        // Polling runs for TOTAL_DURATION, and the start time saved next is the same currentTime
        // given to the observer config, so both windows begin together.
        AuthStatusChecker.getInstance().startLoopCheck(AuthStatusChecker.TOTAL_DURATION.longValue());
        verifyPhoneInfo.setLoopCheckAuthStatusStartTimestamp(currentTime);
        VerifyPhoneStore.saveVerifyPhoneInfo(verifyPhoneInfo);
        
        // The server gives the upload expiry in seconds and it is stored in milliseconds, e.g. 120
        // becomes 120000.
        final SMSAuthcodeObserverConfig config = new SMSAuthcodeObserverConfig(currentTime, verifyPhoneInfo.getMobile(),
                verifyPhoneInfo.getCoutrycode(), verifyPhoneInfo.getSessionid(), verifyPhoneInfo.getVerifyType(), 1000L * bean.getUploadAuthCodeExpired());
        // The cast to int happens before the division by 1000, so a continued time of 120000 ms
        // gives the listener 120 seconds.
        BackgroundService.getInstance().startSmsListener((int)config.getContinuedMillsecondTime()/1000);
        // Stored last; UploadAuthCodeAction returns without uploading while no config is stored.
        VerifyPhoneStore.setSMSAuthcodeObserverConfig(config);
    }
}
