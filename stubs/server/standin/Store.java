/*
 * Stand-in for the app's servers (see README, "Server stand-in"): what clients have sent, kept in
 * memory for as long as the stand-in runs. Accounts are made by the sign-up actions, everything
 * else by the RPC methods; nothing is there at start.
 */
package server.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.ThreadLocalRandom;

public class Store {

    /** One user as the sign-up and profile actions fill it. */
    public static class Account {
        public long uid;
        public String name = "";
        public String token = "";
        public String cocoId = "";
        public String gender = "0";
        public String deviceKey = "";
        public String countryCode = "";
        public String phone = "";
        public String password;
        public String avatar = "";
        public String status = "";
        public String email = "";
        public String gcmKey = "";
        public long created;
        public long updated;
        /** Profile pictures by index ("" where none). */
        public final List<String> pictures = new CopyOnWriteArrayList<String>();
        public final Set<Long> friends = new CopyOnWriteArraySet<Long>();
        public final Set<Long> blocked = new CopyOnWriteArraySet<Long>();
        /** The place of the last people-nearby search, its time, visibility, and the last shake. */
        public Double latitude;
        public Double longitude;
        public long locatedAt;
        public boolean visible = true;
        public long shookAt;

        /** Takes this place as the user's, found now. */
        public void locate(double lat, double lng) {
            latitude = lat;
            longitude = lng;
            locatedAt = System.currentTimeMillis();
        }

        /** Winks: the users this one liked, and those liked or passed. */
        public final Set<Long> liked = new CopyOnWriteArraySet<Long>();
        public final Set<Long> winked = new CopyOnWriteArraySet<Long>();
        /** When the friend or block list last changed (the sync flag of FriendOffProfileNtf). */
        public long friendsVersion;
        public List<String> pictures() {
            List<String> list = new ArrayList<String>();
            for (String p : pictures) {
                if (!p.isEmpty()) {
                    list.add(p);
                }
            }
            return list;
        }

        /** Favourite GIFs (GifPB), newest first, and custom stickers (StickerCustomizePB) by sticker id. */
        public final List<Object> gifs = new ArrayList<Object>();
        public final Map<Long, Object> stickers = new LinkedHashMap<Long, Object>();
        /** The last request of each settings method ("accountproxy.updateVibrate" ...). */
        public final Map<String, byte[]> settings = new ConcurrentHashMap<String, byte[]>();
    }

    /** A group chat: its name and members, in the order they joined. */
    public static class Group {
        public long gid;
        public String name = "";
        public long creator;
        public final Set<Long> members = new CopyOnWriteArraySet<Long>();
        public long created;
        public long version;
        /** Groups nearby only: where the group is, what it says of itself, its language. */
        public Double latitude;
        public Double longitude;
        public String description = "";
        public String avatar = "";
        public String language = "";
        /** The group's messages (GroupMessagePB, GroupNearbyMessagePB), oldest first. */
        public final List<Object> messages = new ArrayList<Object>();
        /** Per member: the message time up to which messages were handed over. */
        public final Map<Long, Long> handedOver = new ConcurrentHashMap<Long, Long>();
    }

    private final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    private final Map<String, String> authCodes = new LinkedHashMap<String, String>();
    /** The phones whose last code was given back. */
    private final Set<String> codesGivenBack = new CopyOnWriteArraySet<String>();
    /** Messages taken, by sender, receiver and the sender's message time. */
    private final Map<String, Long> sent = new LinkedHashMap<String, Long>();
    private final Map<Long, Group> groups = new LinkedHashMap<Long, Group>();
    private final Map<Long, Group> nearbyGroups = new LinkedHashMap<Long, Group>();
    /** Per receiver: wire messages (P2PMessageNotify and the like) waiting for the next sync. */
    private final Map<Long, List<Object>> offline = new LinkedHashMap<Long, List<Object>>();
    /** Moments: per author, each topic as it was posted. */
    private final Map<Long, List<Object>> topics = new LinkedHashMap<Long, List<Object>>();
    private long nextUid = 100000 + ThreadLocalRandom.current().nextInt(1000);
    private long nextId = 1;
    private long lastTime;

    public synchronized Account newAccount(String deviceKey, String name) {
        Account a = new Account();
        a.uid = ++nextUid;
        a.cocoId = String.valueOf(a.uid);
        a.token = UUID.randomUUID().toString().replace("-", "");
        a.deviceKey = deviceKey == null ? "" : deviceKey;
        a.name = name == null ? "" : name;
        a.created = System.currentTimeMillis();
        a.updated = a.created;
        accounts.put(a.uid, a);
        return a;
    }

    public synchronized List<Long> uids() {
        return new ArrayList<Long>(accounts.keySet());
    }

    public synchronized Account account(long uid) {
        return accounts.get(uid);
    }

    /** The account whose uid, cocoid or name is the given login name. */
    public synchronized Account accountByLogin(String login) {
        if (login == null) {
            return null;
        }
        for (Account a : accounts.values()) {
            if (login.equals(String.valueOf(a.uid)) || login.equals(a.cocoId) || login.equals(a.name)) {
                return a;
            }
        }
        return null;
    }

    public synchronized Account accountByPhone(String countryCode, String phone) {
        for (Account a : accounts.values()) {
            if (!a.phone.isEmpty() && a.phone.equals(phone)
                    && (countryCode == null || a.countryCode.isEmpty() || a.countryCode.equals(countryCode))) {
                return a;
            }
        }
        return null;
    }

    public synchronized List<Account> accountsByDevice(String deviceKey) {
        List<Account> list = new ArrayList<Account>();
        for (Account a : accounts.values()) {
            if (deviceKey != null && deviceKey.equals(a.deviceKey)) {
                list.add(a);
            }
        }
        return list;
    }

    /** The account of a uid when the token is its current one, else null. */
    public synchronized Account authenticate(long uid, String token) {
        Account a = accounts.get(uid);
        return a != null && a.token.equals(token) ? a : null;
    }

    /** Makes up a code for the phone and keeps it; the stand-in writes it to its log. */
    public synchronized String newAuthCode(String countryCode, String phone) {
        String code = String.valueOf(1000 + ThreadLocalRandom.current().nextInt(9000));
        authCodes.put(countryCode + "-" + phone, code);
        codesGivenBack.remove(countryCode + "-" + phone);
        return code;
    }

    /** The code last made for the phone (what the server's SMS carries), or null. */
    public synchronized String authCode(String countryCode, String phone) {
        return authCodes.get(countryCode + "-" + phone);
    }

    public synchronized boolean checkAuthCode(String countryCode, String phone, String code) {
        String kept = authCodes.get(countryCode + "-" + phone);
        boolean right = kept != null && kept.equals(code);
        if (right) {
            codesGivenBack.add(countryCode + "-" + phone);
        }
        return right;
    }

    /** Whether the phone's last code was given back (its number is proved). */
    public synchronized boolean codeGivenBack(String countryCode, String phone) {
        return codesGivenBack.contains(countryCode + "-" + phone);
    }

    /** The server time a message was first taken under this key, or null (and it is noted) if new. */
    public synchronized Long firstSent(String key, long time) {
        Long first = sent.get(key);
        if (first == null) {
            sent.put(key, time);
        }
        return first;
    }

    public synchronized void keepOffline(long touid, Object message) {
        List<Object> list = offline.get(touid);
        if (list == null) {
            list = new ArrayList<Object>();
            offline.put(touid, list);
        }
        list.add(message);
    }

    /** The messages kept for a receiver; they stay until acknowledged. */
    public synchronized List<Object> offline(long touid) {
        List<Object> list = offline.get(touid);
        return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
    }

    public synchronized void dropOffline(long touid, Object message) {
        List<Object> list = offline.get(touid);
        if (list != null) {
            list.remove(message);
        }
    }

    public synchronized Group newGroup(long creator, String name) {
        Group g = new Group();
        g.gid = ++nextId + 5000000;
        g.creator = creator;
        g.name = name == null ? "" : name;
        g.created = System.currentTimeMillis();
        g.version = g.created;
        g.members.add(creator);
        groups.put(g.gid, g);
        return g;
    }

    public synchronized Group group(long gid) {
        return groups.get(gid);
    }

    /** A group nearby: found by place, joined on the owner's acceptance. */
    public synchronized Group newNearbyGroup(long owner, String name) {
        Group g = new Group();
        g.gid = ++nextId + 7000000;
        g.creator = owner;
        g.name = name == null ? "" : name;
        g.created = System.currentTimeMillis();
        g.version = g.created;
        g.members.add(owner);
        nearbyGroups.put(g.gid, g);
        return g;
    }

    public synchronized Group nearbyGroup(long gid) {
        return nearbyGroups.get(gid);
    }

    public synchronized List<Group> nearbyGroups() {
        return new ArrayList<Group>(nearbyGroups.values());
    }

    public synchronized void removeNearbyGroup(long gid) {
        nearbyGroups.remove(gid);
    }

    public synchronized List<Group> groupsOf(long uid) {
        List<Group> list = new ArrayList<Group>();
        for (Group g : groups.values()) {
            if (g.members.contains(uid)) {
                list.add(g);
            }
        }
        return list;
    }

    /** A server time in ms that no earlier call returned (message times and sync flags). */
    public synchronized long nextTime() {
        lastTime = Math.max(System.currentTimeMillis(), lastTime + 1);
        return lastTime;
    }

    public synchronized long nextId() {
        return ++nextId;
    }

    public synchronized void addTopic(long uid, Object topic) {
        List<Object> list = topics.get(uid);
        if (list == null) {
            list = new ArrayList<Object>();
            topics.put(uid, list);
        }
        list.add(0, topic);
    }

    public synchronized List<Object> topics(long uid) {
        List<Object> list = topics.get(uid);
        return list == null ? new ArrayList<Object>() : new ArrayList<Object>(list);
    }

    public synchronized void removeTopic(long uid, Object topic) {
        List<Object> list = topics.get(uid);
        if (list != null) {
            list.remove(topic);
        }
    }
}
