/*
 * Stand-in for the app's servers (see README, "Server stand-in"): winks (likeproxy.*). A winks
 * search answers the other located users who are not yet friends and whom the caller has neither
 * liked nor passed, nearest first, each with the age of the birthday the user holds (the kept
 * accountproxy.updateBirthday); a like of a user who liked the caller too is a match (ret 1),
 * and the two become friends. Greetings are in Friends.
 */
package server.standin;

import com.sollezo.javaserver.cocoaccountapp.proto.UpdateBirthdayRequest;
import com.sollezo.javaserver.like.proto.DisLikeUserRequest;
import com.sollezo.javaserver.like.proto.GetNearbyLikeListRequest;
import com.sollezo.javaserver.like.proto.GetNearbyLikeListResponse;
import com.sollezo.javaserver.like.proto.LikeUserRequest;
import com.sollezo.javaserver.like.proto.LikeUserResponse;
import com.sollezo.javaserver.like.proto.LikeUserSimpleProfile;
import com.squareup.wire.Message;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.time.LocalDate;
import java.time.Period;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Winks {
    private final Store store;

    Winks(StandIn standIn) {
        this.store = standIn.store;
    }

    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("likeproxy.getNearbyLikeList", this::search);
        handlers.put("likeproxy.likeUser", this::like);
        handlers.put("likeproxy.dislikeUser", this::pass);
        handlers.put("likeproxy.clearData", this::clear);
    }

    private Message search(Store.Account caller, Message request) throws IOException {
        GetNearbyLikeListRequest q = (GetNearbyLikeListRequest) request;
        if (q.latitude != null && q.longitude != null) {
            caller.locate(q.latitude, q.longitude);
        }
        List<Store.Account> found = new ArrayList<Store.Account>();
        for (long uid : store.uids()) {
            Store.Account a = store.account(uid);
            if (uid != caller.uid && a.latitude != null && caller.latitude != null && !caller.friends.contains(uid)
                    && !caller.winked.contains(uid)
                    && (q.sextype == null || q.sextype <= 0 || String.valueOf(q.sextype).equals(a.gender))) {
                found.add(a);
            }
        }
        found.sort((x, y) -> Double.compare(Nearby.distance(caller, x), Nearby.distance(caller, y)));
        int offset = q.paginationOffset == null ? 0 : Math.max(0, q.paginationOffset);
        int count = q.paginationCount == null || q.paginationCount <= 0 ? 20 : q.paginationCount;
        List<LikeUserSimpleProfile> users = new ArrayList<LikeUserSimpleProfile>();
        for (int i = offset; i < found.size() && users.size() < count; i++) {
            Store.Account a = found.get(i);
            users.add(Rpc.build(new LikeUserSimpleProfile.Builder().uid(a.uid).nickname(a.name).avatarurl(a.avatar)
                    .thumbavatarurl(a.avatar).lat(a.latitude).lngt(a.longitude).distance(Nearby.distance(caller, a))
                    .islike(a.liked.contains(caller.uid)).status(a.status).sex(Nearby.gender(a)).cocoid(a.cocoId)
                    .age(age(a))));
        }
        return Rpc.build(new GetNearbyLikeListResponse.Builder().ret(0).users(users)
                .nextPaginationOffset(offset + users.size()));
    }

    /** Full years since the birthday the user set (accountproxy.updateBirthday, month 1 to 12), or null. */
    private static Integer age(Store.Account a) throws IOException {
        byte[] kept = a.settings.get("accountproxy.updateBirthday");
        if (kept == null) {
            return null;
        }
        UpdateBirthdayRequest b = new Wire().parseFrom(kept, UpdateBirthdayRequest.class);
        return Period.between(LocalDate.of(b.year, b.month, b.day), LocalDate.now()).getYears();
    }

    private Message like(Store.Account caller, Message request) {
        Long other = ((LikeUserRequest) request).otheruid;
        Store.Account a = other == null ? null : store.account(other);
        if (a == null) {
            return Rpc.build(new LikeUserResponse.Builder().ret(15002));
        }
        caller.liked.add(a.uid);
        caller.winked.add(a.uid);
        boolean match = a.liked.contains(caller.uid);
        if (match) {
            caller.friends.add(a.uid);
            a.friends.add(caller.uid);
            caller.friendsVersion = store.nextTime();
            a.friendsVersion = store.nextTime();
        }
        return Rpc.build(new LikeUserResponse.Builder().ret(match ? 1 : 0));
    }

    private Message pass(Store.Account caller, Message request) throws Exception {
        List<Long> others = ((DisLikeUserRequest) request).otheruids;
        if (others != null) {
            caller.winked.addAll(others);
            caller.liked.removeAll(others);
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message clear(Store.Account caller, Message request) throws Exception {
        caller.liked.clear();
        caller.winked.clear();
        return Rpc.echo(Rpc.responseOf(request), request);
    }
}
