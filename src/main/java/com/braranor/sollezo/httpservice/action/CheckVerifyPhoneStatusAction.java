/*
 * Asks the server about a pending phone verification and, when it succeeded, finishes the
 * verification flow. checkVerifyPhoneStatus reads the pending VerifyPhoneInfo and sends it with
 * the current user's uid and token. It keeps the handler in a field so cancelCheck can cancel it.
 * A success clears the pending info and stops the recover timer and loop checker. It then either
 * copies the bound phone onto the current user and may show a completion hint, or broadcasts the
 * returned user bean. The verifying flag is set just before posting and cleared by each callback
 * and by cancelCheck.
 */
package com.braranor.sollezo.httpservice.action;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.http.AsyncHttpRequestBase;
import com.obrilia.android.http.RequestParams;
import com.obrilia.android.util.AZusLog;
import com.obrilia.android.util.JSONUtils;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.httpservice.HttpResponseHandler;
import com.braranor.sollezo.httpservice.bean.CheckVerifyPhoneStatusBean;
import com.braranor.sollezo.httpservice.bean.UserBean;
import com.braranor.sollezo.service.AuthStatusChecker;
import com.braranor.sollezo.ui.login.account.BindPhoneHelper;
import com.braranor.sollezo.ui.login.account.RecoverTimerManager;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneInfo;
import com.braranor.sollezo.ui.login.verifyphone.VerifyPhoneStore;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.ConnectionUtils;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckVerifyPhoneStatusAction extends BaseAction {
    private static final String TAG = "h";

    /**
     * True from just before aPost until a result, failure or finish callback, or cancelCheck,
     * clears it.
     */
    private AtomicBoolean verifying = new AtomicBoolean(false);
    Intent intent = new Intent();
    /**
     * Holds only the most recent handler; a second call replaces it, so cancelCheck then cancels
     * the newer request.
     */
    private HttpResponseHandler request;

    public CheckVerifyPhoneStatusAction() {
        intent.setAction("action.checkverifyphonestatus.broadcast");
    }

    public void checkVerifyPhoneStatus() throws UnsupportedEncodingException, InvalidAlgorithmParameterException,
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, JSONException {

    	final VerifyPhoneInfo phoneInfo = VerifyPhoneStore.getVerifyPhoneInfo();
        // With no pending verify info there is nothing to ask about, so the method returns without
        // a request or a broadcast.
        if (phoneInfo == null) {
            return;
        }

        request = new HttpResponseHandler() {

            @Override
            public void processResult(JSONObject json) {
                super.processResult(json);
                verifying.set(false);
                CheckVerifyPhoneStatusBean checkVerifyPhoneStatusBean = new CheckVerifyPhoneStatusBean(json,
                        getCipherHelper());
                AZusLog.d(TAG, "checkVerifyPhoneStatusBean.userBean.toString() = "
                        + checkVerifyPhoneStatusBean.toString());
                int checkPhoneTokenCode = checkVerifyPhoneStatusBean.getReturnCode();
                // Non-zero return codes, and code 0 with isVerifySuccess false, end here with no
                // broadcast.
                if (checkPhoneTokenCode == 0) {
                	// The store is read again because the pending info may have been removed while
                	// the request was in flight; if so, the reply is ignored. Otherwise the fresh
                	// copy, not the one captured at request time, is passed on.
                	final VerifyPhoneInfo currentPhoneInfo = VerifyPhoneStore.getVerifyPhoneInfo();
                    if (currentPhoneInfo == null) {
                        return;
                    }

                    if (checkVerifyPhoneStatusBean.isVerifySuccess()) {
                        onVerifyPhoneSuccess(currentPhoneInfo, checkVerifyPhoneStatusBean);
                    }
                }
            }

            @Override
            public String getUrl() {
                AZusLog.d(TAG, "getUrl = " + checkVerifyPhoneStatusUrl);
                return checkVerifyPhoneStatusUrl;
            }

            @Override
            public void processFailed(AsyncHttpRequestBase.EFailType failType, int errCode, String errMsg, JSONObject json) {
                verifying.set(false);
                AZusLog.d(TAG, "CheckVerifyPhoneStatusAction processFailed resultCode = " + errCode + ", errMsg = "
                        + errMsg);
            }

            @Override
            public void processFinish() {
                verifying.set(false);
            }
        };

        RequestParams requestParams = new RequestParams();
        requestParams.put("aestoken", getEncodedKey());

        String uid = "";
        String accessToken = "";
        CurrentUser user = CurrentUserManager.getCurrentUser();
        if (user != null) {
            // With no current user, uid and accesstoken are sent as empty strings rather than left
            // out; here uid comes from getUserId.
            uid = String.valueOf(user.getUserId());
            accessToken = user.getLoginToken();
        }

        HashMap<String, String> jsonParams = new HashMap<String, String>();
        jsonParams.put("countrycode", phoneInfo.getCoutrycode());
        jsonParams.put("mobile", phoneInfo.getMobile());
        jsonParams.put("uid", uid);
        jsonParams.put("accesstoken", accessToken);
        jsonParams.put("verifytype", "" + phoneInfo.getVerifyType());
        jsonParams.put("sessionid", "" + phoneInfo.getSessionid());
        requestParams.put("reqdata", buildEncryptedRequestData(jsonParams));

        // Set before aPost rather than after, so a callback that clears the flag during the call
        // is not undone by this line.
        verifying.set(true);
        request.aPost(requestParams);

    }

	private void sendBroadcast(int result) {
		intent.putExtra("action.checkverifyphonestatus.broadcast", result);
		LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
	}

    /**
     * Clears the flag even when no request was ever made; cancel is called only once a handler
     * exists.
     */
    public void cancelCheck() {
        verifying.set(false);
        if (request != null) {
            request.cancel();

        }
    }

    /**
     * Broadcasts 10001 first, then cancels the recover timer, stops the auth loop check and
     * removes the pending info, so a later checkVerifyPhoneStatus call returns at its null check.
     */
    public void onVerifyPhoneSuccess(VerifyPhoneInfo verifyPhoneInfo, CheckVerifyPhoneStatusBean bean) {
        sendBroadcast(10001);
        RecoverTimerManager.getInstance().cancelRecoverTimer();
        AuthStatusChecker.getInstance().stopLoopCheck();
        VerifyPhoneStore.removeVerifyPhoneInfo();

        // For a phone-binding verification, the returned phone, country, mobile and phone-auth
        // values are copied onto the stored current user and saved back, but only when both the
        // user and the bean exist.
        if (verifyPhoneInfo.isBindPhone()) {
            CurrentUser user = CurrentUserManager.getCurrentUser();
            UserBean userBean = bean.getUserBean();
            if (user != null && userBean != null) {
                user.setPhone(userBean.phone);
                user.setCountry(userBean.countryCode);
                user.setMobile(userBean.mobile);
                user.setPhoneAuth(userBean.phoneAuth);
                CurrentUserManager.setCurrentUser(user);
            }
            // The reminder flag is set false only when the auth-code screen is open and the device
            // is connected; every other combination sets it true.
            boolean isSelect = BindPhoneHelper.isAuthcodeActivityOpen();
            if(isSelect && ConnectionUtils.isConnected())
            	BindPhoneHelper.setReminderPhoneVerified(false);
            else
            BindPhoneHelper.setReminderPhoneVerified(true);
            // isNewNumber is true when getLastBindUid is above zero; a value of 0 keeps it false
            // and leaves the plain verified message.
            boolean isNewNumber = bean.getLastBindUid()>0;
            // The hint is launched if any one of these holds: offline, the auth-code screen is
            // open, AppUtils.isFlagSet(), or a new number.
            if (!ConnectionUtils.isConnected() || isSelect || AppUtils.isFlagSet() || isNewNumber) {

            	// This local Intent shadows the field, so its extras go only to the completion
            	// hint and not to this action's broadcast.
            	Intent intent = new Intent("action_verifyphone_compelte");
            	intent.putExtra("extra_bindphone_foreground", isSelect);
            	intent.putExtra("extra_groupnearby_create_rule_foreground", BindPhoneHelper.isGroupNearbyRuleOpen());
            	
            	String message = CocoApplication.getAppContext().getString(R.string.inappver_num_verified);
            	if(isNewNumber){
            		// For a new number, the message is formatted with the bound mobile and a
            		// "name(mobile)" string built from getLastBindName and getBindMobile.
            		message = CocoApplication.getAppContext().getString(R.string.verify_new_number, bean.getBindMobile(), bean.getLastBindName() + "(" + bean.getBindMobile() + ")");
            	}
            	intent.putExtra("message", message);
            	BindPhoneHelper.launchCompleteHint(intent);
            }
			// Sent for each phone-binding success, whether or not the hint was launched.
			LocalBroadcastHelper.sendLocalBroadcast(new Intent("action_bindphone_status_change"));
        } else {
            // For a non-binding verification, the shared Intent is sent again with 10001, now
            // carrying the user bean as JSON under "UserBean".
            intent.putExtra("action.checkverifyphonestatus.broadcast", 10001);
            intent.putExtra("UserBean", JSONUtils.toJson(bean.getUserBean()));
            LocalBroadcastManager.getInstance(CocoApplication.getAppContext()).sendBroadcast(intent);
        }

    }

}
