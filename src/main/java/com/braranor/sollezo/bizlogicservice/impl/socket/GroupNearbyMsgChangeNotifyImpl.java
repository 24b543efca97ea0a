/*
 * Handles nearby-group message-change pushes, with a fast path. When the push carries a message
 * whose database id is at most one past the locally cached value for the group, the message is
 * saved directly and its id reported as synced. Otherwise the group id joins a pending set that a
 * per-instance Timer drains every second: it fetches messages, saves them and reports the sync id
 * from the response. Decoding, saving and response handling run on the shared worker thread, and
 * the set is guarded by the instance monitor.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.GetGroupNearbyMessageResponse;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMsgChangeNotify;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class GroupNearbyMsgChangeNotifyImpl extends ServerNotifyImplBase {

	private static final String TAG = "GroupNearbyMsgChangeNotifyImpl";

	/**
	 * Guarded by the instance monitor. Repeated group ids collapse into one entry.
	 */
	private HashSet<Long> needSyncGidSet = new HashSet<Long>();
	private Timer timer;

	public GroupNearbyMsgChangeNotifyImpl() {

		this.timer = new Timer();
		// Runs on the Timer's own thread every 1000 ms after a 1000 ms delay. Exceptions are
		// caught so one failing tick does not stop the Timer.
		this.timer.scheduleAtFixedRate(new TimerTask() {

			@Override
			public void run() {

				try {
					doSyncMessage();
				} catch (Exception e) {
					AZusLog.e(TAG, e);
				}

			}
		}, 1000, 1000);
	}

	/**
	 * 群消息改变
	 */
	@RpcServerNotifyMethod(methodName = "GroupNeabyMsgChgNtf")
	public void onReceivedGroupMsgChange(String from, byte[] data) {
		this.handlerGroupNearbyMessageNotify(from, data);
	}

	private synchronized void handlerGroupNearbyMessageNotify(final String from,
			final byte[] data) {

		CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {

			@Override
			public void run() {

				GroupNearbyMsgChangeNotify ntf = null;
				try {
					ntf = new Wire().parseFrom(data,GroupNearbyMsgChangeNotify.class);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				if (ntf == null) {
					return;
				}

				// Acknowledged before the gid and toUid checks, so pushes dropped below are still
				// acknowledged.
				if ((ntf.pushid != null) && (ntf.pushserver != null)) {
					PushAckSocketApi.ackPush(ntf.pushid, ntf.pushserver);
				}

				if ((ntf.gid == null) || (ntf.toUid == null)) {
					return;
				}

				AZusLog.d(TAG, "on GroupNearbyMsgChangeNotify");
				long gid = ntf.gid;

				if (gid <= 0) {
					AZusLog.i(TAG, "grpNearbyMsgChange failed with gid = " + gid);
					return;
				}

				CurrentUser currentUser = CurrentUserManager.getCurrentUser();
				if ((currentUser == null)
						|| (currentUser.getUserId() != ntf.toUid)) {
					AZusLog.i(TAG,"groupNearbyMsgChange failed with not same touid");
					return;
				}

				// Group info and users are applied before choosing a path, so both the direct save
				// and the queued fetch see them.
				GroupNearbyHelper.parseGroupWithUsers(ntf.grpInfo, ntf.groupUsers);
				if ((ntf.msg!=null)&&(ntf.msg.dbmsgid != null)){
					// The topic cache count for the gid string is used as the last stored message
					// id.
					long lastMsgId = DaoManager.getInstance().getTopicCache().countByKey(String.valueOf(gid));
					// Example: a cached value of 41 with dbmsgid 42 gives a difference of 1 and a
					// direct save. dbmsgid 45 gives 4 and falls through to a fetch. A difference
					// of 0 or less also saves directly.
					if ((ntf.msg.dbmsgid - lastMsgId) <= 1){
						List<GroupNearbyMessagePB> messages = new ArrayList<GroupNearbyMessagePB>();
						messages.add(ntf.msg);
						NearbyMessageUtil.saveNearbyMessages(gid, messages, false);
						// Reports the pushed dbmsgid as synced. The return skips queuing the
						// group.
						updateUserSyncMsgFlag(gid, ntf.msg.dbmsgid);
						return;
					}
				}

				// Reached when the push has no message, no dbmsgid, or a gap larger than one.
				GroupNearbyMsgChangeNotifyImpl.this.addSyncGid(gid);
			}
		});

	}


	private void doSyncMessage() {
		synchronized (this) {
			if (this.needSyncGidSet.size() == 0) {
				return;
			}
			// Requests are only issued here, so clearing after the loop is enough. addSyncGid
			// waits on the same monitor until this finishes.
			for (Long gid : this.needSyncGidSet) {
				this.syncGroupMessage(gid);
			}
			this.needSyncGidSet.clear();
		}
	}

	public void addSyncGid(long gid) {
		synchronized (this) {
			this.needSyncGidSet.add(gid);
		}
	}

	private void syncGroupMessage (final long gid) {
		GroupModel group = GroupNearbyHelper.getGroupNearby(gid);
		// Requests a full fetch when the group is unknown locally or its update time is 0.
		boolean isFullget = (group==null)||((group!=null)&&(group.getGroupUpdateTime()==0));
		GroupNearbyMessageSocketApi.getGroupNearbyMessages(gid, isFullget, new IMCallbackAdapter() {
			@Override
			public void ResponseSuccess(String s, final byte[] header, final byte[] body) {

				CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {
					@Override
					public void run() {

						try {
							GetGroupNearbyMessageResponse rsp = new Wire().parseFrom(body,GetGroupNearbyMessageResponse.class);
							Integer ret = rsp.ret;
							// A missing or nonzero ret is treated as failure, and nothing is
							// saved.
							if ((ret == null) || (ret != 0)){
								processGetGroupMessageFailResponse(ret);
								return;
							}

							GroupNearbyHelper.parseGroupWithUsers(rsp.groupInfo,rsp.groupUsers);
							NearbyMessageUtil.saveNearbyMessages(gid, rsp.msg, false);
							// Reports the response's syncGroupMsgId only after the messages are
							// saved.
							updateUserSyncMsgFlag(gid, rsp.syncGroupMsgId);
						} catch (Exception ex) {
							AZusLog.e(TAG, ex);
						}

					}
				});
			}

			@Override
			public void ResponseFail(int i, String s, String s2, byte[] errRsp) {

				processGetGroupMessageFailResponse(i);
			}
		});
	}

	/**
	 * Only logs the result of the update, with no retry on failure.
	 */
	private void updateUserSyncMsgFlag(final long groupId, final long msgId) {
		GroupNearbyMessageSocketApi.updateSyncGroupNearbyMsgId(groupId,msgId,new IMCallbackAdapter() {
			@Override
			public void ResponseSuccess(String s, byte[] header, byte[] body) {
				AZusLog.d(TAG, "sucess online= " + msgId);
			}

			@Override
			public void ResponseFail(int i, String s, String s2, byte[] errRsp) {
				AZusLog.d(TAG, "fail online=" + msgId);
			}
		});
	}

	private void processGetGroupMessageFailResponse(int resultCode) {

	}






}
