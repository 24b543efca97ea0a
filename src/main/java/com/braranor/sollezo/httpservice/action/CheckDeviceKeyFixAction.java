/*
 * Sends an encrypted device-key check request and turns the server's answer into a local broadcast
 * with the action "action.check.devicekey.broadcast". The outcome is an int extra stored under
 * that same string as its key. send() encrypts the device key into the request data and posts it
 * asynchronously. The response handler decrypts the result into a CheckDeviceKeyBean, maps return
 * codes to outcome values 10001–10007, and retries once on transport failure before broadcasting
 * 10008. Receivers of the local broadcast read the outcome from the intent.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.CheckDeviceKeyBean;
import com.braranor.sollezo.httpservice.bean.LoginBean;
import com.braranor.sollezo.utils.display.DeviceKey;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckDeviceKeyFixAction extends BaseAction {
    private static final String TAG = "c";
    /**
     * Belongs to the action instance rather than the handler, so the retry handler created by the
     * second send() sees it already set and does not retry again.
     */
    boolean retried = false;
    /**
     * A single intent is reused for every broadcast from this action; putExtra with the same key
     * replaces the earlier outcome value.
     */
    Intent broadcastIntent = new Intent();

    public CheckDeviceKeyFixAction() {
        broadcastIntent.setAction("action.check.devicekey.broadcast");
    }

    public void send() throws UnsupportedEncodingException,
            InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, BadPaddingException,
            IllegalBlockSizeException, NoSuchPaddingException, JSONException {

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            @Override
            public void processResult(JSONObject json) {
                super.processResult(json);
                // The response is decoded with the handler's cipher helper, which presumably holds
                // the AES key used for this request's encryption.
                CheckDeviceKeyBean checkDeviceKeyBean = new CheckDeviceKeyBean(json, getCipherHelper());
                AZusLog.d(TAG, "CheckDeviceKeyFixAction.json = " + json);
                AZusLog.d(TAG, "CheckDeviceKeyFixAction.userBean.toString() = " + checkDeviceKeyBean.toString());
                int returnCode = checkDeviceKeyBean.getReturnCode();
                if (returnCode == 0) {
                    // With at most one login bean, the first bean is logged in immediately.
                    // Success broadcasts 10001 and a rejected login response broadcasts 10002.
                    if (checkDeviceKeyBean.getLoginBeanCount() <= 1) {
                        if (!SessionManager.getInstance().handleLoginResponse((LoginBean) checkDeviceKeyBean.getLoginBeans().get(0), false)) {
                            broadcastIntent.putExtra("action.check.devicekey.broadcast", 10002);
                            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                            return;
                        }
                        broadcastIntent.putExtra("action.check.devicekey.broadcast", 10001);
                        LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                    } else {
                        // With several accounts, 10001 is broadcast together with the full login
                        // bean list under "key_account", so the receiver has the accounts to
                        // choose from rather than an automatic login.
                        broadcastIntent.putExtra("action.check.devicekey.broadcast", 10001);
                        broadcastIntent.putExtra("key_account", (Serializable) checkDeviceKeyBean.getLoginBeans());
                        LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                    }
                } else {
                    // Known server errors map one to one: 608→10003, 609→10004, 613→10005,
                    // 615→10006, 616→10007; each returns right after its broadcast.
                    switch (returnCode) {
                        case 608:
                            broadcastIntent.putExtra("action.check.devicekey.broadcast", 10003);
                            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                            return;
                        case 609:
                            broadcastIntent.putExtra("action.check.devicekey.broadcast", 10004);
                            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                            return;
                        case 613:
                            broadcastIntent.putExtra("action.check.devicekey.broadcast", 10005);
                            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                            return;
                        case 615:
                            broadcastIntent.putExtra("action.check.devicekey.broadcast", 10006);
                            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                            return;
                        case 616:
                            broadcastIntent.putExtra("action.check.devicekey.broadcast", 10007);
                            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                            return;
                    }
                    // Any other nonzero return code falls through to the generic 10002 outcome,
                    // the same value used for a failed login.
                    broadcastIntent.putExtra("action.check.devicekey.broadcast", 10002);
                    LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                }
            }

            @Override
            public void processFinish() {
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode, String errMsg, JSONObject json) {
                AZusLog.d(TAG, "CheckDeviceKeyFixAction processFailed resultCode = " + resultCode + ", errMsg = " + errMsg);
                // The first failure rebuilds and resends the whole request; exceptions from that
                // retry are only printed, so no broadcast is sent for them.
                if (!retried) {
                    retried = true;
                    try {
                        CheckDeviceKeyFixAction.this.send();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    broadcastIntent.putExtra("action.check.devicekey.broadcast", 10008);
                    LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(broadcastIntent);
                    // After the failure broadcast, the result code is also passed to the inherited
                    // onErrorCode handling.
                    onErrorCode(resultCode);
                }
            }

            @Override
            public String getUrl() {
                AZusLog.d(TAG, "getUrl = " + checkDeviceKeyFixUrl);
                return checkDeviceKeyFixUrl;
            }
        };

        RequestParams requestParams = new RequestParams();

        // The encoded key travels as the aestoken field while the parameter map is encrypted into
        // reqdata. The same device key value fills both the device key field and the phone token
        // field.
        String aesKey = getEncodedKey();
        HashMap<String,String> param = new HashMap<String, String>();
        param.put(deviceKey, DeviceKey.getDeviceKey());
        param.put(phoneTokenKey, DeviceKey.getDeviceKey());
        String requestData = buildEncryptedRequestData(param);
        requestParams.put(aesTokenKey, aesKey);
        requestParams.put("reqdata", requestData);

        AZusLog.d(TAG, "aestoken = " + aesKey + " , reqdata = " + requestData +
                " , devicetype = 1 , version = " + appVersion + " , devicekey = " + deviceKey);
        // The post is asynchronous; send() returns before any handler callback, and the outcome is
        // delivered only through the broadcast.
        httpResponseHandler.aPost(requestParams);
    }
}
