/*
 * Base for HTTP actions. It builds service endpoint URLs from two base addresses defined in
 * resources and prepares request bodies for them. Subclasses either fill RequestParams and pass
 * them through addCommonParams, which adds device and version fields and posts through the
 * handler, or they call buildEncryptedRequestData. That method merges the same fields with the
 * caller's map into JSON, AES-encrypts it with the session key and makes the result URL-safe. Both
 * paths share one lazily created SessionContext per instance, so the key placed inside the payload
 * and the key used to encrypt it come from the same object.
 */
package com.braranor.sollezo.httpservice.action;

import android.util.Base64;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.SessionContext;
import com.braranor.sollezo.utils.display.DeviceKey;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseAction {
    /**
     * Both base addresses take element 1 of their string-array resources when the instance is
     * constructed, so the application context must already be available; an array with fewer than
     * two entries makes construction throw.
     */
    final String httpsBaseUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_https_base)[1];
    final String httpBaseUrl = ApplicationHelper.getContext().getResources().getStringArray(R.array.url_http_base)[1];
    /**signup or login used url*/
    final String validatePhone4SignupUrl = httpsBaseUrl+"user/signup/validatephone4signup.json";
    /**
     * Each endpoint appends a path to one of the two bases; these initializers read the base
     * fields by simple name, so the base fields must stay declared above them or the class will
     * not compile.
     */
    final String validatePhone4LoginUrl = httpsBaseUrl+"user/signup/validatephone4login.json";
    final String validatePhone4BindUrl = httpsBaseUrl+"user/signup/validatephone4bind.json";
    final String sendAuthCode4SignupUrl = httpsBaseUrl+"user/signup/sendauthcode4signup.json";
    final String sendAuthCode4LoginUrl = httpsBaseUrl+"user/signup/sendauthcode4login.json";
    final String checkAuthenticodeUrl = httpsBaseUrl+"user/signup/checkauthenticode.json";
    final String phoneSignupUrl = httpsBaseUrl+"user/signup/phonesignup2.json";
    final String checkPhoneTokenUrl = httpsBaseUrl+"user/signup/checkphonetoken.json";
    final String passwordSignupUrl = httpsBaseUrl+"user/signup/passwordsignup2.json";
    final String resetPwdUrl = httpsBaseUrl+"user/signup/resetpwd.json";
    final String checkPasswordSetUrl = httpsBaseUrl+"user/login/checkpasswordset.json";
    final String cocoIdLoginUrl = httpsBaseUrl+"user/login/cocoidlogin.json";
    final String phonePwdLoginUrl = httpsBaseUrl+"user/login/phonepwdlogin.json";
    final String phoneAuthCodeLoginUrl = httpsBaseUrl+"user/login/phoneauthcodelogin.json";
    final String pushWelcomeMessageUrl = httpsBaseUrl+"user/login/pushwelcomemessage.json";

    @Deprecated
    final String bindPhoneUrl = httpsBaseUrl + "user/login/bindphone.json";
    @Deprecated
    final String bindPhone2Url = httpBaseUrl + "user/login/bindphone2.json";
    final String checkVersionUrl = httpsBaseUrl + "user/login/checkversion2.json";
    @Deprecated
    final String checkDeviceKeyUrl = httpBaseUrl + "user/login/checkdevicekey.json";
    final String checkDeviceKeyFixUrl = httpBaseUrl + "user/login/checkdevicekeyfix.json";
    final String checkDeviceKeySignupUrl = httpBaseUrl + "user/login/checkdevicekeysignup.json";
    final String deviceSignupUrl = httpBaseUrl + "user/signup/devicesignup.json";
    final String checkLoginDeviceUrl = httpBaseUrl + "user/login/checklogindevice.json";
    final String uploadGcmKeyUrl = httpBaseUrl + "user/signup/uploadgcmkey.json";
    final String updateUserProfileUrl = httpBaseUrl + "user/login/updateuserprofile.json";
    final String checkVerifyPhoneStatusUrl = httpBaseUrl+"user/login/checkverifyphonestatus.json";
    final String uploadAuthCodeUrl = httpBaseUrl+"user/login/uploadauthcode.json";
    final String uploadP2pAuthCodeStatusUrl = httpBaseUrl+"user/login/uploadp2pauthcodestatus.json";
    final String checkAlertVerifyPhoneUrl = httpBaseUrl+"user/login/checkalertverifyphone.json";
    final String sendAuthCodeUrl = httpBaseUrl+"user/login/sendauthcode.json";

    /** parameters **/
    final String countryCodeKey = "countrycode";
    final String phoneKey = "phone";
    final String authenticodeKey = "authenticode";
    final String autoSmsVerifyKey = "autosmsverify";
    final String authCodeKey = "authcode";
    final String deviceTypeKey = "devicetype";
    final String versionKey = "version";
    final String deviceKeyKey = "devicekey";
    final String checkDeviceKeyKey = "checkdevicekey";
    final String languageKey = "language";
    final String smsIndexKey = "smsindex";
    final String adxKey = "adxkey";
    final String uidKey = "uid";
    final String accessTokenKey = "accesstoken";
    final String phoneTokenKey = "phonetoken";
    final String saltTokenKey = "salttoken";
    final String aesTokenKey = "aestoken";
    final String passwordKey = "password";
    final String nicknameKey = "nickname";
    final String genderKey = "gender";
    final String profileKey = "profile";
    final String verifyTypeKey = "verifytype";
	final String mobileKey = "mobile";
	final String fromPhoneKey = "fromphone";
	/**
	 * Holds the same string as authCodeKey, and passwordParamKey below matches passwordKey, so
	 * putting both keys of a pair into one request keeps only the later value.
	 */
	final String authCodeParamKey = "authcode";
	final String autoFillAuthCodeKey = "autofillauthcode";
	final String autoFillTypeKey = "autofilltype";
	final String smsContentKey = "smscontent";
	final String toMobileKey = "tomobile";
	final String sendSuccessKey = "sendsuccess";
	final String attemptCountKey="attemptcount";
	final String sentMobileListKey = "sentmobilelist";
	final String lastSendTypeKey = "lastsendtype";
	final String supportSendSmsKey = "supportsendsms";
	final String checkTypeKey = "checktype";
	final String sessionIdKey = "sessionid";
	final String accountKey = "account";
	final String passwordParamKey = "password";

    /** cipher helper instance **/
    SessionContext cipherHelper = null;
    /** appVersion **/
    protected String appVersion = CocoApplication.getVersionName();
    /** deviceKey **/
    protected String deviceKey = DeviceKey.getDeviceKey();

    /**
     * Callers must put their own fields first: after adding the device type, app version, device
     * key and adx field, this method immediately hands the params to aPost, so anything added
     * afterwards is not sent. Unlike the encrypted path, it sends no language field.
     */
    protected void addCommonParams(HttpResponseHandler httpResponseHandler,
                                   RequestParams requestParams) {
        requestParams.put(deviceTypeKey, "1");
        requestParams.put(versionKey, appVersion);
        requestParams.put(deviceKeyKey, deviceKey);
        requestParams.put(adxKey, CocoApplication.getEmptyString());
        httpResponseHandler.aPost(requestParams);
    }

    /** return the cipher helper instance, creating it on first use. Prefer to call this. **/
    protected SessionContext getCipherHelper() {
    	
        // Created on first call and then reused for the life of this action, so every key and
        // token read through it comes from one SessionContext.
        if (cipherHelper == null) {
        	cipherHelper=new SessionContext();
			
        }
        return cipherHelper;
    }

    protected String getEncodedKey() throws UnsupportedEncodingException {
        // URL-encodes the session's AES token as UTF-8 so it can travel as a query or form value.
        return URLEncoder.encode(getCipherHelper().getAesToken(), "utf-8");
    }

    protected String buildEncryptedRequestData(HashMap<String,String> params) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        JSONObject jsonObject = new JSONObject();
        // The session AES key travels inside the plaintext JSON, which the same key then encrypts
        // below.
        jsonObject.put("aeskey", getCipherHelper().getAesKey().toString());
        jsonObject.put(deviceTypeKey, "1");
        jsonObject.put(versionKey, appVersion);
        jsonObject.put(deviceKeyKey, deviceKey);
        jsonObject.put(languageKey, LanguageManager.getInstance().getCurrentLanguage());
        jsonObject.put(adxKey, CocoApplication.getEmptyString());

        // Caller entries are put after the fixed fields, and JSONObject.put replaces existing
        // names, so a params map holding "version" overrides appVersion; an empty map sends only
        // the fixed fields.
        for (Map.Entry<String, String> entry : params.entrySet()) {
        	jsonObject.put(entry.getKey(), entry.getValue());
        }

        final String jsonString = jsonObject.toString();
        // Only the length is logged, which keeps the plaintext, key included, out of the log.
        AZusLog.d(getClass().getSimpleName(), "reqdata length="+jsonString.length());
        // The JSON text is converted to bytes explicitly as UTF-8, which is why this method
        // declares UnsupportedEncodingException.
        byte[] encryptBytes = CryptUtil.aesEncrypt(jsonString.getBytes("utf-8"),
                getCipherHelper().getAesKey().getBytes(), false);
        // NO_WRAP keeps the Base64 output on one line, and the URL encoding then escapes its '+',
        // '/' and '=' characters, so a fragment such as "ab+/=" is returned as "ab%2B%2F%3D".
        String encodedString = Base64.encodeToString(encryptBytes, Base64.NO_WRAP);
        return URLEncoder.encode(encodedString, "utf-8");
    }

}
