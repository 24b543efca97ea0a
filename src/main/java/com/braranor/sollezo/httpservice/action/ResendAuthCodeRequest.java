/*
 * Asks the server, for the current user, for the alert and verify-phone check and stores a
 * successful decrypted answer through BindPhoneHelper. requestCountryCode() builds encrypted
 * parameters from the stored login id and token, a country value derived from the guessed country
 * code, and the current bind-flow state, then posts them. Its handler decrypts the response's
 * "data" field and keeps it only when its returncode is 0. Failures are ignored.
 */
package com.braranor.sollezo.httpservice.action;

import android.text.TextUtils;
import android.util.Base64;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.tcplogin.CryptUtil;
import com.obrilia.android.util.AZusLog;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.ui.login.account.CountryCodeHelper;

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

public class ResendAuthCodeRequest extends BaseAction {
    private static final String TAG = "b";

    public void requestCountryCode() throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException, JSONException {
        final HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {


			public void processResult(JSONObject json) {
				// Only an HTTP-level code of 200 with a non-empty "data" string is decrypted; any
				// other response is dropped without notice.
				int code = json.optInt("code");
				if (code == 200) {
					String reponse = json.optString("data");
					if (!TextUtils.isEmpty(reponse)) {
						JSONObject jsonObject = decryptResponse(reponse);
						// A decrypt or parse failure yields null, which is treated as returncode
						// -1, so nothing is saved in that case.
						int returnCode = jsonObject == null ? -1 : jsonObject.optInt("returncode", -1);
						if (returnCode == 0) {
							BindPhoneHelper.saveAlertResponse(jsonObject.toString());
						}
					}
				}
			};
			

            public void processFailed(AsyncHttpRequestBase.EFailType failType, int resultCode,
                                      String errMsg, JSONObject json) {
            }

            public String getUrl() {
                return checkAlertVerifyPhoneUrl;
            }
        };
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        // Without a stored user no request is posted, even though the handler has already been
        // created.
        if (currentUser == null) {
            return;
        }
        String countryCode = CountryCodeHelper.getInstance().guessCountry(CocoApplication.getAppContext(), true);
        // The country code guessed from the device is converted through getCountryNameByIso, and
        // that result is what gets sent under countryCodeKey.
        String countryIso = CountryCodeHelper.getInstance().getCountryNameByIso(countryCode);
        HashMap<String, String> param = new HashMap<String, String>();
        param.put(uidKey, String.valueOf(currentUser.getLoginId()));
        param.put(accessTokenKey, currentUser.getLoginToken());
        param.put(countryCodeKey, countryIso);
		// The current bind-flow state is sent as a decimal string under checkTypeKey.
		param.put(checkTypeKey, String.valueOf(BindPhoneHelper.bindFlowState));
        AZusLog.d(TAG, "countrycode = " + countryIso);
        String aesKey = getEncodedKey();
        String requestData = buildEncryptedRequestData(param);
        RequestParams requestParams = new RequestParams();
        requestParams.put(aesTokenKey, aesKey);
        requestParams.put("reqdata", requestData);
        httpResponseHandler.aPost(requestParams);
    }

    /**
     * Base64-decodes the response without line wrapping, AES-decrypts it with the cipher helper's
     * key, and parses the UTF-8 text as JSON. Exceptions inside the try block are printed, and
     * null is returned in that case.
     */
    private JSONObject decryptResponse(String resData) {
        byte[] dataByte = Base64.decode(resData.getBytes(), Base64.NO_WRAP);
        JSONObject jsonObject = null;
        try {
            byte[] descryptByte = CryptUtil.aesDecrypt(dataByte,
                    getCipherHelper().getAesKey().getBytes(), false);
            jsonObject = new JSONObject(new String(descryptByte, "utf-8"));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
