/*
 * Handles a server push of offline nearby-group messages by handing the raw bytes to the shared
 * work handler, where they are parsed with Wire. The parsed notify must have a positive group id
 * and a recipient that matches the logged-in user before its messages are stored through
 * NearbyMessageUtil. When the notify carries a positive sync id, that id is then reported back to
 * the server.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyOfflineMessageNotify;
import com.google.protobuf.InvalidProtocolBufferException;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.squareup.wire.Wire;

import java.io.IOException;

public class GroupNearbyOfflineMsgNotifyImpl extends ServerNotifyImplBase {

  private static final String TAG = "GroupNearbyOfflineMsgNotifyImpl";
  /**
   * Obtained once in the constructor, so every notify this instance receives is parsed and saved
   * on that same handler thread rather than on the calling thread.
   */
  private Handler workHandler;

  public GroupNearbyOfflineMsgNotifyImpl() {
    this.workHandler = CocoServerNotifyImplBase.getWorkHandler();
  }

  @RpcServerNotifyMethod(methodName = "GroupNearbyOfflineMsgNtf")
  public void onReceivedGroupOfflineMessage(final String servletName, final byte[] byteReceived) {
    AZusLog.d(TAG, "receive group nearby offline notify");
    this.handlerGroupOfflineMessages(servletName, byteReceived);
  }

  /**
   * Only posts a task, so the lock is held just while queuing; the parsing and saving run later on
   * the handler.
   */
  private synchronized void handlerGroupOfflineMessages(final String servletName,
      final byte[] byteReceived) {
    this.workHandler.post(new Runnable() {
      public void run() {

        GroupNearbyOfflineMessageNotify offline = null;
        try {
          AZusLog.d(GroupNearbyOfflineMsgNotifyImpl.TAG, "parse offline group nearby message notify");
          offline = (new Wire()).parseFrom(byteReceived, GroupNearbyOfflineMessageNotify.class);
        } catch (InvalidProtocolBufferException e) {
          AZusLog.d(GroupNearbyOfflineMsgNotifyImpl.TAG, "parse offline group message notify exception");
          e.printStackTrace();
          return;
        } catch (IOException e) {
          e.printStackTrace();
          return;
        }

        // All four fields must be present; a notify missing any of them is dropped with no log.
        if (offline != null && offline.gid != null && offline.toUid != null && offline.syncGroupMsgId != null) {

          final long gid = offline.gid.longValue();
          if (gid <= 0L) {
            return;
          }

          AZusLog.d(GroupNearbyOfflineMsgNotifyImpl.TAG, "on GroupNearbyOfflineMsgNtf");

          CurrentUser loginUser = CurrentUserManager.getCurrentUser();
          // Messages addressed to another user id, or arriving with no one logged in, are not
          // saved and are only logged.
          if (loginUser != null && loginUser.getUserId() == offline.toUid.longValue()) {
            NearbyMessageUtil.saveNearbyMessages(gid, offline.msgs, true);

            final long syncGroupMsgId = offline.syncGroupMsgId.longValue();
            // A sync id of 0 or less is not reported; the callback below only logs the outcome, so
            // a failed update is not retried here.
            if (offline.syncGroupMsgId.longValue() > 0L) {
              GroupNearbyMessageSocketApi.updateSyncGroupNearbyMsgId(gid,
                  offline.syncGroupMsgId.longValue(), new IMCallbackAdapter() {
                    public void ResponseSuccess(String servname, byte[] req, byte[] resp) {
                      AZusLog.d(GroupNearbyOfflineMsgNotifyImpl.TAG, "sucess offline= " + syncGroupMsgId);
                    }

                    public void ResponseFail(int errCode, final String errReason,
                        String servname, byte[] req) {
                      AZusLog.d(GroupNearbyOfflineMsgNotifyImpl.TAG, "fail offline=" + syncGroupMsgId);
                    }
                  });
            }
          } else {
            AZusLog.i(GroupNearbyOfflineMsgNotifyImpl.TAG,
                "groupMsgChange failed with not same touid,touid=" + offline.toUid.longValue());
          }
        }
      }
    });
  }
}
