/*
 * Processes SnsTopicEvtNtf notifications, which bundle social feed events: at most one new-topic
 * event, a list of comment events and a list of removed-topic events. The body is parsed on the
 * caller's thread, and the rest runs on the work handler, skipping everything when no user is
 * logged in. Three split methods sort events into shared collections of new topics, removed topic
 * ids, removed comment ids, added comments and self-related messages. They also append each event
 * id, seen before or not, to evtIdList. The task then saves or fetches through SnsHelper and
 * acknowledges the collected ids through SnsManager.ackSnsEvt.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.cocosnsapp.proto.EActionType;
import com.sollezo.javaserver.cocosnsapp.proto.SnsCommentEvtPB;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicEvntNtf;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicEvtPB;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.bizlogicservice.impl.SnsManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsMsgModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SnsTopicEvtServerNotifyImpl extends ServerNotifyImplBase {
    private static final String TAG = SnsTopicEvtServerNotifyImpl.class.getSimpleName();
    /**
     * Obtained once at construction from CocoServerNotifyImplBase and used for every notification.
     */
    private Handler workHandler;

    public SnsTopicEvtServerNotifyImpl() {
        workHandler = CocoServerNotifyImplBase.getWorkHandler();
    }

    @RpcServerNotifyMethod(methodName = "SnsTopicEvtNtf")
    public void onReceivedSnsTopicEvt(final String cmdName, final byte[] body) {
        AZusLog.d(TAG, "SnsTopicEvtNtf");
        SnsTopicEvntNtf evtNtf = null;
        try {
            evtNtf = new Wire().parseFrom(body, SnsTopicEvntNtf.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        handleSnsTopicEvtNtf(evtNtf);
    }

    private void handleSnsTopicEvtNtf(final SnsTopicEvntNtf evtNtf) {
        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    CurrentUser user = CurrentUserManager.getCurrentUser();
                    // With no logged-in user nothing is saved and nothing is acknowledged.
                    if (user == null) {
                        return;
                    }

                    List<Long> evtIdList = new ArrayList<Long>();
                    List<SnsTopicModel> firstTopicList = new ArrayList<SnsTopicModel>();
                    Set<Long> remotetopicids = new HashSet<Long>();
                    Set<Long> remotecommentTopicids = new HashSet<Long>();
                    Set<SnsCommentModel> commentSet = new HashSet<SnsCommentModel>();
                    Set<SnsMsgModel> msgSet = new HashSet<SnsMsgModel>();

                    //first of all, handle new topic
                    AZusLog.d(TAG, "splitNewtopic");
                    // Removal ids from the new-topic event and from removedtopics end up in the
                    // same remotetopicids set, so both feed the fetches below.
                    if (evtNtf.newtopic != null) {
                        AZusLog.d(TAG, "evtNtf.newtopic--" + evtNtf.newtopic);
                        splitNewtopic(evtNtf.newtopic, evtIdList, firstTopicList, remotetopicids);
                    }
                    // second, handle comments
                    AZusLog.d(TAG, "splitCommentmsg");
                    if (evtNtf.commentmsg != null && !evtNtf.commentmsg.isEmpty()) {
                        splitCommentmsg(evtNtf.commentmsg, evtIdList, commentSet,
                                remotecommentTopicids, msgSet);
                    }

                    // last handle remove topic
                    AZusLog.d(TAG, "splitRemovedtopics");
                    if (evtNtf.removedtopics != null && !evtNtf.removedtopics.isEmpty()) {
                        splitRemovedtopics(evtNtf.removedtopics, evtIdList, remotetopicids);
                    }

                    if (!firstTopicList.isEmpty()) {
                        SnsHelper.saveTopics(firstTopicList, null);
                        // firstTopicList holds at most one topic because splitNewtopic sees a
                        // single event, so index 0 gives that topic's sender.
                        SnsHelper.setNewTopicSenderUid(firstTopicList.get(0).senderuid);
                    }

                    // Topic ids collected from remove events drive two comment fetches and a topic
                    // fetch.
                    if (!remotetopicids.isEmpty()) {
                        SnsHelper.fetchCommentsByIdSet(remotetopicids, null);
                        SnsHelper.fetchCommentsByIds(remotetopicids, null, false);
                        SnsHelper.fetchTopicsByIds(remotetopicids, null);
                    }
                    // msgSet only gains entries when commentSet gains a model, so checking
                    // commentSet is enough to cover both saves.
                    if (!commentSet.isEmpty()) {
                        SnsHelper.saveCommentSet(commentSet, null, true);
                        SnsHelper.saveMessages(msgSet, null, false);
                    }

                    // This set holds comment ids taken from comment remove events, passed here as
                    // ids for topic loading and fetching.
                    if (!remotecommentTopicids.isEmpty()) {
                        SnsHelper.loadTopicsByIds(remotecommentTopicids, null);
                        SnsHelper.fetchTopics(remotecommentTopicids, null, false);
                    }
                    // Reached only if no step above threw; an exception skips the ack and is only
                    // logged.
                    SnsManager.getInstance().ackSnsEvt(evtIdList);

                } catch (Exception e) {
                    AZusLog.e(TAG, e);
                }

            }
        };

        workHandler.post(runnable);
    }

    /**
     * Each event id is recorded for the ack before the duplicate check, so events already seen are
     * still acknowledged but not processed again. Only remove actions contribute their topicid.
     */
    protected void splitRemovedtopics(List<SnsTopicEvtPB> removedtopics, List<Long> evtIdList,
            Set<Long> removeValues) {
        if (removedtopics == null || removedtopics.isEmpty()) {
            return;
        }
        for (SnsTopicEvtPB topicEvt : removedtopics) {
            AZusLog.d(TAG, "topicEvt--" + topicEvt);
            evtIdList.add(topicEvt.evtid);
            if (SnsHelper.hasSrvNotifyEvtid(topicEvt.evtid)) {
                continue;
            }
            if (topicEvt.actiontype == EActionType.EActionType_Remove.getValue()) {
                removeValues.add(topicEvt.topicid);
            }
        }
    }

    /**
     * The first pass collects ids of removed comments over the whole list, and the second pass
     * adds comments. A comment added and removed in the same batch is therefore skipped. Example:
     * an add of comment 7 and a remove of comment 7 put 7 in remotecommentTopicids and produce no
     * model for 7.
     */
    private void splitCommentmsg(List<SnsCommentEvtPB> commentmsg, List<Long> evtIdList,
            Set<SnsCommentModel> commentSet, Set<Long> remotecommentTopicids, Set<SnsMsgModel> msgSet) {
        if (commentmsg == null || commentmsg.isEmpty()) {
            return;
        }
        for (SnsCommentEvtPB commentEvt : commentmsg) {
            AZusLog.d(TAG, "commentEvt--" + commentEvt);
            evtIdList.add(commentEvt.evtid);
            if (SnsHelper.hasSrvNotifyEvtid(commentEvt.evtid)) {
                continue;
            }
            if (commentEvt.actiontype == EActionType.EActionType_Remove.getValue()) {
                remotecommentTopicids.add(commentEvt.commentid);
            }
        }

        for (SnsCommentEvtPB commentEvt : commentmsg) {
            evtIdList.add(commentEvt.evtid);
            if (SnsHelper.hasSrvNotifyEvtid(commentEvt.evtid)) {
                continue;
            }
            if (commentEvt.actiontype == EActionType.EActionType_Add.getValue()
                    && commentEvt.commentdata != null) {
                if (remotecommentTopicids.contains(commentEvt.commentid)) {
                    continue;
                }
                SnsCommentModel model = SnsHelper.toCommentModel(commentEvt.commentdata);
                // dedupeComment can return null, in which case neither the comment nor a message
                // is kept.
                model = SnsHelper.dedupeComment(model);
                if (model != null) {
                    commentSet.add(model);
                    // Only self-related comments also produce a message model, which carries the
                    // event id.
                    if (commentEvt.selfRelated) {
                        msgSet.add(new SnsMsgModel(model, commentEvt.evtid));
                    }
                }
            }
        }
    }

    /**
     * The event id is always recorded unless the event is null. Only an add with topic data whose
     * model passes isNewTopic goes into newestTopic. A remove adds its topicid to removeValues,
     * and any other action only records the id.
     */
    private void splitNewtopic(SnsTopicEvtPB newTopic, List<Long> evtIdList,
            List<SnsTopicModel> newestTopic, Set<Long> removeValues) {
        if (newTopic == null) {
            return;
        }
        evtIdList.add(newTopic.evtid);
        if (SnsHelper.hasSrvNotifyEvtid(newTopic.evtid)) {
            return;
        }
        if (newTopic.actiontype == EActionType.EActionType_Add.getValue()) {
            if (newTopic.topicdata != null) {
                SnsTopicModel topicModel = SnsHelper.toTopicModel(newTopic.topicdata, 3);
                if (topicModel != null && SnsHelper.isNewTopic(topicModel, 3)) {
                    newestTopic.add(topicModel);
                }
            }
        } else if (newTopic.actiontype == EActionType.EActionType_Remove.getValue()) {
            removeValues.add(newTopic.topicid);
        }
    }

}
