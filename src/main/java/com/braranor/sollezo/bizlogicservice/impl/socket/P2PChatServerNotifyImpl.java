/*
 * Receives one-to-one chat pushes, both single live messages and batches of offline messages,
 * checks that they are addressed to the logged-in user, and dispatches each by type on the shared
 * work handler. handleP2PMessageNotify routes receipts, typing status and call signals, and
 * converts every other type into a stored chat message. Offline messages are not acked one by one.
 * Their sender ids and times are collected in two static parallel lists, which sendBatchAckMessage
 * flushes every 30 entries, on an empty batch and on the last batch.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.content.Intent;
import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.P2PMessageBatchNotify;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.braranor.sollezo.activity.chat.navigation.ChatBroadcasts;
import com.braranor.sollezo.activity.chat.navigation.VoipManager;
import com.braranor.sollezo.activity.helper.BlockHelper;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class P2PChatServerNotifyImpl extends ServerNotifyImplBase {

  private static final String TAG = "P2PChatServerNotifyImpl";
  private Handler workHandler;
  /**
   * Parallel to oackmsgtimes: index i of both lists describes one offline message awaiting ack, so
   * the two lists are always added to and cleared together.
   */
  private static List<Long> oackfromuids = new ArrayList<Long>(); // batch offline ack
  private static List<Long> oackmsgtimes = new ArrayList<Long>(); // batch offline ack
  /**
   * Once the pending list reaches this size during offline handling, the ack is sent mid-batch
   * instead of waiting for the last batch.
   */
  private static final int BATCHACK_PIECE = 30;// ack for a piece of message

  public P2PChatServerNotifyImpl() {
    workHandler = CocoServerNotifyImplBase.getWorkHandler();
  }

  @RpcServerNotifyMethod(methodName = "P2PNtf")
  public void onReceivedP2PMsg(String servletName, final byte[] byteReceived) {
    AZusLog.d(TAG, "onReceivedP2PMsg");

    final P2PMessageNotify notify;
    try {
      Wire w = new Wire();
      notify = w.parseFrom(byteReceived, P2PMessageNotify.class);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    CurrentUser loginUser = CurrentUserManager.getCurrentUser();
    if (null == notify.touid || loginUser == null
        || loginUser.getUserId() != notify.touid.longValue()) {
      AZusLog.i(TAG, "P2PMsg failed with not same touid");
      return;
    }

    if (notify.pushid != null && notify.pushserver != null) {
      // The push ack is sent on the calling thread, before handling is queued.
      PushAckSocketApi.ackPush(notify.pushid, notify.pushserver);
    }

    workHandler.post(new Runnable() {

      @Override
      public void run() {
        try {
          AZusLog.d(TAG, "handleP2PMessageNotify from P2PNtf");
          // Live messages pass fromOffline as false, so they are never added to the batch ack
          // lists and never checked against the block list.
          handleP2PMessageNotify(notify, false);
        } catch (Exception e) {
          AZusLog.e(TAG, e);
        }
      }
    });

  }

  @RpcServerNotifyMethod(methodName = "P2POffBatchNtf")
  public void onReceivedP2PBatchOffMsg(String servletName, final byte[] byteReceived) {
    AZusLog.d(TAG, "onReceivedP2PBatchOffMsg");

    final P2PMessageBatchNotify batch;
    try {
      Wire w = new Wire();
      batch = w.parseFrom(byteReceived, P2PMessageBatchNotify.class);
    } catch (Exception e) {
      e.printStackTrace();
      return;
    }

    CurrentUser loginUser = CurrentUserManager.getCurrentUser();
    if (null == batch.touid || loginUser == null
        || loginUser.getUserId() != batch.touid.longValue()) {
      AZusLog.i(TAG, "P2PMsg failed with not same touid,touid");
      return;
    }

    handleP2PBatchOffMessageNotify(batch);
  }

  public synchronized void handleP2PBatchOffMessageNotify(final P2PMessageBatchNotify batch) {
    AZusLog.d(TAG, "handleP2PBatchOffMessageNotify");
    // An empty batch still queues a flush of any pending acks; if it is the last batch,
    // load-finished is broadcast and recorded first.
    if (batch.msgs == null || batch.msgs.size() < 1) {
      AZusLog.d(TAG, "batchOffMsgs.getMsgsCount() < 1");
      if (batch.islastbatch != null && batch.islastbatch) {
        LocalBroadcastHelper.sendLocalBroadcast(new Intent("message_load_finish"));
        setLoadingMessageFinish();
      }
      workHandler.post(new Runnable() {

        @Override
        public void run() {
          sendBatchAckMessage();
        }
      });

      return;
    }

    workHandler.post(new Runnable() {

      @Override
      public void run() {
        try {
          // Tracks the smallest msgsrvtime in the batch and the local time returned for that same
          // message. For example, server times 50, 30, 40 leave 30 and the time returned for the
          // second message.
          long preMsgSrvtime = Long.MAX_VALUE;
          long preMsgtime = Long.MAX_VALUE;
          long tmpMsgtime = 0;
          Iterator<P2PMessageNotify> it = batch.msgs.iterator();
          while (it.hasNext()) {
            P2PMessageNotify p2pMsg = it.next();
            AZusLog.d(TAG, "handleP2PMessageNotify from P2POffBatchNtf");
            tmpMsgtime = handleP2PMessageNotify(p2pMsg, true);
            if (preMsgSrvtime > p2pMsg.msgsrvtime) {
              preMsgSrvtime = p2pMsg.msgsrvtime;
              preMsgtime = tmpMsgtime;
            }
          }

          // Runs for every non-empty batch; if the earliest message was not stored, preMsgtime is
          // -1.
          ServiceRegistry.getChatMessageService().updateLastMsgTime(preMsgSrvtime, preMsgtime);
          // On the last batch, finish loading and ack the collected offline messages
          if (batch.islastbatch != null && batch.islastbatch) {
            LocalBroadcastHelper.sendLocalBroadcast(new Intent("message_load_finish"));
            setLoadingMessageFinish();
            sendBatchAckMessage();
          }

        } catch (Exception e) {
          AZusLog.e(TAG, e);
        }
      }
    });

  }

  private void setLoadingMessageFinish() {
    CurrentUser self = CurrentUserManager.getCurrentUser();
    if (self != null) {
      self.setMessageLoadingFinish(true);
    }
  }

  /**
   * Queues an externally delivered notify on the same work handler used by socket pushes, with the
   * caller choosing the offline flag.
   */
  public static void dealMsgNotifyFromGcm(final P2PMessageNotify notify, final boolean fromOffline) {
    CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {

      @Override
      public void run() {
        try {
          AZusLog.d(TAG, "handleP2PMessageNotify from gcmMsgNotify");
          handleP2PMessageNotify(notify, fromOffline);
        } catch (Exception e) {
          AZusLog.e(TAG, e);
        }
      }
    });
  }

  /**
   * Returns the local message time from the chat service for stored messages. It returns -1 for
   * receipts, status, call signals, ignored types, blocked senders and failed conversions. Being
   * static synchronized, it serializes all callers on the class lock while it appends to the
   * shared ack lists.
   */
  public synchronized static long handleP2PMessageNotify(final P2PMessageNotify notify,
      boolean fromOffline) {
    if (null == notify) {
      return -1;
    }

    // Block checks apply only to offline messages, and types 4 and 10 are handled even from
    // blocked senders.
    boolean isBlocked = fromOffline && (notify.fromuid != null)
        && BlockHelper.isBlocked(notify.fromuid.longValue());

    AZusLog.d(TAG, "handleP2PMessageNotify: from id = "
        + (notify.fromuid == null ? "null" : notify.fromuid));

    int type = notify.type;

    switch (type) {
    case 4:
      onReceiveAckMessageReceived(notify);
      break;
    case 10:
      onReceiveAckMessageReaded(notify);
      break;
    case 5:
    case 6:
      if (isBlocked) {
        return -1;
      }
      onReceivedInputStatus(notify);
      break;

    case 20:
      if (isBlocked) {
        return -1;
      }
      VoipManager.receiveVoipNotify(notify, fromOffline);
      break;
    case 21:
      if (isBlocked) {
        return -1;
      }
      VoipManager.receiveRtcNotify(notify, fromOffline);
      break;
    // These types are accepted and ignored, falling through to return -1.
    case 7:
    case 8:
    case 9:
    case 11:
      break;
    default: {
      ChatMessageModel message = null;
      try {
        message = MessageProtoConverter.parseNotify(notify);
      } catch (Exception e) {
        e.printStackTrace();
        return -1;
      }
      boolean now = true;
      // For sender 10000, the notify's cocoteamackflag, when present, sets the now value passed to
      // the chat service.
      boolean isCocoTeam = (10000 == message.getFromuid());
      if (isCocoTeam && (notify.cocoteamackflag != null)) {
        now = notify.cocoteamackflag;
      }
      // if from offline,add to list first if needed,the list will be cleared and ack in handleP2PBatchOffMessageNotify
      if (fromOffline && now && (notify.fromuid != null) && (notify.msgtime != null)) {
        // Both lists grow in step; once the message is queued here, now is false for the call
        // below.
        oackfromuids.add(notify.fromuid);
        oackmsgtimes.add(notify.msgtime);
        now = false;
      }

      long msgTime = -1;
      // A blocked offline sender's message is still queued for ack above but is never stored, and
      // -1 is returned.
      if (!isBlocked) {
        msgTime =
            onReceivedIMChatMessage(message, notify.fromnickname, notify.fromavatar, fromOffline,
                now);
      }

      // Flushes mid-batch at 30 pending entries. For example, the 30th offline message of a
      // 45-message batch triggers an ack, and the remaining 15 wait for the next flush.
      if (fromOffline && (oackfromuids.size() >= BATCHACK_PIECE)) {
        sendBatchAckMessage();
      }
      return msgTime;
    }
    }
    return -1;
  }

  private static void sendBatchAckMessage() {
    // Clears only after handing both lists to the socket API; if either list is empty, nothing is
    // sent or cleared.
    if (oackfromuids.size() > 0 && oackmsgtimes.size() > 0) {
      P2PMessageSocketApi.ackReceivedOffMessages(oackfromuids, oackmsgtimes);
      oackfromuids.clear();
      oackmsgtimes.clear();
    }
  }

  /**
   * Replaces both lists with new empty ones, dropping any pending acks without sending them.
   */
  public static void clear() {
    oackfromuids = new ArrayList<Long>();
    oackmsgtimes = new ArrayList<Long>();
  }

  private static long onReceivedIMChatMessage(ChatMessageModel message, String srcNickname,
    String portrail, boolean fromOffline, boolean isCocoTeamAck) {
    if (message == null) {
      return -1;
    }
    return ServiceRegistry.getChatMessageService().sendChatMessage(isCocoTeamAck, message,
        srcNickname, portrail, true, true, fromOffline);
  }

  private static void onReceivedInputStatus(P2PMessageNotify notify) {
    int status = -1;
    // Type 5 maps to status 1 and type 6 to status 2; other types broadcast nothing. fromuid must
    // be non-null when a status is broadcast.
    if (5 == notify.type) {
      status = 1;
    } else if (6 == notify.type) {
      status = 2;
    }
    if (-1 != status) {
      ChatBroadcasts.broadcastInputting(notify.fromuid.longValue(), status);
    }
  }

  private static void onReceiveAckMessageReceived(P2PMessageNotify notify) {
    // Receipts from sender 10000 are ignored; otherwise the stored message is set to status 3.
    boolean isCocoTeam = (notify.fromuid != null) && (notify.fromuid.longValue() == 10000);
    if (isCocoTeam) {
      return;
    }
    modifyMessage(notify, 3);
  }

  private static void onReceiveAckMessageReaded(P2PMessageNotify notify) {
    // Receipts from sender 10000 are ignored; otherwise the stored message is set to status 4.
    boolean isCocoTeam = (notify.fromuid != null) && (notify.fromuid.longValue() == 10000);
    if (isCocoTeam) {
      return;
    }
    modifyMessage(notify, 4);
  }

  private static void modifyMessage(P2PMessageNotify notify, int status) {
    if (null == notify || notify.touid == null || notify.msgtime == null) {
      return;
    }
    // The message to update is looked up by the notify's touid together with its msgtime.
    long from_uid = notify.touid.longValue();
    long message_time = notify.msgtime.longValue();
    ServiceRegistry.getChatMessageService().setChatStatus(from_uid, message_time, status);
  }
}
