/*
 * Logs in with an account name and password and reports the outcome as local broadcasts on
 * action.username.login.broadcast. The constructor tags the intent with a caller-given category,
 * so receivers can filter by that category. login builds a handler and passes the account and
 * password through addCommonParams. The handler then maps return codes to a status extra on that
 * intent.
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

import org.json.JSONObject;

public class UsernameLoginAction extends BaseAction
{
  private static final String TAG = "k";

  Intent loginBroadcastIntent = new Intent();

  /**
   * senderCategory stays on every broadcast this instance sends, so a receiver matches only if its
   * IntentFilter includes that category.
   */
  public UsernameLoginAction(String senderCategory)
  {
    loginBroadcastIntent.setAction("action.username.login.broadcast");
    loginBroadcastIntent.addCategory(senderCategory);
  }

  public void login(String userName, String password) {
    HttpResponseHandler loginHandler = new HttpResponseHandler()
    {
      @Override
      public void processResult(JSONObject json) {
        super.processResult(json);
        LoginBean userBean = new LoginBean(json);
        AZusLog.d(TAG, "login.json = " + json);
        AZusLog.d(TAG, "login.userBean.toString() = " + userBean.toString());

        // Return code mapping: 0 gives 10001 or 10003 depending on handleLoginResponse; 601 to 604
        // give 10002; 612 gives 10004 (the phone login gives 10005 for it); 616 gives 10007; 605
        // and every other code give 10003.
        int returnCode = userBean.getReturnCode();
        switch (returnCode) {
        case 0:
          if (SessionManager.getInstance().handleLoginResponse(userBean, false))
          {
            loginBroadcastIntent.putExtra("action.username.login.broadcast", 10001);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          } else {
            loginBroadcastIntent.putExtra("action.username.login.broadcast", 10003);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          }
          break;
        case 601:
        case 602:
        case 603:
        case 604:
          loginBroadcastIntent.putExtra("action.username.login.broadcast", 10002);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          break;
        case 612:
          loginBroadcastIntent.putExtra("action.username.login.broadcast", 10004);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          break;
        case 616:
          loginBroadcastIntent.putExtra("action.username.login.broadcast", 10007);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
          break;
        case 605:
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
          loginBroadcastIntent.putExtra("action.username.login.broadcast", 10003);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);
        }
      }

      @Override
      public void processFinish() {
      }

      @Override
      public String getUrl() {
        AZusLog.d(TAG, "getUrl = " + cocoIdLoginUrl);
        return cocoIdLoginUrl;
      }

      @Override
      public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode, String errMsg, JSONObject json)
      {
        AZusLog.d(TAG, "login processFailed resultCode = " + resultCode + ", errMsg = " + errMsg);
        // Prints the current call stack to the log without throwing.
        new Throwable().printStackTrace();
        loginBroadcastIntent.putExtra("action.username.login.broadcast", 10003);
        LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(loginBroadcastIntent);

        // Runs only after the 10003 broadcast has been sent.
        onErrorCode(resultCode);
      }
    };
    RequestParams params = new RequestParams();

    params.put("account", userName);
    params.put("password", password);
    // Only the password is masked; the account name is logged as given.
    AZusLog.d(TAG, "account = " + userName + " , password = " + "***" + "devicetype = 1 , version = " + appVersion + " , devicekey = " + deviceKey);

    // login returns nothing, so the outcome reaches callers only through the broadcasts sent from
    // the handler.
    addCommonParams(loginHandler, params);
  }
}
