/*
 * Sends several kinds of request for the logged-in user to the "miscproxy" service and reports
 * each outcome to the rest of the app as a local broadcast. Each public method reads the current
 * user and returns silently if nobody is logged in. Otherwise it fills a Wire protobuf builder and
 * hands the serialized bytes to RpcCaller.callAsync along with a callback. The callback decodes
 * the reply, checks its ret field, applies any local side effect (silent-friend state, background
 * sync) and broadcasts an Intent carrying a numeric result code under an extra key. Geolocation is
 * the one request that may be sent twice, falling back to RpcCaller.callHttp. The only state
 * shared between calls is the lazily created singleton.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.misc.proto.GeoLocationRequest;
import com.sollezo.javaserver.misc.proto.GeoLocationResponse;
import com.sollezo.javaserver.misc.proto.GetFriendSilentListRequest;
import com.sollezo.javaserver.misc.proto.GetFriendSilentListResponse;
import com.sollezo.javaserver.misc.proto.ReportResponse;
import com.sollezo.javaserver.misc.proto.ReportTopicRequest;
import com.sollezo.javaserver.misc.proto.ReportTopicResponse;
import com.sollezo.javaserver.misc.proto.ReportWithoutBlockRequest;
import com.sollezo.javaserver.misc.proto.ReportWithoutBlockResponse;
import com.sollezo.javaserver.misc.proto.UpdateFriendSilentRequest;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

public class MiscRPCRequestService {
    
    /**
     * Single shared instance, created on first use; the class keeps no other state, so each
     * request method runs independently of the others.
     */
    private static MiscRPCRequestService instance = null;

    /**
     * Creates the instance the first time it is asked for and returns that same object on every
     * later call.
     */
    public static MiscRPCRequestService getInstance() {
        if(MiscRPCRequestService.instance == null)
        {
            MiscRPCRequestService.instance = new MiscRPCRequestService();
        }

        return MiscRPCRequestService.instance;
    }
    
    /**
     * Asks the server to mark or unmark silFriendID as silent for the current user. The result
     * arrives as a broadcast of "action_updatefriendsilent_end" whose extra
     * "action_updatefriendsilent_errcode" is 505 on success or 506 on any failure. When no user is
     * logged in it returns without broadcasting anything.
     */
    public void updateFriendSilent(final long silFriendID, final boolean silent){
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if(loginedUser == null){
            return;
        }
        // The Intent is created up front and made final so that the anonymous callback and the
        // outer catch both broadcast on the same action.
        final Intent intent = new Intent("action_updatefriendsilent_end");
        UpdateFriendSilentRequest.Builder requestBuilder = new UpdateFriendSilentRequest.Builder();
        requestBuilder.uid = loginedUser.getUserId();
        requestBuilder.friend = silFriendID;
        requestBuilder.silent = silent;
        requestBuilder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.e("jsmith", "updateFriendSilent loginedUser.getUserId() = " + loginedUser.getUserId());
            // Only the request is sent here; the outcome is delivered later through the callback,
            // so this method itself reports nothing to its caller.
            RpcCaller.callAsync("miscproxy.updateFriendSilent",requestBuilder.build().toByteArray(),10,new IMCallbackAdapter(){
                @Override
                public void ResponseFail(int errorCode, String errorStr,
                        String iep, byte[] bytes) {
                    // A transport-level failure is reported with the same 506 as a server-side
                    // rejection, and errorCode and errorStr are not passed on, so listeners cannot
                    // tell the two apart.
                    LocalBroadcastHelper.sendWithExtra(intent, "action_updatefriendsilent_errcode", 506);
                }

                @Override
                public void ResponseSuccess(String sessionID,byte[] responseBytes, byte[] bytes) {
                    try{                                
                        // The reply is decoded from the third callback argument, bytes, not from
                        // responseBytes. Any exception thrown while decoding or while reading
                        // res.ret falls to the catch below and becomes 506.
                        ReportResponse res = new Wire().parseFrom(bytes, ReportResponse.class);
                        if(res == null) {
                            LocalBroadcastHelper.sendWithExtra(intent, "action_updatefriendsilent_errcode", 506);
                            return;
                        }
                           int returnCode = res.ret.intValue();
                           AZusLog.e("MiscRPCRequestServiceImpl", "returnCode = " + returnCode);
                           AZusLog.e("MiscRPCRequestServiceImpl", "res = " + res.toString());
                        if(returnCode == 0){
                            // Local silent state changes only after the server answers with ret 0,
                            // so a rejected or failed call leaves it as it was; the success
                            // broadcast follows the local update.
                            SilentHelper.setSilent(silFriendID, 0, silent);
                            LocalBroadcastHelper.sendWithExtra(intent, "action_updatefriendsilent_errcode", 505);
                        }else{
                            LocalBroadcastHelper.sendWithExtra(intent, "action_updatefriendsilent_errcode", 506);
                        }
                       
                    }catch(Exception e){
                        LocalBroadcastHelper.sendWithExtra(intent, "action_updatefriendsilent_errcode", 506);
                        AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
                    }
                }
            });
        } catch (Exception e) {
            // Reached when building or sending the request throws right away; broadcasting 506
            // here means the caller still receives a result code.
            AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_updatefriendsilent_errcode", 506);
        }
    }
    
    /**
     * Fetches the current user's list of silenced friends and broadcasts
     * "action_getfriendsilentlist_end" with 507 on success or 508 on any failure.
     */
    public void getFriendSilentList(){
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if(loginedUser == null){
            return;
        }
        final Intent intent = new Intent("action_getfriendsilentlist_end");
        GetFriendSilentListRequest.Builder requestBuilder = new GetFriendSilentListRequest.Builder();
        requestBuilder.uid = loginedUser.getUserId();
        requestBuilder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.e("jsmith", "getFriendSilentList loginedUser.getUserId() = " + loginedUser.getUserId());
            RpcCaller.callAsync("miscproxy.getFriendSilentList",requestBuilder.build().toByteArray(),10,new IMCallbackAdapter(){
                @Override
                public void ResponseFail(int errorCode, String errorStr,
                        String iep, byte[] bytes) {
                    LocalBroadcastHelper.sendWithExtra(intent, "action_getfriendsilentlist_errcode", 508);
                }

                @Override
                public void ResponseSuccess(String sessionID,byte[] responseBytes, byte[] bytes) {
                    try{                                
                        // Decoding and reading ret are inside the try, so a malformed reply
                        // becomes 508 rather than an exception escaping the callback.
                        GetFriendSilentListResponse res = new Wire().parseFrom(bytes, GetFriendSilentListResponse.class);
                        if(res == null) {
                            LocalBroadcastHelper.sendWithExtra(intent, "action_getfriendsilentlist_errcode", 508);
                            return;
                        }
                           int returnCode = res.ret.intValue();
                           AZusLog.e("MiscRPCRequestServiceImpl", "returnCode = " + returnCode);
                           AZusLog.e("MiscRPCRequestServiceImpl", "res = " + res.toString());

                        if(returnCode == 0){
                            // The returned silent_friend list is handed to SilentHelper before the
                            // success broadcast, so receivers of 507 see the local state already
                            // updated.
                            SilentHelper.addSilentUsers(res.silent_friend);
                            LocalBroadcastHelper.sendWithExtra(intent, "action_getfriendsilentlist_errcode", 507);
                            // Background sync is switched on only on this success path, after the
                            // 507 broadcast has been sent; every failure path leaves it untouched.
                            ServiceRegistry.getSyncService().setBackgroundSync(true);
                        }else{
                            LocalBroadcastHelper.sendWithExtra(intent, "action_getfriendsilentlist_errcode", 508);
                        }
                       
                    }catch(Exception e){
                        LocalBroadcastHelper.sendWithExtra(intent, "action_getfriendsilentlist_errcode", 508);
                        AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
                    }
                }
            });
        } catch (Exception e) {
            AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_getfriendsilentlist_errcode", 508);
        }
    }

    /**
     * Sends a report about friendID with the caller's type and source values, which are passed
     * through unchanged. The "action_report_end" broadcast carries 501 on success and 502
     * otherwise, and no local state changes either way.
     */
    public void reportWithoutBlock(final long friendID, final int type, final int source) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_report_end");
        ReportWithoutBlockRequest.Builder requestBuilder = new ReportWithoutBlockRequest.Builder();
        requestBuilder.uid = loginedUser.getUserId();
        requestBuilder.friend = friendID;
        requestBuilder.type = type;
        requestBuilder.source = source;
        requestBuilder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.e("jsmith", "reportWithoutBlock loginedUser.getUserId() = " + loginedUser.getUserId());
            RpcCaller.callAsync("miscproxy.reportWithoutBlock", requestBuilder.build().toByteArray(), 10, new IMCallbackAdapter() {
                @Override
                public void ResponseFail(int errorCode, String errorStr,
                        String iep, byte[] bytes) {
                    LocalBroadcastHelper.sendWithExtra(intent, "action_report_errcode", 502);
                }

                @Override
                public void ResponseSuccess(String sessionID, byte[] responseBytes, byte[] bytes) {
                    try {
                        ReportWithoutBlockResponse res = new Wire().parseFrom(bytes, ReportWithoutBlockResponse.class);
                        if (res == null) {
                            LocalBroadcastHelper.sendWithExtra(intent, "action_report_errcode", 502);
                            return;
                        }
                        // A non-zero ret is not forwarded; every non-zero value collapses to the
                        // single failure code 502.
                        int returnCode = res.ret.intValue();
                        AZusLog.e("MiscRPCRequestServiceImpl", "returnCode = " + returnCode);
                        AZusLog.e("MiscRPCRequestServiceImpl", "res = " + res.toString());

                        if (returnCode == 0) {
                            LocalBroadcastHelper.sendWithExtra(intent, "action_report_errcode", 501);
                        } else {
                            LocalBroadcastHelper.sendWithExtra(intent, "action_report_errcode", 502);
                        }

                    } catch (Exception e) {
                        LocalBroadcastHelper.sendWithExtra(intent, "action_report_errcode", 502);
                        AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
                    }
                }
            });
        } catch (Exception e) {
            AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_report_errcode", 502);
        }
    }
    
    /**
     * Sends a geo JSON string to the server for resolution. It broadcasts "action_geolocation_end"
     * with 600 plus latitude and longitude extras on success, or 601 otherwise.
     */
    public void requestGeoLocation(String geoJson){
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_geolocation_end");
        GeoLocationRequest.Builder builder = new GeoLocationRequest.Builder();
        builder.uid = loginedUser.getUserId();
        // geoJson is copied into the request as given; this method does no check for null or empty
        // input.
        builder.geoJson = geoJson;
        try {
            AZusLog.e("jsmith", "geoLocation");
            // The callback receives the builder rather than the built message so a retry can
            // rebuild identical request bytes; isSocket true marks this as the first attempt.
            RpcCaller.callAsync("miscproxy.geoLocation", builder.build().toByteArray(), 20, new GeoLocationCallback(intent, true,builder));
        } catch (Exception e) {
            AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
            // Only a failure while starting the first attempt lands here; a failure while starting
            // the HTTP retry is caught inside the callback.
            LocalBroadcastHelper.sendWithExtra(intent, "action_geolocation_errorcode",  601);
        }
        
    }
    
    /**
     * Handles geolocation replies for both attempts. isSocket true means an unusable reply
     * triggers one retry, and false means the reply is final. The same Intent object travels
     * through both attempts. Trace: the first reply has ret 0 but latitude null, so callHttp runs
     * with a new callback where isSocket is false. If that reply has ret 0 and both coordinates,
     * the extras are set and 600 is broadcast. If it lacks them too, 601 is broadcast and no third
     * attempt is made.
     */
    private class GeoLocationCallback extends IMCallbackAdapter{
        private Intent intent;
        private boolean isSocket;
        private GeoLocationRequest.Builder requestBuilder;
        public GeoLocationCallback(Intent intent, boolean isSocket, GeoLocationRequest.Builder requestBuilder) {
            super();
            this.intent = intent;
            this.isSocket = isSocket;
            this.requestBuilder = requestBuilder;
        }
        @Override
        public void ResponseFail(int errorCode, String errorStr, String iep,
                byte[] bytes) {
            // A transport failure is final even on the first attempt; only a decoded reply that is
            // unusable leads to the retry.
            LocalBroadcastHelper.sendWithExtra(intent, "action_geolocation_errorcode", 601);
        }

        @Override
        public void ResponseSuccess(String sessionID, byte[] responseBytes,
                byte[] bytes) {
            try{                                
                GeoLocationResponse res = new Wire().parseFrom(bytes, GeoLocationResponse.class);
                if(res == null) {
                    LocalBroadcastHelper.sendWithExtra(intent, "action_geolocation_errorcode", 601);
                    return;
                }
                   int returnCode = res.ret.intValue();
                   AZusLog.e("MiscRPCRequestServiceImpl", "returnCode = " + returnCode + " isSocket = " + isSocket);
                   AZusLog.e("MiscRPCRequestServiceImpl", "res = " + res.toString());
                // Success needs all three conditions: ret 0, latitude present and longitude
                // present. A reply with ret 0 but either coordinate missing is handled exactly
                // like an error.
                if(returnCode == 0 && res.latitude != null && res.longitude != null){
                    // The coordinates are put on the Intent before it is broadcast, so receivers
                    // read them from the same message that carries code 600.
                    intent.putExtra("key_geolocation_latitude", res.latitude);
                    intent.putExtra("key_geolocation_longitude", res.longitude);
                    LocalBroadcastHelper.sendWithExtra(intent, "action_geolocation_errorcode", 600);
                }else{
                    if(isSocket){
                        // First attempt gave no location: retry once through the other call path
                        RpcCaller.callHttp("miscproxy.geoLocation", requestBuilder.build().toByteArray(), new GeoLocationCallback(intent, false, requestBuilder));
                    }else{
                        // This is the end of the retry chain: an unusable reply on the second
                        // attempt is reported instead of retried again.
                        LocalBroadcastHelper.sendWithExtra(intent, "action_geolocation_errorcode", 601);
                    }
                }
               
            }catch(Exception e){
                // This catch also covers an exception thrown by callHttp while starting the retry,
                // so the caller still receives 601.
                LocalBroadcastHelper.sendWithExtra(intent, "action_geolocation_errorcode", 601);
                AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
            }
        }
    }
    
    /**
     * Reports an SNS topic by topicid. The broadcast action and its extra key are the same string,
     * "action_report_sns_topic", with 600 on success and 601 on failure.
     */
    public void reportSnsTopic(final long topicid){
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if(loginedUser == null){
            return;
        }
        final Intent intent = new Intent("action_report_sns_topic");
        ReportTopicRequest.Builder builder = new ReportTopicRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.topicid = topicid;
        try {
            AZusLog.e("MiscRPCRequestServiceImpl", "reportSnsTopic");
            RpcCaller.callAsync("miscproxy.reportSnsTopic",builder.build().toByteArray(),20,new IMCallbackAdapter(){

                @Override
                public void ResponseFail(int errorCode, String errorStr,
                        String iep, byte[] bytes) {
                    // On this path the failure is also written to the log after the broadcast,
                    // which the other request failure handlers here do not do.
                    LocalBroadcastHelper.sendWithExtra(intent, "action_report_sns_topic", 601);
                    AZusLog.e("MiscRPCRequestServiceImpl", "reportSnsTopic ResponseFail");
                }

                @Override
                public void ResponseSuccess(String sessionID,
                        byte[] responseBytes, byte[] bytes) {
                    try{                                
                        ReportTopicResponse res = new Wire().parseFrom(bytes, ReportTopicResponse.class);
                        if(res == null) {
                            LocalBroadcastHelper.sendWithExtra(intent, "action_report_sns_topic", 601);
                            return;
                        }
                           int returnCode = res.ret.intValue();
                           AZusLog.e("MiscRPCRequestServiceImpl", "returnCode = " + returnCode);
                           AZusLog.e("MiscRPCRequestServiceImpl", "res = " + res.toString());
                        // Only ret 0 counts as success; any other value, like a decode error, is
                        // sent as 601.
                        if(returnCode == 0){
                            LocalBroadcastHelper.sendWithExtra(intent, "action_report_sns_topic", 600);
                        }else{
                            LocalBroadcastHelper.sendWithExtra(intent, "action_report_sns_topic", 601);
                        }
                       
                    }catch(Exception e){
                        LocalBroadcastHelper.sendWithExtra(intent, "action_report_sns_topic", 601);
                        AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
                    }
                }
            });
        } catch (Exception e) {
            AZusLog.e("MiscRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_report_sns_topic", 601);
        }
    }
}
