/*
 * Sends a verification code back to the server, either one read from an incoming SMS or one typed
 * by the user, and reports progress and result through local broadcasts. Both public entry points
 * go through postAuthCode. It needs the SMSAuthcodeObserverConfig saved by SendAuthCodeAction for
 * mobile, country code, verify type and session id, encrypts those with the code into reqdata, and
 * posts the request. A "refreshui" broadcast marks the start; the result goes out both on the
 * action intent and on a second "refreshui" broadcast. The sending flag is raised just before
 * posting and lowered by every handler callback; isUploading reads it.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.SMSAuthCodeBean;
import com.braranor.sollezo.httpservice.bean.SMSAuthcodeObserverConfig;
import com.braranor.sollezo.httpservice.bean.UploadAuthCodeBean;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class UploadAuthCodeAction extends BaseAction {

    private static final String TAG = "s";
    /**
     * Code and mode of the latest upload, kept in fields so both refreshui broadcasts carry them,
     * including the one sent from the asynchronous handler.
     */
    String authCode;
    boolean autoFillAuthCode = false;
    /**
     * Atomic because it is set on the calling thread and cleared from handler callbacks.
     */
    private AtomicBoolean sending = new AtomicBoolean(false);
    /**
     * Set only by uploadAuthCodeBean; uploadManualAuthCode does not touch it.
     */
    SMSAuthCodeBean authCodeBean = null;
    Intent intent = new Intent();

    public UploadAuthCodeAction() {
        intent.setAction("action.device.uploadauthcode.broadcast");
    }

    public void uploadAuthCodeBean(SMSAuthCodeBean bean) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // The bean is remembered so the handler can remove it from VerifyPhoneStore once a result
        // other than 10004 arrives.
        authCodeBean = bean;
        postAuthCode(bean.fromphone, bean.code, true, bean.smscontent, bean.autofilltype);
        AZusLog.d(TAG, " bean.code--***");
    }

    public void uploadManualAuthCode(String authCode) throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        // Manual entry posts with autofill off, an empty sender and SMS text, and autofill type
        // -1.
        postAuthCode("", authCode, false, "", -1);
    }

    private void postAuthCode(String fromphone, String authCode, boolean autoFillAuthCode, String smscontent,
            int autofilltype) throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {
        SMSAuthcodeObserverConfig config = VerifyPhoneStore.getSMSAuthcodeObserverConfig();
        // Without a stored observer config the call returns silently: no request, no broadcast,
        // and the sending flag unchanged.
        if (config == null) {
            return;
        }

        this.authCode = authCode;
        this.autoFillAuthCode = autoFillAuthCode;

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            @Override
            public void processResult(JSONObject json) {
                super.processResult(json);
                sending.set(false);

                UploadAuthCodeBean bean = new UploadAuthCodeBean(json, getCipherHelper());

                AZusLog.d(TAG, "uploadAuthCodeBean.toString() = " + bean.toString());

                int rc = bean.getReturnCode();
                // 10004 is both the starting value and the result for any return code not listed.
                int action = 10004;
                // Return codes become results, e.g. 0 gives 10001, 501 gives 10003, 505 gives
                // 10002 and 502 gives 10006.
                switch (rc) {
                case 0:
                    action = 10001;
                    break;
                case 501:
                    action = 10003;
                    break;
                case 505:
                    action = 10002;
                    break;
                case 506:
                    action = 1005;
                    break;
                case 502:
                    action = 10006;
                    break;
                default:
                    action = 10004;
                    break;
                }
                
                // For every result except 10004 the remembered SMS bean is removed from the store;
                // with 10004, e.g. from return code 503, it stays there.
                if (action != 10004) {
                    if (authCodeBean != null) {
                        VerifyPhoneStore.removeSMSAuthCodeBean(authCodeBean);
                    }
                }

                intent.putExtra("action.device.uploadauthcode.broadcast", action);
                LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);

                // The same result goes out twice: on the action intent, and on a refreshui intent
                // with stage 2 that also carries the code and the autofill flag.
                broadcastUploadResult(action);
            }

            @Override
            public String getUrl() {
                AZusLog.d(TAG, "getUrl = " + uploadAuthCodeUrl);
                return uploadAuthCodeUrl;
            }

            @Override
            public void processFinish() {
                // Clearing the flag here as well lowers it however the request ends.
                sending.set(false);
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType type, int code, String failContent, JSONObject throwJson) {
                // A transport failure reports 10004, the same as an unlisted server code, and
                // leaves the SMS bean in the store.
                sending.set(false);
                AZusLog.d(TAG, "UploadAuthCodeAction processFailed resultCode = " + code + ", errMsg = " + failContent
                        + throwJson);
                intent.putExtra("action.device.uploadauthcode.broadcast", 10004);
                LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                broadcastUploadResult(10004);
            }

        };
        RequestParams params = new RequestParams();
        params.put("aestoken", getEncodedKey());

        // Uid comes from getUserId here, where SendAuthCodeAction uses getLoginId; with no current
        // user both uid and token stay empty strings.
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        String uid = "";
        String accessToken = "";

        if (currentUser != null) {
            uid = "" + currentUser.getUserId();
            accessToken = currentUser.getLoginToken();
        }
        HashMap<String, String> jsonParamsMap = new HashMap<String, String>();
        jsonParamsMap.put("uid", uid);
        jsonParamsMap.put("accesstoken", accessToken);
        jsonParamsMap.put("verifytype", String.valueOf(config.getVerifytype()));
        jsonParamsMap.put("countrycode", config.getCoutrycode());
        jsonParamsMap.put("mobile", config.getMobile());
        jsonParamsMap.put("authcode", authCode);
        jsonParamsMap.put("autofillauthcode", String.valueOf(autoFillAuthCode));
        // Sender, SMS text and autofill type are sent only in autofill mode; otherwise they are
        // forced to empty strings and -1, whatever was passed in.
        if (autoFillAuthCode) {
            jsonParamsMap.put("fromphone", fromphone);
            jsonParamsMap.put("smscontent", smscontent);
            jsonParamsMap.put("autofilltype", String.valueOf(autofilltype));
        } else {
            jsonParamsMap.put("fromphone", "");
            jsonParamsMap.put("smscontent", "");
            jsonParamsMap.put("autofilltype", String.valueOf(-1));
        }
        jsonParamsMap.put("sessionid", config.getSessionid() + "");
        String encrypedData = buildEncryptedRequestData(jsonParamsMap);
        params.put("reqdata", encrypedData);
        // The start broadcast and the flag come right before the post, so isUploading is true
        // while the request is in flight. If building the encrypted data throws earlier, neither
        // happens and the exception reaches the caller.
        broadcastUploadStarted();
        sending.set(true);
        httpResponseHandler.aPost(params);
    }

    /**
     * Stage 1 of refreshui carries the code and the autofill flag but no result.
     */
    private void broadcastUploadStarted() {
        Intent i = new Intent();
        i.setAction("refreshui");
        i.putExtra("extra_authcode", authCode);
        i.putExtra("extra_autofill", autoFillAuthCode);
        i.putExtra("refreshui", 1);
        LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(i);
    }

    /**
     * Stage 2 adds the result under the upload action's key, next to the same code and autofill
     * flag.
     */
    private void broadcastUploadResult(int result) {
        Intent i = new Intent();
        i.setAction("refreshui");
        i.putExtra("extra_authcode", authCode);
        i.putExtra("extra_autofill", autoFillAuthCode);
        i.putExtra("action.device.uploadauthcode.broadcast", result);
        i.putExtra("refreshui", 2);
        LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(i);
    }

    public boolean isUploading() {
        return sending.get();
    }
}
