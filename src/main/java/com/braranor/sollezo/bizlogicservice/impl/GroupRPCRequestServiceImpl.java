/*
 * Sends group-chat requests to the server through RpcCaller and reports each outcome to the rest
 * of the app as a local broadcast. Each public method first reads the logged-in user and returns
 * without any broadcast if there is none. Otherwise it builds a Wire protobuf request holding the
 * user id, the method's arguments and AppUtils.getBaseInfo(), and submits it under a "grpproxy."
 * method name with a timeout argument of 10. An anonymous IMCallbackAdapter then parses the reply
 * and updates local stores such as GroupHelper, UserManager2 or SilentHelper only when the
 * server's ret is 0. On every path it sends one intent whose action ends in "_end", carrying a
 * numeric code under a key ending in "_errcode", so callers learn results only from these
 * broadcasts and never from a return value.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.AddGroupUserRequest;
import com.sollezo.javaserver.groupchat.proto.AddGroupUserResponse;
import com.sollezo.javaserver.groupchat.proto.AddUserByQRCodeRequest;
import com.sollezo.javaserver.groupchat.proto.AddUserByQRCodeResponse;
import com.sollezo.javaserver.groupchat.proto.CreatGroupRequest;
import com.sollezo.javaserver.groupchat.proto.CreatGroupResponse;
import com.sollezo.javaserver.groupchat.proto.GetGroupInfoRequest;
import com.sollezo.javaserver.groupchat.proto.GetGroupInfoResponse;
import com.sollezo.javaserver.groupchat.proto.GetQRCodeRequest;
import com.sollezo.javaserver.groupchat.proto.GetQRCodeResponse;
import com.sollezo.javaserver.groupchat.proto.GroupInfoPB;
import com.sollezo.javaserver.groupchat.proto.GroupRenameRequest;
import com.sollezo.javaserver.groupchat.proto.GroupRenameResponse;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.sollezo.javaserver.groupchat.proto.GroupUsersPB;
import com.sollezo.javaserver.groupchat.proto.MarkSilentRequest;
import com.sollezo.javaserver.groupchat.proto.MarkSilentResponse;
import com.sollezo.javaserver.groupchat.proto.RemoveUserRequest;
import com.sollezo.javaserver.groupchat.proto.RemoveUserResponse;
import com.sollezo.javaserver.groupchat.proto.ScanQRCodeRequest;
import com.sollezo.javaserver.groupchat.proto.ScanQRCodeResponse;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.SilentHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

/**
 * Keeps no per-request state in fields. Each request's intent and inputs live in final locals
 * captured by its callback, so a response updates data only for the request that created that
 * callback.
 */
public class GroupRPCRequestServiceImpl {
    private static GroupRPCRequestServiceImpl instance;
    /**
     * A public, mutable static that holds 10, the same value every request below passes to
     * RpcCaller as its timeout argument.
     */
    public static int defaultTimeout = 10;

    /**
     * Lazily creates the single instance on the first call and hands back that same object on
     * every later call. The class has no instance fields, so any instance behaves the same.
     */
    public static GroupRPCRequestServiceImpl getInstance() {
        if (instance != null) {
            return instance;
        }
        instance = new GroupRPCRequestServiceImpl();
        return instance;
    }

    /**
     * Fetches one group's info and member list, saves both locally, and broadcasts
     * action_getgroupinfo_end. The code is 193 only when the group is converted and saved, and 194
     * on every other path, including a non-zero server ret, so listeners never see the server's
     * own error code.
     */
    public void getGroupInfo(final long gId) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        // The intent is created before the call so that the callback paths and the outer catch all
        // broadcast the same action object. A listener registered for action_getgroupinfo_end
        // receives exactly one intent per request that got past the login check.
        final Intent intent = new Intent("action_getgroupinfo_end");
        GetGroupInfoRequest.Builder builder = new GetGroupInfoRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.gid(gId);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  gid==" + gId);
            // Unlike every other request here, which goes through callAsync, this one uses
            // callWithCallback with two extra boolean arguments, true and false. What those flags
            // change is decided inside RpcCaller, so check there before switching this call to
            // match the others.
            RpcCaller.callWithCallback("grpproxy.getGroupInfo",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            // Transport-level failure. The error number and message are only
                            // logged, and listeners always receive 194, never the underlying
                            // error.
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 194);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            GetGroupInfoResponse gresponse;
                            try {
                                // Wire decodes the raw payload into the response class. An
                                // IOException means the bytes did not form a valid message, and it
                                // is reported as 194 before anything is touched locally.
                                gresponse = new Wire().parseFrom(payload, GetGroupInfoResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "IOException = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 194);
                                return;
                            }
                            // A null result is handled the same way as a failed parse, ending the
                            // callback with 194.
                            if (gresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 194);
                                return;
                            }
                            int returnCode = gresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            // Only ret 0 leads to local writes. Any other value is collapsed into
                            // 194 by the else branch below, so a specific server refusal cannot be
                            // told apart from a network failure here.
                            if (returnCode == 0) {
                                GroupInfoPB groupInfo = gresponse.group;
                                List<GroupUserPB> groupUsers = gresponse.users;
                                if (groupInfo != null) {
                                    // convertGroupInfo may return null. The method then stops with
                                    // 194 before anything is saved, so neither the group nor its
                                    // users are written in part.
                                    GroupModel groupModule = GroupHelper.convertGroupInfo(groupInfo);
                                    if (groupModule == null) {
                                        LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 194);
                                        return;
                                    }
                                    // The member list is stored as the string built from this set
                                    // of ids, and memberCount is the size of the same set. Because
                                    // it is a set, each id is counted once no matter how often it
                                    // appears.
                                    Set<Long> groupIds = GroupHelper.toMemberIds(groupUsers);
                                    groupModule.setGroupMembers(groupModule.getSetToString(groupIds));
                                    groupModule.setMemberCount(groupIds.size());
                                    // The display name is reset to an empty string before saving,
                                    // as addGroupUser and removeUser also do when they change a
                                    // stored group.
                                    groupModule.setDisplayName("");
                                    AZusLog.d("GroupRPCRequestServiceImplgetGroupinfo", groupModule.toString());
                                    // The group is saved before its users here. The success
                                    // broadcast with 193 goes out only after both saves return.
                                    GroupHelper.saveGroup(groupModule);
                                    UserManager2.saveGroupUsers(groupUsers);
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 193);
                                } else {
                                    // A ret of 0 with no group in the response is still treated as
                                    // a failure.
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 194);
                                }
                            } else {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 194);
                            }
                        }
                    }, true, false);
        } catch (Exception e) {
            // Anything thrown inside the try, including building the request bytes or submitting
            // the call, is logged and reported as 194 on the same intent.
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupinfo_errcode", 194);
        }
    }

    /**
     * Creates a group with the given friends, saves the returned group and its members, and
     * broadcasts action_creategroup_end. It sends 195 with the new group id on success and 196 for
     * transport, parse or conversion failure. Any other server ret is forwarded unchanged, so
     * listeners must handle raw server codes as well as 195 and 196.
     */
    public void createGroup(final LinkedList<Long> friends) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        // Logs every uid in the order it will be sent to the server.
        for (Long uid : friends) {
            AZusLog.d("GroupRPCRequestServiceImpl", "上传到服务器的顺序 uid =" + uid);
        }
        final Intent intent = new Intent("action_creategroup_end");
        CreatGroupRequest.Builder builder = new CreatGroupRequest.Builder();
        builder.uid(loginedUser.getUserId());
        // The caller's list is passed to the builder. The same list object is also captured by the
        // callback, which changes it after a successful create.
        builder.friends(friends);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  friends.size()==" + friends.size());
            RpcCaller.callAsync("grpproxy.creatGroup",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure always maps to 196. The server's error code is
                            // only logged.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", 196);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            CreatGroupResponse cresponse;
                            try {
                                cresponse = new Wire().parseFrom(payload, CreatGroupResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", 196);
                                return;
                            }
                            if (cresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", 196);
                                return;
                            }
                            int returnCode = cresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            // A non-zero ret is forwarded as the broadcast code. If ret is 0 but
                            // groupUsers is absent, the else branch forwards 0 itself rather than
                            // 195 or 196, so a listener may receive 0.
                            if (returnCode == 0) {
                                GroupUsersPB gUsers = cresponse.groupUsers;
                                if (gUsers != null) {
                                    // The group comes nested inside gUsers.group rather than as a
                                    // top-level field as in getGroupInfo. A null conversion aborts
                                    // with 196 before any save.
                                    GroupModel groupModule = GroupHelper.convertGroupInfo(gUsers.group);
                                    if (groupModule == null) {
                                        LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", 196);
                                        return;
                                    }
                                    // A newly created group is stored with its silent flag set to
                                    // 0.
                                    groupModule.setIsSilent(0);
                                    // Prepends the current user's id to the caller's own friends
                                    // list, so a list passed in as [5, 7] reads [me, 5, 7] after a
                                    // successful create. The member set below is built from the
                                    // response's users, not from this list.
                                    friends.add(0, loginedUser.getUserId());
                                    List<GroupUserPB> users = gUsers.users;
                                    Set<Long> groupIds = GroupHelper.toMemberIds(users);
                                    groupModule.setGroupMembers(groupModule.getSetToString(groupIds));
                                    groupModule.setMemberCount(groupIds.size());
                                    // Unlike getGroupInfo, the users are saved before the group
                                    // row.
                                    UserManager2.saveGroupUsers(users);
                                    AZusLog.d("GroupRPCRequestServiceImpl", groupModule.toString());
                                    GroupHelper.saveGroup(groupModule);
                                    // Ids the server returns in blockUids are logged, and their
                                    // messages in the new group are removed through the group
                                    // message service using the new group's id. A null or empty
                                    // list skips this step entirely.
                                    List<Long> blockUids = cresponse.blockUids;
                                    if (blockUids != null && blockUids.size() != 0) {
                                        for (Long uid : blockUids) {
                                            AZusLog.d("GroupRPCRequestServiceImpl", "<--------block or decline uid===------>" + uid.longValue());
                                        }
                                        ServiceRegistry.getGroupMessageService().removeGroupMessages(groupModule.getId(), blockUids);
                                    }
                                    // The new group's id is put under cocoIdIndex before the final
                                    // broadcast. It is the only extra besides the result code.
                                    intent.putExtra("cocoIdIndex", groupModule.getId());
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", 195);
                                } else {
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", returnCode);
                                }
                            } else {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", returnCode);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_creategroup_errcode", 196);
        }
    }

    /**
     * Adds friends to an existing group on the server and, on ret 0, adds the accepted ids to the
     * locally stored group. It broadcasts action_addgroupuser_end with 197 on success, 198 for
     * transport, parse or local-lookup failure, or the server's ret when it is non-zero.
     */
    public void addGroupUser(final long gId, final List<Long> friends) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_addgroupuser_end");
        AddGroupUserRequest.Builder builder = new AddGroupUserRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.gid(gId);
        builder.friends(friends);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            // The log line calls friends.size(), so a null friends list throws here, inside the
            // try, and is reported as 198.
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  gid==" + gId + "friends.size()==" + friends.size());
            RpcCaller.callAsync("grpproxy.addGroupUser",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure always maps to 198, whatever error RpcCaller
                            // reports.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_addgroupuser_errcode", 198);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            AddGroupUserResponse aresponse;
                            try {
                                aresponse = new Wire().parseFrom(payload, AddGroupUserResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_addgroupuser_errcode", 198);
                                return;
                            }
                            if (aresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_addgroupuser_errcode", 198);
                                return;
                            }
                            int returnCode = aresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            if (returnCode == 0) {
                                // The group must already be stored locally. If it is not, the
                                // server has returned 0 but listeners get 198 and nothing is
                                // saved, so local members stay out of step until the group is
                                // fetched again.
                                GroupModel groupModule = GroupHelper.getGroup(gId);
                                if (groupModule == null) {
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_addgroupuser_errcode", 198);
                                    return;
                                }
                                // Resets the display name to empty before members change and the
                                // group is saved.
                                groupModule.setDisplayName("");
                                // Blocked ids are filtered out before adding. For example, with
                                // friends [5, 7, 9] and blockUids [7], addUids becomes [5, 9], 7
                                // is only logged, and messages from 7 in this group are removed.
                                // contains compares Long values with equals, so boxed and unboxed
                                // ids match.
                                List<Long> blockUids = aresponse.blockUids;
                                if (blockUids != null && blockUids.size() != 0) {
                                    List<Long> addUids = new LinkedList();
                                    for (Long uid : friends) {
                                        if (blockUids.contains(uid)) {
                                            AZusLog.d("GroupRPCRequestServiceImpl", "<----------addgroupuser 时 block的 uid===---------->" + uid.longValue());
                                        } else {
                                            addUids.add(uid);
                                        }
                                    }
                                    // Message removal uses the full blockUids list from the
                                    // server, even ids that were not among the requested friends.
                                    ServiceRegistry.getGroupMessageService().removeGroupMessages(gId, blockUids);
                                    groupModule.addUsers(addUids);
                                } else {
                                    // With no block list, every requested friend is added exactly
                                    // as given.
                                    groupModule.addUsers(friends);
                                }
                                // The group is saved only after its members are updated. 197 is
                                // broadcast after the save returns.
                                GroupHelper.saveGroup(groupModule);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_addgroupuser_errcode", 197);
                            } else {
                                // A non-zero server ret is forwarded unchanged as the broadcast
                                // code.
                                LocalBroadcastHelper.sendWithExtra(intent, "action_addgroupuser_errcode", returnCode);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_addgroupuser_errcode", 198);
        }
    }

    /**
     * Requests the group's QR code string and broadcasts action_getqrcode_end. On success it sends
     * 199 with the string under group_qrcodeurl, and on every other path it sends 200. Nothing is
     * stored locally, so the code must be fetched again each time it is needed.
     */
    public void getQRCode(final long gId) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_getqrcode_end");
        GetQRCodeRequest.Builder builder = new GetQRCodeRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.gid(gId);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  gid==" + gId);
            RpcCaller.callAsync("grpproxy.getQRCode",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure maps to 200.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_getqrcode_errcode", 200);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            GetQRCodeResponse qresponse;
                            try {
                                qresponse = new Wire().parseFrom(payload, GetQRCodeResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_getqrcode_errcode", 200);
                                return;
                            }
                            if (qresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_getqrcode_errcode", 200);
                                return;
                            }
                            int returnCode = qresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            if (returnCode == 0) {
                                String qrCodeUrl = qresponse.qrcode;
                                // A null or empty qrcode counts as failure even when ret is 0, so
                                // a 199 broadcast always carries a non-empty group_qrcodeurl.
                                if (qrCodeUrl == null || TextUtils.isEmpty(qrCodeUrl)) {
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_getqrcode_errcode", 200);
                                } else {
                                    // The URL extra is put on the intent before the broadcast that
                                    // carries 199.
                                    intent.putExtra("group_qrcodeurl", qrCodeUrl);
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_getqrcode_errcode", 199);
                                }
                            } else {
                                // Any non-zero ret becomes 200. The server's own code is dropped.
                                LocalBroadcastHelper.sendWithExtra(intent, "action_getqrcode_errcode", 200);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_getqrcode_errcode", 200);
        }
    }

    /**
     * Sets the group's mute flag on the server and broadcasts action_marksilent_end with 201 on
     * success or 202 otherwise. The local flag changes only after ret 0, so a failed or rejected
     * call leaves local state as it was.
     */
    public void markSilent(final long gId, final boolean isSilent) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_marksilent_end");
        MarkSilentRequest.Builder builder = new MarkSilentRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.gid(gId);
        builder.silent(isSilent);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  gid==" + gId + "  isSilent" + isSilent);
            RpcCaller.callAsync("grpproxy.markSilent",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure maps to 202, and no local flag is touched.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_marksilent_errcode", 202);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            MarkSilentResponse mresponse;
                            try {
                                mresponse = new Wire().parseFrom(payload, MarkSilentResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_marksilent_errcode", 202);
                                return;
                            }
                            if (mresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_marksilent_errcode", 202);
                                return;
                            }
                            int returnCode = mresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            if (returnCode == 0) {
                                // The value passed is the isSilent the server just accepted. The
                                // middle argument 1 is passed through to SilentHelper as given.
                                SilentHelper.setSilent(gId, 1, isSilent);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_marksilent_errcode", 201);
                            } else {
                                // A non-zero ret collapses into 202, like a transport failure.
                                LocalBroadcastHelper.sendWithExtra(intent, "action_marksilent_errcode", 202);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_marksilent_errcode", 202);
        }
    }

    /**
     * Sends a scanned QR code string to the server to add the current user. No local data changes
     * here. It broadcasts action_adduser_byqrcode_end with 203 on ret 0, 204 for transport or
     * parse failure, or the server's non-zero ret unchanged.
     */
    public void addUserByQRCode(final String qrcode) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_adduser_byqrcode_end");
        AddUserByQRCodeRequest.Builder builder = new AddUserByQRCodeRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.qrcode(qrcode);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  qrcode==" + qrcode);
            RpcCaller.callAsync("grpproxy.addUserByQRCode",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure maps to 204.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_adduser_byqrcode_errcode", 204);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            AddUserByQRCodeResponse aresponse;
                            try {
                                aresponse = new Wire().parseFrom(payload, AddUserByQRCodeResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_adduser_byqrcode_errcode", 204);
                                return;
                            }
                            if (aresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_adduser_byqrcode_errcode", 204);
                                return;
                            }
                            int returnCode = aresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            // Success stores nothing locally. Any group or member data has to come
                            // from a later request such as getGroupInfo.
                            if (returnCode == 0) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_adduser_byqrcode_errcode", 203);
                            } else {
                                // The server's non-zero ret is forwarded as the broadcast code, so
                                // listeners see raw server codes alongside 203 and 204.
                                LocalBroadcastHelper.sendWithExtra(intent, "action_adduser_byqrcode_errcode", returnCode);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_adduser_byqrcode_errcode", 204);
        }
    }

    /**
     * Removes friendId from group gId on the server. If friendId is the current user's own id, the
     * group is cleared locally instead of having its member list edited. Success sends 205 and a
     * non-zero ret is forwarded, both with friendId under cocoIdIndex. Transport, parse and
     * local-lookup failures send 206 without that extra.
     */
    public void removeUser(final long gId, final long friendId) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_removeuser_end");
        RemoveUserRequest.Builder builder = new RemoveUserRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.gid(gId);
        builder.friendId(friendId);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  gid==" + gId + " friendid==" + friendId);
            RpcCaller.callAsync("grpproxy.removeUser",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure maps to 206 with no cocoIdIndex extra attached.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", 206);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            RemoveUserResponse rresponse;
                            try {
                                rresponse = new Wire().parseFrom(payload, RemoveUserResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", 206);
                                return;
                            }
                            if (rresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", 206);
                                return;
                            }
                            int returnCode = rresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            if (returnCode == 0) {
                                // The current user left the group: clear all local traces of it
                                if (friendId == loginedUser.getUserId()) {
                                    // The group row is deleted first, then the session for this id
                                    // with type 1 is removed and updated, then the group is taken
                                    // out of favorites. None of these calls return a result that
                                    // is checked, so a 205 broadcast follows whatever they did.
                                    GroupHelper.deleteGroupLocal(gId);
                                    MessageHelper2.removeSession(String.valueOf(gId), 1);
                                    MessageHelper2.updateSession(String.valueOf(gId), 1);
                                    SettingsHelper.removeFavoriteGroup(gId);
                                } else {
                                    // When another member is removed, the locally stored group
                                    // must exist. If it is missing, 206 is sent even though the
                                    // server returned 0.
                                    GroupModel removeUserModuel = GroupHelper.getGroup(gId);
                                    if (removeUserModuel == null) {
                                        LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", 206);
                                        return;
                                    }
                                    // Drops the id from the stored members and resets the display
                                    // name, then saves the group.
                                    removeUserModuel.removeUser(friendId);
                                    removeUserModuel.setDisplayName("");
                                    AZusLog.d("GroupRPCRequestServiceImpl", "删除成员后groupmodel=" + removeUserModuel.toString());
                                    GroupHelper.saveGroup(removeUserModuel);
                                }
                                // cocoIdIndex carries the removed user's id here, while
                                // createGroup uses the same key for a group id. Listeners must
                                // read it according to the action.
                                intent.putExtra("cocoIdIndex", friendId);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", 205);
                            } else {
                                // Failure with a server code still reports which user the request
                                // was about, unlike the 206 paths.
                                intent.putExtra("cocoIdIndex", friendId);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", returnCode);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_removeuser_errcode", 206);
        }
    }

    /**
     * Renames the group on the server, then writes newName into the stored group. It broadcasts
     * action_grouprename_end with 207 only when both steps succeed, and 208 in every other case,
     * including a non-zero ret.
     */
    public void renameGroup(final long gId, final String newName) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_grouprename_end");
        GroupRenameRequest.Builder builder = new GroupRenameRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.gid(gId);
        builder.name(newName);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  gid==" + gId + " name==" + newName);
            RpcCaller.callAsync("grpproxy.groupRename",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure maps to 208.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_grouprename_errcode", 208);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            GroupRenameResponse gresponse;
                            try {
                                gresponse = new Wire().parseFrom(payload, GroupRenameResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_grouprename_errcode", 208);
                                return;
                            }
                            if (gresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_grouprename_errcode", 208);
                                return;
                            }
                            int returnCode = gresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            if (returnCode == 0) {
                                // If the group is not stored locally, 208 is sent even though the
                                // server accepted the new name, so the stored name and the server
                                // name can differ.
                                GroupModel renameGroupModuel = GroupHelper.getGroup(gId);
                                if (renameGroupModuel != null) {
                                    renameGroupModuel.setGroupName(newName);
                                    GroupHelper.saveGroup(renameGroupModuel);
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_grouprename_errcode", 207);
                                } else {
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_grouprename_errcode", 208);
                                }
                            } else {
                                // A non-zero ret collapses into 208. The server's code appears
                                // only in the log above.
                                LocalBroadcastHelper.sendWithExtra(intent, "action_grouprename_errcode", 208);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            LocalBroadcastHelper.sendWithExtra(intent, "action_grouprename_errcode", 208);
        }
    }

    /**
     * Looks up the group behind a scanned QR code and broadcasts action_scanqrcode_end. On ret 0
     * it sends 209 with the converted group, the scanned code and the server's qrcodeUid.
     * Transport, parse and conversion failures send 210, and a non-zero ret is forwarded with the
     * group's id attached when the response includes a group.
     */
    public void scanQRCode(final String qrcode) {
        final CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_scanqrcode_end");
        ScanQRCodeRequest.Builder builder = new ScanQRCodeRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.qrcode(qrcode);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            AZusLog.d("GroupRPCRequestServiceImpl", "loginedUser.getUserId()==" + loginedUser.getUserId() + "  qrcode==" + qrcode);
            RpcCaller.callAsync("grpproxy.scanQRCode",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseFail(int error, String msg, String uri, byte[] payload) {
                            AZusLog.d("GroupRPCRequestServiceImpl", "errorcode=======" + error);
                            AZusLog.d("GroupRPCRequestServiceImpl", "fail----->");
                            // Transport failure maps to 210.
                            LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", 210);
                        }

                        @Override
                        public void ResponseSuccess(String uri, byte[] header, byte[] payload) {
                            ScanQRCodeResponse sresponse;
                            try {
                                sresponse = new Wire().parseFrom(payload, ScanQRCodeResponse.class);
                            } catch (IOException e) {
                                AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
                                LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", 210);
                                return;
                            }
                            if (sresponse == null) {
                                LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", 210);
                                return;
                            }
                            int returnCode = sresponse.ret;
                            AZusLog.d("GroupRPCRequestServiceImpl", "returnCode===" + returnCode);
                            if (returnCode == 0) {
                                GroupInfoPB groupInfo = sresponse.group;
                                if (groupInfo != null) {
                                    // A null conversion stops with 210 before the group's users
                                    // are saved.
                                    GroupModel groupModule = GroupHelper.convertGroupInfo(groupInfo);
                                    if (groupModule == null) {
                                        LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", 210);
                                        return;
                                    }
                                    List<GroupUserPB> groupUsers = sresponse.users;
                                    // The member ids are written into the model, but memberCount
                                    // is not set here as it is in getGroupInfo. Only the users are
                                    // saved; the group itself is not passed to saveGroup.
                                    Set<Long> groupIds = GroupHelper.toMemberIds(groupUsers);
                                    groupModule.setGroupMembers(groupModule.getSetToString(groupIds));
                                    AZusLog.d("GroupRPCRequestServiceImplscanqrcode", groupModule.toString());
                                    UserManager2.saveGroupUsers(groupUsers);
                                    // The whole model travels in the intent, so listeners receive
                                    // the group without a local lookup, even though this method
                                    // never stored it.
                                    intent.putExtra("group_obj", groupModule);
                                    intent.putExtra("group_qrCodeUrl", qrcode);
                                    // The server's qrcodeUid is forwarded as is under
                                    // qrcode_uri_id, next to the scanned string under
                                    // group_qrCodeUrl.
                                    intent.putExtra("qrcode_uri_id", sresponse.qrcodeUid);
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", 209);
                                } else {
                                    LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", 210);
                                }
                            } else {
                                // On a non-zero ret the response may still include the group. Its
                                // gid is then put under cocoIdIndex before the raw ret is
                                // broadcast, and it is left out when the group is absent.
                                GroupInfoPB groupInfo = sresponse.group;
                                if (groupInfo != null) {
                                    intent.putExtra("cocoIdIndex", groupInfo.gid);
                                }
                                LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", returnCode);
                            }
                        }
                    });
        } catch (Exception e) {
            AZusLog.e("GroupRPCRequestServiceImpl", "exception = " + e);
            // As in every method here, anything thrown inside the try is logged and reported with
            // this method's generic failure code, 210.
            LocalBroadcastHelper.sendWithExtra(intent, "action_scanqrcode_errcode", 210);
        }
    }
}
