/*
 * Logs in with country code, phone number and password, and reports the result as local broadcasts
 * on action.phonepwd.login.broadcast. loginWithPhonePassword builds a handler and passes the
 * digits-only phone and the other fields through addCommonParams. The handler then maps each
 * return code to a status number in the intent's extra. For one code it also attaches an example
 * phone number taken from the response.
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
import com.braranor.sollezo.httpservice.bean.PhoneLoginBean;
import com.braranor.sollezo.ui.login.account.PhoneUtils;

import org.json.JSONObject;

public class PhonePasswordLoginAction extends BaseAction
{
  private static final String TAG = "n";

  Intent loginBroadcastIntent = new Intent();

  public PhonePasswordLoginAction()
  {
    loginBroadcastIntent.setAction("action.phonepwd.login.broadcast");
  }

  public void loginWithPhonePassword(String countryCode, String phone, String password) {
    HttpResponseHandler loginHandler = new HttpResponseHandler()
    {
      @Override
      public void processResult(JSONObject json) {
        super.processResult(json);
        PhoneLoginBean userBean = new PhoneLoginBean(json);
        AZusLog.d(TAG, "PhoneLoginAction.json = " + json);
        AZusLog.d(TAG, "PhoneLoginAction.userBean.toString() = " + userBean.toString());

        // Return code mapping: 0 gives 10001 or 10003 depending on handleLoginResponse; 602 to 604
        // give 10002; 605 gives 10004 plus the example phone extra; 612 gives 10005; 616 gives
        // 10007; the remaining listed codes and anything else give 10003.
        int returnCode = userBean.getReturnCode();
        switch (returnCode) {
        case 0:
          // false here, unlike the sign-up actions, which pass true.
          if (SessionManager.getInstance().handleLoginResponse(userBean, false))
          {
            loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10001);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          } else {
            loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10003);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          }
          break;
        case 602:
        case 603:
        case 604:
          loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10002);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          break;
        case 605:
          // Read only for code 605 and placed under its own extra key beside the status.
          String examplePhone = userBean.getExamplePhone();
          loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10004);
          loginBroadcastIntent.putExtra("extra.phone.login.example.phone", examplePhone);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          break;
        case 612:
          loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10005);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          break;
        case 616:
          loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10007);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          break;
        case 606:
        case 607:
        case 608:
        case 609:
        case 610:
        case 611:
        case 613:
        case 614:
        case 615:
        default:
          loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10003);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
        }
      }

      @Override
      public void processFinish() {
      }

      @Override
      public String getUrl() {
        AZusLog.d(TAG, "getUrl = " + phonePwdLoginUrl);
        return phonePwdLoginUrl;
      }

      @Override
      public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode, String errMsg, JSONObject json)
      {
        AZusLog.d(TAG, "PhoneLoginAction processFailed resultCode = " + resultCode + ", errMsg = " + errMsg);
        // Prints the current call stack to the log; the Throwable is never thrown.
        new Throwable().printStackTrace();
        loginBroadcastIntent.putExtra("action.phonepwd.login.broadcast", 10003);
        LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);

        // onErrorCode runs only after the 10003 broadcast has been sent, so receivers hear of the
        // failure before whatever it does.
        onErrorCode(resultCode);
      }
    };
    RequestParams params = new RequestParams();

    params.put("countrycode", countryCode);
    // The phone goes through stripNonDigits both here and in the log line below, so the logged
    // value matches what is sent.
    params.put("phone", PhoneUtils.stripNonDigits(phone));
    params.put("password", password);
    // The password is masked in the log; appVersion and deviceKey are inherited fields.
    AZusLog.d(TAG, "countrycode = " + countryCode + " , phone = " + PhoneUtils.stripNonDigits(phone) + " , password = " + "***" + " , devicetype = 1 , version = " + appVersion + " , devicekey = " + deviceKey);

    addCommonParams(loginHandler, params);
  }
}
