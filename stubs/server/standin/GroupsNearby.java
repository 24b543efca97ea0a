/*
 * Stand-in for the app's servers (see README, "Server stand-in"): groups nearby
 * (groupnearbyproxy.*). A group is made where its owner is and found by the place of a search,
 * nearest first. Joining is asked of the owner (GroupNearbyActionNtf) and takes effect on the
 * owner's acceptance; members get GroupNearbyNtf with the group, and each message as
 * GroupNeabyMsgChgNtf, after which the app fetches what it has not had (getGroupNearbyMessage).
 */
package server.standin;

import com.sollezo.javaserver.groupnearby.proto.AcceptJoinGroupNearbyApplicationRequest;
import com.sollezo.javaserver.groupnearby.proto.AcceptJoinGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.AddGroupNearbyUserRequest;
import com.sollezo.javaserver.groupnearby.proto.ApplyCreateGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.ApplyJoinGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.CheckCreateGroupNearbyPermissionResponse;
import com.sollezo.javaserver.groupnearby.proto.CreateGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.CreateGroupNearbyResponse;
import com.sollezo.javaserver.groupnearby.proto.DismissGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.EGroupNearbyActionMsgType;
import com.sollezo.javaserver.groupnearby.proto.EGroupNearbySystemMsgType;
import com.sollezo.javaserver.groupnearby.proto.EditGroupNearbyProfileRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyInfoRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyInfoResponse;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyListRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyListResponse;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyMessageRequest;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyMessageResponse;
import com.sollezo.javaserver.groupnearby.proto.GetJoinedGroupListResponse;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyActionMessageNotify;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyActionMsgPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyInfoNotify;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyInfoPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMsgChangeNotify;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyOfflineMessageNotify;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyUserPB;
import com.sollezo.javaserver.groupnearby.proto.JoinGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.LeaveGroupNearbyRequest;
import com.sollezo.javaserver.groupnearby.proto.RemoveGroupNearbyUserMsgPB;
import com.sollezo.javaserver.groupnearby.proto.RemoveGroupNearbyUserRequest;
import com.sollezo.javaserver.groupnearby.proto.SendGroupNearbyMessageRequest;
import com.sollezo.javaserver.groupnearby.proto.SendGroupNearbyMessageResponse;
import com.sollezo.javaserver.groupnearby.proto.UpdateGroupNearbyProfileMsgPB;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okio.ByteString;

class GroupsNearby {
    /** How many groups nearby one user may own and join here. */
    private static final int MAX_CREATE = 10;
    private static final int MAX_JOIN = 50;
    private static final int MAX_MEMBERS = 500;
    private static final int PAGE = 20;
    private final StandIn standIn;
    private final Store store;

    GroupsNearby(StandIn standIn) {
        this.standIn = standIn;
        this.store = standIn.store;
    }

    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("groupnearbyproxy.checkCreateGroupNearbyPermission", this::permission);
        handlers.put("groupnearbyproxy.createGroupNearby", this::create);
        handlers.put("groupnearbyproxy.getGroupNearbyList", this::list);
        handlers.put("groupnearbyproxy.getGroupNearbyInfo", this::info);
        handlers.put("groupnearbyproxy.getJoinedGroupList", this::joined);
        handlers.put("groupnearbyproxy.applyJoinGroupNearby", this::apply);
        handlers.put("groupnearbyproxy.acceptJoinGroupNearbyApplication", this::accept);
        handlers.put("groupnearbyproxy.addGroupNearbyUser", this::add);
        handlers.put("groupnearbyproxy.removeGroupNearbyUser", this::remove);
        handlers.put("groupnearbyproxy.leaveGroupNearby", this::leave);
        handlers.put("groupnearbyproxy.dismissGroupNearby", this::dismiss);
        handlers.put("groupnearbyproxy.editGroupNearbyProfile", this::edit);
        handlers.put("groupnearbyproxy.sendGroupNearbyMessage", this::send);
        handlers.put("groupnearbyproxy.getGroupNearbyMessage", this::messages);
        handlers.put("groupnearbyproxy.syncGroupNearby", this::sync);
    }

    private int owned(long uid) {
        int n = 0;
        for (Store.Group g : store.nearbyGroups()) {
            n += g.creator == uid ? 1 : 0;
        }
        return n;
    }

    private int joinedCount(long uid) {
        int n = 0;
        for (Store.Group g : store.nearbyGroups()) {
            n += g.members.contains(uid) ? 1 : 0;
        }
        return n;
    }

    /** No phone is asked for here; a profile photo is (the account's avatar), and no invited friends. */
    private Message permission(Store.Account caller, Message request) {
        return Rpc.build(new CheckCreateGroupNearbyPermissionResponse.Builder().ret(0).verifyPhoneRequired(false)
                .phoneVerified(!caller.phone.isEmpty()).profilePhotoUploaded(!caller.avatar.isEmpty())
                .requiredInviteFriendsNumber(0).lackedInviteFriendsNumber(0).maxCreateAllowNumber(MAX_CREATE)
                .createNumber(owned(caller.uid)).maxJoinAllowNumber(MAX_JOIN).joinedNumber(joinedCount(caller.uid)));
    }

    private Message create(Store.Account caller, Message request) {
        CreateGroupNearbyRequest q = (CreateGroupNearbyRequest) request;
        int ret = owned(caller.uid) >= MAX_CREATE || joinedCount(caller.uid) >= MAX_JOIN ? 1 : 0;
        if (ret == 0) {
            Store.Group g = store.newNearbyGroup(caller.uid, q.name);
            g.description = q.description == null ? "" : q.description;
            g.avatar = q.avatar == null ? "" : q.avatar;
            g.latitude = q.latitude;
            g.longitude = q.longitude;
            g.language = q.language == null ? "" : q.language;
            StandIn.log("group nearby " + g.gid + " '" + g.name + "' made by " + caller.uid);
            action(caller.uid, caller, g, EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_APPLY_CREATE_RESULT.getValue(),
                    Rpc.build(new ApplyCreateGroupNearbyMsgPB.Builder().ret(0)));
            tellGroup(g, caller.uid);
            post(g, caller, EGroupNearbySystemMsgType.EGroupNearbySystemMsgType_GROUP_CREATE_SUCCESS.getValue(), null);
        }
        return Rpc.build(new CreateGroupNearbyResponse.Builder().ret(ret).maxCreateAllowNumber(MAX_CREATE)
                .createNumber(owned(caller.uid)).maxJoinAllowNumber(MAX_JOIN).joinedNumber(joinedCount(caller.uid)));
    }

    /** The groups nearest to the place of the search, a page from the offset. */
    private Message list(Store.Account caller, Message request) {
        final GetGroupNearbyListRequest q = (GetGroupNearbyListRequest) request;
        List<Store.Group> found = new ArrayList<Store.Group>();
        for (Store.Group g : store.nearbyGroups()) {
            if (g.latitude != null && q.latitude != null) {
                found.add(g);
            }
        }
        found.sort((a, b) -> Double.compare(distance(q.latitude, q.longitude, a), distance(q.latitude, q.longitude, b)));
        int offset = q.offset == null ? 0 : Math.max(0, q.offset);
        int count = q.paginationCount == null || q.paginationCount <= 0 ? PAGE : q.paginationCount;
        List<GroupNearbyInfoPB> page = new ArrayList<GroupNearbyInfoPB>();
        double max = 0;
        for (int i = offset; i < found.size() && page.size() < count; i++) {
            double d = distance(q.latitude, q.longitude, found.get(i));
            max = Math.max(max, d);
            page.add(info(found.get(i), caller.uid, d));
        }
        return Rpc.build(new GetGroupNearbyListResponse.Builder().ret(0).nearbyGroups(page)
                .offset(offset + page.size()).maxDistance(max).hasNextPage(offset + page.size() < found.size()));
    }

    private Message info(Store.Account caller, Message request) {
        Store.Group g = group(((GetGroupNearbyInfoRequest) request).gid);
        if (g == null) {
            return Rpc.build(new GetGroupNearbyInfoResponse.Builder().ret(1));
        }
        return Rpc.build(new GetGroupNearbyInfoResponse.Builder().ret(0).groupInfo(info(g, caller.uid, null))
                .groupUsers(users(g)));
    }

    private Message joined(Store.Account caller, Message request) {
        List<GroupNearbyInfoPB> list = new ArrayList<GroupNearbyInfoPB>();
        for (Store.Group g : store.nearbyGroups()) {
            if (g.members.contains(caller.uid)) {
                list.add(info(g, caller.uid, null));
            }
        }
        return Rpc.build(new GetJoinedGroupListResponse.Builder().ret(0).groupList(list));
    }

    /** Asks the owner; the applicant joins when the owner accepts. */
    private Message apply(Store.Account caller, Message request) throws Exception {
        Store.Group g = group(((ApplyJoinGroupNearbyRequest) request).gid);
        if (g == null || g.members.size() >= MAX_MEMBERS || joinedCount(caller.uid) >= MAX_JOIN) {
            return Rpc.failed(request);
        }
        action(g.creator, caller, g, EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_APPLY_JOIN.getValue(), null);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message accept(Store.Account caller, Message request) throws Exception {
        AcceptJoinGroupNearbyApplicationRequest q = (AcceptJoinGroupNearbyApplicationRequest) request;
        Store.Group g = owned(caller, q.gid);
        Store.Account who = q.requestUid == null ? null : store.account(q.requestUid);
        if (g == null || who == null) {
            return Rpc.failed(request);
        }
        join(g, caller, Collections.singletonList(who));
        action(who.uid, caller, g, EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_ACCEPT_JOIN.getValue(),
                Rpc.build(new AcceptJoinGroupNearbyMsgPB.Builder().ret(0)));
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message add(Store.Account caller, Message request) throws Exception {
        AddGroupNearbyUserRequest q = (AddGroupNearbyUserRequest) request;
        Store.Group g = owned(caller, q.gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        List<Store.Account> added = new ArrayList<Store.Account>();
        for (Long uid : q.memberUids == null ? new ArrayList<Long>() : q.memberUids) {
            Store.Account a = store.account(uid);
            if (a != null && !g.members.contains(uid)) {
                added.add(a);
                action(uid, caller, g, EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_ADDED.getValue(), null);
            }
        }
        join(g, caller, added);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message remove(Store.Account caller, Message request) throws Exception {
        RemoveGroupNearbyUserRequest q = (RemoveGroupNearbyUserRequest) request;
        Store.Group g = owned(caller, q.gid);
        Store.Account who = q.removeUid == null ? null : store.account(q.removeUid);
        if (g == null || who == null || who.uid == caller.uid || !g.members.contains(who.uid)) {
            return Rpc.failed(request);
        }
        post(g, caller, EGroupNearbySystemMsgType.EGroupNearbySystemMsgType_MEMBER_REMOVE.getValue(),
                Rpc.build(new RemoveGroupNearbyUserMsgPB.Builder().removeUids(Collections.singletonList(who.uid))
                        .removeUserProfiles(Collections.singletonList(user(who)))));
        g.members.remove(who.uid);
        action(who.uid, caller, g, EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_REMOVED.getValue(), null);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message leave(Store.Account caller, Message request) throws Exception {
        Store.Group g = group(((LeaveGroupNearbyRequest) request).gid);
        if (g == null || !g.members.contains(caller.uid) || g.creator == caller.uid) {
            return Rpc.failed(request);
        }
        post(g, caller, EGroupNearbySystemMsgType.EGroupNearbySystemMsgType_MEMBER_LEAVE.getValue(),
                Rpc.build(new RemoveGroupNearbyUserMsgPB.Builder().removeUids(Collections.singletonList(caller.uid))));
        g.members.remove(caller.uid);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message dismiss(Store.Account caller, Message request) throws Exception {
        Store.Group g = owned(caller, ((DismissGroupNearbyRequest) request).gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        store.removeNearbyGroup(g.gid);
        for (Long uid : new ArrayList<Long>(g.members)) {
            action(uid, caller, g, EGroupNearbyActionMsgType.EGroupNearbyActionMsgType_DISMISSED.getValue(), null);
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message edit(Store.Account caller, Message request) throws Exception {
        EditGroupNearbyProfileRequest q = (EditGroupNearbyProfileRequest) request;
        Store.Group g = owned(caller, q.gid);
        if (g == null) {
            return Rpc.failed(request);
        }
        // the app words a change of name (1) and of description (2), one notice each
        int[] changed = { q.name != null && !q.name.equals(g.name) ? 1 : 0,
                q.description != null && !q.description.equals(g.description) ? 2 : 0 };
        g.name = q.name == null ? g.name : q.name;
        g.description = q.description == null ? g.description : q.description;
        g.avatar = q.avatar == null ? g.avatar : q.avatar;
        g.version = store.nextTime();
        for (int updateType : changed) {
            if (updateType != 0) {
                post(g, caller, EGroupNearbySystemMsgType.EGroupNearbySystemMsgType_GROUP_PROFILE_UPDATE.getValue(),
                        Rpc.build(new UpdateGroupNearbyProfileMsgPB.Builder().updateType(updateType).groupName(g.name)
                                .groupDesc(g.description)));
            }
        }
        for (Long uid : new ArrayList<Long>(g.members)) {
            tellGroup(g, uid);
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message send(Store.Account caller, Message request) {
        SendGroupNearbyMessageRequest q = (SendGroupNearbyMessageRequest) request;
        Store.Group g = group(q.gid);
        if (g == null || !g.members.contains(caller.uid) || q.msg == null) {
            return Rpc.build(new SendGroupNearbyMessageResponse.Builder().ret(1));
        }
        long id = post(g, caller, new GroupNearbyMessagePB.Builder(q.msg), false);
        return Rpc.build(new SendGroupNearbyMessageResponse.Builder().ret(0).dbmsgid(id));
    }

    private Message messages(Store.Account caller, Message request) {
        GetGroupNearbyMessageRequest q = (GetGroupNearbyMessageRequest) request;
        Store.Group g = group(q.gid);
        if (g == null || !g.members.contains(caller.uid)) {
            return Rpc.build(new GetGroupNearbyMessageResponse.Builder().ret(1));
        }
        List<GroupNearbyMessagePB> msgs = handOver(g, caller.uid);
        GetGroupNearbyMessageResponse.Builder b = new GetGroupNearbyMessageResponse.Builder().ret(0).msg(msgs)
                .syncGroupMsgId(g.handedOver.get(caller.uid));
        if (q.getGroupInfo == null || q.getGroupInfo) {
            b.groupInfo(info(g, caller.uid, null)).groupUsers(users(g));
        }
        return Rpc.build(b);
    }

    /** The caller's groups come again (GroupNearbyNtf), with what was said while away. */
    private Message sync(Store.Account caller, Message request) throws Exception {
        for (Store.Group g : store.nearbyGroups()) {
            if (!g.members.contains(caller.uid)) {
                continue;
            }
            tellGroup(g, caller.uid);
            List<GroupNearbyMessagePB> msgs = handOver(g, caller.uid);
            if (!msgs.isEmpty()) {
                standIn.push(caller.uid, "GroupNearbyOfflineMsgNtf", Rpc.build(new GroupNearbyOfflineMessageNotify
                        .Builder().gid(g.gid).msgs(msgs).syncGroupMsgId(g.handedOver.get(caller.uid))
                        .toUid(caller.uid)).toByteArray());
            }
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    // ----------------------------------------------------------------

    private void join(Store.Group g, Store.Account by, List<Store.Account> who) {
        if (who.isEmpty()) {
            return;
        }
        List<Long> uids = new ArrayList<Long>();
        synchronized (g) {
            for (Store.Account a : who) {
                // a new member has what is said from now on
                g.members.add(a.uid);
                g.handedOver.put(a.uid, (long) g.messages.size());
                uids.add(a.uid);
            }
        }
        g.version = store.nextTime();
        for (Store.Account a : who) {
            tellGroup(g, a.uid);
        }
        post(g, by, EGroupNearbySystemMsgType.EGroupNearbySystemMsgType_MEMBER_JOIN.getValue(),
                Rpc.build(new JoinGroupNearbyMsgPB.Builder().joinUids(uids).joinType(0)));
    }

    private long post(Store.Group g, Store.Account from, int type, Message body) {
        return post(g, from, new GroupNearbyMessagePB.Builder().type(type)
                .msg(body == null ? ByteString.EMPTY : ByteString.of(body.toByteArray())), true);
    }

    /**
     * Keeps one message under the group's next id and tells the members; the sender's message time
     * stays, and a message sent again under it is not kept twice.
     */
    private long post(Store.Group g, Store.Account from, GroupNearbyMessagePB.Builder m, boolean toSender) {
        GroupNearbyMessagePB msg;
        List<Long> members;
        synchronized (g) {
            long time = store.nextTime();
            if (m.msgTime != null) {
                Long first = store.firstSent(from.uid + ">n" + g.gid + "@" + m.msgTime, (long) g.messages.size() + 1);
                if (first != null) {
                    return first;
                }
            }
            long id = g.messages.size() + 1;
            msg = Rpc.build(m.gid(g.gid).fromUid(from.uid).fromNickName(from.name)
                    .msgTime(m.msgTime != null ? m.msgTime : time).sendTime(time).dbmsgid(id));
            g.messages.add(msg);
            if (!toSender) {
                g.handedOver.put(from.uid, id);
            }
            members = new ArrayList<Long>(g.members);
        }
        for (Long uid : members) {
            if (toSender || uid != from.uid) {
                standIn.push(uid, "GroupNeabyMsgChgNtf", Rpc.build(new GroupNearbyMsgChangeNotify.Builder().gid(g.gid)
                        .msg(msg).grpInfo(info(g, uid, null)).groupUsers(users(g)).toUid(uid)).toByteArray());
            }
        }
        return msg.dbmsgid;
    }

    private static List<GroupNearbyMessagePB> handOver(Store.Group g, long uid) {
        synchronized (g) {
            Long since = g.handedOver.get(uid);
            List<GroupNearbyMessagePB> msgs = new ArrayList<GroupNearbyMessagePB>();
            for (Object o : g.messages) {
                GroupNearbyMessagePB m = (GroupNearbyMessagePB) o;
                if (since == null || m.dbmsgid > since) {
                    msgs.add(m);
                }
            }
            if (!msgs.isEmpty()) {
                g.handedOver.put(uid, msgs.get(msgs.size() - 1).dbmsgid);
            }
            return msgs;
        }
    }

    private void tellGroup(Store.Group g, long uid) {
        standIn.push(uid, "GroupNearbyNtf", Rpc.build(new GroupNearbyInfoNotify.Builder().groupInfo(info(g, uid, null))
                .syncGroupNearbyTimestamp(g.version).userUpdatedGroupNearbyTimestamp(g.version).onlygrpinfo(false)
                .groupUsers(users(g)).toUid(uid)).toByteArray());
    }

    /** One action message to a user (GroupNearbyActionNtf), kept if the user is not logged in. */
    private void action(long to, Store.Account from, Store.Group g, int type, Message body) {
        long now = store.nextTime();
        GroupNearbyActionMsgPB m = Rpc.build(new GroupNearbyActionMsgPB.Builder().fromUid(from.uid).gid(g.gid)
                .fromNickName(from.name).type(type).msgTime(now).sendTime(now).dbmsgid(now)
                .msg(body == null ? ByteString.EMPTY : ByteString.of(body.toByteArray())).groupAvatar(g.avatar)
                .groupName(g.name).fromAvatar(from.avatar));
        standIn.push(to, "GroupNearbyActionNtf", Rpc.build(new GroupNearbyActionMessageNotify.Builder()
                .msgs(Collections.singletonList(m)).toUid(to)).toByteArray());
    }

    private Store.Group group(Long gid) {
        return gid == null ? null : store.nearbyGroup(gid);
    }

    private Store.Group owned(Store.Account caller, Long gid) {
        Store.Group g = group(gid);
        return g != null && g.creator == caller.uid ? g : null;
    }

    private GroupNearbyInfoPB info(Store.Group g, long viewer, Double distance) {
        Long joined = g.members.contains(viewer) ? g.created : null;
        return Rpc.build(new GroupNearbyInfoPB.Builder().gid(g.gid).owner(g.creator).name(g.name)
                .description(g.description).avatar(g.avatar).originalAvatar(g.avatar).groupUserNumber(g.members.size())
                .distance(distance).created(g.created).silent(false).maxAllowNumber(MAX_MEMBERS)
                .groupinfoupdated(g.version).userupdated(g.version).joinTime(joined).language(g.language)
                .canchangelang(true));
    }

    private List<GroupNearbyUserPB> users(Store.Group g) {
        List<GroupNearbyUserPB> list = new ArrayList<GroupNearbyUserPB>();
        for (Long uid : new ArrayList<Long>(g.members)) {
            Store.Account a = store.account(uid);
            if (a != null) {
                list.add(user(a));
            }
        }
        return list;
    }

    private static GroupNearbyUserPB user(Store.Account a) {
        Integer gender;
        try {
            gender = Integer.valueOf(a.gender);
        } catch (NumberFormatException e) {
            gender = 0;
        }
        return Rpc.build(new GroupNearbyUserPB.Builder().uid(a.uid).nickName(a.name).gender(gender).avatar(a.avatar));
    }

    private static double distance(Double lat, Double lng, Store.Group g) {
        return Nearby.distance(lat, lng, g.latitude, g.longitude);
    }
}
