/*
 * Turns group-message-change pushes into batched fetches. Each push is decoded on the shared
 * worker thread, acknowledged, and its group users are saved. If the push is addressed to the
 * current user, its group id goes into a pending set. A per-instance Timer drains that set every
 * second under the instance lock and requests messages for each group, so several pushes for one
 * group within a second cause one fetch. Responses are parsed back on the worker thread and
 * stored, then the sync flag is reported to the server.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.GetGroupMessageV2Response;
import com.sollezo.javaserver.groupchat.proto.GroupMsgChangeNotify;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.GroupModel;
import com.squareup.wire.Wire;

import java.util.HashSet;
import java.util.Timer;
import java.util.TimerTask;

public class GroupMsgChangeNotifyImpl extends ServerNotifyImplBase {

	private static final String TAG = "GroupMsgChangeNotifyImpl";

	/**
	 * Guarded by the instance monitor. Being a set, repeated ids for one group collapse into one
	 * entry.
	 */
	private HashSet<Long> needSyncGidSet = new HashSet<Long>();
	private Timer timer;

	public GroupMsgChangeNotifyImpl() {

		// The Timer runs on its own thread: first after 1000 ms, then every 1000 ms. Exceptions
		// are caught inside the task because an uncaught exception in a TimerTask stops the Timer.
		this.timer = new Timer();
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
	@RpcServerNotifyMethod(methodName = "GRPMsgChgNtf")
	public void onReceivedGroupMsgChange(String from, byte[] data) {
		this.handlerGroupMessageNotify(from, data);
	}

	/**
	 * The lock covers only the post. Decoding and filtering happen later on the worker thread.
	 */
	private synchronized void handlerGroupMessageNotify(final String from,
			final byte[] data) {

		CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {

			@Override
			public void run() {

				GroupMsgChangeNotify ntf = null;
				try {
					ntf = new Wire().parseFrom(data,
							GroupMsgChangeNotify.class);

					if (ntf == null) {
						return;
					}

					// Needs both pushid and pushserver. The ack is sent before the gid and touid
					// checks, so pushes dropped below are still acknowledged.
					if ((ntf.pushid != null) && (ntf.pushserver != null)) {
						PushAckSocketApi.ackPush(ntf.pushid, ntf.pushserver);
					}
					// Runs inside the try, so a failure while saving users also skips queuing the
					// group.
					GroupHelper.saveGroupUsers(ntf.groupUsers);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}

				if ((ntf.gid == null) || (ntf.touid == null)) {
					return;
				}

				long gid = ntf.gid;

				if (gid <= 0) {
					return;
				}

				CurrentUser currentUser = CurrentUserManager.getCurrentUser();
				if ((currentUser == null)
						|| (currentUser.getUserId() != ntf.touid)) {
					AZusLog.i("AZusNet",
							"groupMsgChange failed with not same touid,touid");
					return;
				} else {
					AZusLog.d(TAG, "on GroupMsgChangeNotify");
				}

				GroupMsgChangeNotifyImpl.this.addSyncGid(gid);
			}
		});

	}

	private void doSyncMessage() {
		synchronized (this) {
			if (this.needSyncGidSet.size() == 0) {
				return;
			}
			// syncGroupMessage only issues the request and responses arrive later, so clearing
			// right after the loop loses nothing. Ids added meanwhile wait, because addSyncGid
			// blocks on the same monitor.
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

	private void syncGroupMessage(final long gid) {
		GroupModel group = GroupHelper.getGroup(gid);
		// Requests a full fetch when the group is unknown locally or its update time is 0.
		boolean isFullget = (group == null)
				|| ((group != null) && (group.getGroupUpdateTime() == 0));
		GroupMessageSocketApi.getGroupMessages(gid, isFullget,
				new IMCallbackAdapter() {

					@Override
					public void ResponseSuccess(String from, final byte[] header,
							final byte[] body) {
						// Moves response handling onto the worker thread, behind the queued
						// notifications.
						CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {
							@Override
							public void run() {
								try {
									GetGroupMessageV2Response response = new Wire()
											.parseFrom(body, GetGroupMessageV2Response.class);
									int ret = response.ret;
									// A nonzero ret skips saving and the sync flag update.
									if (ret != 0) {
										GroupMsgChangeNotifyImpl.this.processGetGroupMessageFailResponse(ret);
										return;
									}

									GroupHelper.saveGroupUsers(response.gusers);
									GroupMessageUtil.handleGroupMessages(gid, response.msgs, false);
									// The sync flag is reported only after the messages are
									// handled. The empty adapter ignores the outcome.
									GroupMessageSocketApi.updateUserSyncMsgFlag(gid,
											response.userSyncMsgFlag, new IMCallbackAdapter() {});
								} catch (Exception e) {
									AZusLog.e("AZusLog", e);
								}
							}
						});
					}

					@Override
					public void ResponseFail(int resultCode,
							String resultMessage, String reqMethodName,
							byte[] errRsp) {
						GroupMsgChangeNotifyImpl.this
								.processGetGroupMessageFailResponse(resultCode);
					}

				});
	}

	private void processGetGroupMessageFailResponse(int resultCode) {

	}
}
