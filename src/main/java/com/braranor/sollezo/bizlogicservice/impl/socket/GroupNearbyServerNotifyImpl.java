/*
 * Receives nearby-group action pushes, acknowledges the push, and queues each action message on
 * the shared work handler. For each message it applies type-specific changes to the stored group
 * through handleMsgType and then inserts the action record. When the insert completes, it
 * broadcasts an end intent, acks the message id to the server and shows a notification.
 * handleGroupNearbyAction and handleMsgType are public static, so they can also be driven with a
 * single message outside this push path.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.content.Intent;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.groupnearby.proto.AcceptJoinGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.ApplyCreateGroupNearbyMsgPB;
import com.sollezo.javaserver.groupnearby.proto.ApplyUpdateGruopNearbyProfileMsgPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyActionMessageNotify;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyActionMsgPB;
import com.braranor.sollezo.activity.chat.navigation.ChatBroadcasts;
import com.braranor.sollezo.activity.helper.GroupActionInfo;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.bizlogicservice.impl.GroupNearbyManager;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.GroupNearByActionDao;
import com.braranor.sollezo.dao.model.GroupNearByActionModel;
import com.braranor.sollezo.dao.model.GroupNearByModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class GroupNearbyServerNotifyImpl extends ServerNotifyImplBase {

  private static final String TAG = GroupNearbyServerNotifyImpl.class.getSimpleName();

  public GroupNearbyServerNotifyImpl() {}

  @RpcServerNotifyMethod(methodName = "GroupNearbyActionNtf")
  public void onReceivedGroupNearbyAction(String servletName, final byte[] byteReceived) {

    GroupNearbyActionMessageNotify actionMsgNotify = null;
    try {
      // Parsing runs on the calling thread; an IOException drops the whole notify before any ack
      // is sent.
      actionMsgNotify = (new Wire())
          .parseFrom(byteReceived, GroupNearbyActionMessageNotify.class);
    } catch (IOException e) {
      e.printStackTrace();
      return;
    }

    List<GroupNearbyActionMsgPB> msgs = actionMsgNotify.msgs;
    // With no logged-in user or no message list, the push is neither acked nor processed.
    if (CurrentUserManager.getCurrentUser() == null || msgs == null) {
      return;
    }

    if (actionMsgNotify.pushid != null && actionMsgNotify.pushserver != null) {
      // The push ack is sent before the messages are handled, so it only confirms receipt, not
      // that each action was stored.
      PushAckSocketApi.ackPush(actionMsgNotify.pushid, actionMsgNotify.pushserver);
    }

    // Each message becomes its own task, so messages run in list order on the handler but
    // independently of one another.
    for (GroupNearbyActionMsgPB msg : msgs) {
      handleGroupNearbyAction(msg);
    }
  }

  public static void handleGroupNearbyAction(final GroupNearbyActionMsgPB pbMsg) {
    CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {
      @Override
      public void run() {
        // Without an action DAO, nothing is stored, broadcast or acked for this message.
        if (DaoManager.getInstance().getGroupNearByActionDao() == null) {
          return;
        }

        final Intent intent = new Intent("action_getgroupnearbyaction_end");

        if (pbMsg != null) {
          final GroupNearByActionModel groupActionModel = GroupNearByActionModel
              .getGroupNearByActionMsgModel(pbMsg);

          if (groupActionModel != null) {
            // A missing dbmsgid becomes 0, and that 0 is still sent in the ack list.
            final long callback_msgid = pbMsg.dbmsgid != null ? pbMsg.dbmsgid.longValue() : 0;
            // Group changes are applied here, before the insert is queued, so they take effect
            // whether or not the insert later completes.
            handleMsgType(pbMsg);
            AZusLog.d(TAG, groupActionModel.toString());
            GroupNearbyHelper
                .insertGroupNearByAction(groupActionModel, new GroupNearByActionDao.Callback2() {

                  @Override
                  public void onComplete() {
                    // The broadcast, ack and notification run only when the DAO calls onComplete;
                    // the broadcast carries the fixed value 641 under the errcode extra.
                    LocalBroadcastHelper.sendWithExtra(intent, "action_getgroupnearbyaction_errcode",
                        641);
                    List<Long> list = new ArrayList<Long>();
                    list.add(callback_msgid);
                    // Each completed insert sends its own one-element ack list; for example,
                    // dbmsgid 55 is acked as [55].
                    GroupNearbyManager.getInstance().ackGroupNearbyActionMessage(list);

                    GroupActionInfo notification = GroupNearbyHelper
                        .buildNotification(groupActionModel);
                    MessageNotifier.getInstance().showGroupNearbyNotification(notification.name,
                        notification.message, notification.avatarUrl, groupActionModel.getGid());
                  }
                });
          }
        }

      }
    });
  }

  public static void handleMsgType(GroupNearbyActionMsgPB pbMsg) {
    // Messages without an embedded payload are ignored, even for type 207, which never reads it.
    if (pbMsg == null || pbMsg.msg == null) {
      return;
    }

    GroupNearByModel groupNearByModel;
    Wire wire = new Wire();
    int type = pbMsg.type;

    try {
      // Types not listed here fall through with no effect.
      switch (type) {
        case 202:
          AcceptJoinGroupNearbyMsgPB joinMsg = wire
              .parseFrom(pbMsg.msg.toByteArray(), AcceptJoinGroupNearbyMsgPB.class);
          // Only ret values 1 or 2 reset the stored join status to 0. A missing gid looks up group
          // 0, which usually returns no model.
          if (joinMsg.ret == 1 || joinMsg.ret == 2) {
            long gid = pbMsg.gid != null ? pbMsg.gid.longValue() : 0;
            groupNearByModel = GroupNearbyHelper.getGroupNearby(gid);
            if (groupNearByModel != null) {
              groupNearByModel.setJoinStatus(0);
              GroupNearbyHelper.saveGroupNearby(groupNearByModel);
            }
          }
          break;

        case 207:
          long gid = pbMsg.gid != null ? pbMsg.gid.longValue() : 0;
          groupNearByModel = GroupNearbyHelper.getGroupNearby(gid);
          if (groupNearByModel != null) {
            // Clears the stored member list to an empty string, then broadcasts a validity check
            // keyed by the model's own id rather than by gid.
            groupNearByModel.setGroupMembers("");
            GroupNearbyHelper.saveGroupNearby(groupNearByModel);

            ChatBroadcasts.broadcastCheckInvalid(groupNearByModel.getId());
          }
          break;

        case 203:
          ApplyCreateGroupNearbyMsgPB applyCreateMsg = wire
              .parseFrom(pbMsg.msg.toByteArray(), ApplyCreateGroupNearbyMsgPB.class);
          applyCreateMsg.ret.intValue();
          break;
        case 204:
          ApplyUpdateGruopNearbyProfileMsgPB applyUpdateProfileMsg = wire
              .parseFrom(pbMsg.msg.toByteArray(), ApplyUpdateGruopNearbyProfileMsgPB.class);
          // Submitting info is cleared only when ret is 0; a null ret throws, and the catch below
          // then skips the message.
          if (applyUpdateProfileMsg.ret.intValue() == 0) {
            long groupId = pbMsg.gid != null ? pbMsg.gid.longValue() : 0;
            GroupNearbyHelper.clearSubmittingInfo(groupId);
          }
          break;
      }
    } catch (Exception e) {
      // a message that fails to parse or apply is skipped
      return;

    }

  }

}
