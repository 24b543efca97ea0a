/*
 * Stand-in for the app's servers (see README, "Server stand-in"): moments (snsproxy.*). A topic is
 * kept as it was posted and is seen by its author and the author's friends (or the users it names);
 * topic and comment ids carry the server time (millis << 22 | sequence), which the app reads back;
 * likes (comment type 0) and comments (type 1) are kept per topic. New topics, comments and
 * removals reach the logged-in users who see them as SnsTopicEvtNtf.
 */
package server.standin;

import com.sollezo.javaserver.cocosnsapp.proto.DelTopicCommentRequest;
import com.sollezo.javaserver.cocosnsapp.proto.DelTopicRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetNextPageSnsDataRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetNextPageSnsDataResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetTopicDetailRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetTopicDetailResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserRecentSnsRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserRecentSnsResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserSnsProfileRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserSnsProfileResponse;
import com.sollezo.javaserver.cocosnsapp.proto.LikeTopicRequest;
import com.sollezo.javaserver.cocosnsapp.proto.LikeTopicResponse;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicCommentRequest;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicCommentResponse;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicRequest;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicResponse;
import com.sollezo.javaserver.cocosnsapp.proto.RefreshSnsDataRequest;
import com.sollezo.javaserver.cocosnsapp.proto.RefreshSnsDataResponse;
import com.sollezo.javaserver.cocosnsapp.proto.SnsCommentEvtPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicCommentPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicEvntNtf;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicEvtPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicIdDataPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicPB;
import com.squareup.wire.Message;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class Sns {
    private static final int PAGE = 20;
    private final StandIn standIn;
    private final Store store;
    /** Per topic id: its likes and comments (SnsTopicCommentPB), oldest first. */
    private final Map<Long, List<SnsTopicCommentPB>> comments = new LinkedHashMap<Long, List<SnsTopicCommentPB>>();

    Sns(StandIn standIn) {
        this.standIn = standIn;
        this.store = standIn.store;
    }

    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("snsproxy.postTopic", this::post);
        handlers.put("snsproxy.delTopic", this::delete);
        handlers.put("snsproxy.likeTopic", this::like);
        handlers.put("snsproxy.postTopicComment", this::comment);
        handlers.put("snsproxy.delTopicComment", this::deleteComment);
        handlers.put("snsproxy.getTopicDetail", this::detail);
        handlers.put("snsproxy.getUserRecentSnsData", this::userTopics);
        handlers.put("snsproxy.refreshSnsData", this::refresh);
        handlers.put("snsproxy.getUserNextPageSnsData", this::nextPage);
        handlers.put("snsproxy.getUserSnsProfile", this::profile);
    }

    private Message post(Store.Account caller, Message request) {
        PostTopicRequest q = (PostTopicRequest) request;
        SnsTopicPB topic = Rpc.build(new SnsTopicPB.Builder().topicid(id()).senderuid(caller.uid)
                .actiontype(0).datatype(q.datatype).content(q.content).touids(q.touids).clientid(q.clientuuid));
        store.addTopic(caller.uid, topic);
        SnsTopicEvtPB evt = Rpc.build(new SnsTopicEvtPB.Builder().evtid(store.nextId()).topicid(topic.topicid)
                .actiontype(0).topicdata(topic));
        for (Long uid : viewers(topic)) {
            if (uid != caller.uid) {
                standIn.push(uid, "SnsTopicEvtNtf", Rpc.build(new SnsTopicEvntNtf.Builder().touid(uid).newtopic(evt))
                        .toByteArray());
            }
        }
        return Rpc.build(new PostTopicResponse.Builder().ret(0).topicid(topic.topicid));
    }

    private Message delete(Store.Account caller, Message request) throws Exception {
        SnsTopicPB topic = topic(((DelTopicRequest) request).topicid);
        if (topic != null && topic.senderuid == caller.uid) {
            store.removeTopic(caller.uid, topic);
            SnsTopicEvtPB evt = Rpc.build(new SnsTopicEvtPB.Builder().evtid(store.nextId()).topicid(topic.topicid)
                    .actiontype(1).topicdata(topic));
            for (Long uid : viewers(topic)) {
                standIn.push(uid, "SnsTopicEvtNtf", Rpc.build(new SnsTopicEvntNtf.Builder().touid(uid)
                        .removedtopics(Collections.singletonList(evt))).toByteArray());
            }
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message like(Store.Account caller, Message request) {
        LikeTopicRequest q = (LikeTopicRequest) request;
        long id = addComment(caller, q.topicid, 0, null, null, null);
        return Rpc.build(new LikeTopicResponse.Builder().ret(id < 0 ? 1 : 0).commentid(id < 0 ? null : id));
    }

    private Message comment(Store.Account caller, Message request) {
        PostTopicCommentRequest q = (PostTopicCommentRequest) request;
        long id = addComment(caller, q.topicid, 1, q.replytouid, q.datatype, q.content);
        return Rpc.build(new PostTopicCommentResponse.Builder().ret(id < 0 ? 1 : 0).commentid(id < 0 ? null : id));
    }

    private Message deleteComment(Store.Account caller, Message request) throws Exception {
        DelTopicCommentRequest q = (DelTopicCommentRequest) request;
        synchronized (comments) {
            List<SnsTopicCommentPB> list = comments.get(q.topicid);
            for (SnsTopicCommentPB c : list == null ? new ArrayList<SnsTopicCommentPB>() : list) {
                if (c.commentid.equals(q.commentid) && c.senderuid == caller.uid) {
                    list.remove(c);
                    break;
                }
            }
        }
        return Rpc.echo(Rpc.responseOf(request), request);
    }

    private Message detail(Store.Account caller, Message request) {
        SnsTopicPB topic = topic(((GetTopicDetailRequest) request).topicid);
        if (topic == null || !viewers(topic).contains(caller.uid)) {
            return Rpc.build(new GetTopicDetailResponse.Builder().ret(1));
        }
        return Rpc.build(new GetTopicDetailResponse.Builder().ret(0).topic(topic)
                .comments(commentsOf(Collections.singletonList(topic))));
    }

    /** One user's topics, a page older than the given topic id. */
    private Message userTopics(Store.Account caller, Message request) {
        GetUserRecentSnsRequest q = (GetUserRecentSnsRequest) request;
        long target = q.targetuid == null ? caller.uid : q.targetuid;
        List<SnsTopicPB> page = new ArrayList<SnsTopicPB>();
        boolean more = false;
        for (Object o : store.topics(target)) {
            SnsTopicPB t = (SnsTopicPB) o;
            if ((q.lastpagextopicid == null || q.lastpagextopicid <= 0 || t.topicid < q.lastpagextopicid)
                    && viewers(t).contains(caller.uid)) {
                if (page.size() == PAGE) {
                    more = true;
                    break;
                }
                page.add(t);
            }
        }
        return Rpc.build(new GetUserRecentSnsResponse.Builder().ret(0).hasmore(more).topics(page)
                .comments(commentsOf(page)).isstranger(stranger(caller, target)));
    }

    /** Whether the target is neither the caller nor one of his friends. */
    private static boolean stranger(Store.Account caller, long target) {
        return target != caller.uid && !caller.friends.contains(target);
    }

    /** A user's profile as the caller sees it, which the app stores for his profile screen. */
    private Message profile(Store.Account caller, Message request) {
        long target = ((GetUserSnsProfileRequest) request).targetuid;
        Store.Account a = store.account(target);
        return Rpc.build(new GetUserSnsProfileResponse.Builder().ret(a == null ? 1 : 0)
                .profile(a == null ? null : Rpc.profileOf(caller, a))
                .isstranger(stranger(caller, target)));
    }

    /** The caller's feed from the newest topic, and which of the topics the app holds are gone. */
    private Message refresh(Store.Account caller, Message request) {
        RefreshSnsDataRequest q = (RefreshSnsDataRequest) request;
        List<SnsTopicPB> page = feed(caller, Long.MAX_VALUE);
        List<Long> gone = new ArrayList<Long>();
        for (SnsTopicIdDataPB held : q.iddata == null ? new ArrayList<SnsTopicIdDataPB>() : q.iddata) {
            if (held.topicid != null && topic(held.topicid) == null) {
                gone.add(held.topicid);
            }
        }
        return Rpc.build(new RefreshSnsDataResponse.Builder().ret(0).isconsistent(false).topics(page)
                .comments(commentsOf(page)).deltopics(gone).refreshPageSize(PAGE));
    }

    private Message nextPage(Store.Account caller, Message request) {
        Long last = ((GetNextPageSnsDataRequest) request).lastpagemaxtopicid;
        List<SnsTopicPB> page = feed(caller, last == null || last <= 0 ? Long.MAX_VALUE : last);
        return Rpc.build(new GetNextPageSnsDataResponse.Builder().ret(0).hasmore(page.size() == PAGE).topics(page)
                .comments(commentsOf(page)));
    }

    // ----------------------------------------------------------------

    /** A topic or comment id as the app reads it: the server time in its upper bits, a sequence below. */
    private long id() {
        return System.currentTimeMillis() << 22 | store.nextId() & ((1L << 22) - 1);
    }

    private List<SnsTopicPB> feed(Store.Account caller, long before) {
        List<SnsTopicPB> all = new ArrayList<SnsTopicPB>();
        List<Long> authors = new ArrayList<Long>(caller.friends);
        authors.add(caller.uid);
        for (Long uid : authors) {
            for (Object o : store.topics(uid)) {
                SnsTopicPB t = (SnsTopicPB) o;
                if (t.topicid < before && viewers(t).contains(caller.uid)) {
                    all.add(t);
                }
            }
        }
        all.sort((a, b) -> Long.compare(b.topicid, a.topicid));
        return all.size() > PAGE ? new ArrayList<SnsTopicPB>(all.subList(0, PAGE)) : all;
    }

    /** The author, and the users the topic names or else the author's friends. */
    private List<Long> viewers(SnsTopicPB t) {
        List<Long> uids = new ArrayList<Long>();
        uids.add(t.senderuid);
        Store.Account author = store.account(t.senderuid);
        uids.addAll(t.touids != null && !t.touids.isEmpty() ? t.touids
                : author == null ? Collections.<Long>emptyList() : new ArrayList<Long>(author.friends));
        return uids;
    }

    private SnsTopicPB topic(Long topicid) {
        if (topicid == null) {
            return null;
        }
        for (Store.Account a : accountsWithTopics()) {
            for (Object o : store.topics(a.uid)) {
                if (((SnsTopicPB) o).topicid.equals(topicid)) {
                    return (SnsTopicPB) o;
                }
            }
        }
        return null;
    }

    private List<Store.Account> accountsWithTopics() {
        List<Store.Account> list = new ArrayList<Store.Account>();
        for (long uid : store.uids()) {
            list.add(store.account(uid));
        }
        return list;
    }

    /** Keeps a like or comment and tells the topic's viewers; -1 when the topic is not there. */
    private long addComment(Store.Account caller, Long topicid, int type, Long replyTo, Integer datatype,
            okio.ByteString content) {
        SnsTopicPB topic = topic(topicid);
        if (topic == null || !viewers(topic).contains(caller.uid)) {
            return -1;
        }
        SnsTopicCommentPB c = Rpc.build(new SnsTopicCommentPB.Builder().topicid(topicid).senderuid(caller.uid)
                .commentid(id()).actiontype(0).commenttype(type).replytouid(replyTo).datatype(datatype)
                .content(content));
        synchronized (comments) {
            List<SnsTopicCommentPB> list = comments.get(topicid);
            if (list == null) {
                list = new ArrayList<SnsTopicCommentPB>();
                comments.put(topicid, list);
            }
            list.add(c);
        }
        for (Long uid : viewers(topic)) {
            if (uid != caller.uid) {
                SnsCommentEvtPB evt = Rpc.build(new SnsCommentEvtPB.Builder().evtid(store.nextId())
                        .commentid(c.commentid).actiontype(0).topicid(topicid).commentdata(c)
                        .selfRelated(uid == topic.senderuid || uid.equals(replyTo)));
                standIn.push(uid, "SnsTopicEvtNtf", Rpc.build(new SnsTopicEvntNtf.Builder().touid(uid)
                        .commentmsg(Collections.singletonList(evt))).toByteArray());
            }
        }
        return c.commentid;
    }

    private List<SnsTopicCommentPB> commentsOf(List<SnsTopicPB> topics) {
        List<SnsTopicCommentPB> list = new ArrayList<SnsTopicCommentPB>();
        synchronized (comments) {
            for (SnsTopicPB t : topics) {
                List<SnsTopicCommentPB> cs = comments.get(t.topicid);
                if (cs != null) {
                    list.addAll(cs);
                }
            }
        }
        return list;
    }
}
