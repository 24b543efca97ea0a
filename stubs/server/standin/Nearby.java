/*
 * Stand-in for the app's servers (see README, "Server stand-in"): people nearby and shake
 * (nearbyproxy.*, shakeproxy.shake). The places users send with their searches are kept; a search
 * answers the other visible users who have sent one within the time asked for, nearest first, and a
 * shake answers the users who shook within the last minute; both keep to the gender asked for.
 */
package server.standin;

import com.sollezo.javaserver.peoplenearby.proto.GetPeoplesNearbyRequest;
import com.sollezo.javaserver.peoplenearby.proto.GetPeoplesNearbyResponse;
import com.sollezo.javaserver.peoplenearby.proto.GetVisibleResponse;
import com.sollezo.javaserver.peoplenearby.proto.PeoplesNearbyPB;
import com.sollezo.javaserver.peoplenearby.proto.SetVisibleRequest;
import com.sollezo.javaserver.shake.proto.LBSUserProfilePB;
import com.sollezo.javaserver.shake.proto.ShakeRequest;
import com.sollezo.javaserver.shake.proto.ShakeResponse;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class Nearby {
    private static final int PAGE = 20;
    private static final long SHAKE_WINDOW = 60 * 1000L;
    private final Store store;

    Nearby(StandIn standIn) {
        this.store = standIn.store;
    }

    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("nearbyproxy.getPeoplesNearby", this::people);
        handlers.put("nearbyproxy.setVisible", this::setVisible);
        handlers.put("nearbyproxy.getVisible", this::getVisible);
        handlers.put("shakeproxy.shake", this::shake);
    }

    private Message people(Store.Account caller, Message request) {
        GetPeoplesNearbyRequest q = (GetPeoplesNearbyRequest) request;
        if (q.latitude != null && q.longitude != null) {
            caller.locate(q.latitude, q.longitude);
        }
        List<Store.Account> found = new ArrayList<Store.Account>();
        long since = System.currentTimeMillis() - active(q.activeType);
        for (long uid : store.uids()) {
            Store.Account a = store.account(uid);
            if (uid != caller.uid && a.visible && a.latitude != null && caller.latitude != null && a.locatedAt >= since
                    && (q.gender == null || q.gender <= 0 || String.valueOf(q.gender).equals(a.gender))
                    && (q.maxdistance == null || q.maxdistance <= 0 || distance(caller, a) <= q.maxdistance)) {
                found.add(a);
            }
        }
        found.sort((x, y) -> Double.compare(distance(caller, x), distance(caller, y)));
        int offset = q.offset == null ? 0 : Math.max(0, q.offset);
        List<PeoplesNearbyPB> users = new ArrayList<PeoplesNearbyPB>();
        for (int i = offset; i < found.size() && users.size() < PAGE; i++) {
            Store.Account a = found.get(i);
            users.add(Rpc.build(new PeoplesNearbyPB.Builder().uid(a.uid).name(a.name).nickName(a.name)
                    .gender(gender(a)).avatarThum(a.avatar).distance(distance(caller, a)).time(a.locatedAt)
                    .status(a.status)));
        }
        return Rpc.build(new GetPeoplesNearbyResponse.Builder().ret(0).users(users).offset(offset + users.size())
                .maxdistance(q.maxdistance).hasmore(offset + users.size() < found.size()));
    }

    private Message setVisible(Store.Account caller, Message request) throws Exception {
        Boolean visible = ((SetVisibleRequest) request).visible;
        caller.visible = visible == null || visible;
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message getVisible(Store.Account caller, Message request) {
        return Rpc.build(new GetVisibleResponse.Builder().ret(0).visible(caller.visible));
    }

    private Message shake(Store.Account caller, Message request) {
        ShakeRequest q = (ShakeRequest) request;
        long now = System.currentTimeMillis();
        caller.shookAt = now;
        List<LBSUserProfilePB> users = new ArrayList<LBSUserProfilePB>();
        for (long uid : store.uids()) {
            Store.Account a = store.account(uid);
            if (uid != caller.uid && now - a.shookAt < SHAKE_WINDOW
                    && (q.gender == null || q.gender <= 0 || String.valueOf(q.gender).equals(a.gender))
                    && (q.shakedUids == null || !q.shakedUids.contains(uid))) {
                users.add(Rpc.build(new LBSUserProfilePB.Builder().uid(a.uid).nickName(a.name).gender(gender(a))
                        .avatarOrig(a.avatar).avatarThum(a.avatar)
                        .distance(a.latitude != null && caller.latitude != null ? distance(caller, a) : null)
                        .time((int) ((now - a.shookAt) / 1000)).status(a.status)));
            }
        }
        return Rpc.build(new ShakeResponse.Builder().ret(0).users(users));
    }

    /** How long ago a user may have last searched to be found: the filter's 15 minutes, 3 hours or 3 days (1, 2, 3). */
    private static long active(Integer activeType) {
        int type = activeType == null ? 3 : activeType;
        return type == 1 ? 15 * 60 * 1000L : type == 2 ? 3 * 3600 * 1000L : 3 * 24 * 3600 * 1000L;
    }

    static Integer gender(Store.Account a) {
        try {
            return Integer.valueOf(a.gender);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    static double distance(Store.Account a, Store.Account b) {
        return distance(a.latitude, a.longitude, b.latitude, b.longitude);
    }

    /** Great-circle distance in metres (the app shows it with AppUtils.formatDistance, in metres). */
    static double distance(double lat1, double lng1, double lat2, double lng2) {
        double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
        double dla = la2 - la1, dlo = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
