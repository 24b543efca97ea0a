/*
 * Stand-in for the app's servers (see README, "Server stand-in"): the RPC methods that the jobs
 * call over TCP (through MobRpcJNet) or over the HTTP proxy. Each method's request and response
 * are the app's own wire messages (com.sollezo.javaserver). Here: one-to-one messages (pushed to
 * the receiver when logged in, else kept and handed over at the receiver's next sync) and
 * accounts; friends, groups, moments, nearby and saved items are in their own files. Any other
 * method answers ret 0 with the fields its request names; an update or set method's request is
 * kept as the user's setting, and a get method of the same service answers from those.
 */
package server.standin;

import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.chatserver.proto.AckReceivedDelMessageRequest;
import com.sollezo.javaserver.chatserver.proto.AckReceivedDelOffMessageListRequest;
import com.sollezo.javaserver.chatserver.proto.AckReceivedsP2POffMessageRequest;
import com.sollezo.javaserver.chatserver.proto.P2PMessageBatchNotify;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageResponse;
import com.sollezo.javaserver.chatserver.proto.SyncMessageRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.CocoAccountPB;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoAccountPBRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoAccountPBResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoInfoRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.GetCocoInfoResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.GetSimpleCocoAccountListRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.GetSimpleCocoAccountListResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.sollezo.javaserver.cocoaccountapp.proto.ResetPasswordRequest;
import com.sollezo.javaserver.cocoaccountapp.proto.ResetPasswordResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdatePasswordResponse;
import com.sollezo.javaserver.cocoaccountapp.proto.UpdateProfilePicturesRequest;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;
import com.squareup.wire.Wire;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okio.ByteString;

class Rpc {
    /** Method, then the request and response classes as package.Base (BaseRequest, BaseResponse). */
    private static final String[] METHODS = {
            "accountproxy.CocoAccountLogout cocoaccountapp.CocoAccountLogout",
            "accountproxy.addGroupToFavorite cocoaccountapp.AddGroupToFavorite",
            "accountproxy.getCocoAccountConfig cocoaccountapp.GetCocoAccountConfig",
            "accountproxy.getCocoAccountPB cocoaccountapp.GetCocoAccountPB",
            "accountproxy.getCocoInfo cocoaccountapp.GetCocoInfo",
            "accountproxy.getSimpleCocoAccountList cocoaccountapp.GetSimpleCocoAccountList",
            "accountproxy.removeGroupFromFavorite cocoaccountapp.RemoveGroupFromFavorite",
            "accountproxy.resetPassword cocoaccountapp.ResetPassword",
            "accountproxy.updateAlert cocoaccountapp.UpdateAlert",
            "accountproxy.updateAvatar cocoaccountapp.UpdateAvatar",
            "accountproxy.updateBirthday cocoaccountapp.UpdateBirthday",
            "accountproxy.updateDeviceToken cocoaccountapp.UpdateDeviceToken",
            "accountproxy.updateEmail cocoaccountapp.UpdateEmail",
            "accountproxy.updateGender cocoaccountapp.UpdateGender",
            "accountproxy.updateName cocoaccountapp.UpdateName",
            "accountproxy.updatePassword cocoaccountapp.UpdatePassword",
            "accountproxy.updatePreview cocoaccountapp.UpdatePreview",
            "accountproxy.updateProfilePictures cocoaccountapp.UpdateProfilePictures",
            "accountproxy.updateStatus cocoaccountapp.UpdateStatus",
            "accountproxy.updateUserAgent cocoaccountapp.UpdateUserAgent",
            "accountproxy.updateVibrate cocoaccountapp.UpdateVibrate",
            "accountproxy.updateVoipVisible cocoaccountapp.UpdateVoipVisible",
            "friendsproxy.addContactInviteCount friendship.AddContactInviteCount",
            "friendsproxy.inviteContactFriends friendship.InviteContactFriends",
            "friendsproxy.markFriendMessageReceived friendship.MarkFriendMessageReceived",
            "friendsproxy.matchContactFriends friendship.MatchContactFriends",
            "friendsproxy.setupFriendship friendship.SetupFriendship",
            "friendsproxy.updateFriendAlias friendship.UpdateFriendAlias",
            "friendsproxy.updateFriendMessageFlag friendship.UpdateFriendMessageFlag",
            "gifproxy.searchGif cocogif.SearchGif", "gifproxy.syncUserGif cocogif.SyncUserGif",
            "gifproxy.userAddGif cocogif.UserAddGif", "gifproxy.userDelGif cocogif.UserDelGif",
            "groupnearbyproxy.acceptJoinGroupNearbyApplication groupnearby.AcceptJoinGroupNearbyApplication",
            "groupnearbyproxy.ackGroupNearbyActionMessage groupnearby.AckGroupNearbyActionMessage",
            "groupnearbyproxy.addGroupNearbyUser groupnearby.AddGroupNearbyUser",
            "groupnearbyproxy.applyJoinGroupNearby groupnearby.ApplyJoinGroupNearby",
            "groupnearbyproxy.checkCreateGroupNearbyPermission groupnearby.CheckCreateGroupNearbyPermission",
            "groupnearbyproxy.createGroupNearby groupnearby.CreateGroupNearby",
            "groupnearbyproxy.dismissGroupNearby groupnearby.DismissGroupNearby",
            "groupnearbyproxy.editGroupNearbyProfile groupnearby.EditGroupNearbyProfile",
            "groupnearbyproxy.getGroupNearbyInfo groupnearby.GetGroupNearbyInfo",
            "groupnearbyproxy.getGroupNearbyList groupnearby.GetGroupNearbyList",
            "groupnearbyproxy.getGroupNearbyMessage groupnearby.GetGroupNearbyMessage",
            "groupnearbyproxy.getGroupNearbySampleList groupnearby.GetGroupNearbySampleList",
            "groupnearbyproxy.getGroupNearbySettings groupnearby.GetGroupNearbySettings",
            "groupnearbyproxy.getJoinedGroupList groupnearby.GetJoinedGroupList",
            "groupnearbyproxy.ignoreJoinGroupNearbyApplication groupnearby.IgnoreJoinGroupNearbyApplication",
            "groupnearbyproxy.leaveGroupNearby groupnearby.LeaveGroupNearby",
            "groupnearbyproxy.removeGroupNearbyUser groupnearby.RemoveGroupNearbyUser",
            "groupnearbyproxy.reportGroupNearby groupnearby.ReportGroupNearby",
            "groupnearbyproxy.sendGroupNearbyMessage groupnearby.SendGroupNearbyMessage",
            "groupnearbyproxy.syncGroupNearby groupnearby.SyncGroupNearby",
            "groupnearbyproxy.updateGroupNearbyLanguage groupnearby.UpdateGroupNearbyLanguage",
            "groupnearbyproxy.updateGroupNearbySettings groupnearby.UpdateGroupNearbySettings",
            "groupnearbyproxy.updateGroupNearbySilentStatus groupnearby.UpdateGroupNearbySilentStatus",
            "groupnearbyproxy.updateSyncGroupNearbyMsgId groupnearby.UpdateSyncGroupNearbyMsgId",
            "grpproxy.addGroupUser groupchat.AddGroupUser",
            "grpproxy.addUserByQRCode groupchat.AddUserByQRCode",
            "grpproxy.creatGroup groupchat.CreatGroup", "grpproxy.getGroupInfo groupchat.GetGroupInfo",
            "grpproxy.getGroupMessageV2 groupchat.GetGroupMessageV2",
            "grpproxy.getQRCode groupchat.GetQRCode", "grpproxy.groupRename groupchat.GroupRename",
            "grpproxy.markSilent groupchat.MarkSilent", "grpproxy.removeUser groupchat.RemoveUser",
            "grpproxy.scanQRCode groupchat.ScanQRCode",
            "grpproxy.sendGroupMessage groupchat.SendGroupMessage",
            "grpproxy.syncOfflineMsgV2 groupchat.SyncOfflineMsgV2",
            "grpproxy.updateUserSyncMsgFlag groupchat.UpdateUserSyncMsgFlag",
            "likeproxy.clearData like.ClearData", "likeproxy.dislikeUser like.DisLikeUser",
            "likeproxy.getNearbyLikeList like.GetNearbyLikeList", "likeproxy.likeUser like.LikeUser",
            "likeproxy.reportUser like.ReportUser", "miscproxy.geoLocation misc.GeoLocation",
            "miscproxy.getAddress misc.GetAddress",
            "miscproxy.getFriendSilentList misc.GetFriendSilentList",
            "miscproxy.getInterestPoint misc.GetInterestPoint",
            "miscproxy.getNearBypoint misc.GetNearBypoint",
            "miscproxy.reportSnsTopic misc.ReportTopic",
            "miscproxy.reportWithoutBlock misc.ReportWithoutBlock",
            "miscproxy.updateFriendSilent misc.UpdateFriendSilent",
            "msgproxy.AckBatchReceivedDel chatserver.AckReceivedDelOffMessageList",
            "msgproxy.AckReceivedDel chatserver.AckReceivedDelMessage",
            "msgproxy.AckReceiveds chatserver.AckReceivedsP2POffMessage",
            "msgproxy.GetP2POffReceived chatserver.GetP2POffMarkReceivedMessageList",
            "msgproxy.SendP2P chatserver.SendP2PMessage", "msgproxy.SyncMsg chatserver.SyncMessage",
            "msgproxy.dialCall chatserver.DialCall", "msgproxy.echo chatserver.SyncMessage",
            "msgproxy.getRTCChatRoom chatserver.GetRTCChatRoom",
            "msgproxy.pingntf chatserver.PingResult",
            "nearbyproxy.getPeoplesNearby peoplenearby.GetPeoplesNearby",
            "nearbyproxy.getVisible peoplenearby.GetVisible",
            "nearbyproxy.setVisible peoplenearby.SetVisible",
            "publicproxy.batchAckPublicMsg cocopublicapp.BatchAckPublicMessage",
            "publicproxy.getPublicInfo cocopublicapp.GetPublicInfo",
            "publicproxy.updatePublicAlert cocopublicapp.UpdatePublicAlert",
            "pushproxy.ackPush cocopush.AckPush", "shakeproxy.shake shake.Shake",
            "snsproxy.ackSnsEvt cocosnsapp.AckSnsEvt", "snsproxy.delTopic cocosnsapp.DelTopic",
            "snsproxy.delTopicComment cocosnsapp.DelTopicComment",
            "snsproxy.getTopicDetail cocosnsapp.GetTopicDetail",
            "snsproxy.getUserCover cocosnsapp.GetCover",
            "snsproxy.getUserNextPageSnsData cocosnsapp.GetNextPageSnsData",
            "snsproxy.getUserRecentSnsData cocosnsapp.GetUserRecentSns",
            "snsproxy.getUserSnsProfile cocosnsapp.GetUserSnsProfile",
            "snsproxy.likeTopic cocosnsapp.LikeTopic",
            "snsproxy.modifyUserCover cocosnsapp.ModifyCover",
            "snsproxy.postTopic cocosnsapp.PostTopic",
            "snsproxy.postTopicComment cocosnsapp.PostTopicComment",
            "snsproxy.refreshSnsData cocosnsapp.RefreshSnsData",
            "socialproxy.acceptGreeting social.AcceptGreeting",
            "socialproxy.getSocialSetting social.GetSocialSetting",
            "socialproxy.markGreetingReceived social.MarkGreetingReceived",
            "socialproxy.sendGreeting social.SendGreeting",
            "socialproxy.syncOfflineGreetingList social.SyncOfflineGreetingList",
            "socialproxy.updateGreetingFlag social.UpdateGreetingFlag",
            "socialproxy.updateSocialSetting social.UpdateSocialSetting",
            "stickerproxy.getStickerDetail sticker.GetStickerDetail",
            "stickerproxy.syncStickerList sticker.SyncStickerList",
            "stickerproxy.uploadStickerCustomize sticker.UploadStickerCustomize"

    };

    interface Handler {
        Message handle(Store.Account caller, Message request) throws Exception;
    }

    private final StandIn standIn;
    private final Store store;
    private final Map<String, Class<? extends Message>[]> types = new HashMap<String, Class<? extends Message>[]>();
    private final Map<String, Handler> handlers = new HashMap<String, Handler>();
    private final Friends friends;

    @SuppressWarnings("unchecked")
    Rpc(StandIn standIn) {
        this.standIn = standIn;
        this.store = standIn.store;
        this.friends = new Friends(standIn);
        for (String entry : METHODS) {
            String[] parts = entry.split(" ");
            String base = "com.sollezo.javaserver." + parts[1].replace(".", ".proto.");
            try {
                types.put(parts[0], new Class[] { Class.forName(base + "Request"), Class.forName(base + "Response") });
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        handlers.put("msgproxy.SendP2P", this::sendP2P);
        handlers.put("msgproxy.SyncMsg", this::syncMessages);
        handlers.put("msgproxy.AckReceiveds", this::ackOffline);
        handlers.put("msgproxy.AckReceivedDel", this::ackOffline);
        handlers.put("msgproxy.AckBatchReceivedDel", this::ackOffline);
        handlers.put("accountproxy.getCocoAccountPB", this::accountProfile);
        handlers.put("accountproxy.getCocoInfo", this::accountProfile);
        handlers.put("accountproxy.getSimpleCocoAccountList", this::accountList);
        handlers.put("accountproxy.resetPassword", this::resetPassword);
        handlers.put("accountproxy.updatePassword", this::updatePassword);
        friends.register(handlers);
        new Groups(standIn).register(handlers);
        new Sns(standIn).register(handlers);
        new Nearby(standIn).register(handlers);
        new Saved().register(handlers);
        new Stickers().register(handlers);
        new Calls(standIn).register(handlers);
        new GroupsNearby(standIn).register(handlers);
        new Winks(standIn).register(handlers);
    }

    /** Runs one method for a logged-in caller and gives the response's bytes. */
    byte[] call(Store.Account caller, String method, byte[] data) throws Exception {
        Class<? extends Message>[] t = types.get(method);
        if (t == null) {
            throw new IllegalArgumentException("method not served: " + method);
        }
        Message request = new Wire().parseFrom(data, t[0]);
        Handler h = handlers.get(method);
        Message response;
        if (h != null) {
            response = h.handle(caller, request);
        } else {
            if (method.contains(".update") || method.contains(".set")) {
                caller.settings.put(method, data);
            }
            response = echo(t[1], sources(caller, method, request));
        }
        if (method.startsWith("accountproxy.update")) {
            updateAccount(caller, request);
        }
        return response.toByteArray();
    }

    /**
     * What a generic answer is made of: the request, and for a getX the user's kept updateX and setX
     * requests of the same service (so getCocoAccountConfig answers from updateAlert,
     * updateVibrate ...).
     */
    private List<Message> sources(Store.Account caller, String method, Message request) throws Exception {
        List<Message> list = new ArrayList<Message>();
        list.add(request);
        int dot = method.indexOf('.');
        if (method.startsWith("get", dot + 1)) {
            for (Map.Entry<String, byte[]> kept : caller.settings.entrySet()) {
                if (kept.getKey().startsWith(method.substring(0, dot + 1)) && types.containsKey(kept.getKey())) {
                    list.add(new Wire().parseFrom(kept.getValue(), types.get(kept.getKey())[0]));
                }
            }
        }
        return list;
    }

    // ---------------------------------------------------------------- messages

    /**
     * Relays or keeps one message. The sender's message time names the message, so a message sent
     * again (a retry) is answered as the first time and not handed over twice.
     */
    private Message sendP2P(Store.Account caller, Message request) {
        SendP2PMessageRequest q = (SendP2PMessageRequest) request;
        long now = System.currentTimeMillis();
        Long first = store.firstSent(caller.uid + ">" + q.touid + "@" + q.msgtime, now);
        if (first != null) {
            return build(new SendP2PMessageResponse.Builder().ret(0).srvtime(first).touidonline(standIn.online(q.touid)));
        }
        P2PMessageNotify n = build(new P2PMessageNotify.Builder().fromuid(caller.uid).fromnickname(caller.name)
                .fromavatar(caller.avatar).msgsrvtime(now).msgtime(q.msgtime).touid(q.touid).type(q.type)
                .data(q.data).validtime(q.validtime).offsaveflag(q.offsaveflag).relatemsg(q.relatemsg)
                .friends(caller.friends.contains(q.touid)));
        boolean online = q.touid != null && standIn.push(q.touid, "P2PNtf", n.toByteArray());
        if (!online && q.touid != null) {
            store.keepOffline(q.touid, n);
        }
        StandIn.log("message " + caller.uid + " -> " + q.touid + (online ? " relayed" : " kept offline"));
        return build(new SendP2PMessageResponse.Builder().ret(0).srvtime(now).touidonline(online));
    }

    /** Hands the caller's friend changes and offline messages over (one last batch), then answers. */
    private Message syncMessages(Store.Account caller, Message request) throws Exception {
        friends.sync(caller, ((SyncMessageRequest) request).friendsupdate);
        List<P2PMessageNotify> msgs = new ArrayList<P2PMessageNotify>();
        for (Object o : store.offline(caller.uid)) {
            if (o instanceof P2PMessageNotify) {
                msgs.add((P2PMessageNotify) o);
            }
        }
        standIn.push(caller.uid, "P2POffBatchNtf", build(new P2PMessageBatchNotify.Builder().msgs(msgs)
                .touid(caller.uid).islastbatch(true)).toByteArray());
        return echo(types.get("msgproxy.SyncMsg")[1], request);
    }

    /** Drops acknowledged offline messages: by partner and time, or all up to a server time. */
    private Message ackOffline(Store.Account caller, Message request) throws Exception {
        for (Object o : store.offline(caller.uid)) {
            if (!(o instanceof P2PMessageNotify)) {
                continue;
            }
            P2PMessageNotify n = (P2PMessageNotify) o;
            boolean acked = false;
            if (request instanceof AckReceivedsP2POffMessageRequest) {
                AckReceivedsP2POffMessageRequest q = (AckReceivedsP2POffMessageRequest) request;
                for (int i = 0; q.partuids != null && i < q.partuids.size(); i++) {
                    acked |= q.partuids.get(i).equals(n.fromuid) && i < q.msgtime.size()
                            && q.msgtime.get(i).equals(n.msgtime);
                }
            } else if (request instanceof AckReceivedDelMessageRequest) {
                AckReceivedDelMessageRequest q = (AckReceivedDelMessageRequest) request;
                acked = n.fromuid.equals(q.partuid) && n.msgtime.equals(q.msgtime);
            } else if (request instanceof AckReceivedDelOffMessageListRequest) {
                Long max = ((AckReceivedDelOffMessageListRequest) request).maxsrvmsgtime;
                acked = max != null && n.msgsrvtime <= max;
            }
            if (acked) {
                store.dropOffline(caller.uid, n);
            }
        }
        return echo(responseOf(request), request);
    }

    // ---------------------------------------------------------------- accounts and friends

    private Message accountProfile(Store.Account caller, Message request) {
        Store.Account a = null;
        if (request instanceof GetCocoAccountPBRequest) {
            String key = ((GetCocoAccountPBRequest) request).key;
            a = store.accountByLogin(key);
        } else {
            GetCocoInfoRequest q = (GetCocoInfoRequest) request;
            a = store.accountByPhone(null, q.mobilephone);
        }
        CocoAccountPB profile = a == null ? null : profileOf(caller, a);
        // no such user: 4012, which the search screens tell as such (the phone lookup offers an invite)
        int ret = a == null ? ECocoErrorcode.ECocoErrorcode_ACCOUNT_APP_USER_NOT_EXIST.getValue() : 0;
        if (request instanceof GetCocoAccountPBRequest) {
            return build(new GetCocoAccountPBResponse.Builder().ret(ret).profile(profile));
        }
        return build(new GetCocoInfoResponse.Builder().ret(ret).profile(profile));
    }

    private Message accountList(Store.Account caller, Message request) {
        List<SimpleCocoAccountPB> list = new ArrayList<SimpleCocoAccountPB>();
        List<Long> uids = ((GetSimpleCocoAccountListRequest) request).uids;
        for (Long uid : uids == null ? Collections.<Long>emptyList() : uids) {
            Store.Account a = store.account(uid);
            if (a != null) {
                list.add(Friends.simple(a));
            }
        }
        return build(new GetSimpleCocoAccountListResponse.Builder().ret(0).profiles(list));
    }

    /**
     * The signed-in user's password changes; an old password given must be the current one (4008 if
     * not). The answer carries the account's token, which the app keeps.
     */
    private Message resetPassword(Store.Account caller, Message request) {
        ResetPasswordRequest q = (ResetPasswordRequest) request;
        if (q.old_password != null && !q.old_password.isEmpty() && !q.old_password.equals(caller.password)) {
            return build(new ResetPasswordResponse.Builder().ret(4008));
        }
        caller.password = q.new_password;
        caller.updated = System.currentTimeMillis();
        return build(new ResetPasswordResponse.Builder().ret(0).token(caller.token));
    }

    /**
     * The password is set (as each accountproxy.update* field is); the answer carries the account's
     * token, which the app keeps, as resetPassword's does.
     */
    private Message updatePassword(Store.Account caller, Message request) {
        return build(new UpdatePasswordResponse.Builder().ret(0).token(caller.token));
    }

    /** accountproxy.updateName, updateStatus ...: the named profile field changes. */
    private static void updateAccount(Store.Account a, Message request) throws Exception {
        if (request instanceof UpdateProfilePicturesRequest) {
            UpdateProfilePicturesRequest q = (UpdateProfilePicturesRequest) request;
            int i = q.index == null ? a.pictures.size() : q.index;
            synchronized (a) {
                while (a.pictures.size() <= i) {
                    a.pictures.add("");
                }
                a.pictures.set(i, q.pictureUrl == null ? "" : q.pictureUrl);
            }
        }
        for (Field f : request.getClass().getFields()) {
            Object v = f.get(request);
            if (!(v instanceof String)) {
                continue;
            }
            switch (f.getName()) {
            case "name": a.name = (String) v; break;
            case "status": a.status = (String) v; break;
            case "gender": a.gender = (String) v; break;
            case "email": a.email = (String) v; break;
            case "password": a.password = (String) v; break;
            default: continue;
            }
            a.updated = System.currentTimeMillis();
        }
    }

    static CocoAccountPB profileOf(Store.Account viewer, Store.Account a) {
        return build(new CocoAccountPB.Builder().uid(a.uid).name(a.name).cocoid(a.cocoId).gender(a.gender)
                .avatar_thum(a.avatar).avatar_original(a.avatar).status(a.status)
                .profile_picture_thums(a.pictures()).profile_picture_originals(a.pictures())
                .isfriend(viewer.friends.contains(a.uid)).isblock(false).country_code(a.countryCode));
    }

    private static SimpleCocoAccountPB simpleOf(Store.Account a) {
        return build(new SimpleCocoAccountPB.Builder().uid(a.uid).name(a.name).cocoid(a.cocoId).gender(a.gender)
                .avatar_thum(a.avatar).avatar_original(a.avatar).status(a.status).country_code(a.countryCode));
    }

    // ---------------------------------------------------------------- wire helpers

    static Class<? extends Message> responseOf(Message request) throws ClassNotFoundException {
        return Class.forName(request.getClass().getName().replaceAll("Request$", "Response")).asSubclass(Message.class);
    }

    /** The response of a request, with ret 1 (refused). */
    @SuppressWarnings("unchecked")
    static Message failed(Message request) throws Exception {
        Message.Builder<Message> b = (Message.Builder<Message>) Class.forName(responseOf(request).getName()
                + "$Builder").getConstructor().newInstance();
        b.getClass().getField("ret").set(b, 1);
        return build(b);
    }

    /** A response with ret 0 and each field the request has under the same name and type. */
    static Message echo(Class<? extends Message> type, Message request) throws Exception {
        return echo(type, Collections.singletonList(request));
    }

    /** A response with ret 0 and the fields the sources have under the same name and type. */
    @SuppressWarnings("unchecked")
    static Message echo(Class<? extends Message> type, List<Message> sources) throws Exception {
        Message.Builder<Message> b = (Message.Builder<Message>) Class.forName(type.getName() + "$Builder")
                .getConstructor().newInstance();
        for (Field f : b.getClass().getFields()) {
            if (f.getName().equals("ret")) {
                f.set(b, 0);
                continue;
            }
            for (Message source : sources) {
                try {
                    Field from = source.getClass().getField(f.getName());
                    if (f.getType().isAssignableFrom(from.getType()) && from.get(source) != null) {
                        f.set(b, from.get(source));
                    }
                } catch (NoSuchFieldException e) {
                    // not named in this source
                }
            }
        }
        return build(b);
    }

    /** Builds after giving each required field that is still unset its plain default. */
    @SuppressWarnings("unchecked")
    static <M extends Message> M build(Message.Builder<M> b) {
        try {
            Class<?> type = b.getClass().getEnclosingClass();
            for (Field f : type.getFields()) {
                ProtoField pf = f.getAnnotation(ProtoField.class);
                if (pf == null || pf.label() != Message.Label.REQUIRED) {
                    continue;
                }
                Field bf = b.getClass().getField(f.getName());
                if (bf.get(b) != null) {
                    continue;
                }
                Class<?> t = bf.getType();
                Object v = t == Integer.class ? (Object) 0 : t == Long.class ? (Object) 0L : t == String.class ? ""
                        : t == Boolean.class ? (Object) false : t == ByteString.class ? ByteString.EMPTY
                        : t == Float.class ? (Object) 0f : t == Double.class ? (Object) 0d
                        : t.isEnum() ? t.getEnumConstants()[0]
                        : Message.class.isAssignableFrom(t) ? build((Message.Builder<Message>) Class
                                .forName(t.getName() + "$Builder").getConstructor().newInstance())
                        : List.class.isAssignableFrom(t) ? new ArrayList<Object>() : null;
                bf.set(b, v);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return b.build();
    }
}
