/*
 * Runs three nearby-people RPCs for the signed-in user: a paged search for nearby users, and
 * reading and setting the user's own visibility to that search. Each method builds a Wire protobuf
 * request, sends it with RpcCaller.callAsync and reports through a local broadcast of an Intent
 * prepared before the call. The Intent's "errcode" extra is 833 on success and 834 on RPC failure,
 * parse failure, a null response, an unhandled ret, or an exception from starting the call. Server
 * results are stored before the success broadcast, apart from the nearby list save, which waits on
 * a listener. With no signed-in user, no request is sent and nothing is broadcast.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.peoplenearby.proto.GetPeoplesNearbyRequest;
import com.sollezo.javaserver.peoplenearby.proto.GetPeoplesNearbyResponse;
import com.sollezo.javaserver.peoplenearby.proto.GetVisibleRequest;
import com.sollezo.javaserver.peoplenearby.proto.GetVisibleResponse;
import com.sollezo.javaserver.peoplenearby.proto.SetVisibleRequest;
import com.sollezo.javaserver.peoplenearby.proto.SetVisibleResponse;
import com.braranor.sollezo.activity.helper.NearbyPeopleHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.PeoplesNearbyDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.io.Serializable;
import java.util.List;

public class PeopleNearbyManager {

    private static final String TAG = "o";
    private static PeopleNearbyManager instance;

    /**
     * The single instance is created on the first call and returned on every later one.
     */
    public static PeopleNearbyManager getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new PeopleNearbyManager();
        return instance;
    }

    /**
     * Requests one page of nearby users starting at offset and reports on
     * action_getpeoplesnearbyaction_end. The broadcast carries the caller's latitude, longitude,
     * isRefresh and sessionId back to receivers along with the result.
     */
    public void getPeoplesNearby(final int gender, final double longitude, final double latitude, final int activeType,
                                 final int offset, final double maxdistance, final boolean isRefresh, final long sessionId,
                                 final boolean isHadVisibleSelected) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_getpeoplesnearbyaction_end");
        intent.putExtra("data_latitude", latitude);
        intent.putExtra("data_langitude", longitude);
        intent.putExtra("data_refresh", isRefresh);
        intent.putExtra("data_sessionid", sessionId);

        // The request carries uid, coordinates, offset, activeType, gender and
        // AppUtils.getBaseInfo(). maxdistance appears only in the log.
        GetPeoplesNearbyRequest.Builder builder = new GetPeoplesNearbyRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.latitude(latitude);
        builder.longitude(longitude);
        builder.offset(offset);
        builder.activeType(activeType);
        builder.gender(gender);
        builder.baseinfo(AppUtils.getBaseInfo());
        AZusLog.e(TAG, "getPeoplesNearby gender=" + gender + "longitude=" + longitude + "latitude=" + latitude
                + "activeType=" + activeType + "offset=" + offset + "maxdistance=" + maxdistance);
        try {
            AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId());
            // Failures are caught in two places: ResponseFail and parse problems inside the
            // callback, and exceptions thrown while building or starting the call in the outer
            // catch. All of them broadcast 834 on the same intent.
            RpcCaller.callAsync("nearbyproxy.getPeoplesNearby",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int errorCode, String functionName, String errorMessage,
                                byte[] requestData) {
                            // The adapter's own failure handling runs first, then the code is
                            // logged and the failure broadcast.
                            super.ResponseFail(errorCode, functionName, errorMessage, requestData);
                            AZusLog.d(TAG, " getPeoplesNearby ----fail --- > errorcode ==" + errorCode);
                            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                        }

                        @Override
                        public void ResponseSuccess(String functionName, byte[] requestData, byte[] responseData) {
                            super.ResponseSuccess(functionName, requestData, responseData);
                            GetPeoplesNearbyResponse response = null;
                            try {
                                // A parse IOException and a null result both end with 834 and no
                                // further processing.
                                response = new Wire().parseFrom(responseData,
                                        GetPeoplesNearbyResponse.class);
                            } catch (IOException e) {
                                AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                                return;
                            }
                            if (response == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                                return;
                            }

                            // ret 0 is success (833), ret 3 gets its own code 835, and any other
                            // value gives 834.
                            int returnCode = response.ret;
                            AZusLog.d(TAG, " getPeoplesNearby returnCode == " + returnCode);
                            if (returnCode == 0) {
                                // The raw users are saved before conversion; the converted list
                                // feeds both the intent and the deferred save.
                                UserManager2.saveNearbyPeople(response.users);
                                final List list = NearbyPeopleHelper.convertNearbyList(response.users);
                                // Missing paging fields get defaults: offset 0, maxdistance 0 and
                                // hasmore true. A reply without hasmore therefore reads as more
                                // pages available.
                                intent.putExtra("extra_peoplesnearbyoffset", response.offset == null ? 0
                                        : response.offset);
                                intent.putExtra("extra_peoplesnearbymaxdistance",
                                        response.maxdistance == null ? 0 : response.maxdistance);
                                intent.putExtra("extra_peoplesnearbyhasmore",
                                        response.hasmore == null ? true : response.hasmore);
                                // A null or empty list adds no extra_data and registers no
                                // listener, but success is still broadcast. Otherwise the list is
                                // saved only when NearbyPeopleHelper calls the registered
                                // listener, with an empty completion callback. The 833 broadcast
                                // below does not wait for that save.
                                if (list != null && list.size() > 0) {
                                    // The cast requires the converted list to be Serializable so
                                    // it can travel in the intent.
                                    intent.putExtra("extra_data", (Serializable) list);
                                    NearbyPeopleHelper.setNearbyListener(new PeoplesNearbyDao.Callback2() {
                                        @Override
                                        public void onComplete() {
                                            NearbyPeopleHelper.saveNearbyList(list, new PeoplesNearbyDao.Callback2() {

                                                @Override
                                                public void onComplete() {

                                                }

                                            });
                                        }

                                    });
                                }
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 833);
                            } else if (3 == returnCode) {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 835);
                            } else {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                            }

                        }

                    });
        } catch (Exception e) {
            AZusLog.e(TAG, e);
            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
        }
    }

    /**
     * Reads the user's visibility from the server into SettingsHelper and reports on
     * action_getvisibleaction_end.
     */
    public void getVisible() {

        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_getvisibleaction_end");
        GetVisibleRequest.Builder builder = new GetVisibleRequest.Builder();
        builder.uid(loginedUser.getUserId());
        try {
            AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId());

            RpcCaller.callAsync("nearbyproxy.getVisible",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int errorCode, String functionName, String errorMessage,
                                byte[] requestData) {
                            super.ResponseFail(errorCode, functionName, errorMessage, requestData);
                            AZusLog.d(TAG, " getVisible ----fail --- > errorcode ==" + errorCode);

                            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                        }

                        @Override
                        public void ResponseSuccess(String functionName, byte[] requestData, byte[] responseData) {
                            // The adapter's success handling runs before the reply is parsed; a
                            // parse failure or null reply broadcasts 834.
                            super.ResponseSuccess(functionName, requestData, responseData);
                            GetVisibleResponse response = null;
                            try {
                                response = new Wire().parseFrom(responseData,
                                        GetVisibleResponse.class);
                            } catch (IOException e) {
                                AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                                return;
                            }
                            if (response == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                                return;
                            }

                            int returnCode = response.ret;
                            AZusLog.d(TAG, " getVisible returnCode == " + returnCode);
                            // A ret of 0 without a visible field stores nothing and broadcasts
                            // nothing, so receivers hear neither success nor failure.
                            if (returnCode == 0) {
                                if (response.visible != null) {
                                    SettingsHelper.setPeopleNearbyVisible(response.visible);
                                    LocalBroadcastHelper.sendWithExtra(intent, "errcode", 833);
                                }
                            } else {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                            }

                        }

                    });

        } catch (Exception e) {
            AZusLog.e(TAG, e);
            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
        }
    }

    /**
     * Sends the requested visibility. Only after ret 0 does it store the requested value locally,
     * rather than one read from the reply. Any failure leaves the local setting unchanged and
     * broadcasts 834 on action_setvisibleaction_end.
     */
    public void setVisible(final boolean visible) {

        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_setvisibleaction_end");
        SetVisibleRequest.Builder builder = new SetVisibleRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.visible = visible;
        try {
            AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId());
            RpcCaller.callAsync("nearbyproxy.setVisible",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int errorCode, String functionName, String errorMessage,
                                byte[] requestData) {
                            super.ResponseFail(errorCode, functionName, errorMessage, requestData);
                            AZusLog.d(TAG, " setVisible ----fail --- > errorcode ==" + errorCode);
                            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                        }

                        @Override
                        public void ResponseSuccess(String functionName, byte[] requestData, byte[] responseData) {
                            super.ResponseSuccess(functionName, requestData, responseData);
                            SetVisibleResponse response = null;
                            try {
                                response = new Wire().parseFrom(responseData,
                                        SetVisibleResponse.class);
                            } catch (IOException e) {
                                AZusLog.e(TAG, e);
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                                return;
                            }
                            if (response == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                                return;
                            }

                            int returnCode = response.ret;
                            AZusLog.d(TAG, " setVisible returnCode == " + returnCode);
                            // On success the local setting is updated before the 833 broadcast, so
                            // receivers can read the new value from SettingsHelper.
                            if (returnCode == 0) {
                                SettingsHelper.setPeopleNearbyVisible(visible);
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 833);
                            } else {
                                LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
                            }

                        }

                    });

        } catch (Exception e) {
            AZusLog.e(TAG, e);
            LocalBroadcastHelper.sendWithExtra(intent, "errcode", 834);
        }
    }

}
