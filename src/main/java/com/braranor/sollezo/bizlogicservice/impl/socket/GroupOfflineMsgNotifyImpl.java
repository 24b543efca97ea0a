/*
 * Handles the server push of offline group chat messages on the shared work handler. The notify is
 * used only if gid, touid and the sync flag are present, gid is positive and the recipient is the
 * logged-in user. The included group users are then saved before the messages are handed to
 * GroupMessageUtil. A positive sync flag is sent back to the server with an adapter that adds no
 * callback handling of its own.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupchat.proto.OffLineGroupMessageNotify;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.squareup.wire.Wire;

import java.io.IOException;

public class GroupOfflineMsgNotifyImpl extends ServerNotifyImplBase {

	private static final String TAG = "GroupOfflineMsgNotifyImpl";
	
	@RpcServerNotifyMethod(methodName = "OffLineGrpMsgNtf")
	public void onReceivedGroupOfflineMessage(String servletName,
			final byte[] byteReceived){
		AZusLog.d(TAG, "receive group offline notify");
		handlerGroupOfflineMessages(servletName, byteReceived);
	}
	
	/**
	 * Synchronized only around posting; parsing and saving run later on the handler thread.
	 */
	private synchronized void handlerGroupOfflineMessages(final String servletName,
			final byte[] byteReceived) {
		CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {
			@Override
			public void run() {
				OffLineGroupMessageNotify messageNotify = null;
				try {
					AZusLog.d(TAG, "parse offline group message notify");
					messageNotify = (new Wire()).parseFrom(byteReceived, OffLineGroupMessageNotify.class);
				} catch (IOException e) {
					AZusLog.d(TAG, "parse offline group message notify exception");
					e.printStackTrace();
					return;
				}
				// Any missing field or parse failure ends the task silently, with nothing saved
				// and no sync flag sent.
				if (null == messageNotify || messageNotify.gid == null
						|| messageNotify.touid == null
						|| messageNotify.userSyncMsgFlag == null) {
					return;
				}
				AZusLog.d(TAG, "on OffLineGrpMsgNtf");
				final long gid = messageNotify.gid.longValue();
				if (gid <= 0) {
					return;
				}
				CurrentUser self = CurrentUserManager.getCurrentUser();
				if (self == null || self.getUserId() != messageNotify.touid.longValue()) {
					AZusLog.i(TAG,
							"groupMsgChange failed with not same touid");
					return;
				}
				// Users and messages are stored within the same task, users first.
				GroupHelper.saveGroupUsers(messageNotify.gusers);
				GroupMessageUtil.handleGroupMessages(gid, messageNotify.msg, true);
				// A flag of 0 or less is not reported to the server.
				if (messageNotify.userSyncMsgFlag.longValue() > 0) {
					GroupMessageSocketApi.updateUserSyncMsgFlag(gid, messageNotify.userSyncMsgFlag.longValue(), new IMCallbackAdapter() {
					});
				}
			}
		});
	}
	
}
