/*
 * Builds protobuf requests for group chat and hands their encoded bytes to RpcCaller under
 * "grpproxy" method names: sending a message, fetching a group's messages, syncing offline
 * messages and recording a per-group sync flag. Each method first reads the logged-in user from
 * CurrentUserManager and returns without calling anything when there is none, so the callback is
 * then never invoked. Every request carries that user's id and AppUtils.getBaseInfo(). Exceptions
 * thrown while building or dispatching are printed and swallowed rather than reported through the
 * callback.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.GetGroupMessageV2Request;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;
import com.sollezo.javaserver.groupchat.proto.SendGroupMessageRequest;
import com.sollezo.javaserver.groupchat.proto.SyncOfflineMsgV2Request;
import com.sollezo.javaserver.groupchat.proto.UpdateUserSyncMsgFlagRequest;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

import okio.ByteString;

public class GroupMessageSocketApi {
    private static final String TAG = "i";

    /**
     * Timeout passed to RpcCaller by the fetch, sync and flag-update calls; it is public and
     * mutable, so changing it affects every later call of those methods.
     */
    public static int sendTimeout = 10;

    /**
     * The message's touid is used as the group id, and both the request uid and the message's
     * fromUid are the logged-in user, not any sender stored on msg.
     */
    public static void sendGroupMessage(ChatMessageModel msg, IMCallbackAdapter callback) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }

        SendGroupMessageRequest.Builder builder = new SendGroupMessageRequest.Builder();
        builder.gid(msg.getTouid());
        builder.uid(loginedUser.getUserId());
        GroupMessagePB.Builder pb = new GroupMessagePB.Builder();
        pb.fromUid(loginedUser.getUserId());
        pb.msgTime(msg.getMsgtime());
        // Mention ids come from MessageProtoConverter; the related-message bytes are wrapped as a
        // ByteString only when present, otherwise the field stays unset.
        pb.atUids(MessageProtoConverter.getMentionIds(msg));
        if (msg.relatedPbData != null) {
            pb.relatemsg(ByteString.of(msg.relatedPbData));
        }
        // GroupMessageUtil copies the remaining fields from msg into pb before the message is
        // frozen with build().
        GroupMessageUtil.fillGroupMessagePb(msg, pb);
        builder.msg(pb.build());
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            // This call uses the literal 10 rather than sendTimeout, and its trailing flags are
            // false, true, the reverse of the other calls in this class.
            RpcCaller.callWithCallback("grpproxy.sendGroupMessage", builder.build().toByteArray(), 10, callback, false, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * gid is sent as given with no range check, unlike updateUserSyncMsgFlag; needGrpInfo is
     * forwarded unchanged and also logged.
     */
    public static void getGroupMessages(long gid, boolean needGrpInfo, IMCallbackAdapter callback) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }

        GetGroupMessageV2Request.Builder builder = new GetGroupMessageV2Request.Builder();
        builder.gid(gid);
        builder.uid(loginedUser.getUserId());
        builder.needGrpInfo(needGrpInfo);
        builder.baseinfo(AppUtils.getBaseInfo());

        AZusLog.d(TAG, "loginedUser.getUserId()==" + loginedUser.getUserId() + "   gid== "+gid + "  needGrpInfo==" + needGrpInfo);

        try {
            RpcCaller.callWithCallback("grpproxy.getGroupMessageV2", builder.build().toByteArray(), sendTimeout, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * maxGrpFlag is forwarded unchanged and logged; no bound is checked here.
     */
    public static void syncOfflineMessages(long maxGrpFlag, IMCallbackAdapter callback) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }

        SyncOfflineMsgV2Request.Builder builder = new SyncOfflineMsgV2Request.Builder();
        builder.uid(loginedUser.getUserId());
        builder.maxGrpFlag(maxGrpFlag);
        builder.baseinfo(AppUtils.getBaseInfo());
        AZusLog.d(TAG, "maxGrpFlag==" + maxGrpFlag);
        try {
            RpcCaller.callWithCallback("grpproxy.syncOfflineMsgV2", builder.build().toByteArray(), sendTimeout, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A non-positive gid or flag is dropped before the user is looked up, so for example gid 0 or
     * flag -1 sends no request and never invokes the callback.
     */
    public static void updateUserSyncMsgFlag(long gid, long userSyncMsgFlag, IMCallbackAdapter callback) {
        if (gid <= 0 || userSyncMsgFlag <= 0) {
            return;
        }
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null)
            return;

        UpdateUserSyncMsgFlagRequest.Builder builder = new UpdateUserSyncMsgFlagRequest.Builder();
        builder.gid(gid);
        builder.uid(loginedUser.getUserId());
        builder.userSyncMsgFlag(userSyncMsgFlag);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            RpcCaller.callWithCallback("grpproxy.updateUserSyncMsgFlag", builder.build().toByteArray(), sendTimeout, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
