/*
 * Sends a phone-number sign-up request with nickname, gender, numeric country code and local
 * number, and reports the outcome as local broadcasts on action.password.signup.broadcast.
 * signUpWithPassword sets up a response handler and fills RequestParams with plain fields, with no
 * packed request data. It then hands both the handler and the params to addCommonParams. On an
 * accepted response the handler also calls WelcomeAction for the new user before resetting signup
 * state and broadcasting.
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
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PageTracker;
import com.braranor.sollezo.utils.display.DeviceKey;

import org.json.JSONObject;

public class PasswordSignUpAction extends BaseAction
{
  private static final String TAG = "m";

  /**
   * Shared by all sends of this instance; each path overwrites the status extra before sending.
   */
  Intent signUpBroadcastIntent = new Intent();

  public PasswordSignUpAction()
  {
    signUpBroadcastIntent.setAction("action.password.signup.broadcast");
  }

  /**
   * countryCode is numeric here and is sent boxed as an Integer, whereas the device sign-up sends
   * a country name string under the same field name.
   */
  public void signUpWithPassword(String nickName, int gender, int countryCode, String localNum) {
    HttpResponseHandler siginupHandler = new HttpResponseHandler()
    {
      @Override
      public void processResult(JSONObject json) {
        super.processResult(json);
        LoginBean userBean = new LoginBean(json);
        AZusLog.d(TAG, "passwordSignUp.json = " + json);
        AZusLog.d(TAG, "passwordSignUp.userBean.toString() = " + userBean.toString());

        // Return code mapping: 0 gives 10001 if handleLoginResponse accepts the bean and 10003
        // otherwise; 509, 510 and 511 give 10002; 512 gives 10004; 513 and any unlisted code give
        // 10003. Note that 511 maps to 10002 here but to 10003 in the device sign-up.
        int returnCode = userBean.getReturnCode();
        switch (returnCode) {
        case 0:
          if (SessionManager.getInstance().handleLoginResponse(userBean, true))
          {
            UserBean bean = userBean.getUserBean();
            String userID = String.valueOf(bean.getUid());
            String accessToken = bean.getAccessToken();
            // welcome is called with the new uid and access token before SignupState is reset and
            // before the broadcast is sent.
            new WelcomeAction().welcome(userID, accessToken);

            SignupState.getInstance().reset();

            signUpBroadcastIntent.putExtra("action.password.signup.broadcast", 10001);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          } else {
            signUpBroadcastIntent.putExtra("action.password.signup.broadcast", 10003);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          }break;
        case 509:
        case 510:
        case 511:
          // Every non-zero code, and the failure path, track the same fail page.
          PageTracker.trackPage("kPhoneSignupProfilePageFail");
          signUpBroadcastIntent.putExtra("action.password.signup.broadcast", 10002);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          break;
        case 512:
          PageTracker.trackPage("kPhoneSignupProfilePageFail");
          signUpBroadcastIntent.putExtra("action.password.signup.broadcast", 10004);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          break;
        case 513:
        default:
          PageTracker.trackPage("kPhoneSignupProfilePageFail");
          signUpBroadcastIntent.putExtra("action.password.signup.broadcast", 10003);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
        }
      }

      @Override
      public void processFinish()
      {
      }

      @Override
      public String getUrl()
      {
        AZusLog.d(TAG, "getUrl = " + passwordSignupUrl);
        return passwordSignupUrl;
      }

      @Override
      public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode, String errMsg, JSONObject json)
      {
        // Failures collapse to status 10003, the same status given to unlisted return codes.
        PageTracker.trackPage("kPhoneSignupProfilePageFail");
        AZusLog.d(TAG, "phoneSignUp processFailed resultCode = " + resultCode + ", errMsg = " + errMsg);
        signUpBroadcastIntent.putExtra("action.password.signup.broadcast", 10003);
        LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
      }
    };
    String deviceKey = DeviceKey.getDeviceKey();
    // Same derivation as the device sign-up: a hash of the device key joined with a fixed suffix.
    String salt = AppUtils.hashString(deviceKey + "cOc0v0Ice");
    RequestParams params = new RequestParams();

    params.put("phonetoken", deviceKey);
    params.put("salttoken", salt);
    params.put("nickname", nickName);
    params.put("gender", Integer.valueOf(gender));
    params.put("countrycode", Integer.valueOf(countryCode));
    params.put("phone", localNum);

    AZusLog.d(TAG, "phonetoken = " + deviceKey + " , salttoken = " + salt + " , countrycode = " + countryCode + " , phone = " + localNum + " ,  , nickname = " + nickName + " , gender = " + gender + " , adxkey = " + CocoApplication.getEmptyString() + " , devicetype = 1 , version = " + appVersion + " , devicekey = " + this.deviceKey);

    // signUpWithPassword returns nothing, so callers learn the outcome only through the broadcasts
    // sent from the handler's callbacks.
    addCommonParams(siginupHandler, params);
  }
}
