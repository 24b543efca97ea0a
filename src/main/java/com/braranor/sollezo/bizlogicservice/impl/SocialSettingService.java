/*
 * Reads and writes the signed-in user's social matching settings (gender and age range) through
 * asynchronous RPCs to socialproxy, then reports the outcome with a local broadcast. Each public
 * method reads the current user, builds a protobuf request carrying that user's id and the
 * AppUtils base info, and passes its bytes to RpcCaller.callAsync. The result arrives later in an
 * IMCallbackAdapter. Both methods broadcast their own action Intent with an "errcode" extra: 513
 * when the server returns ret 0 and 514 for any other outcome. On success both store the gender
 * through SettingsHelper.setShakeSex.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.social.proto.GetSocialSettingRequest;
import com.sollezo.javaserver.social.proto.GetSocialSettingResponse;
import com.sollezo.javaserver.social.proto.UpdateSocialSettingRequest;
import com.sollezo.javaserver.social.proto.UpdateSocialSettingResponse;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;

public class SocialSettingService {
    private static final String TAG = "u";
    private static SocialSettingService instance;

    /**
     * Creates the shared instance on first use and returns that same object on every later call.
     */
    public static SocialSettingService getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new SocialSettingService();
        return instance;
    }

    /**
     * Sends the new gender and age range for the current user. When no user is signed in it
     * returns silently, so callers get no broadcast in that case. Listeners of
     * action_updateshakesetting_end receive errcode 513 or 514.
     */
    public void updateSocialSetting(String gender, int agefrom, int ageto) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (null == loginedUser) {
            return;
        }

        // Created once and captured by the callback, so every outcome, including failures while
        // dispatching below, is reported on the same action.
        final Intent intent = new Intent("action_updateshakesetting_end");
        UpdateSocialSettingRequest.Builder builder = new UpdateSocialSettingRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.agefrom = agefrom;
        builder.ageto = ageto;
        builder.gender = gender;
        builder.baseinfo(AppUtils.getBaseInfo());

        // The outer catch only covers building and dispatching the call; whatever happens after
        // dispatch is reported from the callback methods.
        try {
            AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId() + " agefrom==" + agefrom + " ageto==" + ageto + " gender==" + gender);
            RpcCaller.callAsync("socialproxy.updateSocialSetting", builder.build().toByteArray(),
                    10, new IMCallbackAdapter() {
                        // A transport or server-side failure: the returned code is only logged,
                        // and listeners get the generic 514.
                        @Override
                        public void ResponseFail(int returnCode, String errstr, String errpara, byte[] body) {
                            AZusLog.d(TAG, "errorcode=======" + returnCode);
                            AZusLog.d(TAG, "fail----->");
                            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                        }

                        // Decodes the body with Wire. A parse error or a null result ends with 514
                        // before ret is checked.
                        @Override
                        public void ResponseSuccess(final String servicename, byte[] requestobj, byte[] body) {

                            UpdateSocialSettingResponse res;
                            try {
                                res = new Wire().parseFrom(body, UpdateSocialSettingResponse.class);
                            } catch (IOException e) {
                                AZusLog.e(TAG, "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                                return;
                            }
                            if (null == res) {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                                return;
                            }
                            int returnCode = res.ret;
                            AZusLog.d(TAG, "returnCode===" + returnCode);

                            // Only ret 0 counts as success. The local gender is stored before the
                            // 513 broadcast, so listeners that read SettingsHelper already see the
                            // new value.
                            if (returnCode == 0) {

                                // gender must hold a decimal integer: "1" stores 1, while any
                                // other text makes Integer.valueOf throw NumberFormatException.
                                SettingsHelper.setShakeSex(Integer.valueOf(gender));
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 513);
                            } else {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e(TAG, "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
        }
    }


    /**
     * Fetches the current user's settings from the server. Like the update, it returns without
     * broadcasting when no user is signed in. Listeners of action_getshakesetting_end receive 513
     * or 514.
     */
    public void getSocialSetting() {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();

        if (null == loginedUser) {
            return;
        }

        // Uses a separate action from the update, so listeners can tell a fetch result from an
        // update result even though both use the same errcode values.
        final Intent intent = new Intent("action_getshakesetting_end");
        GetSocialSettingRequest.Builder builder = new GetSocialSettingRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.baseinfo(AppUtils.getBaseInfo());

        try {
            AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId());
            RpcCaller.callAsync("socialproxy.getSocialSetting", builder.build().toByteArray(),
                    10, new IMCallbackAdapter() {
                        @Override
                        public void ResponseFail(int returnCode, String errstr, String errpara, byte[] body) {
                            AZusLog.d(TAG, "errorcode=======" + returnCode);
                            AZusLog.d(TAG, "fail----->");
                            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                        }

                        @Override
                        public void ResponseSuccess(final String servicename, byte[] requestobj, byte[] body) {

                            GetSocialSettingResponse res;
                            try {
                                res = new Wire().parseFrom(body, GetSocialSettingResponse.class);
                            } catch (IOException e) {
                                AZusLog.e(TAG, "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                                return;
                            }
                            if (null == res) {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                                return;
                            }
                            int returnCode = res.ret;

                            AZusLog.d(TAG, "returnCode===" + returnCode);

                            if (returnCode == 0) {

                                if (res.agefrom != null && res.agefrom >= 18) {
                                    res.agefrom.intValue();

                                }

                                if (res.ageto != null && res.ageto <= 60) {
                                    res.ageto.intValue();

                                }

                                // A missing gender falls back to "0", so a successful reply
                                // without a gender stores 0. A non-numeric gender string makes
                                // Integer.valueOf throw.
                                SettingsHelper.setShakeSex(Integer.valueOf(res.gender != null ? res.gender : "0"));
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 513);
                            } else {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e(TAG, "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 514);
        }
    }
}
