/*
 * Uploads the signed-in user's profile in encrypted form and broadcasts the result. The
 * constructor captures the current user once. updateUserProfile turns that user into the HTTP
 * profile shape, serializes it to JSON, and encrypts it together with a device-derived salt token
 * into reqdata. The handler decrypts the reply into a CheckDeviceKeyBean2 and treats several
 * return codes as success. On success it clears the self-updated mark in ProfileStore and
 * broadcasts 10001; otherwise it broadcasts 10003.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.helper.ProfileStore;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.CheckDeviceKeyBean2;
import com.braranor.sollezo.utils.display.DeviceKey;
import com.braranor.sollezo.utils.AppUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class UpdateUserProfileAction extends BaseAction {

    private static final String TAG = "r";

    /**
     * Read only in the constructor, so a user who signs in after this object is created is not
     * seen; a fresh instance picks up the current user.
     */
    private CurrentUser currentUser = null;

    Intent intent = new Intent();

    public UpdateUserProfileAction() {
        intent.setAction("action.update.userprofile.broadcast");
        currentUser = CurrentUserManager.getCurrentUser();

    }

    public void updateUserProfile() {

        HttpResponseHandler httpResponseHandler = new HttpResponseHandler() {

            @Override
            public void processResult(JSONObject json) {
                super.processResult(json);
                
                CheckDeviceKeyBean2 bean = new CheckDeviceKeyBean2(json, getCipherHelper());
                AZusLog.d(TAG, "updateUserprofile.json = " + json);
                AZusLog.d(TAG, "updateUserprofile.userBean.toString() = " + bean.toString());

                // Return codes 0, 509, 513, 524 and 525 all count as success; any other, e.g. 501,
                // counts as failure.
                boolean success = false;
                int rc = bean.getReturnCode();
              switch (rc) {
              case 0:
                  success = true;
                  break;
              case 509:
              case 513:
                  success = true;
                  break;
              case 524:
              case 525:
                  success = true;
                  break;
              default:
                  success = false;
                  break;
              }
              
              if (success) {
                  // The mark is cleared only on success, so after a failed upload it stays set.
                  ProfileStore.markSelfUpdated(false);
                    intent.putExtra("action.update.userprofile.broadcast", 10001);
                    LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
                } else {
                  intent.putExtra("action.update.userprofile.broadcast", 10003);
                  LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
              }
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType type, int code, String failContent, JSONObject throwJson) {

                AZusLog.d(TAG, "UpdateuserprofileAction processFailed resultCode = " + code + ", errMsg = " + failContent);
                intent.putExtra("action.update.userprofile.broadcast", 10003);
                LocalBroadcastManager.getInstance(CocoApplication.getContext()).sendBroadcast(intent);
            }

            @Override
            public void processFinish() {

            }

            @Override
            public String getUrl() {
                AZusLog.d(TAG, "getUrl = " + updateUserProfileUrl);
                return updateUserProfileUrl;
            }

        };

        // With no current user the method returns before building parameters: no request and no
        // broadcast, so listeners get no result.
        if (currentUser == null) {
            return;
        }
        RequestParams params = new RequestParams();
        
        try {
            // The encoded key goes in the plain aestoken field, while salt token and profile
            // travel inside the encrypted reqdata.
            params.put("aestoken", getEncodedKey());
            // Hash of the device key plus a fixed suffix, the same derivation SendAuthCodeAction
            // uses.
            String salttoken = AppUtils.hashSalt(DeviceKey.getDeviceKey() + "SALT_PLACEHOLDER");
            String profileJson = JSONUtils.toJson(UserManager2.toUserProfileHttp(currentUser));
            HashMap<String, String> jsonParamsMap = new HashMap<String, String>();
            jsonParamsMap.put("salttoken", salttoken);
            jsonParamsMap.put("profile", profileJson);
            String encrypedData = buildEncryptedRequestData(jsonParamsMap);
            params.put("reqdata", encrypedData);
            
            AZusLog.d(TAG, "updateUserProfile posting encrypted profile");
            httpResponseHandler.aPost(params);   
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
