/*
 * Registers a new account by phone number and reports the outcome to the UI as a local broadcast.
 * phoneSignUp builds the form parameters and passes them to addCommonParams together with an
 * anonymous HttpResponseHandler. That handler maps the server's return code to an int result and
 * puts it in the shared intent, under a key equal to the intent's action. On a successful sign-up
 * the session is saved and the pending sign-up state is cleared before 10001 is broadcast, so
 * listeners that get 10001 find the session ready.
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
import com.braranor.sollezo.httpservice.bean.LoginBean;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.ui.login.account.SignupState;
import com.braranor.sollezo.utils.PageTracker;

import org.json.JSONObject;

public class PhoneSignUpAction extends BaseAction {
    
    private static final String TAG = "o";
    
    /**
     * One intent serves every broadcast this instance sends; its action is set once in the
     * constructor and each result only replaces the single extra. Receivers therefore filter on
     * "action.phone.signup.broadcast" and read the int stored under that same string.
     */
    Intent intent = new Intent();

    public PhoneSignUpAction() {
        intent.setAction("action.phone.signup.broadcast");
    }
    
    /**
     * Returns as soon as the request is queued; the outcome reaches callers only through the
     * broadcast sent from the handler below.
     */
    public void phoneSignUp(String ignored, String authcode, String phone, int countrycode, int gender, String nickname) {
        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            @Override
            public void processResult(JSONObject json) {
                // Base processing runs before the body is parsed into a LoginBean.
                super.processResult(json);
                LoginBean loginBean = new LoginBean(json);
                AZusLog.d(TAG, "phoneSignUp.returnCode = " + loginBean.getReturnCode());

                int rc = loginBean.getReturnCode();
                switch (rc) {
                case 0:
                    // Return code 0 alone is not success: handleLoginResponse (called with true)
                    // must also accept the login data. If it refuses, the user sees 10003, the
                    // same code as an unknown server error.
                    if (!SessionManager.getInstance().handleLoginResponse(loginBean, true)) {
                        intent.putExtra("action.phone.signup.broadcast", 10003);
                        LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                        return;
                    } else {
                        UserBean userBean = loginBean.getUserBean();
                        String uid = String.valueOf(userBean.getUid());
                        String accessToken = userBean.getAccessToken();
                        // Uid is turned into its decimal string and saved with the access token
                        // before the success broadcast, so a receiver that opens the signed-in
                        // flow finds the session stored.
                        new SaveSessionAction().saveSessionWithSalt(uid, accessToken);
                        
                        // Sign-up state is cleared only on this path; every failure branch leaves
                        // it intact for another attempt.
                        SignupState.getInstance().reset();
                        intent.putExtra("action.phone.signup.broadcast", 10001);
                        LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    }
                    break;
                // These five return codes all collapse into result 10006; each failure branch also
                // records the profile-page failure with PageTracker before broadcasting.
                case 501:
                case 509:
                case 511:
                case 513:
                case 518:
                    PageTracker.trackPage("kPhoneSignupProfilePageFail");
                    intent.putExtra("action.phone.signup.broadcast", 10006);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                case 505:
                case 507:
                    PageTracker.trackPage("kPhoneSignupProfilePageFail");
                    intent.putExtra("action.phone.signup.broadcast", 10002);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                case 502:
                    PageTracker.trackPage("kPhoneSignupProfilePageFail");
                    intent.putExtra("action.phone.signup.broadcast", 10004);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                case 506:
                    PageTracker.trackPage("kPhoneSignupProfilePageFail");
                    intent.putExtra("action.phone.signup.broadcast", 10005);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                // Any return code not listed, e.g. 503, becomes 10003, the same result used for
                // transport failures.
                default:
                    PageTracker.trackPage("kPhoneSignupProfilePageFail");
                    intent.putExtra("action.phone.signup.broadcast", 10003);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                    break;
                }
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType type, int code, String failContent, JSONObject throwJson) {
                // A failure with no parsed body is tracked and reported as 10003, matching the
                // default branch above.
                PageTracker.trackPage("kPhoneSignupProfilePageFail");
                AZusLog.d(TAG, "phoneSignUp processFailed resultCode = " + code + ", errMsg = " + failContent);
                intent.putExtra("action.phone.signup.broadcast", 10003);
                LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
            }

            @Override
            public void processFinish() {
            }

            @Override
            public String getUrl() {
                AZusLog.d(TAG, "getUrl = " + phoneSignupUrl);
                return phoneSignupUrl;
            }

        };

        // Country code and gender are boxed so RequestParams holds them as numbers; the auth code
        // goes out under the field name "authenticode".
        RequestParams params = new RequestParams();
        params.put("countrycode", Integer.valueOf(countrycode));
        params.put("phone", phone);
        params.put("nickname", nickname);
        params.put("gender", Integer.valueOf(gender));
        params.put("authenticode", authcode);

        // The auth code is masked in this log line, while phone and nickname appear as given.
        AZusLog.d(TAG, "countrycode = " + countrycode + " , phone = " + phone + " , "
                + " , nickname = " + nickname + " , gender = " + gender + " , adxkey = " + CocoApplication.getEmptyString() + " , devicetype = 1"
                + " , version = " + appVersion + " , devicekey = " + deviceKey + " , authenticode = ***");        
        // Last step: the handler and the parameters go to addCommonParams from BaseAction, and
        // nothing in this method issues the request itself.
        addCommonParams(httpResponseHandler, params);
    }


}
