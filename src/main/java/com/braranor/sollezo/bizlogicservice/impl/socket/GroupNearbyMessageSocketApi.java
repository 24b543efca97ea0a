/*
 * Sends nearby-group requests to RpcCaller under "groupnearbyproxy" method names: sending a
 * message, fetching a group's messages and updating the synced message id. Each method needs a
 * logged-in user from CurrentUserManager and otherwise returns silently; the request carries that
 * user's id and AppUtils.getBaseInfo(), is encoded with toByteArray and dispatched with the
 * caller's callback. Exceptions from building or dispatching are printed and swallowed.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyMessageRequest;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;
import com.sollezo.javaserver.groupnearby.proto.SendGroupNearbyMessageRequest;
import com.sollezo.javaserver.groupnearby.proto.UpdateSyncGroupNearbyMsgIdRequest;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;

import okio.ByteString;

public class GroupNearbyMessageSocketApi {

    /**
     * Timeout for the fetch and sync-id update calls; the send call passes a literal 10 instead.
     */
    public static int sendTimeout = 10;

    public static void sendGroupNearbyMessage(ChatMessageModel msg, IMCallbackAdapter callback) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }

        SendGroupNearbyMessageRequest.Builder builder = new SendGroupNearbyMessageRequest.Builder();
        // The group id from msg.getTouid() is set both on the request and inside the message body,
        // whereas the plain group send sets it only on the request.
        builder.gid(msg.getTouid());
        builder.uid(loginedUser.getUserId());
        GroupNearbyMessagePB.Builder pb = new GroupNearbyMessagePB.Builder();
        pb.gid(msg.getTouid());
        pb.fromUid(loginedUser.getUserId());
        pb.msgTime(msg.getMsgtime());
        // Mention ids go into the atUid field; related-message bytes are attached only when msg
        // has them.
        pb.atUid(MessageProtoConverter.getMentionIds(msg));
        if (msg.relatedPbData != null) {
            pb.relatemsg(ByteString.of(msg.relatedPbData));
        }
        // NearbyMessageUtil copies the remaining content of msg into pb before build().
        NearbyMessageUtil.fillNearbyMessage(msg, pb);
        builder.msg(pb.build());
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            // Both trailing flags are false here, while the fetch and update calls pass true,
            // false.
            RpcCaller.callWithCallback("groupnearbyproxy.sendGroupNearbyMessage", builder.build().toByteArray(), 10, callback, false, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * needGrpInfo is mapped onto the request's getGroupInfo field.
     */
    public static void getGroupNearbyMessages(long gid, boolean needGrpInfo, IMCallbackAdapter callback) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }

        GetGroupNearbyMessageRequest.Builder builder = new GetGroupNearbyMessageRequest.Builder();
        builder.gid(gid);
        builder.uid(loginedUser.getUserId());
        builder.getGroupInfo(needGrpInfo);
        builder.baseinfo(AppUtils.getBaseInfo());

        AZusLog.d("SocketGroupNearbyChatMessageService", "loginedUser.getUserId()==" + loginedUser.getUserId() + "   gid== "+gid + "  needGrpInfo==" + needGrpInfo);

        try {
            RpcCaller.callWithCallback("groupnearbyproxy.getGroupNearbyMessage", builder.build().toByteArray(), sendTimeout, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns before any lookup when either id is zero or negative, so no request is sent and the
     * callback is not called.
     */
    public static void updateSyncGroupNearbyMsgId(long gid, long syncGroupMsgId, IMCallbackAdapter callback) {
        if (gid <= 0 || syncGroupMsgId <= 0) {
            return;
        }
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null)
            return;

        UpdateSyncGroupNearbyMsgIdRequest.Builder builder = new UpdateSyncGroupNearbyMsgIdRequest.Builder();
        builder.gid(gid);
        builder.uid(loginedUser.getUserId());
        builder.syncGroupMsgId(syncGroupMsgId);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            RpcCaller.callWithCallback("groupnearbyproxy.updateSyncGroupNearbyMsgId", builder.build().toByteArray(), sendTimeout, callback, true, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
