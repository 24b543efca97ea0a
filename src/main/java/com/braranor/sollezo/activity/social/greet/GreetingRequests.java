/*
 * Sends the greeting calls of the social proxy service for the logged-in user and turns most
 * outcomes into local broadcasts. Each request method first looks up the current user and returns
 * quietly if there is none. It then fills a Wire request builder with the user id and the shared
 * base info, serializes it and hands it to RpcCaller.callAsync with an IMCallbackAdapter. That
 * callback decodes the reply bytes into the matching response type and maps a transport failure, a
 * parse failure or the ret field to an integer errcode extra on the method's own Intent action. A
 * successful or expired accept also clears the stored greeting through
 * SocialGreetingManager.processGreeting.
 */
package com.braranor.sollezo.activity.social.greet;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.social.proto.AcceptGreetingRequest;
import com.sollezo.javaserver.social.proto.AcceptGreetingResponse;
import com.sollezo.javaserver.social.proto.MarkGreetingReceivedRequest;
import com.sollezo.javaserver.social.proto.MarkGreetingReceivedResponse;
import com.sollezo.javaserver.social.proto.SendGreetingRequest;
import com.sollezo.javaserver.social.proto.SendGreetingResponse;
import com.sollezo.javaserver.social.proto.SyncOfflineGreetingListRequest;
import com.sollezo.javaserver.social.proto.SyncOfflineGreetingListResponse;
import com.sollezo.javaserver.social.proto.UpdateGreetingFlagRequest;
import com.sollezo.javaserver.social.proto.UpdateGreetingFlagResponse;
import com.braranor.sollezo.R;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.ObjectDumper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.List;

public class GreetingRequests {

    private static GreetingRequests instance;

    private final static String TAG = "d";

    /**
     * Lazily creates the single shared instance on first use and returns it afterwards. The class
     * keeps no per-request instance state, so all callers share the same object without
     * interfering.
     */
    public static GreetingRequests getInstance() {
        if (instance != null) {
            return instance;
        }

        instance = new GreetingRequests();
        return instance;
    }

    /**
     * Sync greetings.
     */
    public void syncOfflineGreetings() {
        // Without a logged-in user there is no uid to send, so nothing is queued and nothing is
        // broadcast.
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // Created before the call and captured by the callback, so every failure path broadcasts
        // on the same action. The errcode extra tells outcomes apart, and here 578 stands for any
        // failure.
        final Intent _intent = new Intent("action_getgreetingslist_end");
        SyncOfflineGreetingListRequest.Builder request = new SyncOfflineGreetingListRequest.Builder();
        request.uid = currentUser.getUserId();
        request.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d(TAG, "syncOfflineGreetingList = " + ObjectDumper.dumpFields(request));
            // Asynchronous: the method returns as soon as the call is queued, and one of the two
            // callback methods reports later. The outer catch only covers errors thrown while
            // building, serializing or queueing the request.
            RpcCaller.callAsync(
                "socialproxy.syncOfflineGreetingList",
                request.build().toByteArray(), 10, new IMCallbackAdapter() {
                    @Override
                    public void ResponseFail(int errcode, String errstr, String passdata, byte[] bytes) {
                        super.ResponseFail(errcode, errstr, passdata, bytes);
                        AZusLog.e(TAG, "errorcode = " + errcode + " errstr = " + errstr);

                        // errcode and errstr come from the RPC layer and are only logged.
                        // Listeners receive 578 whatever the cause.
                        LocalBroadcastHelper.sendWithExtra(_intent, "action_getgreetingslist_errcode", 578);
                    }

                    @Override
                    public void ResponseSuccess(String servicename, byte[] passdata, byte[] responsedata) {
                        super.ResponseSuccess(servicename, passdata, responsedata);
                        SyncOfflineGreetingListResponse res = null;
                        try {
                            // Wire decodes the raw reply into the response message. Malformed
                            // bytes raise IOException and leave res null.
                            res = new Wire().parseFrom(responsedata, SyncOfflineGreetingListResponse.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_getgreetingslist_errcode", 578);
                        }
                        if (res == null) {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_getgreetingslist_errcode", 578);
                            return;
                        }
                        res.ret.intValue();
                        AZusLog.e(TAG, "SyncOfflineGreetingList res = " + ObjectDumper.dumpFields(res));
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(_intent, "action_getgreetingslist_errcode", 578);
        }
    }

    /**
     * Update greeting flag.
     */
    public void updateGreetingFlag(long maxtimeflag) {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // The outcome arrives on action_sync_greeting_time_end: 579 when the server's ret is 0,
        // and 580 for a transport failure, an undecodable reply, a non-zero ret or an error while
        // queueing.
        final Intent _intent = new Intent("action_sync_greeting_time_end");
        UpdateGreetingFlagRequest.Builder request = new UpdateGreetingFlagRequest.Builder();
        request.uid = currentUser.getUserId();
        // Passed through unchanged with no range check, so any long, including 0 or a negative
        // value, is sent.
        request.maxtimeflag = maxtimeflag;
        request.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d(TAG, "updateGreetingFlag =" + ObjectDumper.dumpFields(request));
            RpcCaller.callAsync(
                "socialproxy.updateGreetingFlag",
                request.build().toByteArray(), 10, new IMCallbackAdapter() {
                    @Override
                    public void ResponseFail(int errcode, String errstr, String passdata, byte[] bytes) {
                        super.ResponseFail(errcode, errstr, passdata, bytes);
                        AZusLog.e(TAG, "errorcode = " + errcode + " errstr = " + errstr);

                        LocalBroadcastHelper.sendWithExtra(_intent, "action_sync_greeting_time_errcode", 580);
                    }

                    @Override
                    public void ResponseSuccess(String servicename, byte[] passdata, byte[] responsedata) {
                        super.ResponseSuccess(servicename, passdata, responsedata);
                        UpdateGreetingFlagResponse res = null;
                        try {
                            res = new Wire().parseFrom(responsedata, UpdateGreetingFlagResponse.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_sync_greeting_time_errcode", 580);
                        }
                        if (res == null) {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_sync_greeting_time_errcode", 580);
                            return;
                        }
                        // ret is the server's result code, and 0 is the only value treated as
                        // success. For example, ret 0 broadcasts 579, while ret 5 or any other
                        // non-zero value broadcasts 580.
                        int returnCode = res.ret;
                        AZusLog.e(TAG, "updateGreetingFlag res = " + ObjectDumper.dumpFields(res));
                        AZusLog.e(TAG, "updateGreetingFlag returnCode = " + returnCode);
                        if (returnCode == 0) {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_sync_greeting_time_errcode", 579);
                        } else {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_sync_greeting_time_errcode", 580);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(_intent, "action_sync_greeting_time_errcode", 580);
        }
    }


    /**
     *  Sends a greeting request.
     */
    public void sendGreeting2(long friend, int greeetSource, String msg) {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        
        if (currentUser == null) {
            return;
        }

        // Listeners of action_greeting_end receive 581 on success and 582 on most failures.
        final Intent _intent = new Intent("action_greeting_end");
        SendGreetingRequest.Builder request = new SendGreetingRequest.Builder();
        request.uid = currentUser.getUserId();
        request.friend = friend;
        // Copied as given, so a null or empty message also reaches the builder.
        request.msg = msg;
        // The caller's source value goes into the request's source field untouched.
        request.source = greeetSource;
        request.baseinfo(AppUtils.getBaseInfo());
        if ( !TextUtils.isEmpty(msg) )
        {
            request.msg = msg;
        }
        try {
            AZusLog.d("jdoe" ,"sendGreeting = " + ObjectDumper.dumpFields(request));
            RpcCaller.callAsync(
                "socialproxy.sendGreeting",
                request.build().toByteArray(), 10, new IMCallbackAdapter() {
                    @Override
                    public void ResponseFail(int errcode, String errstr, String passdata, byte[] bytes) {
                        super.ResponseFail(errcode, errstr, passdata, bytes);
                        AZusLog.e("jdoe sendGreeting()", "errorcode = " + errcode + " errstr = " + errstr);

                        LocalBroadcastHelper.sendWithExtra(_intent, "action_greeting_errcode", 582);
                    }

                    @Override
                    public void ResponseSuccess(String servicename, byte[] passdata, byte[] responsedata) {
                        super.ResponseSuccess(servicename, passdata, responsedata);
                        SendGreetingResponse res = null;
                        try {
                            res = new Wire().parseFrom(responsedata, SendGreetingResponse.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_greeting_errcode", 582);
                        }
                        if (res == null) {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_greeting_errcode", 582);
                            return;
                        }
                        int returnCode = res.ret;
                        AZusLog.e("jdoe" , " returnCode = " + returnCode);
                        // There are three outcomes. A ret of 0 broadcasts 581. The
                        // too-many-friends error code shows the friend-limit reminder and sends no
                        // broadcast, so listeners of action_greeting_end hear nothing in that
                        // case. Any other code broadcasts 582.
                        if (returnCode == 0) {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_greeting_errcode", 581);
                        }
                        else if(returnCode== ECocoErrorcode.ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS.getValue()){
                            FriendHelper.remindFriendLimit();
                        }else{
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_greeting_errcode", 582);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(_intent, "action_greeting_errcode", 582);
        }
    }

    /**
     * 接受招呼
     */
    public void acceptGreeting(final long friend, final int source) {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        // Outcomes on action_acceptgreeting_end are 585 for an expired greeting and 584 for
        // failures. A plain success broadcasts nothing here.
        final Intent _intent = new Intent("action_acceptgreeting_end");
        AcceptGreetingRequest.Builder request = new AcceptGreetingRequest.Builder();
        request.uid = currentUser.getUserId();
        // Only uid and friend are sent. source is not part of the request; it is kept in the
        // closure only for the local cleanup after the reply.
        request.friend = friend;
        request.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d(TAG, "acceptGreeting =" + ObjectDumper.dumpFields(request));
            RpcCaller.callAsync(
                "socialproxy.acceptGreeting",
                request.build().toByteArray(), 10, new IMCallbackAdapter() {
                    @Override
                    public void ResponseFail(int errcode, String errstr, String passdata, byte[] bytes) {
                        super.ResponseFail(errcode, errstr, passdata, bytes);
                        AZusLog.e(TAG, "errorcode = " + errcode + " errstr = " + errstr);

                        // A transport failure leaves the stored greeting untouched and reports
                        // 584.
                        LocalBroadcastHelper.sendWithExtra(_intent, "action_acceptgreeting_errcode", 584);
                    }

                    @Override
                    public void ResponseSuccess(String servicename, byte[] passdata, byte[] responsedata) {
                        super.ResponseSuccess(servicename, passdata, responsedata);
                        AcceptGreetingResponse res = null;
                        try {
                            res = new Wire().parseFrom(responsedata, AcceptGreetingResponse.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_acceptgreeting_errcode", 584);
                        }
                        if (res == null) {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_acceptgreeting_errcode", 584);
                            return;
                        }
                        int returnCode = res.ret;
                        AZusLog.e(TAG, "acceptGreeting res = " + ObjectDumper.dumpFields(res));
                        AZusLog.e(TAG, "acceptGreeting returnCode = " + returnCode);
                        // On success, processGreeting deletes the stored greeting from this friend
                        // with this source and refreshes the chat session. The DAO's
                        // action_update_greeting_end broadcast then signals the change instead of
                        // an errcode on this action.
                        if (returnCode == 0) {
                            SocialGreetingManager.processGreeting(friend, source);
                        }
                        else if(returnCode== ECocoErrorcode.ECocoErrorcode_FRIENDSHIP_TOOMANYFRIENDS.getValue()){
                            FriendHelper.remindFriendLimit();
                        }else   if(returnCode== ECocoErrorcode.ECocoErrorcode_SOCIAL_GREETING_EXPIRE.getValue()){
                            SocialGreetingManager.processGreeting(friend, source);
                             Toast.makeText(ApplicationHelper.getContext(),R.string.greetings_expired,Toast.LENGTH_SHORT).show();
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_acceptgreeting_errcode", 585);

                        }  else {
                            LocalBroadcastHelper.sendWithExtra(_intent, "action_acceptgreeting_errcode", 584);
                        }
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
            LocalBroadcastHelper.sendWithExtra(_intent, "action_acceptgreeting_errcode", 584);
        }
    }

    /**
     * 标记 招呼（s）为已接收
     */
    public void markGreetingReceived(List<Long> friends) {
        // A null or empty list returns before the user lookup, so no request is sent when there is
        // nothing to mark.
        if (friends == null || friends.size() < 1) {
            return;
        }

        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        MarkGreetingReceivedRequest.Builder request = new MarkGreetingReceivedRequest.Builder();
        request.uid = currentUser.getUserId();
        // All friend ids go in one request rather than one call per friend.
        request.friends(friends);
        request.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d(TAG, "MarkGreetingReceived =" + ObjectDumper.dumpFields(request));
            // Failures and the ret code are only logged. No Intent is created and nothing is
            // broadcast, so callers learn nothing about the outcome.
            RpcCaller.callAsync(
                "socialproxy.markGreetingReceived",
                request.build().toByteArray(), 10, new IMCallbackAdapter() {
                    @Override
                    public void ResponseFail(int errcode, String errstr, String passdata, byte[] bytes) {
                        super.ResponseFail(errcode, errstr, passdata, bytes);
                        AZusLog.e(TAG, "errorcode = " + errcode + " errstr = " + errstr);
                    }

                    @Override
                    public void ResponseSuccess(String servicename, byte[] passdata, byte[] responsedata) {
                        super.ResponseSuccess(servicename, passdata, responsedata);
                        MarkGreetingReceivedResponse res = null;
                        try {
                            res = new Wire().parseFrom(responsedata, MarkGreetingReceivedResponse.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        if (res == null) {
                            return;
                        }
                        int returnCode = res.ret;
                        AZusLog.e(TAG, "MarkGreetingReceived res = " + ObjectDumper.dumpFields(res));
                        AZusLog.e(TAG, "MarkGreetingReceived returnCode = " + returnCode);
                    }
                });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
