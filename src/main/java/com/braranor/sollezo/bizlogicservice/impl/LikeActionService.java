/*
 * Sends the like feature's server requests (nearby list, like, dislike, report, clear data) and
 * reports each outcome to the rest of the app as a local broadcast. Every public method reads the
 * logged-in user from CurrentUserManager, builds a Wire request with the user id and
 * AppUtils.getBaseInfo(), and sends it through RpcCaller.callAsync. The reply arrives in an
 * IMCallbackAdapter, which parses it and picks a result code. putErrorCode then sends that code on
 * an Intent whose action names the method. The code 705 marks success and 706 marks every failure
 * path, including a failed call, a null reply, an unknown return code and any exception.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.like.proto.ClearDataRequest;
import com.sollezo.javaserver.like.proto.ClearDataResponse;
import com.sollezo.javaserver.like.proto.DisLikeUserRequest;
import com.sollezo.javaserver.like.proto.DisLikeUserResponse;
import com.sollezo.javaserver.like.proto.GetNearbyLikeListRequest;
import com.sollezo.javaserver.like.proto.GetNearbyLikeListResponse;
import com.sollezo.javaserver.like.proto.LikeUserRequest;
import com.sollezo.javaserver.like.proto.LikeUserResponse;
import com.sollezo.javaserver.like.proto.ReportUserRequest;
import com.sollezo.javaserver.like.proto.ReportUserResponse;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.helper.WinksHelper;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.FriendDao;
import com.braranor.sollezo.dao.WinksUserDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.WinksUserModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide access point for the like requests; it keeps no state besides the shared instance,
 * so each call stands alone and its result comes back only through a broadcast.
 */
public class LikeActionService {
    /**
     * Tag passed to every AZusLog call in this class.
     */
    private static final String logTag = "x";
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static LikeActionService instance = null;

    /**
     * Lazily builds the single instance on the first call; later calls return that same object.
     */
    public static LikeActionService getInstance() {
        if (instance == null) {
            instance = new LikeActionService();
        }
        return instance;
    }
    /**
     * Asks the server for one page of nearby users and broadcasts "action_getNearbyLikeList_end".
     * The result codes are 705 (users saved), 709 (no more users), 708 (daily limit reached), 710
     * and 706. limit and oft go into the request as the page size and page offset.
     */
    public void getNearbyLikeList(double lng,double lat,int limit,int oft,int gender, boolean preload,long sessionId){
        CurrentUser loginedUser = CurrentUserManager
                .getCurrentUser();
        // With no logged-in user the method returns before any request or broadcast, so listeners
        // hear nothing at all.
        if(loginedUser==null){
            return;
        }
        // The intent is made before the call and captured by the callbacks, so all the extras
        // added here and in the reply handler travel in the same broadcast. Preload, session id
        // and gender are echoed back so a receiver can tell which request a reply belongs to.
        final Intent intent=new Intent("action_getNearbyLikeList_end");
        intent.putExtra("extra_winks_preload", preload);
        intent.putExtra("extra_winks_sessionid", sessionId);
        intent.putExtra("extra_winks_sex", gender);
        GetNearbyLikeListRequest.Builder builder = new GetNearbyLikeListRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.longitude = lng;
        builder.latitude = lat;
        builder.paginationCount=limit;
        builder.paginationOffset=oft;
        builder.sextype = gender;
        builder.baseinfo(AppUtils.getBaseInfo());
        try {

            AZusLog.e(logTag, "getNearbyLikeList--loginedUser.getUserId() = "
                    + loginedUser.getUserId() + "sextype == " + gender);
            // The method name string picks the server handler. This call passes 30 as the third
            // argument, while every other call in this class passes 10.
            RpcCaller.callAsync("likeproxy.getNearbyLikeList", builder.build().toByteArray(), 30,
                    new IMCallbackAdapter() {
                        @Override
                        public void ResponseFail(int errorcode, String errstr,
                                                                  String url, byte[] data) {
                            // A transport-level failure is broadcast as 706; the server's
                            // errorcode and errstr are only logged.
                            putErrorCode(intent, "extra_errcode", 706);
                            AZusLog.e(logTag,
                                    "getNearbyLikeList-- errorcode: " + errorcode
                                            + "  errstr:" + errstr
                                            + " ResponseFail");
                        }

                        @Override
                        public void ResponseSuccess(String urlString,
                                                                      byte[] request, byte[] response) {
                            try {
                                int returnCode;
                                // Decodes the raw reply bytes into the generated response type; a
                                // parse error throws and ends up in the catch below as 706.
                                GetNearbyLikeListResponse resp = new Wire()
                                        .parseFrom(response,
                                                GetNearbyLikeListResponse.class);
                                // A null reply is treated as a failure, and the early return skips
                                // all return-code handling.
                                if (resp != null) {
                                    returnCode = resp.ret;
                                    AZusLog.e(logTag,
                                            "getNearbyLikeList-- returnCode = "
                                                    + returnCode);

                                } else {
                                    putErrorCode(intent, "extra_errcode", 706);
                                    return;
                                }
                                // 0 is the only plain-success code here; the named ECocoErrorcode
                                // values below each map to their own broadcast code.
                                if (returnCode == 0) {
                                    AZusLog.e(logTag,
                                            "getNearbyLikeList-- res user size = "
                                                    + resp.users.size());
                                    // WinksHelper filters the server's users before anything is
                                    // broadcast or saved. The cast below only succeeds if the
                                    // returned list is Serializable; if it is not, the catch
                                    // broadcasts 706.
                                    List<WinksUserModel> mWinkUsers = WinksHelper.filterNewWinks(resp.users);
                                    intent.putExtra("extra_winksusers", (Serializable) mWinkUsers);
                                    // The server's next pagination offset is sent under the count
                                    // key, and a missing offset becomes 0.
                                    intent.putExtra("extra_winksusers_count",
                                            resp.nextPaginationOffset != null ? resp.nextPaginationOffset.intValue() : 0);
                                    // This test looks at the raw server list, not the filtered
                                    // one. So a page whose users were all filtered out still goes
                                    // through saveWinks and reports 705, not 709.
                                    if (resp.users != null && resp.users.size() > 0) {
                                        WinksHelper.saveWinks(mWinkUsers,
                                                new WinksUserDao.WinksUserCallback() {
                                                    @Override
                                                    public void onComplete() {
                                                        // Success is broadcast only once saveWinks reports
                                                        // completion, so a receiver that reads stored winks
                                                        // right after 705 finds this page already saved.
                                                        putErrorCode(intent, "extra_errcode", 705);
                                                    }
                                                });
                                    } else {
                                        // An empty page with code 0 means no more users. The wait
                                        // time comes from timeToGo, and 0 is used when the server
                                        // leaves it out.
                                        long timeToGo;
                                        if (resp.timeToGo != null) {
                                            timeToGo = resp.timeToGo.longValue();
                                        } else {
                                            timeToGo = 0;
                                        }
                                        AZusLog.d(logTag, "WINKSUSER_NO_MORE timeToGo == " + timeToGo);
                                        intent.putExtra("extra_time_to_go", timeToGo);
                                        putErrorCode(intent, "extra_errcode", 709);
                                    }
                                }
                                else if (returnCode == ECocoErrorcode.ECocoErrorcode_LIKE_DAY_MAX.getValue()) {
                                    long timeToGo;
                                    if (resp.timeToGo != null) {
                                        timeToGo = resp.timeToGo.longValue();
                                    } else {
                                        timeToGo = 0;
                                    }
                                    // This local limit hides the method's limit parameter, so the
                                    // value broadcast as the day limit is the server's dayLimit,
                                    // not the page size that was requested.
                                    int limit;
                                    if(resp.dayLimit!=null){
                                        limit=resp.dayLimit;
                                    }else{
                                        limit = 0;
                                    }

                                    intent.putExtra("extra_time_to_go", timeToGo);
                                    AZusLog.d(logTag, "WINKEDUSER_OVER_LIMIT timeToGo == " + timeToGo);
                                    intent.putExtra("extra_day_limit", limit);
                                    putErrorCode(intent, "extra_errcode", 708);
                                }else if(returnCode == ECocoErrorcode.ECocoErrorcode_LIKE_USER_NOT_ENOUGH.getValue()){
                                    long timeToGo;
                                    if (resp.timeToGo != null) {
                                        timeToGo = resp.timeToGo.longValue();
                                    } else {
                                        timeToGo = 0;
                                    }
                                    AZusLog.d(logTag, "WINKSUSER_NO_MORE timeToGo == " + timeToGo);
                                    intent.putExtra("extra_time_to_go", timeToGo);
                                    putErrorCode(intent, "extra_errcode", 709);
                                }else if(returnCode == ECocoErrorcode.ECocoErrorcode_LIKE_USER_NOT_EXIST.getValue()){
                                    // A not-exist reply gets its own code, 710, with no extra
                                    // data.
                                    putErrorCode(intent, "extra_errcode", 710);
                                }
                                else {
                                    // Any other server return code falls back to 706.
                                    putErrorCode(intent, "extra_errcode", 706);
                                }
                            } catch (Exception e) {
                                AZusLog.e(logTag,
                                        "getNearbyLikeList-- exception = " + e);
                                putErrorCode(intent, "extra_errcode", 706);
                            }
                        }

                    });
        } catch (Exception e) {
            AZusLog.e(logTag, "updateAutoAccept exception = " + e);
            putErrorCode(intent, "extra_errcode", 706);
        }
    }

    /**
     * Hands the shared intent and the name/value pair to LocalBroadcastHelper.sendWithExtra. Most
     * paths call it once, but likeUser can call it twice for one reply, so receivers of that
     * action may get more than one broadcast per request.
     */
    private void putErrorCode(Intent intent, String name, int errorCode){
        LocalBroadcastHelper.sendWithExtra(intent,name,errorCode);
    }

    /**
     * Sends a like for otheruid and broadcasts "action_likeUser_end". The codes are 705
     * (accepted), then also 707 (mutual match) or 711 (too many friends), or 706 on failure.
     */
    public void likeUser(final long otheruid){
        CurrentUser loginedUser = CurrentUserManager
                .getCurrentUser();
        // With no logged-in user nothing is sent and nothing is broadcast.
        if(loginedUser==null){
            return;
        }
        final Intent intent=new Intent("action_likeUser_end");
        LikeUserRequest.Builder builder = new LikeUserRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.otheruid=otheruid;
        builder.baseinfo(AppUtils.getBaseInfo());
        try {

            AZusLog.e(logTag, "likeUser--loginedUser.getUserId() = "
                    + loginedUser.getUserId() + "  otheruid= " + otheruid);
            // Uses the same callAsync pattern as the nearby list, with 10 as the third argument.
            RpcCaller.callAsync("likeproxy.likeUser", builder.build().toByteArray(), 10,
                    new IMCallbackAdapter() {
                        @Override
                        public void ResponseFail(int errorcode, String errstr,
                                                                  String url, byte[] data) {
                            // A transport failure is broadcast as 706 and otherwise only logged.
                            putErrorCode(intent, "extra_errcode", 706);
                            AZusLog.e(logTag,
                                    "likeUser-- errorcode: " + errorcode
                                            + "  errstr:" + errstr
                                            + " ResponseFail");
                        }

                        @Override
                        public void ResponseSuccess(String urlString,
                                                                      byte[] request, byte[] response) {
                            try {
                                int returnCode;
                                LikeUserResponse resp = new Wire()
                                        .parseFrom(response,
                                                LikeUserResponse.class);
                                if (resp != null) {
                                    returnCode = resp.ret;
                                    AZusLog.e(logTag,
                                            "likeUser-- returnCode = "
                                                    + returnCode);

                                } else {
                                    // A null reply broadcasts 706 and stops.
                                    putErrorCode(intent, "extra_errcode", 706);
                                    return;
                                }
                                // 1 means both users liked each other
                                if (returnCode == 0 || returnCode == 1 ||
                                        returnCode == ECocoErrorcode.ECocoErrorcode_LIKE_TOOMANY_FRIENDS.getValue()) {
                                    putErrorCode(intent, "extra_errcode", 705);
                                    // The liked user is looked up in the locally stored winks by
                                    // id. It is usually there because getNearbyLikeList saved it
                                    // before it could be shown.
                                    final WinksUserModel mUser=WinksHelper.getWinkUser(otheruid);
                                    if(mUser!=null){
                                        // On a match, otheruid is attached and 707 is broadcast
                                        // first. After that the user is marked as liking back and
                                        // saved as a winks user, then saved as a friend.
                                        if(returnCode==1){
                                            mUser.setLikeMe(true);
                                            intent.putExtra("extra_otheruid", otheruid);
                                            putErrorCode(intent, "extra_errcode", 707);
                                            AZusLog.e(logTag, "like matched--" + mUser);
                                            UserManager2.saveWinksUser(mUser);
                                            FriendHelper.saveFriendUserWithCallback(mUser,new FriendDao.Callback2() {
                                                // The friend-sync broadcast and the match
                                                // notification only run after the friend row has
                                                // been saved, so listeners that react to them can
                                                // read the new friend.
                                                @Override
                                                public void onComplete() {
                                                    FriendHelper.broadcastFriendSynced();
                                                    WinksHelper.onWinksMatched(mUser.getUserId(),false);

                                                }
                                            });
                                        }
                                        // Too many friends: the user is still marked as liking
                                        // back and 711 is sent with otheruid. Nothing is saved
                                        // here, so no friend row or match notification follows.
                                        if(returnCode==ECocoErrorcode.ECocoErrorcode_LIKE_TOOMANY_FRIENDS.getValue()) {
                                            mUser.setLikeMe(true);
                                            intent.putExtra("extra_otheruid", otheruid);
                                            putErrorCode(intent, "extra_errcode", 711);
                                        }
                                    }else{
                                        // A code that counts as accepted but has no local winks
                                        // user is reported as 706, even though 705 was already
                                        // sent.
                                        putErrorCode(intent, "extra_errcode", 706);
                                    }
                                } else {
                                    // Any other return code is a failure.
                                    putErrorCode(intent, "extra_errcode", 706);
                                }
                            } catch (Exception e) {
                                // Parse or save errors inside the reply become 706.
                                AZusLog.e(logTag,
                                        "likeUser-- exception = " + e);
                                putErrorCode(intent, "extra_errcode", 706);
                            }
                        }

                    });
        } catch (Exception e) {
            // Reached only if building or sending the like request throws.
            AZusLog.e(logTag, "updateAutoAccept exception = " + e);
            putErrorCode(intent, "extra_errcode", 706);
        }
    }

    /**
     * Sends a dislike for one user and broadcasts "action_dislikeUser_end" with 705 when the
     * server returns 0, otherwise 706. Nothing is stored locally.
     */
    public void dislikeUser(final long otheruid){
        CurrentUser loginedUser = CurrentUserManager
                .getCurrentUser();
        if(loginedUser==null){
            return;
        }
        final Intent intent=new Intent("action_dislikeUser_end");
        DisLikeUserRequest.Builder builder = new DisLikeUserRequest.Builder();
        builder.uid = loginedUser.getUserId();
        // The request carries a list of target ids; this method always fills it with exactly one.
        List<Long> list=new ArrayList<Long>();
        list.add(otheruid);
        builder.otheruids=list;
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.e(logTag, "dislikeUser--loginedUser.getUserId() = "
                    + loginedUser.getUserId());
            RpcCaller.callAsync("likeproxy.dislikeUser", builder.build().toByteArray(), 10,
                    new IMCallbackAdapter() {
                        @Override
                        public void ResponseFail(int errorcode, String errstr,
                                                                  String url, byte[] data) {
                            // A transport failure becomes 706.
                            putErrorCode(intent, "extra_errcode", 706);
                            AZusLog.e(logTag,
                                    "dislikeUser-- errorcode: " + errorcode
                                            + "  errstr:" + errstr
                                            + " ResponseFail");
                        }

                        @Override
                        public void ResponseSuccess(String urlString,
                                                                      byte[] request, byte[] response) {
                            try {
                                int returnCode;
                                DisLikeUserResponse resp = new Wire()
                                        .parseFrom(response,
                                                DisLikeUserResponse.class);
                                // A null reply becomes 706, with no further handling.
                                if (resp != null) {
                                    returnCode = resp.ret;
                                    AZusLog.e(logTag,
                                            "dislikeUser-- returnCode = "
                                                    + returnCode);

                                } else {
                                    putErrorCode(intent, "extra_errcode", 706);
                                    return;
                                }
                                // Only 0 counts as success; every other server code gives 706.
                                if (returnCode == 0) {
                                    putErrorCode(intent, "extra_errcode", 705);

                                }else{
                                    putErrorCode(intent, "extra_errcode", 706);
                                }
                            } catch (Exception e) {
                                // A parse error becomes 706.
                                AZusLog.e(logTag,
                                        "dislikeUser-- exception = " + e);
                                putErrorCode(intent, "extra_errcode", 706);
                            }
                        }

                    });
        } catch (Exception e) {
            // Reached only if building or sending the dislike request throws.
            AZusLog.e(logTag, "updateAutoAccept exception = " + e);
            putErrorCode(intent, "extra_errcode", 706);
        }
    }
    /**
     * Reports otheruid to the server with the caller's reason and broadcasts
     * "action_reportUser_end" with 705 on return code 0, otherwise 706.
     */
    public void reportUser(final long otheruid,final String reason){
        CurrentUser loginedUser = CurrentUserManager
                .getCurrentUser();
        if(loginedUser==null){
            return;
        }
        final Intent intent=new Intent("action_reportUser_end");
        ReportUserRequest.Builder builder = new ReportUserRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.reporteduid=otheruid;
        // The reason string goes into the request exactly as the caller passed it.
        builder.reason=reason;
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.e(logTag, "reportUser--loginedUser.getUserId() = "
                    + loginedUser.getUserId());
            RpcCaller.callAsync("likeproxy.reportUser", builder.build().toByteArray(), 10,
                    new IMCallbackAdapter() {
                        @Override
                        public void ResponseFail(int errorcode, String errstr,
                                                                  String url, byte[] data) {
                            // A transport failure becomes 706.
                            putErrorCode(intent, "extra_errcode", 706);
                            AZusLog.e(logTag,
                                    "reportUser-- errorcode: " + errorcode
                                            + "  errstr:" + errstr
                                            + " ResponseFail");
                        }

                        @Override
                        public void ResponseSuccess(String urlString,
                                                                      byte[] request, byte[] response) {
                            try {
                                int returnCode;
                                ReportUserResponse resp = new Wire()
                                        .parseFrom(response,
                                                ReportUserResponse.class);
                                // A null reply becomes 706, with no further handling.
                                if (resp != null) {
                                    returnCode = resp.ret;
                                    AZusLog.e(logTag,
                                            "reportUser-- returnCode = "
                                                    + returnCode);

                                } else {
                                    putErrorCode(intent, "extra_errcode", 706);
                                    return;
                                }
                                // Only 0 is success; there is no special handling for any named
                                // error code.
                                if (returnCode == 0) {
                                    putErrorCode(intent, "extra_errcode", 705);

                                }else{
                                    putErrorCode(intent, "extra_errcode", 706);
                                }
                            } catch (Exception e) {
                                // A parse error becomes 706.
                                AZusLog.e(logTag,
                                        "reportUser-- exception = " + e);
                                putErrorCode(intent, "extra_errcode", 706);
                            }
                        }

                    });
        } catch (Exception e) {
            // Reached only if building or sending the report request throws.
            AZusLog.e(logTag, "updateAutoAccept exception = " + e);
            putErrorCode(intent, "extra_errcode", 706);
        }
    }

    /**
     * Asks the server to clear the current user's like data and broadcasts "action_cleardata_end"
     * with 705 on return code 0, otherwise 706. No local table is touched here.
     */
    public void clearData(){
        CurrentUser loginedUser = CurrentUserManager
                .getCurrentUser();
        // With no logged-in user nothing is sent and nothing is broadcast.
        if(loginedUser==null){
            return;
        }
        final Intent intent=new Intent("action_cleardata_end");
        ClearDataRequest.Builder builder = new ClearDataRequest.Builder();
        builder.uid = loginedUser.getUserId();
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.e(logTag, "clearData--loginedUser.getUserId() = "
                    + loginedUser.getUserId());
            // The request carries only the user id and base info.
            RpcCaller.callAsync("likeproxy.clearData", builder.build().toByteArray(), 10,
                    new IMCallbackAdapter() {
                        @Override
                        public void ResponseFail(int errorcode, String errstr,
                                                                  String url, byte[] data) {
                            // A transport failure becomes 706.
                            putErrorCode(intent, "extra_errcode", 706);
                            AZusLog.e(logTag,
                                    "clearData-- errorcode: " + errorcode
                                            + "  errstr:" + errstr
                                            + " ResponseFail");
                        }

                        @Override
                        public void ResponseSuccess(String urlString,
                                                                      byte[] request, byte[] response) {
                            try {
                                int returnCode;
                                ClearDataResponse resp = new Wire()
                                        .parseFrom(response,
                                                ClearDataResponse.class);
                                // A null reply becomes 706, with no further handling.
                                if (resp != null) {
                                    returnCode = resp.ret;
                                    AZusLog.e(logTag,
                                            "clearData-- returnCode = "
                                                    + returnCode);

                                } else {
                                    putErrorCode(intent, "extra_errcode", 706);
                                    return;
                                }
                                // Only 0 is success.
                                if (returnCode == 0) {
                                    putErrorCode(intent, "extra_errcode", 705);

                                }else{
                                    putErrorCode(intent, "extra_errcode", 706);
                                }
                            } catch (Exception e) {
                                // A parse error becomes 706.
                                AZusLog.e(logTag,
                                        "clearData-- exception = " + e);
                                putErrorCode(intent, "extra_errcode", 706);
                            }
                        }

                    });
        } catch (Exception e) {
            // Reached only if building or sending the clear request throws.
            AZusLog.e(logTag, "clearData exception = " + e);
            putErrorCode(intent, "extra_errcode", 706);
        }
    }
}
