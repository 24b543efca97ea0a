/*
 * Receives the server's reply to a sent social-feed draft and settles the draft's local state. A
 * failure, or a reply whose ret code is nonzero, goes to handleSendFailure, which either re-adds
 * the draft to the row listener manager or marks it failed (status 3), saves it asynchronously and
 * broadcasts a refresh. A successful reply is parsed per draft type with Wire, server-assigned ids
 * are copied onto the draft, and the draft is then removed from the listener manager, marked sent
 * (status 2) and mirrored into the local topic or comment tables. Both paths stop early when the
 * draft DAO is unavailable or the draft row no longer exists.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.content.Intent;

import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.cocosnsapp.proto.DelTopicCommentResponse;
import com.sollezo.javaserver.cocosnsapp.proto.DelTopicResponse;
import com.sollezo.javaserver.cocosnsapp.proto.LikeTopicResponse;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicCommentResponse;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicResponse;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.social.friendcircle.SnsDraftBroadcaster;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.dao.model.sns.SnsCommentModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

public final class SnsDraftSendCallback extends IMCallbackAdapter {
    
    private static final String TAG = "h";
    
    /**
     * The draft being sent; both response paths read it and mutate it as ids and statuses arrive.
     */
    protected SnsDraftModel draft = null;
    
    public SnsDraftSendCallback(SnsDraftModel draft) {
        this.draft = draft;
    }
    
    @Override
    public void ResponseFail(int code, String tag, String msg, byte[] extra) {
        AZusLog.e(TAG, "error code ==" + msg + " " + code);
        this.handleSendFailure(code);
    }
    
    @Override
    public void ResponseSuccess(String tag, byte[] header, byte[] payload) {
        this.handleSendResponse(payload);
    }
    
    /**
     * When the DAO is null or the draft row is gone, the only action is removing the listener, so
     * the draft is neither saved nor broadcast.
     */
    private void handleSendFailure(int retCode) {
        SnsDao dao = DaoManager.getInstance().getSnsDraftDao();
        if (dao == null) {
            ServiceRegistry.getRowListenerManager().removeListener(draft);
            return;
        }

        if (dao.getSnsDraft(draft.getRowid()) == null) {
            ServiceRegistry.getRowListenerManager().removeListener(draft);
            return;
        }

        // retry later only for a non-positive code, no network and at most five minutes since sending started
        boolean resend = retCode <= 0
                && !AppUtils.isNetworkAvailable(CocoApplication.getAppContext())
                && System.currentTimeMillis() - draft.getStartSendTime() <= 300000/*5 * 60 * 1000*/;

        // For example retCode -1 while offline with 120000 ms elapsed keeps the draft for resend;
        // retCode -1 with 300001 ms elapsed, or any positive code such as 5, marks it failed.
        if (resend) {
            if (draft.getDatatype() == 5) {
                Intent i = new Intent("action_delTopicComment_end");
                putIntExtra(i, "extra_errcode", 834);
            }

            AZusLog.e(TAG, "fail , add to wait for resend " + retCode);
            // The draft is added to the row listener manager and its status is left unchanged.
            ServiceRegistry.getRowListenerManager().addListener(draft);
        } else {
            AZusLog.e(TAG, "send fail");
            ServiceRegistry.getRowListenerManager().removeListener(draft);
            // Status 3 is set before the asynchronous save, and the refresh broadcast waits for
            // the save's onComplete.
            draft.setDrafstatus(3);

            dao.saveSnsDraftAsync(draft, new SnsDao.Callback2() {
                @Override
                public void onComplete() {
                    SnsDraftBroadcaster.sendRefresh(SnsDraftSendCallback.this.draft);
                }
            });
        }
    }
    
    /**
     * Each draft type is parsed with its own response class; a rejected reply returns through
     * handleSendFailure before the success bookkeeping below runs.
     */
    private void handleSendResponse(byte[] data) {
        int retCode;
        try {
            switch (draft.getDraftype()) {
            case 1: {
                PostTopicResponse rsp = new Wire().parseFrom(data, PostTopicResponse.class);
                retCode = rsp.ret;
                if (retCode != 0) {
                    handleSendFailure(retCode);
                    return;
                }
                // A zero ret without a topic id still counts as failure; retCode 0 is
                // non-positive, so it qualifies for resend when offline within five minutes.
                if (rsp.topicid == null) {
                    handleSendFailure(retCode);
                    return;
                }
                AZusLog.e(TAG, "PostTopicResponse ok");
                draft.setTopicid(rsp.topicid);
                draft.updateSrvTime();
                break;
            }
            case 2: {
                DelTopicResponse rsp = new Wire().parseFrom(data, DelTopicResponse.class);
                retCode = rsp.ret;
                if (retCode != 0) {
                    handleSendFailure(retCode);
                    return;
                }
                break;
            }
            case 4: {
                PostTopicCommentResponse rsp = new Wire().parseFrom(data, PostTopicCommentResponse.class);
                retCode = rsp.ret;
                if (retCode != 0) {
                    handleSendFailure(retCode);
                    return;
                }
                // The comment id is optional: without it the reply still counts as success and
                // srvtime is not updated.
                if (rsp.commentid != null) {
                    draft.setCommentid(rsp.commentid);
                    draft.updateSrvTime();
                }
                break;
            }
            case 3: {
                LikeTopicResponse rsp = new Wire().parseFrom(data, LikeTopicResponse.class);
                retCode = rsp.ret;
                // A duplicated-like error is accepted as success, so liking twice ends as sent
                // instead of failed.
                if (retCode != 0
                        && ECocoErrorcode.ECocoErrorcode_SNS_DUPLICATED_LIKE.getValue() != retCode) {
                    handleSendFailure(retCode);
                    return;
                }
                if (rsp.commentid != null) {
                    draft.setCommentid(rsp.commentid);
                    draft.updateSrvTime();
                }

                break;
            }
            case 5: {
                DelTopicCommentResponse rsp = new Wire().parseFrom(data, DelTopicCommentResponse.class);
                retCode = rsp.ret;
                if (retCode != 0) {
                    handleSendFailure(retCode);
                    return;
                }
                AZusLog.e(TAG, "DelTopicCommentResponse ok");
                break;
            }
            // Other draft types skip parsing and go straight to the success bookkeeping.
            default:
                break;
            }
        } catch (Exception e) {
            // a response that cannot be parsed is handled like a successful one
        }

        // The listener is removed first, so this happens even when the DAO or the row is missing
        // below.
        ServiceRegistry.getRowListenerManager().removeListener(draft);

        SnsDao dao = DaoManager.getInstance().getSnsDraftDao();
        if (dao == null)
            return;

        // The stored row is read only to confirm it still exists; the in-memory draft, carrying
        // the new ids, is what gets saved.
        SnsDraftModel outbox = dao.getSnsDraft(draft.getRowid());
        if (outbox == null)
            return;

        // On success the status is saved synchronously, unlike the asynchronous save on the
        // failure path.
        draft.setDrafstatus(2);
        dao.saveSnsDraft(draft);

        // Topic type 1 is set on the draft before it is converted and stored as a topic.
        if (draft.getDraftype() == 1) {
            draft.setTopictype(1);
            dao.saveSnsTopic(draft.toTopicModel());
        } else if (draft.getDraftype() == 4) {
            SnsCommentModel comment = draft.toCommentModel();
            dao.saveSnsComment(comment);
        } else if (draft.getDraftype() == 3) {
            // For a like, an existing comment with the same topic, sender and comment type is
            // updated with the server id and time instead of inserting a second row.
            SnsCommentModel comment = dao.getSnsComment(draft.getTopicid(), draft.getSenderuid(), draft.getCommenttype());
            if (comment == null) {
                comment = draft.toCommentModel();
                dao.saveSnsComment(comment);
            } else {
                comment.setCommentid(draft.getCommentid());
                comment.setSrvtime(draft.getSrvtime());
                dao.saveSnsComment(comment);
            }
        } else if (draft.getDraftype() == 5) {
            // A comment deletion removes the local comment rebuilt from the draft.
            SnsCommentModel comment = draft.toCommentModel();
            dao.deleteSnsComment(comment);
        }
    }
    
    private void putIntExtra(Intent i, String key, int value) {
        LocalBroadcastHelper.sendWithExtra(i, key, value);
    }
}
