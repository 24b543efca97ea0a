/*
 * Changes the signed-in user's password on the server and broadcasts the outcome locally.
 * resetPassword collects uid, access token, an optional salt token and the new password, then
 * passes them to addCommonParams together with an anonymous HttpResponseHandler. The handler turns
 * the response into 10001 for success or 10003 for anything else. The result goes into the shared
 * intent under a key equal to the intent's action.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.LoginBean;
import com.braranor.sollezo.oldversion.db.LoginSession;

import org.json.JSONObject;

public class ResetPasswordAction extends BaseAction {

    private static final String TAG = "p";
    
    /**
     * Shared by every result this instance reports; only the single extra changes between
     * broadcasts.
     */
    Intent intent = new Intent();

    public ResetPasswordAction() {
        intent.setAction("action.reset.password.broadcast");
    }

    public void resetPassword(String uid, String accesstoken, String password){
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            @Override
            public void processResult(JSONObject json) {
                super.processResult(json);
                LoginBean loginBean = new LoginBean(json);
                AZusLog.d(TAG, "ResetPasswordAction.json received");
                AZusLog.d(TAG, "ResetPasswordBean returnCode = " + loginBean.getReturnCode());

                int rc = loginBean.getReturnCode();
                switch (rc) {
                
                case 0:
                    // The login data in the reply must be accepted by handleLoginResponse, here
                    // with false rather than the true used at sign-up. If it refuses, the user
                    // sees the same 10003 as a server rejection.
                    if (!SessionManager.getInstance().handleLoginResponse(loginBean, false)) {
                        intent.putExtra("action.reset.password.broadcast", 10003);
                        LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                        return;
                    } else {
                        intent.putExtra("action.reset.password.broadcast", 10001);
                        LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    }
                    break;

                // Every non-zero return code maps to 10003; no server error is told apart here.
                default:
                    intent.putExtra("action.reset.password.broadcast", 10003);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                }
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType type, int code, String failContent, JSONObject throwJson) {
                AZusLog.d(TAG, "ResetPasswordAction processFailed resultCode = " + code + ", errMsg = " + failContent);
                new Throwable().printStackTrace();
                // Transport failures also report 10003, so receivers get the same code for network
                // errors and server rejections.
                intent.putExtra("action.reset.password.broadcast", 10003);
                LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
            }

            @Override
            public void processFinish() {

            }

            @Override
            public String getUrl() {
                AZusLog.d(TAG, "getUrl = " + resetPwdUrl);
                return resetPwdUrl;
            }

        };

        RequestParams params = new RequestParams();

        params.put("uid", uid);
        params.put("accesstoken", accesstoken);
        // The salt from the last login is added only when it is non-empty; a null or empty value
        // leaves the salttoken field out entirely instead of sending it blank.
        String salt = LoginSession.getLastLoginSalt();
        if (!TextUtils.isEmpty(salt)) {
            params.put("salttoken", salt);
        }
        params.put("password", password);

        // Access token and password are masked in the log; uid and device key are written as they
        // are.
        AZusLog.d(TAG, "uid = " + uid + " , accesstoken = *** , password = ***"
                + " , devicetype = 1" + " , version = " + appVersion + " , devicekey = " + deviceKey);
        
        addCommonParams(httpResponseHandler, params);
    }
}
