/*
 * Sends a device-based sign-up request and reports its outcome to the rest of the app as local
 * broadcasts. signUpWithDevice first builds an anonymous HttpResponseHandler. It then gathers a
 * device key, a salt derived from that key, a guessed country and the local phone number. These go
 * with nickname, gender and language into one reqdata string, which is posted alongside an
 * aestoken. The handler's processResult or processFailed then maps the server's return code, or
 * the failure, to an integer extra on the shared signUpBroadcastIntent and sends it through
 * LocalBroadcastManager.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.DeviceSignupBean;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;
import com.braranor.sollezo.ui.login.account.PhoneUtils;
import com.braranor.sollezo.ui.login.account.SignupState;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.PageTracker;
import com.braranor.sollezo.utils.display.DeviceKey;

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

public class DeviceSignUpAction extends BaseAction
{
  private static final String TAG = "l";

  /**
   * One Intent per action instance, reused by every broadcast it sends; each send path overwrites
   * the same extra key with a new status number before sending, so receivers read that key for the
   * outcome.
   */
  Intent signUpBroadcastIntent = new Intent();

  public DeviceSignUpAction()
  {
    signUpBroadcastIntent.setAction("action.device.signup.broadcast");
  }

  /**
   * The declared checked exceptions propagate to the caller; since aPost is the last step, a throw
   * anywhere before it means no request goes out and no broadcast is sent.
   */
  public void signUpWithDevice(String nickName, int gender) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException
  {
    HttpResponseHandler siginupHandler = new HttpResponseHandler()
    {
      @Override
      public void processResult(JSONObject json) {
        super.processResult(json);
        DeviceSignupBean userBean = new DeviceSignupBean(json, DeviceSignUpAction.this.getCipherHelper());
        AZusLog.d(TAG, "deviceSignUp.json = " + json);
        AZusLog.d(TAG, "deviceSignUp.userBean.toString() = " + userBean.toString());

        // Return code mapping: 0 goes through session handling (10001 if handleLoginResponse
        // accepts the bean, 10003 if not), 509 and 510 send 10002, 512 sends 10004, and 511 or any
        // unlisted code sends 10003.
        int returnCode = userBean.getReturnCode();
        switch (returnCode) {
        case 0:
          // The flag is keyed by uid, e.g. uid 42 gives preference_signup_uid_42, and it is
          // written before handleLoginResponse, so it is set even when that call returns false.
          if (userBean.getUserBean() != null) {
            long uid = userBean.getUserBean().getUid();
            CocoApplication.getPreferences().putBoolean("preference_signup_uid_" + uid, true);
          }

          // Both sign-up actions pass true here, while the two login actions pass false.
          if (SessionManager.getInstance().handleLoginResponse(userBean, true))
          {
            UserBean bean = userBean.getUserBean();
            String userID = String.valueOf(bean.getUid());
            String accessToken = bean.getAccessToken();

            // Signup state is cleared only on this accepted path, and before the broadcast goes
            // out.
            SignupState.getInstance().reset();
            signUpBroadcastIntent.putExtra("action.device.signup.broadcast", 10001);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          } else {
            signUpBroadcastIntent.putExtra("action.device.signup.broadcast", 10003);
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          }break;
        case 509:
        case 510:
          PageTracker.trackPage("kPasswdSignupProfilePage");
          signUpBroadcastIntent.putExtra("action.device.signup.broadcast", 10002);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          break;
        case 512:
          PageTracker.trackPage("kPasswdSignupProfilePage");
          signUpBroadcastIntent.putExtra("action.device.signup.broadcast", 10004);
          LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
          break;
        case 511:
        default:
          PageTracker.trackPage("kPasswdSignupProfilePage");
          signUpBroadcastIntent.putExtra("action.device.signup.broadcast", 10003);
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
        AZusLog.d(TAG, "getUrl = " + deviceSignupUrl);
        return deviceSignupUrl;
      }

      // Transport or server failures end the same way as an unlisted return code, with status
      // 10003, though the tracked page differs from the one used in processResult.
      @Override
      public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode, String errMsg, JSONObject json)
      {
        PageTracker.trackPage("kPhoneSignupProfilePageFail");
        AZusLog.d(TAG, "deviceSignUp processFailed resultCode = " + resultCode + ", errMsg = " + errMsg);
        signUpBroadcastIntent.putExtra("action.device.signup.broadcast", 10003);
        LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(signUpBroadcastIntent);
      }
    };
    RequestParams params = new RequestParams();

    // The value from getEncodedKey is sent as its own aestoken param, beside the packed reqdata.
    String key = getEncodedKey();

    params.put("aestoken", key);

    String deviceKey = DeviceKey.getDeviceKey();
    // The salt is derived only from the device key and a fixed suffix, with no per-request input.
    String salt = AppUtils.hashString(deviceKey + "cOc0v0Ice");

    // guessCountry's result is treated as an ISO code and turned into a country name; that name,
    // not the code, is what both getLocalNumber and the countrycode field receive.
    String countryCode = CountryCodeHelper.getInstance().guessCountry(CocoApplication.getAppContext(), true);
    String countryName = CountryCodeHelper.getInstance().getCountryNameByIso(countryCode);
    String phoneNum = PhoneUtils.getLocalNumber(CocoApplication.getAppContext(), countryName);

    HashMap<String, String> requestData = new HashMap<>();
    requestData.put("phonetoken", deviceKey);

    requestData.put("salttoken", salt);
    requestData.put("nickname", nickName);
    requestData.put("countrycode", countryName);
    requestData.put("gender", String.valueOf(gender));
    requestData.put("language", LanguageManager.getInstance().getCurrentLanguage());
    requestData.put("phone", phoneNum);
    // Every entry of requestData is collapsed into the single reqdata value by
    // buildEncryptedRequestData, so the only params added in this method are aestoken and reqdata.
    String reqData = buildEncryptedRequestData(requestData);
    params.put("reqdata", reqData);

    // this.deviceKey is the inherited field, not the local deviceKey declared above.
    AZusLog.d(TAG, "aestoken = " + key + "adxkey = " + CocoApplication.getEmptyString() + " , devicetype = 1 , version = " + appVersion + " , devicekey = " + this.deviceKey + " , phone = " + phoneNum + " , countrycode = " + countryName);

    // Posted straight through the handler, unlike the other actions here, which pass their params
    // to addCommonParams.
    siginupHandler.aPost(params);
  }
}
