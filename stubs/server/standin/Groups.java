/*
 * Stand-in for the app's servers (see README, "Server stand-in"): the group chat methods
 * (grpproxy.*). A group keeps its members and messages; each change (created, members in or out,
 * renamed, a message) is a group message, and every member but its sender is told with
 * GRPMsgChgNtf, after which the app fetches what it has not had (getGroupMessageV2). Members who
 * were not logged in get their groups' new messages with OffLineGrpMsgNtf when they sync.
 * A member can ask for the group's QR code (a link naming the group and the member who shares it);
 * scanning it shows the group, and joining by it makes the scanner a member.
 */
package server.standin;

import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.groupchat.proto.AddGroupUserRequest;
import com.sollezo.javaserver.groupchat.proto.AddUserByQRCodeRequest;
import com.sollezo.javaserver.groupchat.proto.AddUserByQRCodeResponse;
import com.sollezo.javaserver.groupchat.proto.CreatGroupRequest;
import com.sollezo.javaserver.groupchat.proto.CreatGroupResponse;
import com.sollezo.javaserver.groupchat.proto.EGroupMsgTypeValue;
import com.sollezo.javaserver.groupchat.proto.GetGroupInfoRequest;
import com.sollezo.javaserver.groupchat.proto.GetGroupInfoResponse;
import com.sollezo.javaserver.groupchat.proto.GetGroupMessageV2Request;
import com.sollezo.javaserver.groupchat.proto.GetGroupMessageV2Response;
import com.sollezo.javaserver.groupchat.proto.GetQRCodeRequest;
import com.sollezo.javaserver.groupchat.proto.GetQRCodeResponse;
import com.sollezo.javaserver.groupchat.proto.GroupInfoPB;
import com.sollezo.javaserver.groupchat.proto.GroupMemberEnterMsgPB;
import com.sollezo.javaserver.groupchat.proto.GroupMemberLeaveMsgPB;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;
import com.sollezo.javaserver.groupchat.proto.GroupMsgChangeNotify;
import com.sollezo.javaserver.groupchat.proto.GroupRenameMsgPB;
import com.sollezo.javaserver.groupchat.proto.GroupRenameRequest;
import com.sollezo.javaserver.groupchat.proto.GroupUserPB;
import com.sollezo.javaserver.groupchat.proto.GroupUsersPB;
import com.sollezo.javaserver.groupchat.proto.OffLineGroupMessageNotify;
import com.sollezo.javaserver.groupchat.proto.RemoveUserRequest;
import com.sollezo.javaserver.groupchat.proto.ScanQRCodeRequest;
import com.sollezo.javaserver.groupchat.proto.ScanQRCodeResponse;
import com.sollezo.javaserver.groupchat.proto.SendGroupMessageRequest;
import com.sollezo.javaserver.groupchat.proto.SendGroupMessageResponse;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okio.ByteString;

class Groups {
    private final StandIn standIn;
    private final Store store;

    Groups(StandIn standIn) {
        this.standIn = standIn;
        this.store = standIn.store;
    }

    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("grpproxy.creatGroup", this::create);
        handlers.put("grpproxy.addGroupUser", this::addUsers);
        handlers.put("grpproxy.removeUser", this::leave);
        handlers.put("grpproxy.groupRename", this::rename);
        handlers.put("grpproxy.sendGroupMessage", this::send);
        handlers.put("grpproxy.getGroupMessageV2", this::messages);
        handlers.put("grpproxy.getGroupInfo", this::info);
        handlers.put("grpproxy.syncOfflineMsgV2", this::syncOffline);
        handlers.put("grpproxy.getQRCode", this::qrCode);
        handlers.put("grpproxy.scanQRCode", this::scan);
        handlers.put("grpproxy.addUserByQRCode", this::joinByCode);
    }

    /** The code a member shares for a group: a link naming the group and the member. */
    private Message qrCode(Store.Account caller, Message request) throws Exception {
        Store.Group g = memberGroup(caller, ((GetQRCodeRequest) request).gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        return Rpc.build(new GetQRCodeResponse.Builder().ret(0)
                .qrcode("http://messenger.example/group/" + g.gid + "/" + caller.uid));
    }

    /** The group and sharing member a code names, while the sharer is still in the group; else null. */
    private long[] named(String code) {
        Matcher m = Pattern.compile("/group/(\\d+)/(\\d+)$").matcher(String.valueOf(code));
        if (!m.find()) {
            return null;
        }
        long[] named = { Long.parseLong(m.group(1)), Long.parseLong(m.group(2)) };
        Store.Group g = store.group(named[0]);
        return g != null && g.members.contains(named[1]) ? named : null;
    }

    /** The group a code names with its members; a member of it is told so (3001), an unknown code is 3013. */
    private Message scan(Store.Account caller, Message request) throws Exception {
        long[] named = named(((ScanQRCodeRequest) request).qrcode);
        Store.Group g = named == null ? null : store.group(named[0]);
        if (g == null) {
            return Rpc.build(new ScanQRCodeResponse.Builder()
                    .ret(ECocoErrorcode.ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE.getValue()));
        }
        int ret = g.members.contains(caller.uid) ? ECocoErrorcode.ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP
                .getValue() : 0;
        return Rpc.build(new ScanQRCodeResponse.Builder().ret(ret).qrcodeUid(named[1]).group(info(g))
                .users(users(g).users));
    }

    /** Makes the caller a member of the group the code names, as if the member who shared it added them. */
    private Message joinByCode(Store.Account caller, Message request) throws Exception {
        long[] named = named(((AddUserByQRCodeRequest) request).qrcode);
        Store.Group g = named == null ? null : store.group(named[0]);
        if (g == null) {
            return Rpc.build(new AddUserByQRCodeResponse.Builder()
                    .ret(ECocoErrorcode.ECocoErrorcode_GROUPCHAT_INVALID_GROUP_QRCODE.getValue()));
        }
        synchronized (g) {
            if (!g.members.add(caller.uid)) {
                return Rpc.build(new AddUserByQRCodeResponse.Builder()
                        .ret(ECocoErrorcode.ECocoErrorcode_GROUPCHAT_USER_ALREADY_IN_GROUP.getValue()));
            }
            g.handedOver.put(caller.uid, g.version);
        }
        Store.Account sharer = store.account(named[1]);
        post(g, caller, EGroupMsgTypeValue.MemberEnter, Rpc.build(new GroupMemberEnterMsgPB.Builder()
                .operator(user(sharer != null ? sharer : caller)).usersAdd(Collections.singletonList(user(caller)))
                .enterTime(System.currentTimeMillis()).source(1)), true);
        return Rpc.build(new AddUserByQRCodeResponse.Builder().ret(0));
    }

    private Message create(Store.Account caller, Message request) throws Exception {
        CreatGroupRequest q = (CreatGroupRequest) request;
        Store.Group g = store.newGroup(caller.uid, "");
        List<GroupUserPB> added = new ArrayList<GroupUserPB>();
        for (Long uid : q.friends == null ? new ArrayList<Long>() : q.friends) {
            Store.Account a = store.account(uid);
            if (a != null && g.members.add(uid)) {
                added.add(user(a));
            }
        }
        StandIn.log("group " + g.gid + " created by " + caller.uid + " with " + g.members);
        post(g, caller, EGroupMsgTypeValue.MemberEnter, Rpc.build(new GroupMemberEnterMsgPB.Builder()
                .operator(user(caller)).usersAdd(added).enterTime(System.currentTimeMillis()).source(0)), true);
        // the new group and its users, which the app keeps before it opens the group's chat
        return Rpc.build(new CreatGroupResponse.Builder().ret(0).groupUsers(users(g)));
    }

    private Message addUsers(Store.Account caller, Message request) throws Exception {
        AddGroupUserRequest q = (AddGroupUserRequest) request;
        Store.Group g = memberGroup(caller, q.gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        List<GroupUserPB> added = new ArrayList<GroupUserPB>();
        synchronized (g) {
            for (Long uid : q.friends == null ? new ArrayList<Long>() : q.friends) {
                Store.Account a = store.account(uid);
                if (a != null && g.members.add(uid)) {
                    // a new member has what is said from now on
                    g.handedOver.put(uid, g.version);
                    added.add(user(a));
                }
            }
        }
        post(g, caller, EGroupMsgTypeValue.MemberEnter, Rpc.build(new GroupMemberEnterMsgPB.Builder()
                .operator(user(caller)).usersAdd(added).enterTime(System.currentTimeMillis()).source(0)), true);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message leave(Store.Account caller, Message request) throws Exception {
        Store.Group g = memberGroup(caller, ((RemoveUserRequest) request).gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        post(g, caller, EGroupMsgTypeValue.MemberLeave, Rpc.build(new GroupMemberLeaveMsgPB.Builder()
                .operator(user(caller)).userLeave(user(caller)).leaveTime(System.currentTimeMillis())), true);
        g.members.remove(caller.uid);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message rename(Store.Account caller, Message request) throws Exception {
        GroupRenameRequest q = (GroupRenameRequest) request;
        Store.Group g = memberGroup(caller, q.gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        g.name = q.name == null ? "" : q.name;
        post(g, caller, EGroupMsgTypeValue.ModifyInfo, Rpc.build(new GroupRenameMsgPB.Builder().user(user(caller))
                .gname(g.name).renameTime(System.currentTimeMillis())), true);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message send(Store.Account caller, Message request) throws Exception {
        SendGroupMessageRequest q = (SendGroupMessageRequest) request;
        Store.Group g = memberGroup(caller, q.gid);
        if (g == null || q.msg == null) {
            return Rpc.build(new SendGroupMessageResponse.Builder().ret(1));
        }
        GroupMessagePB.Builder m = new GroupMessagePB.Builder(q.msg);
        long time = post(g, caller, m, false);
        return Rpc.build(new SendGroupMessageResponse.Builder().ret(0).time(time));
    }

    /** The group's messages the caller has not had yet, with its members. */
    private Message messages(Store.Account caller, Message request) throws Exception {
        Store.Group g = memberGroup(caller, ((GetGroupMessageV2Request) request).gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        List<GroupMessagePB> msgs = handOver(g, caller.uid);
        return Rpc.build(new GetGroupMessageV2Response.Builder().ret(0).msgs(msgs)
                .userSyncMsgFlag(g.handedOver.get(caller.uid)).gusers(users(g)));
    }

    private Message info(Store.Account caller, Message request) throws Exception {
        Store.Group g = store.group(((GetGroupInfoRequest) request).gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        return Rpc.build(new GetGroupInfoResponse.Builder().ret(0).group(info(g)).users(users(g).users));
    }

    /** Each group with messages the caller has not had comes as one OffLineGrpMsgNtf. */
    private Message syncOffline(Store.Account caller, Message request) throws Exception {
        for (Store.Group g : store.groupsOf(caller.uid)) {
            List<GroupMessagePB> msgs;
            synchronized (g) {
                msgs = handOver(g, caller.uid);
            }
            if (!msgs.isEmpty()) {
                standIn.push(caller.uid, "OffLineGrpMsgNtf", Rpc.build(new OffLineGroupMessageNotify.Builder()
                        .gid(g.gid).touid(caller.uid).msg(msgs).userSyncMsgFlag(g.handedOver.get(caller.uid))
                        .gusers(users(g))).toByteArray());
            }
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    // ----------------------------------------------------------------

    private long post(Store.Group g, Store.Account from, int type, Message body, boolean toSender) {
        return post(g, from, new GroupMessagePB.Builder().type(type).data(ByteString.of(body.toByteArray())), toSender);
    }

    /**
     * Keeps one message and tells the members. Its message time stays the sender's (the app names a
     * message by sender and message time); its sent time is the server's and the group's new sync
     * flag. A message sent again under the same message time is not kept twice.
     */
    private long post(Store.Group g, Store.Account from, GroupMessagePB.Builder m, boolean toSender) {
        GroupMessagePB msg;
        List<Long> members;
        synchronized (g) {
            long time = store.nextTime();
            if (m.msgTime != null) {
                Long first = store.firstSent(from.uid + ">g" + g.gid + "@" + m.msgTime, time);
                if (first != null) {
                    return first;
                }
            }
            msg = Rpc.build(m.gid(g.gid).fromUid(from.uid).fromNickName(from.name)
                    .msgTime(m.msgTime != null ? m.msgTime : time).sentTime(time));
            g.messages.add(msg);
            g.version = time;
            if (!toSender) {
                g.handedOver.put(from.uid, time);
            }
            members = new ArrayList<Long>(g.members);
        }
        GroupUsersPB users = users(g);
        for (Long uid : members) {
            if (toSender || uid != from.uid) {
                standIn.push(uid, "GRPMsgChgNtf", Rpc.build(new GroupMsgChangeNotify.Builder().gid(g.gid).touid(uid)
                        .groupUsers(users).msg(msg)).toByteArray());
            }
        }
        return msg.sentTime;
    }

    private static List<GroupMessagePB> handOver(Store.Group g, long uid) {
        Long since = g.handedOver.get(uid);
        List<GroupMessagePB> msgs = new ArrayList<GroupMessagePB>();
        for (Object o : g.messages) {
            GroupMessagePB m = (GroupMessagePB) o;
            if (since == null || m.sentTime > since) {
                msgs.add(m);
            }
        }
        if (!msgs.isEmpty()) {
            g.handedOver.put(uid, msgs.get(msgs.size() - 1).sentTime);
        }
        return msgs;
    }

    private Store.Group memberGroup(Store.Account caller, Long gid) {
        Store.Group g = gid == null ? null : store.group(gid);
        return g != null && g.members.contains(caller.uid) ? g : null;
    }

    private GroupUsersPB users(Store.Group g) {
        List<GroupUserPB> users = new ArrayList<GroupUserPB>();
        for (Long uid : new ArrayList<Long>(g.members)) {
            Store.Account a = store.account(uid);
            if (a != null) {
                users.add(user(a));
            }
        }
        return Rpc.build(new GroupUsersPB.Builder().group(info(g)).users(users));
    }

    private static GroupInfoPB info(Store.Group g) {
        return Rpc.build(new GroupInfoPB.Builder().gid(g.gid).name(g.name).creator(g.creator).silent(false)
                .update(g.version));
    }

    private static GroupUserPB user(Store.Account a) {
        return Rpc.build(new GroupUserPB.Builder().uid(a.uid).nickName(a.name).gender(a.gender).avatar(a.avatar));
    }
}
