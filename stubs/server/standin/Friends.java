/*
 * Stand-in for the app's servers (see README, "Server stand-in"): friendship, contact matching and
 * greetings (friendsproxy.setupFriendship, matchContactFriends, socialproxy.*). A request, an
 * acceptance (both users), a match or a greeting reaches the other user as FriendNtf or GreetingNtf when logged
 * in, else it is kept and handed over at that user's next sync (FriendOfflineMessageNtf, greetingOfflineNtf), together with the friend list
 * when it changed since the sync time the app names (FriendOffProfileNtf).
 */
package server.standin;

import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.sollezo.javaserver.friendship.proto.EFriendshipActionType;
import com.sollezo.javaserver.friendship.proto.EFriendshipMessageType;
import com.sollezo.javaserver.friendship.proto.FriendMessageNtf;
import com.sollezo.javaserver.friendship.proto.FriendOffProfileNtf;
import com.sollezo.javaserver.friendship.proto.FriendOfflineMessageNtf;
import com.sollezo.javaserver.friendship.proto.FriendProfilePB;
import com.sollezo.javaserver.friendship.proto.MatchContactFriendsRequest;
import com.sollezo.javaserver.friendship.proto.MatchContactFriendsResponse;
import com.sollezo.javaserver.friendship.proto.SetupFriendshipRequest;
import com.sollezo.javaserver.friendship.proto.SetupFriendshipResponse;
import com.sollezo.javaserver.social.proto.AcceptGreetingRequest;
import com.sollezo.javaserver.social.proto.GreetingNtf;
import com.sollezo.javaserver.social.proto.GreetingOfflineNtf;
import com.sollezo.javaserver.social.proto.SendGreetingRequest;
import com.squareup.wire.Message;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Friends {
    private final StandIn standIn;
    private final Store store;

    Friends(StandIn standIn) {
        this.standIn = standIn;
        this.store = standIn.store;
    }

    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("friendsproxy.setupFriendship", this::setup);
        handlers.put("friendsproxy.matchContactFriends", this::matchContacts);
        handlers.put("socialproxy.sendGreeting", this::greet);
        handlers.put("socialproxy.acceptGreeting", this::acceptGreeting);
        handlers.put("socialproxy.syncOfflineGreetingList", this::syncGreetings);
    }

    private Message setup(Store.Account caller, Message request) throws Exception {
        SetupFriendshipRequest q = (SetupFriendshipRequest) request;
        Store.Account other = q.friend == null ? null : store.account(q.friend);
        if (other == null || other.uid == caller.uid) {
            return Rpc.build(new SetupFriendshipResponse.Builder().ret(1));
        }
        int action = q.action == null ? EFriendshipActionType.EFriendshipAction_ADD.getValue() : q.action;
        if (action == EFriendshipActionType.EFriendshipAction_ADD.getValue()) {
            if (other.blocked.contains(caller.uid)) {
                return Rpc.build(new SetupFriendshipResponse.Builder().ret(1));
            }
            tell(other, caller, EFriendshipMessageType.EFriendshipMessage_ADD.getValue(), q.msg, q.source);
        } else if (action == EFriendshipActionType.EFriendshipAction_ACCEPT.getValue()) {
            befriend(caller, other);
            tell(other, caller, EFriendshipMessageType.EFriendshipMessage_FRIEND.getValue(), q.msg, q.source);
            // the accepting app takes the requester as a friend on this, as on the requester's side
            tell(caller, other, EFriendshipMessageType.EFriendshipMessage_FRIEND.getValue(), null, q.source);
        } else if (action == EFriendshipActionType.EFriendshipAction_BLOCK.getValue()) {
            caller.blocked.add(other.uid);
            unfriend(caller, other);
        } else if (action == EFriendshipActionType.EFriendshipAction_REMOVE.getValue()) {
            unfriend(caller, other);
        } else if (action == EFriendshipActionType.EFriendshipAction_UNBLOCK.getValue()) {
            caller.blocked.remove(other.uid);
            caller.friendsVersion = store.nextTime();
        }
        return Rpc.build(new SetupFriendshipResponse.Builder().ret(0));
    }

    /**
     * Each uploaded phone comes back as the MD5 of its digits (what md5phone of a profile holds);
     * the users whose phone it is become the caller's friends and are told to the caller as matches
     * (FriendNtf, type MATCH), which the app keeps as friends.
     */
    private Message matchContacts(Store.Account caller, Message request) throws Exception {
        MatchContactFriendsRequest q = (MatchContactFriendsRequest) request;
        List<String> formatted = new ArrayList<String>();
        for (String phone : q.phone == null ? new ArrayList<String>() : q.phone) {
            String digits = phone == null ? "" : phone.replaceAll("[^0-9]", "");
            formatted.add(md5(digits));
            for (long uid : store.uids()) {
                Store.Account a = store.account(uid);
                String own = a.phone.replaceAll("[^0-9]", "");
                if (uid != caller.uid && !caller.friends.contains(uid) && own.length() >= 6 && digits.length() >= 6
                        && (own.endsWith(digits) || digits.endsWith(own))) {
                    befriend(caller, a);
                    tell(caller, a, EFriendshipMessageType.EFriendshipMessage_MATCH.getValue(), null, null);
                }
            }
        }
        return Rpc.build(new MatchContactFriendsResponse.Builder().ret(0).formatphones(formatted));
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private Message greet(Store.Account caller, Message request) throws Exception {
        SendGreetingRequest q = (SendGreetingRequest) request;
        Store.Account other = q.friend == null ? null : store.account(q.friend);
        if (other == null || other.blocked.contains(caller.uid)) {
            return Rpc.failed(request);
        }
        GreetingNtf ntf = Rpc.build(new GreetingNtf.Builder().profile(simple(caller)).msg(q.msg).source(q.source)
                .time(System.currentTimeMillis()));
        if (!standIn.push(other.uid, "GreetingNtf", ntf.toByteArray())) {
            store.keepOffline(other.uid, ntf);
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message acceptGreeting(Store.Account caller, Message request) throws Exception {
        Store.Account other = store.account(((AcceptGreetingRequest) request).friend);
        if (other == null) {
            return Rpc.failed(request);
        }
        befriend(caller, other);
        tell(other, caller, EFriendshipMessageType.EFriendshipMessage_FRIEND.getValue(), null, null);
        tell(caller, other, EFriendshipMessageType.EFriendshipMessage_FRIEND.getValue(), null, null);
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message syncGreetings(Store.Account caller, Message request) throws Exception {
        List<GreetingNtf> greetings = new ArrayList<GreetingNtf>();
        for (Object o : store.offline(caller.uid)) {
            if (o instanceof GreetingNtf) {
                greetings.add((GreetingNtf) o);
                store.dropOffline(caller.uid, o);
            }
        }
        standIn.push(caller.uid, "greetingOfflineNtf", Rpc.build(new GreetingOfflineNtf.Builder()
                .maxtimeflag(System.currentTimeMillis()).greetings(greetings)).toByteArray());
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    /** At a sync: the friend list when it changed after the app's time, then the kept friend messages. */
    void sync(Store.Account caller, Long friendsUpdate) {
        if (friendsUpdate == null || friendsUpdate < caller.friendsVersion) {
            List<FriendProfilePB> list = new ArrayList<FriendProfilePB>();
            for (Long uid : new ArrayList<Long>(caller.friends)) {
                list.add(profile(store.account(uid), true, false));
            }
            for (Long uid : new ArrayList<Long>(caller.blocked)) {
                list.add(profile(store.account(uid), false, true));
            }
            standIn.push(caller.uid, "FriendOffProfileNtf", Rpc.build(new FriendOffProfileNtf.Builder()
                    .maxtimeflag(caller.friendsVersion).friends(list).clearlocaldb(false)).toByteArray());
        }
        List<FriendMessageNtf> msgs = new ArrayList<FriendMessageNtf>();
        for (Object o : store.offline(caller.uid)) {
            if (o instanceof FriendMessageNtf) {
                msgs.add((FriendMessageNtf) o);
                store.dropOffline(caller.uid, o);
            }
        }
        if (!msgs.isEmpty()) {
            standIn.push(caller.uid, "FriendOfflineMessageNtf", Rpc.build(new FriendOfflineMessageNtf.Builder()
                    .maxtimeflag(System.currentTimeMillis()).msgs(msgs)).toByteArray());
        }
    }

    private void tell(Store.Account to, Store.Account from, int type, String msg, Integer source) {
        FriendMessageNtf ntf = Rpc.build(new FriendMessageNtf.Builder().profile(simple(from)).msg(msg).source(source)
                .type(type).time(System.currentTimeMillis()));
        if (!standIn.push(to.uid, "FriendNtf", ntf.toByteArray())) {
            store.keepOffline(to.uid, ntf);
        }
    }

    private void befriend(Store.Account a, Store.Account b) {
        a.friends.add(b.uid);
        b.friends.add(a.uid);
        a.blocked.remove(b.uid);
        a.friendsVersion = store.nextTime();
        b.friendsVersion = store.nextTime();
    }

    private void unfriend(Store.Account a, Store.Account b) {
        a.friends.remove(b.uid);
        b.friends.remove(a.uid);
        a.friendsVersion = store.nextTime();
        b.friendsVersion = store.nextTime();
    }

    private static FriendProfilePB profile(Store.Account a, boolean friend, boolean blocked) {
        return Rpc.build(new FriendProfilePB.Builder().profile(simple(a)).source(0).time(a.updated)
                .isfriend(friend).isblocked(blocked));
    }

    static SimpleCocoAccountPB simple(Store.Account a) {
        return Rpc.build(new SimpleCocoAccountPB.Builder().uid(a.uid).name(a.name).cocoid(a.cocoId).gender(a.gender)
                .avatar_thum(a.avatar).avatar_original(a.avatar).status(a.status).country_code(a.countryCode)
                .md5phone(a.phone.isEmpty() ? null : md5(a.phone.replaceAll("[^0-9]", ""))));
    }
}
