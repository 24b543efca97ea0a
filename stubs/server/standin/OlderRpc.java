/*
 * Stand-in for the app's servers (see README, "Server stand-in"): the older version's Java2Script
 * RPC endpoint (POST <the app's HTTP server>/u/r, where RpcClient points the commands). A request
 * is a command of com.sollezo.* (or a screen's subclass of one), written by the net.sf.j2s.ajax
 * replacement; it is read into the command, a handler fills the command's answer fields from
 * what the stand-in keeps, and the command is written back under the name it came with. A command
 * with no handler gets no answer (404), so its caller takes the failure path.
 *
 * Public chat rooms (roomproxy): the server's own rooms (addRoom; no client makes one), listed by
 * GetPublicGroups, entered by EnterPublicGroup (return code 18 when full), and described with
 * their users by GetPublicGroupInfo (return code 16 for no such room).
 *
 * Opinions: a signed-in user (the session key is the account's login token; return code 2 for
 * none) asks one with OpinionCreate and changes it with OpinionUpdate (return code 9 for another
 * user's topic); OpinionList gives the topics of a list, newest first: 1 hot and 2 latest (every
 * topic), 3 the ones the user asked, 4 the ones the user joined (none: joining is the topic
 * board's, which is not in the build).
 *
 * Invitations: SendGroupMessages (into a group) and OpinionSendGroupMessages (to an opinion topic)
 * keep the message for each friend named (invitations), from a signed-in user.
 *
 * Feedback: SendFeedBack keeps a signed-in user's question (feedback).
 *
 * Plugins: UninstallPlugin takes a plugin (the chat rooms, ...) off a signed-in user's plugins
 * (uninstalled keeps each user's plugin ids taken off).
 */
package server.standin;

import com.sollezo.im.EnterPublicGroup;
import com.sollezo.im.GetPublicGroupInfo;
import com.sollezo.im.GetPublicGroups;
import com.sollezo.im.OpinionCreate;
import com.sollezo.im.OpinionList;
import com.sollezo.im.OpinionSendGroupMessages;
import com.sollezo.im.OpinionTopic;
import com.sollezo.im.OpinionUpdate;
import com.sollezo.im.SendFeedBack;
import com.sollezo.im.SendGroupMessages;
import com.sollezo.plugin.UninstallPlugin;
import com.sollezo.SessionRPCRunnable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import net.sf.j2s.ajax.SimpleSerializable;

public class OlderRpc {

    /** Fills the answer fields of one command, read from its request. */
    interface Handler {
        void answer(SimpleSerializable command);
    }

    /** A public chat room and the users in it. */
    public static class Room {
        public final int gid;
        public final String name;
        public final String description;
        public int maxUsers = 200;
        public final List<Long> users = new CopyOnWriteArrayList<Long>();

        Room(int gid, String name, String description) {
            this.gid = gid;
            this.name = name;
            this.description = description;
        }
    }

    private final StandIn standIn;
    private final Map<String, Handler> handlers = new ConcurrentHashMap<String, Handler>();
    private final Map<Integer, Room> rooms = new ConcurrentHashMap<Integer, Room>();
    /** An invitation as a friend got it: into a group or to an opinion topic, with its message. */
    public static class Invitation {
        public final long from;
        public final long to;
        public final boolean opinion;
        public final int topicId;
        public final String message;

        Invitation(long from, long to, boolean opinion, int topicId, String message) {
            this.from = from;
            this.to = to;
            this.opinion = opinion;
            this.topicId = topicId;
            this.message = message;
        }
    }

    public final List<Invitation> invitations = new CopyOnWriteArrayList<Invitation>();
    /** The feedback questions sent, oldest first. */
    public final List<String> feedback = new CopyOnWriteArrayList<String>();
    /** The plugin ids each user (by uid) uninstalled. */
    public final Map<Long, Set<Integer>> uninstalled = new ConcurrentHashMap<Long, Set<Integer>>();
    /** Opinion topics, oldest first. */
    private final List<OpinionTopic> topics = new CopyOnWriteArrayList<OpinionTopic>();

    OlderRpc(StandIn standIn) {
        this.standIn = standIn;
        handlers.put(GetPublicGroups.class.getName(), c -> publicGroups((GetPublicGroups) c));
        handlers.put(EnterPublicGroup.class.getName(), c -> enter((EnterPublicGroup) c));
        handlers.put(GetPublicGroupInfo.class.getName(), c -> groupInfo((GetPublicGroupInfo) c));
        handlers.put(OpinionCreate.class.getName(), c -> createOpinion((OpinionCreate) c));
        handlers.put(OpinionUpdate.class.getName(), c -> updateOpinion((OpinionUpdate) c));
        handlers.put(OpinionList.class.getName(), c -> listOpinions((OpinionList) c));
        handlers.put(SendGroupMessages.class.getName(), c -> {
            SendGroupMessages m = (SendGroupMessages) c;
            m.returnCode = invite(m, m.friends, false, m.gid, m.message);
        });
        handlers.put(OpinionSendGroupMessages.class.getName(), c -> {
            OpinionSendGroupMessages m = (OpinionSendGroupMessages) c;
            m.returnCode = invite(m, m.friends, true, m.oid, m.message);
        });
        handlers.put(SendFeedBack.class.getName(), c -> {
            SendFeedBack m = (SendFeedBack) c;
            if (user(m) == null) {
                m.returnCode = SessionRPCRunnable.SESSION_TIMEOUTED;
            } else {
                feedback.add(m.question);
                m.returnCode = 0;
            }
        });
        handlers.put(UninstallPlugin.class.getName(), c -> {
            UninstallPlugin m = (UninstallPlugin) c;
            Store.Account a = user(m);
            if (a == null) {
                m.returnCode = SessionRPCRunnable.SESSION_TIMEOUTED;
            } else {
                uninstalled.computeIfAbsent(a.uid, k -> ConcurrentHashMap.newKeySet()).add(m.pid);
                m.returnCode = 0;
            }
        });
    }

    public Room addRoom(int gid, String name, String description) {
        Room room = new Room(gid, name, description);
        rooms.put(gid, room);
        return room;
    }

    /** The answer to one request body, or null when no handler takes it. */
    String answer(String body) {
        String type = typeOf(body);
        Class<?> command = commandClass(type);
        Handler h = command == null ? null : handlers.get(command.getName());
        if (h == null) {
            StandIn.log("older RPC " + type + ": no handler");
            return null;
        }
        try {
            SimpleSerializable c = (SimpleSerializable) command.getDeclaredConstructor().newInstance();
            String named = retype(body, command.getName());
            if (!c.deserialize(named)) {
                return null;
            }
            h.answer(c);
            return retype(c.serialize(), type);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }

    /** The nearest class of com.sollezo.* the request's class is, or null. */
    private static Class<?> commandClass(String type) {
        try {
            Class<?> c = Class.forName(type, false, OlderRpc.class.getClassLoader());
            for (; c != null; c = c.getSuperclass()) {
                if (c.getName().startsWith("com.sollezo.")) {
                    return c;
                }
            }
        } catch (ClassNotFoundException e) {
            // not a command of the app
        }
        return null;
    }

    /** The class named at the head of a serialized object: "J2S" length ":" name. */
    private static String typeOf(String s) {
        int colon = s.indexOf(':', 3);
        int n = Integer.parseInt(s.substring(3, colon));
        return s.substring(colon + 1, colon + 1 + n);
    }

    private static String retype(String s, String type) {
        int colon = s.indexOf(':', 3);
        int n = Integer.parseInt(s.substring(3, colon));
        return "J2S" + type.length() + ":" + type + s.substring(colon + 1 + n);
    }

    private void publicGroups(GetPublicGroups c) {
        List<Room> list = new ArrayList<Room>(rooms.values());
        int n = list.size();
        c.gids = new int[n];
        c.names = new String[n];
        c.descriptions = new String[n];
        c.avatars = new String[n];
        c.onlineUsers = new int[n];
        c.distances = new int[n];
        c.contentFlags = new int[n];
        for (int i = 0; i < n; i++) {
            Room r = list.get(i);
            c.gids[i] = r.gid;
            c.names[i] = r.name;
            c.descriptions[i] = r.description;
            c.onlineUsers[i] = r.users.size();
        }
        // rooms are listed by name; the stand-in has no places to order them by distance
        c.orderByDistance = false;
        c.returnCode = 0;
    }

    private void enter(EnterPublicGroup c) {
        Room r = rooms.get(c.gid);
        if (r == null) {
            c.returnCode = GetPublicGroupInfo.INVLID_ROOMID;
        } else if (r.users.size() >= r.maxUsers) {
            c.returnCode = EnterPublicGroup.USER_LIMIT_EXCEEDED;
        } else {
            c.onlineUsers = uids(r);
            c.activeUsersCount = r.users.size();
            c.receivedRange = System.currentTimeMillis();
            c.returnCode = 0;
        }
    }

    private void groupInfo(GetPublicGroupInfo c) {
        Room r = rooms.get(c.gid);
        if (r == null) {
            c.returnCode = GetPublicGroupInfo.INVLID_ROOMID;
            return;
        }
        c.name = r.name;
        c.description = r.description;
        c.open = true;
        c.friendIDs = uids(r);
        int n = c.friendIDs.length;
        c.names = new String[n];
        c.avatars = new String[n];
        c.status = new String[n];
        c.userNames = new String[n];
        c.genders = new int[n];
        for (int i = 0; i < n; i++) {
            Store.Account a = standIn.store.account(c.friendIDs[i]);
            if (a != null) {
                c.names[i] = a.name;
                c.avatars[i] = a.avatar;
                c.status[i] = a.status;
                c.userNames[i] = a.cocoId;
                c.genders[i] = Integer.parseInt(a.gender);
            }
        }
        c.returnCode = 0;
    }

    private static int[] uids(Room r) {
        int[] uids = new int[r.users.size()];
        for (int i = 0; i < uids.length; i++) {
            uids[i] = (int) (long) r.users.get(i);
        }
        return uids;
    }

    /** The account whose login token the command carries as its session key, or null. */
    private Store.Account user(SessionRPCRunnable c) {
        if (c.sessionKey == null) {
            return null;
        }
        for (long uid : standIn.store.uids()) {
            Store.Account a = standIn.store.account(uid);
            if (c.sessionKey.equals(a.token)) {
                return a;
            }
        }
        return null;
    }

    private synchronized void createOpinion(OpinionCreate c) {
        Store.Account a = user(c);
        if (a == null) {
            c.returnCode = SessionRPCRunnable.SESSION_TIMEOUTED;
            return;
        }
        OpinionTopic t = new OpinionTopic();
        t.oid = topics.size() + 1;
        t.title = c.title;
        t.blueOpinion = c.blueOpinion;
        t.redOpinion = c.redOpinion;
        t.creator = (int) a.uid;
        topics.add(t);
        c.oid = t.oid;
        c.returnCode = 0;
    }

    private void updateOpinion(OpinionUpdate c) {
        Store.Account a = user(c);
        if (a == null) {
            c.returnCode = SessionRPCRunnable.SESSION_TIMEOUTED;
            return;
        }
        for (OpinionTopic t : topics) {
            if (t.oid == c.oid) {
                if (t.creator != a.uid) {
                    c.returnCode = SessionRPCRunnable.PERMISSION_DENIED;
                    return;
                }
                t.title = c.title;
                t.blueOpinion = c.blueOpinion;
                t.redOpinion = c.redOpinion;
                c.returnCode = 0;
                return;
            }
        }
        c.returnCode = SessionRPCRunnable.USER_NOT_EXISTED;
    }

    private void listOpinions(OpinionList c) {
        Store.Account a = user(c);
        if (a == null) {
            c.returnCode = SessionRPCRunnable.SESSION_TIMEOUTED;
            return;
        }
        List<OpinionTopic> list = new ArrayList<OpinionTopic>();
        for (OpinionTopic t : topics) {
            if (c.type == 1 || c.type == 2 || (c.type == 3 && t.creator == a.uid)) {
                list.add(0, t);
            }
        }
        c.topics = list.toArray(new OpinionTopic[0]);
        c.returnCode = 0;
    }

    private int invite(SessionRPCRunnable c, int[] friends, boolean opinion, int topicId, String message) {
        Store.Account a = user(c);
        if (a == null) {
            return SessionRPCRunnable.SESSION_TIMEOUTED;
        }
        if (friends != null) {
            for (int uid : friends) {
                invitations.add(new Invitation(a.uid, uid, opinion, topicId, message));
            }
        }
        return 0;
    }
}
