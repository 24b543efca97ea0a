/*
 * Sends two publicproxy RPCs for the logged-in user, keyed by a pid. One updates an alert setting
 * and the other fetches public info. Results reach callers only through a local broadcast on each
 * method's own action, with errcode 833 on success and 834 on any failure. Both methods return
 * without broadcasting when no user is logged in.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.cocopublicapp.proto.GetPublicInfoRequest;
import com.sollezo.javaserver.cocopublicapp.proto.GetPublicInfoResponse;
import com.sollezo.javaserver.cocopublicapp.proto.PublicInfoPB;
import com.sollezo.javaserver.cocopublicapp.proto.UpdatePublicAlertRequest;
import com.sollezo.javaserver.cocopublicapp.proto.UpdatePublicAlertResponse;
import com.braranor.sollezo.activity.helper.PlatformInfoHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;

public class GetInstanceHolder {

    private static final String TAG = "c";

    private GetInstanceHolder() {

    }

    public static GetInstanceHolder instance;

    /**
     * Creates the single instance on first call and returns the same one afterwards. The check is
     * unsynchronized.
     */
    public static GetInstanceHolder getInstance() {
        if (instance == null) {
            instance = new GetInstanceHolder();
        }
        return instance;
    }

    /**
     * On success, the local silent state for pid (type 4) is stored with the enable argument, then
     * the success broadcast is sent.
     */
    public void updatePublicAlert(final long pid, final boolean enable) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("ACTION_UPDATE_PUBLICALERT_END");
        UpdatePublicAlertRequest.Builder builder = new UpdatePublicAlertRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.pid(pid);
        // The server receives the inverse of the argument. For example, enable=true sends
        // enable=false, while SilentHelper.setSilent below gets true.
        builder.enable(!enable);
        builder.baseinfo(AppUtils.getBaseInfo());

        try {
            AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId() + "  pid==" + pid);
            // Any failure path (an RPC error, a null or unparseable reply, ret other than 0, or a
            // thrown exception) ends in the same 834 broadcast on ACTION_UPDATE_PUBLICALERT_END.
            RpcCaller.callAsync("publicproxy.updatePublicAlert", builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                @Override
                public void ResponseFail(int errorcode, String errstr, String errdetail, byte[] errdata) {
                    AZusLog.d(TAG, "errorcode=======" + errorcode);
                    AZusLog.d(TAG, "fail----->");
                    notifyFailure(intent);
                }

                @Override
                public void ResponseSuccess(String serviceName, byte[] extDecrypt, byte[] data) {
                    try {
                        UpdatePublicAlertResponse response = new Wire().parseFrom(data,UpdatePublicAlertResponse.class);
                        if (response == null) {
                            notifyFailure(intent);
                            return;
                        }
                        int returnCode = response.ret;
                        AZusLog.d(TAG, "returnCode===" + returnCode);
                        if (returnCode == 0) {
                            SilentHelper.setSilent(pid, 4, enable);
                            notifySuccess(intent);
                        } else {
                            notifyFailure(intent);
                        }
                    } catch (IOException e) {
                        AZusLog.e(TAG, "InvalidProtocolBufferException = " + e);
                        notifyFailure(intent);
                    }
                }

            });
        } catch (Exception e) {
            AZusLog.e(TAG, "exception = " + e);
            notifyFailure(intent);
        }
    }

    /**
     * Saves the returned info through PlatformInfoHelper before broadcasting
     * ACTION_GET_COCOPUBLICINFO_END, so receivers of the success broadcast can read the stored
     * record.
     */
    public void fetchPublicInfo(final long pid) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("ACTION_GET_COCOPUBLICINFO_END");
        GetPublicInfoRequest.Builder builder = new GetPublicInfoRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.pid(pid);
        builder.baseinfo(AppUtils.getBaseInfo());

        try {
            AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId() + "  pid==" + pid);
            RpcCaller.callAsync("publicproxy.getPublicInfo", builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                @Override
                public void ResponseFail(int errorcode, String errstr, String errdetail, byte[] errdata) {
                    AZusLog.d(TAG, "errorcode=======" + errorcode);
                    AZusLog.d(TAG, "fail----->");
                    notifyFailure(intent);
                }

                @Override
                public void ResponseSuccess(String serviceName, byte[] extDecrypt, byte[] data) {

                    try {
                        GetPublicInfoResponse response = new Wire().parseFrom(data, GetPublicInfoResponse.class);
                        if (response == null) {
                            notifyFailure(intent);
                            return;
                        }
                        int returnCode = response.ret;
                        AZusLog.d(TAG, "returnCode===" + returnCode);
                        // Success needs both ret 0 and a non-null info. A ret of 0 with no info is
                        // reported as failure and nothing is saved.
                        if (returnCode == 0) {
                            PublicInfoPB publicInfo = response.info;
                            if (publicInfo != null) {
                                PlatformInfoHelper.savePlatformInfo(PlatformInfoHelper.fromInfoPb(publicInfo));
                                notifySuccess(intent);
                            } else {
                                notifyFailure(intent);
                            }
                        } else {
                            notifyFailure(intent);
                        }
                    } catch (IOException e) {
                        AZusLog.e(TAG, "InvalidProtocolBufferException = " + e);
                        notifyFailure(intent);
                    }
                }

            });
        } catch (Exception e) {
            AZusLog.e(TAG, "exception = " + e);
            notifyFailure(intent);
        }
    }

    /**
     * Both broadcasts use the errcode extra key. This class sends only 834 as the failure value
     * and 833 as the success value.
     */
    private void notifyFailure(Intent intent) {
        LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
    }

    private void notifySuccess(Intent intent) {
        LocalBroadcastHelper.sendWithExtra(intent, "errcode", 833);
    }
}
