/*
 * Client-side wrapper for the server's SNS proxy RPCs: each request method builds a Wire protobuf
 * request stamped with the current user's id, sends it through RpcCaller.callAsync under a
 * "snsproxy." method name, and reacts in an anonymous IMCallbackAdapter. The instance methods
 * parse the reply with Wire, update local stores through SnsHelper, UserManager2, FriendHelper,
 * BlockHelper or CurrentUserManager, and then broadcast a per-operation Intent whose
 * "extra_errcode" is 833 on success paths and 834 on failure paths. The static methods forward the
 * caller's own callback and parse nothing. Every request method returns without sending or
 * broadcasting anything when no user is logged in.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.cocosnsapp.proto.AckSnsEvtRequest;
import com.sollezo.javaserver.cocosnsapp.proto.AckSnsEvtResponse;
import com.sollezo.javaserver.cocosnsapp.proto.DelTopicCommentRequest;
import com.sollezo.javaserver.cocosnsapp.proto.DelTopicRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetCoverRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetCoverResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetNextPageSnsDataRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetNextPageSnsDataResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetTopicDetailRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetTopicDetailResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserRecentSnsRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserRecentSnsResponse;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserSnsProfileRequest;
import com.sollezo.javaserver.cocosnsapp.proto.GetUserSnsProfileResponse;
import com.sollezo.javaserver.cocosnsapp.proto.LikeTopicRequest;
import com.sollezo.javaserver.cocosnsapp.proto.ModifyCoverRequest;
import com.sollezo.javaserver.cocosnsapp.proto.ModifyCoverResponse;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicCommentRequest;
import com.sollezo.javaserver.cocosnsapp.proto.PostTopicRequest;
import com.sollezo.javaserver.cocosnsapp.proto.RefreshSnsDataRequest;
import com.sollezo.javaserver.cocosnsapp.proto.RefreshSnsDataResponse;
import com.sollezo.javaserver.cocosnsapp.proto.SnsTopicPB;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.SnsHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.dao.model.sns.SnsDraftModel;
import com.braranor.sollezo.dao.model.sns.SnsTopicIdData;
import com.braranor.sollezo.dao.model.sns.SnsTopicModel;
import com.braranor.sollezo.dao.SnsDao;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Instance methods are reached through getInstance; the static post/delete/like methods need no
 * instance.
 */
public class SnsManager {

	private static final String TAG = "s";
	/**
	 * Lazily created on the first getInstance call and then shared by every caller for the life of
	 * the process.
	 */
	private static SnsManager instance = null;

	/**
	 * Returns the cached instance, creating it only when the field is still null.
	 */
	public static SnsManager getInstance() {
		if (instance != null) {
			return instance;
		} else {
			instance = new SnsManager();
			return instance;
		}
	}

	/**
	 * Every outcome of the instance methods funnels through here, always with the extra name
	 * "extra_errcode", so listeners read one key and compare it against 833 or 834.
	 */
	private void sendResult(Intent intent, String name, int errcode) {
		LocalBroadcastHelper.sendWithExtra(intent, name, errcode);
	}
	
	/**
	 * 下发Sns更新事件的确认
	 * @param evtids
	 */
	public void ackSnsEvt(final List<Long> evtids) {
		// Precondition for the whole method: with no logged-in user it returns before building the
		// Intent, so no "action_ackSnsEvt_end" broadcast is ever sent.
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return;
		final Intent intent = new Intent("action_ackSnsEvt_end");
		AckSnsEvtRequest.Builder builder = new AckSnsEvtRequest.Builder();
		builder.uid = currentUser.getUserId();
		builder.baseinfo(AppUtils.getBaseInfo());
		// The same list is sent to the server and, on success, handed to
		// SnsHelper.saveSrvNotifyEvtids.
		builder.evtids = evtids;
		try {
			AZusLog.e(TAG, "ackSnsEvt--UserId = " + currentUser.getUserId());
			RpcCaller.callAsync("snsproxy.ackSnsEvt", builder.build()
					.toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseSuccess(String strMethod, byte[] requestBuffer, byte[] responseBuffer) {
					try {
						// A null parse result, a non-OK return code and any exception thrown while
						// handling the reply all end in the same 834 broadcast.
						AckSnsEvtResponse res = new Wire().parseFrom(
								responseBuffer, AckSnsEvtResponse.class);
						if (res == null) {
							sendResult(intent, "extra_errcode", 834);
						} else {
							int returnCode = res.ret;
							AZusLog.e(TAG, "ackSnsEvt-- returnCode = " + returnCode);
							if (returnCode == ECocoErrorcode.ECocoErrorcode_OK
									.getValue()) {
								// The event ids are recorded only once the server has returned
								// ECocoErrorcode_OK; every other path records nothing, so the same
								// ids can be acknowledged again later.
								SnsHelper.saveSrvNotifyEvtids(evtids);
								// 发送成功的广播
								sendResult(intent, "extra_errcode", 833);
							} else {
								sendResult(intent, "extra_errcode", 834);
							}
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "ackSnsEvt-- exception = " + e);
						sendResult(intent, "extra_errcode", 834);
					}
				}

				// Transport-level failure reported by RpcCaller; the request never got a parsed
				// reply, so nothing is saved.
				@Override
				public void ResponseFail(int errCode, String errStr,
						String strMethod, byte[] requestBuffer) {
					sendResult(intent, "extra_errcode", 834);
					String str = "ackSnsEvt-- errorcode: " + errCode + "  errstr:" + errStr
							+ " ResponseFail";
					AZusLog.e(TAG,str);
				}
			});
		} catch (Exception e) {
			// Catches anything thrown while building or dispatching the request, so even a failure
			// to send still produces a 834 broadcast.
			AZusLog.e(TAG, "ackSnsEvt--");
			AZusLog.e(TAG, e);
			// 发送失败的广播
			sendResult(intent, "extra_errcode", 834);
		}
	}

	/**************************************************
	 * post a new Topic
	 * 
	 * @param callback
	 */
	public static void postTopic(SnsDraftModel model,
			IMCallbackAdapter callback) throws InterruptedException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Unlike the instance methods, the result reaches the caller only through the supplied
		// callback; if no user is logged in the method returns and that callback is never invoked.
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return;
		PostTopicRequest.Builder builder = new PostTopicRequest.Builder();
		builder.baseinfo(AppUtils.getBaseInfo());
		builder.uid = currentUser.getUserId();
		// The draft's message time doubles as the client-side uuid of the post, the same source
		// used by likeTopic and postTopicComment.
		builder.clientuuid = model.getMsgtime();
		builder.datatype = model.getDatatype();
		// The cast requires the draft to actually be an SnsTopicModel; any other SnsDraftModel
		// throws ClassCastException here, before any RPC is issued.
		builder.content = SnsHelper.encodeTopicPb((SnsTopicModel)model);
		builder.touids = model.getTouids(); 

		// Exceptions from encoding or dispatch are not caught here; they propagate to the caller
		// through the declared throws clause.
		RpcCaller.callAsync("snsproxy.postTopic",
				builder.build().toByteArray(), 10, callback);
	}


	/**************************************************
	 * del a Topic
	 * 
	 * @param callback
	 */
	public static void delTopic(SnsDraftModel model,
			IMCallbackAdapter callback) throws InterruptedException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Deletion needs only the topic id from the draft plus the current user id; no content is
		// encoded.
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return;
		DelTopicRequest.Builder builder = new DelTopicRequest.Builder();
		builder.baseinfo(AppUtils.getBaseInfo());
		builder.uid = currentUser.getUserId();
		builder.topicid = model.getTopicid();

		RpcCaller.callAsync("snsproxy.delTopic",
				builder.build().toByteArray(), 10, callback);
	}

	/**************************************************
	 * like a Topic
	 * 
	 * @param callback
	 */
	public static void likeTopic(SnsDraftModel model,
			IMCallbackAdapter callback) throws InterruptedException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Same no-user early return as the other static methods, leaving the callback uncalled.
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return;
		LikeTopicRequest.Builder builder = new LikeTopicRequest.Builder();
		builder.baseinfo(AppUtils.getBaseInfo());
		builder.uid = currentUser.getUserId();
		builder.topicid = model.getTopicid();
		// The draft's message time is sent as clientuuid, as in postTopic.
		builder.clientuuid = model.getMsgtime();

		RpcCaller.callAsync("snsproxy.likeTopic",
				builder.build().toByteArray(), 10, callback);
	}

	/**************************************************
	 * post a comment
	 * 
	 * @param callback
	 */
	public static void postTopicComment(SnsDraftModel model,
			IMCallbackAdapter callback) throws InterruptedException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Comment posting reuses the topic encoding path, so the draft must again be an
		// SnsTopicModel.
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return;
		PostTopicCommentRequest.Builder builder = new PostTopicCommentRequest.Builder();
		builder.baseinfo(AppUtils.getBaseInfo());
		builder.uid = currentUser.getUserId();
		builder.topicid = model.getTopicid();
		builder.datatype = model.getDatatype();
		builder.content = SnsHelper.encodeTopicPb((SnsTopicModel)model);
		// replytouid comes from the draft's reply target, identifying whom the comment answers.
		builder.replytouid = model.getReplyto();
		builder.clientuuid = model.getMsgtime();

		RpcCaller.callAsync("snsproxy.postTopicComment",
				builder.build().toByteArray(), 10, callback);
	}

	/**************************************************
	 * delTopicComment
	 * 
	 * @param callback
	 */
	public static void delTopicComment(SnsDraftModel model,
			IMCallbackAdapter callback) throws InterruptedException,
			InvalidAlgorithmParameterException, InvalidKeyException,
			NoSuchAlgorithmException, BadPaddingException,
			IllegalBlockSizeException, NoSuchPaddingException {
		// Identifies the comment by both its topic id and its comment id.
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null)
			return;
		
		DelTopicCommentRequest.Builder builder = new DelTopicCommentRequest.Builder();
		builder.baseinfo(AppUtils.getBaseInfo());
		builder.uid = currentUser.getUserId();
		builder.topicid = model.getTopicid();
		builder.commentid = model.getCommentid();

		RpcCaller.callAsync("snsproxy.delTopicComment",
				builder.build().toByteArray(), 10, callback);
	}

	/**
	 * 拉取指定的topic
	 * 
	 * @param topicid
	 */
	public void getTopicDetail(final long topicid) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}

		// This single Intent is reused by every outcome path below, so extras added earlier remain
		// on whatever broadcast is sent.
		final Intent intent = new Intent("action_getTopicDetail_end");


		GetTopicDetailRequest.Builder b = new GetTopicDetailRequest.Builder();
		b.uid = currentUser.getUserId();
		b.baseinfo(AppUtils.getBaseInfo());
		b.topicid = topicid;

		try {
			AZusLog.e(TAG, "getTopicDetail--UserId = " + currentUser.getUserId());

			RpcCaller.callAsync("snsproxy.getTopicDetail",
					b.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseSuccess(String strMethod, byte[] requestBuffer, byte[] responseBuffer) {
					try {
						GetTopicDetailResponse res = new Wire().parseFrom(
								responseBuffer, GetTopicDetailResponse.class);
						if (res == null) {
							sendResult(intent, "extra_errcode", 834);
						} else {
							int returnCode = res.ret;
							AZusLog.e(TAG, "getTopicDetail-- returnCode = " + returnCode);
							// The topic id is attached before the return code is checked, so a
							// non-OK reply's 834 broadcast also carries it; a null parse, a
							// transport failure or a dispatch exception does not.
							intent.putExtra("extra_topicid", topicid);
							if (returnCode == ECocoErrorcode.ECocoErrorcode_OK.getValue()) {

								// The single returned topic is wrapped in a one-element list
								// because SnsHelper.toTopicModels converts lists.
								List<SnsTopicPB> pb = new ArrayList<SnsTopicPB>();
								pb.add(res.topic);
								List<SnsTopicModel> models = SnsHelper.toTopicModels(pb, 3, true);
								// A null or empty conversion result is still reported as success
								// (833), just without saving anything.
								if (models != null && !models.isEmpty()) {
									// The success broadcast is sent from the save callback, so
									// listeners are notified only after SnsHelper.saveTopics
									// reports completion; if it never calls back, no broadcast
									// follows.
									SnsHelper.saveTopics(models, new SnsDao.Callback2() {
										@Override
										public void onComplete() {
											intent.putExtra("extra_topicid", topicid);
											sendResult(intent, "extra_errcode", 833);
										}
									});
								} else {
									intent.putExtra("extra_topicid", topicid);
									sendResult(intent, "extra_errcode", 833);
								}
							} else {
								sendResult(intent, "extra_errcode", 834);
							}

						}
					} catch (Exception e) {
						AZusLog.e(TAG, "getTopicDetail-- exception = " + e);
						sendResult(intent, "extra_errcode", 834);
					}

				}

				// Transport failure: only the error code extra is sent, without extra_topicid.
				@Override
				public void ResponseFail(int errCode, String errStr, String strMethod, byte[] requestBuffer) {
					sendResult(intent, "extra_errcode", 834);
					AZusLog.e(TAG, "getTopicDetail-- errorcode: " + errCode + "  errstr:" + errStr + " ResponseFail");

				}

			});
		} catch (Exception e) {
			AZusLog.e(TAG, "getTopicDetail--");
			AZusLog.e(TAG, e);
			sendResult(intent, "extra_errcode", 834);
		}
	}

	/**************************************************
	 * 拉取当前用户下一页的动态数据
	 */
	public void getUserNextPageSnsData(final long lastpagemaxtopicid) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		// Listeners receive "action_getUserNextPageSnsData_end" once per call on every path that
		// reaches a broadcast.
		final Intent intent = new Intent("action_getUserNextPageSnsData_end");

		GetNextPageSnsDataRequest.Builder b = new GetNextPageSnsDataRequest.Builder();
		b.baseinfo(AppUtils.getBaseInfo());
		b.uid = currentUser.getUserId();
		// Paging cursor: the caller passes the largest topic id of the page already shown, and the
		// server returns the page that follows.
		b.lastpagemaxtopicid = lastpagemaxtopicid;

		try {
			AZusLog.e(TAG, "getUserNextPageSnsData--UserId = " + currentUser.getUserId() + "lastpagemaxtopicid == " + lastpagemaxtopicid);
			RpcCaller.callAsync("snsproxy.getUserNextPageSnsData",
					b.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseSuccess(String strMethod, byte[] requestBuffer, byte[] responseBuffer) {
					try {

						final GetNextPageSnsDataResponse res = new Wire()
								.parseFrom(responseBuffer, GetNextPageSnsDataResponse.class);
						if (res == null) {
							sendResult(intent, "extra_errcode", 834);
						} else {
							int returnCode = res.ret;
							AZusLog.e(TAG, "getUserNextPageSnsData-- returnCode = " + returnCode);
							if (returnCode == ECocoErrorcode.ECocoErrorcode_OK.getValue()) {
								// Saving is delegated to SnsHelper.processNextPageAsync, and the
								// 833 broadcast waits for its completion callback rather than
								// being sent immediately.
								SnsHelper.processNextPageAsync(res, new SnsDao.Callback2() {
									@Override
									public void onComplete() {
										AZusLog.e(TAG, "getUserNextPageSnsData-- save ok notify ui = ");
										// A missing hasmore flag is treated as true, so the UI
										// keeps offering another page; for example, a reply
										// without the field yields KEY_HASMORE = true.
										intent.putExtra("KEY_HASMORE", res.hasmore == null ? true : res.hasmore);
										sendResult(intent, "extra_errcode", 833);
									}
								});

							} else {
								sendResult(intent, "extra_errcode", 834);
							}
						}
					} catch (Exception e) {
						AZusLog.e(TAG, "getUserNextPageSnsData-- exception = " + e);
						sendResult(intent, "extra_errcode", 834);
					}

				}

				@Override
				public void ResponseFail(int errCode, String errStr, String strMethod, byte[] requestBuffer) {
					sendResult(intent, "extra_errcode", 834);
					AZusLog.e(TAG, "getUserNextPageSnsData-- errorcode: " + errCode + "  errstr:" + errStr + " ResponseFail");

				}

			});
		} catch (Exception e) {
			AZusLog.e(TAG, "getUserNextPageSnsData--");
			AZusLog.e(TAG, e);
			sendResult(intent, "extra_errcode", 834);
		}
	}

	/**************************************************
	 * 刷新Sns动态数据
	 */
	public void refreshSnsData(final List<SnsTopicIdData> mTopicIdDataList, final boolean isManual) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		// Broadcast action for both outcomes of the refresh; success and failure are told apart
		// only by extra_errcode.
		final Intent intent = new Intent("action_refreshSnsData_end");

		RefreshSnsDataRequest.Builder b = new RefreshSnsDataRequest.Builder();
		b.uid = currentUser.getUserId();
		b.baseinfo(AppUtils.getBaseInfo());
		// The caller's topic id list is converted to protobuf form by SnsHelper before sending.
		b.iddata = SnsHelper.toTopicIdDataPbList(mTopicIdDataList);
		// Passes through whether the refresh was started manually.
		b.ismanual = isManual;

		try {
			AZusLog.e(TAG, "refreshSnsData-- UserId = " + currentUser.getUserId() + " size == " + mTopicIdDataList.size());

			RpcCaller.callAsync("snsproxy.refreshSnsData",
					b.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseSuccess(String strMethod, byte[] requestBuffer, byte[] responseBuffer) {
					try {
						final RefreshSnsDataResponse res = new Wire().parseFrom(
								responseBuffer, RefreshSnsDataResponse.class);
						if (res == null) {
							sendResult(intent, "extra_errcode", 834);
						} else {
							int returnCode = res.ret;
							AZusLog.e(TAG, "refreshSnsData-- returnCode = " + returnCode);
							if (returnCode == ECocoErrorcode.ECocoErrorcode_OK.getValue()) {
								// Local data is updated in the background by
								// SnsHelper.refreshInBackground, and the success broadcast is sent
								// from its completion callback.
								SnsHelper.refreshInBackground(res, new SnsDao.Callback2() {
									@Override
									public void onComplete() {
										AZusLog.e(TAG, "refreshSnsData-- save ok notify ui = ");
										// This path sets the error code extra itself and
										// broadcasts through LocalBroadcastManager directly
										// instead of going through sendResult.
										intent.putExtra("extra_errcode", 833);
										LocalBroadcastManager.getInstance(ApplicationHelper.getContext())
												.sendBroadcast(intent);
									}
								});
							} else {
								sendResult(intent, "extra_errcode", 834);
							}

						}

					} catch (Exception e) {
						AZusLog.e(TAG, "refreshSnsData-- exception = " + e);
						sendResult(intent, "extra_errcode", 834);
					}

				}

				@Override
				public void ResponseFail(int errCode, String errStr, String strMethod, byte[] requestBuffer) {
					sendResult(intent, "extra_errcode", 834);
					AZusLog.e(TAG, "refreshSnsData-- errorcode: " + errCode + "  errstr:" + errStr + " ResponseFail");

				}

			});
		} catch (Exception e) {
			AZusLog.e(TAG, "refreshSnsData--");
			AZusLog.e(TAG, e);
			sendResult(intent, "extra_errcode", 834);
		}
	}

	/**************************************************
	 * 拉取目标账号最近的动态数据
	 */
	public void getUserRecentSnsData(final long lastpageId, final long targetuid) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		final Intent intent = new Intent("action_getUserRecentSnsData_end");

		GetUserRecentSnsRequest.Builder b = new GetUserRecentSnsRequest.Builder();
		b.uid = currentUser.getUserId();
		b.baseinfo(AppUtils.getBaseInfo());
		// Paging cursor for the target user's feed, written into the request field
		// lastpagextopicid.
		b.lastpagextopicid = lastpageId;
		b.targetuid = targetuid;

		try {
			AZusLog.e(TAG, "getUserRecentSnsData--UserId = " + currentUser.getUserId() + ", targetuid = " + targetuid + ", lastpageId = " + lastpageId);

			RpcCaller.callAsync("snsproxy.getUserRecentSnsData",
					b.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseSuccess(String strMethod, byte[] requestBuffer, byte[] responseBuffer) {
					try {

						final GetUserRecentSnsResponse res = new Wire().parseFrom(
								responseBuffer, GetUserRecentSnsResponse.class);
						if (res == null) {
							sendResult(intent, "extra_errcode", 834);
						} else {
							int returnCode = res.ret;
							AZusLog.e(TAG, "getUserRecentSnsData-- returnCode = " + returnCode);
							if (returnCode == ECocoErrorcode.ECocoErrorcode_OK.getValue()) {
								// Re-reads the current user at reply time, shadowing the outer
								// variable, so a logout during the call is seen here.
								CurrentUser currentUser = CurrentUserManager.getCurrentUser();
								// Stranger and sync-interval data are applied only when the feed
								// belongs to someone else or no user is logged in any more;
								// viewing one's own feed skips this block.
								if (currentUser == null || currentUser.getUserId() != targetuid) {
									UserModel userModel = UserManager2.getUserById(targetuid);
									// A missing isstranger flag counts as false, i.e. not a
									// stranger.
									userModel.setStranger(res.isstranger == null ? false
											: res.isstranger);
									// The updated model is handed to UserManager2.removeUserModel
									// right after its stranger flag is set.
									UserManager2.removeUserModel(userModel);

									// A missing strangerlimit is passed as 0.
									UserManager2.setSyncInterval(res.strangerlimit == null ? 0 :res.strangerlimit);
									AZusLog.e(TAG, "getUserRecentSnsData-- res.isstranger = " + res.isstranger);
									AZusLog.e(TAG, "getUserRecentSnsData-- res.strangerlimit = " + res.strangerlimit);
								}

								// Unlike the next-page call, a missing hasmore here defaults to
								// false; the extra is set before saving so it rides on the later
								// 833 broadcast.
								intent.putExtra("extra_intent_has_more", res.hasmore != null ? res.hasmore : false);

								// SnsHelper.handleUserRecentResponse receives the cursor and
								// target id along with the reply, and success is broadcast only
								// from its completion callback.
								SnsHelper.handleUserRecentResponse(lastpageId, targetuid, res, new SnsDao.Callback2() {
									@Override
									public void onComplete() {
										AZusLog.e(TAG, "getUserRecentSnsData--dealGetUserRecentSnsResponse onFinished = ");
										sendResult(intent, "extra_errcode", 833);
									}
								});
							} else {
								sendResult(intent, "extra_errcode", 834);
							}
						}

					} catch (Exception e) {
						AZusLog.e(TAG, "getUserRecentSnsData-- exception = " + e);
						sendResult(intent, "extra_errcode", 834);
					}

				}

				@Override
				public void ResponseFail(int errCode, String errStr, String strMethod, byte[] requestBuffer) {
					sendResult(intent, "extra_errcode", 834);
					AZusLog.e(TAG, "getUserRecentSnsData-- errorcode: " + errCode + "  errstr:" + errStr + " ResponseFail");

				}

			});
		} catch (Exception e) {
			AZusLog.e(TAG, "getUserRecentSnsData--");
			AZusLog.e(TAG, e);
			sendResult(intent, "extra_errcode", 834);
		}
	}

	/**************************************************
	 * modify the user's conver image url
	 * 
	 * @param coverUrl
	 *            new coverUrl
	 */
	public void modifyUserCover(final String coverUrl) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}
		// Broadcast action for the cover change; the local cover URL is touched only on success.
		final Intent intent = new Intent("action_modifyUserCover_end");
		ModifyCoverRequest.Builder b = new ModifyCoverRequest.Builder();
		b.uid = currentUser.getUserId();
		b.coverurl = coverUrl;
		try {

			AZusLog.e(TAG, " modifyUserCover UserId = " + currentUser.getUserId());

			RpcCaller.callAsync("snsproxy.modifyUserCover",
					b.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseSuccess(String strMethod, byte[] requestBuffer, byte[] responseBuffer) {
					try {

						ModifyCoverResponse res = new Wire().parseFrom(
								responseBuffer, ModifyCoverResponse.class);
						if (res == null) {
							sendResult(intent, "extra_errcode", 834);
						} else {
							int returnCode = res.ret;
							AZusLog.e(TAG, " modifyUserCover  returnCode = " + returnCode);
							// Success is checked against the literal 0 here rather than
							// ECocoErrorcode_OK.
							if (returnCode == 0) {
								// The new URL is written to the current user and stored through
								// CurrentUserManager only after the server accepts it, so a
								// rejected change leaves the local cover untouched.
								currentUser.setSnsCoverUrl(coverUrl);
								CurrentUserManager.setCurrentUser(currentUser);
								sendResult(intent, "extra_errcode", 833);
							} else {
								sendResult(intent, "extra_errcode", 834);
							}
						}
					} catch (Exception e) {
						AZusLog.e(TAG, " modifyUserCover  exception = " + e);
						sendResult(intent, "extra_errcode", 834);
					}

				}

				@Override
				public void ResponseFail(int errCode, String errStr, String strMethod, byte[] requestBuffer) {
					sendResult(intent, "extra_errcode", 834);
					AZusLog.e(TAG, " modifyUserCover  ResponseFail");
				}

			});
		} catch (Exception e) {
			AZusLog.e(TAG, " modifyUserCover  exception = " + e);
			sendResult(intent, "extra_errcode", 834);
		}
	}

	/**************************************************
	 * 获取用户的conver画面的数据信息 包括：用户的封面url和动态发表数量
	 * 
	 */
	public void getUserCover(final long targetuid) {
		CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}

		final Intent intent = new Intent("action_getUserCover_end");

		GetCoverRequest.Builder b = new GetCoverRequest.Builder();
		b.uid = currentUser.getUserId();
		b.baseinfo(AppUtils.getBaseInfo());
		b.targetuid = targetuid;
		// Computed once before the call, so the reply handler knows whether to update the current
		// user or a cached user model.
		final boolean isSelf = (currentUser.getUserId() == targetuid);

		try {
			AZusLog.e(TAG, " getUserCover UserId = " + currentUser.getUserId());

			RpcCaller.callAsync("snsproxy.getUserCover",
					b.build().toByteArray(), 10, new IMCallbackAdapter() {

				@Override
				public void ResponseSuccess(String strMethod, byte[] requestBuffer, byte[] responseBuffer) {
					try {

						GetCoverResponse res = new Wire().parseFrom(
								responseBuffer, GetCoverResponse.class);
						if (res == null) {
							sendResult(intent, "extra_errcode", 834);
						} else {
							int returnCode = res.ret;
							AZusLog.e(TAG, " getUserCover  returnCode = " + returnCode);
							if (returnCode == 0) {
								boolean isSave = false;
								// For the logged-in user the server's cover URL and post count
								// overwrite local values unconditionally.
								if (isSelf) {
									currentUser.setSnsCoverUrl(res.coverurl);
									// A missing post count is stored as 0.
									currentUser
											.setSnsPostCount(res.posttopiccount == null ? 0
													: res.posttopiccount);
									CurrentUserManager.setCurrentUser(currentUser);
								} else {
									// For other users the cached model is updated only where the
									// reply differs from it.
									UserModel userModel = UserManager2.getUserById(targetuid);
									// Cover URLs are compared with AppUtils.isSameString; a change
									// marks the model for saving.
									if (!AppUtils.isSameString(res.coverurl,
											userModel.getSnsCoverUrl())) {
										userModel.setSnsCoverUrl(res.coverurl);
										isSave = true;
									}
									// A null post count leaves the cached count alone; otherwise,
									// for example, a stored count of 5 and a reply of 7 updates
									// the count to 7 and sets isSave.
									if (res.posttopiccount != null
											&& res.posttopiccount.intValue() != userModel
											.getSnsPostCount()) {
										userModel.setSnsPostCount(res.posttopiccount);
										isSave = true;
									}
									// Only a changed model is passed on; a reply identical to the
									// cache, such as the same URL and a count of 5 against 5,
									// writes nothing but still broadcasts 833.
									if (isSave) {
										UserManager2.removeUserModel(userModel);
									}
								}
								sendResult(intent, "extra_errcode", 833);
							} else {
								sendResult(intent, "extra_errcode", 834);
							}
						}
					} catch (Exception e) {
						AZusLog.e(TAG, " getUserCover  exception = " + e);
						sendResult(intent, "extra_errcode", 834);
					}

				}

				@Override
				public void ResponseFail(int errCode, String errStr, String strMethod, byte[] requestBuffer) {
					sendResult(intent, "extra_errcode", 834);
					AZusLog.e(TAG, " getUserCover  ResponseFail");
				}

			});
		} catch (Exception e) {
			AZusLog.e(TAG, " getUserCover  exception = " + e);
			sendResult(intent, "extra_errcode", 834);
		}
	}

	/**
	 * 拉取用户的Sns资料（头像图片、封面等），并同步好友与黑名单状态
	 * @param targetuid
	 */

	public void getUserSnsProfile(final long targetuid) {
		// Declared final so the reply handler can update this same object when the profile is the
		// user's own.
		final CurrentUser currentUser = CurrentUserManager.getCurrentUser();
		if (currentUser == null) {
			return;
		}

		// Every broadcast from this method uses the action "action_getUserSnsProfileImg_end".
		final Intent intent = new Intent("action_getUserSnsProfileImg_end");

		GetUserSnsProfileRequest.Builder b = new GetUserSnsProfileRequest.Builder();
		b.uid = currentUser.getUserId();
		b.baseinfo(AppUtils.getBaseInfo());
		b.targetuid = targetuid;
		// Compares against the id already set on the builder, equivalent to comparing with
		// targetuid.
		final boolean isSelf = (currentUser.getUserId() == b.targetuid);

		try {
			AZusLog.e(TAG, " getUserSnsProfile UserId = " + currentUser.getUserId());

			// Unlike the other instance methods, if issuing this call throws, the outer catch
			// swallows the exception without any broadcast, so listeners hear nothing for that
			// request.
			RpcCaller.callAsync("snsproxy.getUserSnsProfile",
					b.build().toByteArray(), 10,
					new IMCallbackAdapter() {

						@Override
						public void ResponseSuccess(String strMethod,
								byte[] requestBuffer, byte[] responseBuffer) {
							try {

								GetUserSnsProfileResponse res = new Wire()
										.parseFrom(responseBuffer,
												GetUserSnsProfileResponse.class);
								if (res == null) {
									sendResult(intent, "extra_errcode", 834);
								} else {
									int returnCode = res.ret;
									AZusLog.e(TAG,
											" getUserSnsProfile  returnCode = "
													+ returnCode);
									if (returnCode == 0) {
										// For the user's own profile, the image URLs, the
										// has-posted flag (null counted as false) and the cover
										// URL are copied onto the current user and stored.
										if (isSelf) {
											currentUser
													.setSnsProfileImgUrls(res.urls);
											currentUser
													.setSnsUsed(res.hasPostTopic == null ? false
															: res.hasPostTopic);
											currentUser
													.setSnsCoverUrl(res.coverurl);
											CurrentUserManager.setCurrentUser(currentUser);
										} else {
											// When the reply carries no profile, the friend and
											// block sync below is skipped entirely, yet the
											// response is still passed to SnsHelper and 833 is
											// still broadcast.
											if (res.profile != null) {
												UserModel userModel = UserManager2.convertAccount(res.profile);
												userModel.setSnsProfileImgUrls(res.urls);
												userModel.setStranger(res.isstranger == null ? false
														: res.isstranger);
												userModel.setSnsUsed(res.hasPostTopic == null ? false
														: res.hasPostTopic);
												userModel.setSnsCoverUrl(res.coverurl);

												// The model converted from the reply, with SNS
												// fields filled in, is handed to
												// UserManager2.removeUserModel before any friend or
												// block state is compared.
												UserManager2
														.removeUserModel(userModel);
												// Unlike getUserRecentSnsData, a missing
												// strangerlimit leaves the sync interval unchanged
												// instead of setting it to 0.
												if (res.strangerlimit != null) {
													UserManager2
															.setSyncInterval(res.strangerlimit);
												}

												AZusLog.e(TAG, "mCocoAccountPB " + userModel.toString());
												long userid = userModel.getUserId();
												// For user id 10000 the reply's relationship flags
												// are overridden: the user is always treated as a
												// friend and never as blocked.
												if (userid == 10000) {
													userModel.setIsBlock(false);
													userModel.setIsFriend(true);
												}

												// 判断先前数据库状态
												boolean previousFriend = FriendHelper.isFriend(userid);
												boolean previousBlock = BlockHelper.isBlocked(userid);
												boolean currentFriend = userModel.getIsFriend();
												boolean currentBlocked = userModel.getIsBlock();

												// 0 means no change to report; for a current
												// unblocked friend the result of comparing against
												// the stored friend record is used instead.
												int changedStatus = 0;
												if (currentFriend && !currentBlocked) { // 最新状态是朋友，永远判断头像也头像签名
													changedStatus = FriendHelper.compareFriend(FriendHelper.userToFriend(userModel));
												}

												// && binds tighter than ||, so this is three
												// alternatives; for example, previously a friend and
												// unblocked, now a friend and blocked, makes the XOR
												// true and forces CHANGED_PROFILE.
												if (previousFriend && currentFriend && (currentBlocked ^ previousBlock) // 1.本来是朋友，
																													// 现在也是朋友,状态  让我拉黑了/去黑了
														|| !previousFriend && currentFriend && !currentBlocked // 2.本来不是朋友， 现在是朋友  (我的黑名单下的人同意我加好友  我加黑名单下的人好友请求被同意了)
														|| previousFriend && !currentFriend && !previousBlock) { // 3. 本来是朋友，现在不是了(被删除朋友了)
													changedStatus = FriendHelper.CHANGED_PROFILE;
												}

												// 保存好友
												if (userModel.getIsBlock()) {
													BlockHelper.saveUserAsBlock(userModel);
												} else {
													if (BlockHelper.isBlocked(userModel.getUserId())) {
														BlockHelper.removeBlock(userModel.getUserId());
													}
												}

												// Friend records follow the reply in the same way,
												// saved when it says friend and deleted when the
												// stored data still lists a friend the reply does
												// not.
												if (userModel.getIsFriend()) {
													FriendHelper.saveFriendUser(userModel);
												} else {
													// 数据库好友不符合用户，需要删除
													if (FriendHelper.isFriend(userModel.getUserId())) {
														FriendHelper.deleteFriend(userModel.getUserId());
													}
												}

												// 如果在好友请求列表中，则也强制更新profile
												if (NotificationHelper.isAddRequestById(userModel.getUserId())) {
													changedStatus = FriendHelper.CHANGED_PROFILE;
												}

												// CHANGED_PROFILE triggers a full friend-sync
												// broadcast, CHANGED_AVATAR an update for this one
												// friend, and any other value sends neither.
												if (changedStatus == FriendHelper.CHANGED_PROFILE) {
													FriendHelper.broadcastFriendSynced();
												} else if (changedStatus == FriendHelper.CHANGED_AVATAR) {
													FriendHelper.broadcastFriendUpdated(FriendHelper.userToFriend(userModel));
												}
											}
										}
										// Runs for both the self and other-user cases, after the
										// local updates, with 0 as its first argument.
										SnsHelper.handleUserProfileResponse(
												0, targetuid, res);
										// The target id is carried under "cocoIdIndex" only on the
										// success broadcast; failure broadcasts have no id.
										intent.putExtra(
												"cocoIdIndex",
												targetuid);
										sendResult(intent, "extra_errcode", 833);
									} else {
										sendResult(intent, "extra_errcode", 834);
									}
								}
							} catch (Exception e) {
								AZusLog.e(TAG,
										" getUserSnsProfile  exception = "
												+ e);
								sendResult(intent, "extra_errcode", 834);
							}

						}

						@Override
						public void ResponseFail(int errCode, String errStr,
								String strMethod, byte[] requestBuffer) {
							sendResult(intent, "extra_errcode", 834);
							AZusLog.e(TAG,
									" getUserSnsProfile  ResponseFail");
						}

					});
		} catch (Exception e) {
			// ignored
		}

	}



}
