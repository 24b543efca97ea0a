/*
 * Receives friendship notifications, either a single FriendNtf or an offline batch, and sends both
 * into one routine on the worker thread. For each message it converts the sender profile and
 * builds a notification model. Messages for which compareNotification returns 1 are dropped. For
 * each kept message it saves the user and, for match or friend types, queues a friend record and
 * may notify the lock event bus. After the loop it saves the kept notifications, then stores the
 * time flag on the current user and refreshes the senders. When friends were collected, it also
 * saves them, and only in that save callback sends friend-added or welcome messages and
 * winks-matched events.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.content.Intent;
import android.os.Handler;

import com.obrilia.android.tcplogin.RpcServerNotifyMethod;
import com.obrilia.android.tcplogin.ServerNotifyImplBase;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.friendship.proto.EFriendshipMessageType;
import com.sollezo.javaserver.friendship.proto.FriendMessageNtf;
import com.sollezo.javaserver.friendship.proto.FriendOfflineMessageNtf;
import com.braranor.sollezo.activity.helper.FriendHelper;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.activity.helper.NotificationHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.helper.WinksHelper;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.FriendDao;
import com.braranor.sollezo.dao.NotificationDao;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.FriendModel;
import com.braranor.sollezo.dao.model.NotificationModel;
import com.braranor.sollezo.dao.model.UserModel;
import com.braranor.sollezo.utils.LockEventBus;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FriendShipServerNotifyImpl extends ServerNotifyImplBase {

    /**
     * Used only as log prefixes, to tell the single path from the offline path.
     */
    private static final String NTF_SINGLE = "ntf_single ";
    private static final String NTF_OFFLINE = "ntf_offline";
    private static final String TAG = FriendShipServerNotifyImpl.class.getSimpleName();

    private  Handler workHandler = CocoServerNotifyImplBase.getWorkHandler();

    /**
     * 好友请求（单个）
     */
    @RpcServerNotifyMethod(methodName = "FriendNtf")
    public void onReceivedFriendShip(String from, byte[] data) {
        AZusLog.d(TAG, "FriendNtf");

        FriendMessageNtf ntf = null;
        try {
            ntf = new Wire().parseFrom(data, FriendMessageNtf.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        if (CurrentUserManager.getCurrentUser() == null){
            return;
        }

        // Wraps the single message in a list so it shares the batch path. A time flag of -1 is not
        // positive, so the later requestFriendInfo call is skipped for this path.
        final List<FriendMessageNtf> friendshipList = new ArrayList<FriendMessageNtf>();
        friendshipList.add(ntf);

         this.handleFriendShipNotify(friendshipList,NTF_SINGLE,-1,false);
    }


    /**
     * 好友离线消息列表
     */
    @RpcServerNotifyMethod(methodName = "FriendOfflineMessageNtf")
    public void onReceivedFriendOfflineMsgs(String from, byte[] data) {
        AZusLog.d(TAG, "FriendOfflineMessageNtf");

        FriendOfflineMessageNtf ntf = null;
        try {
            ntf = new Wire().parseFrom(data, FriendOfflineMessageNtf.class);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        if (CurrentUserManager.getCurrentUser() == null){
            return;
        }
        List<FriendMessageNtf> friendOfflineMsgs = ntf.msgs;
        // The batch's max time flag is passed through so the notification save can store it on the
        // current user and, when positive, request newer friend info.
        long timeFlag = ntf.maxtimeflag;
        AZusLog.d(TAG, "FriendOfflineMessageNtf resSzie= " + friendOfflineMsgs.size() + " maxTimeFlag= " + timeFlag);
        handleFriendShipNotify(friendOfflineMsgs,NTF_OFFLINE,timeFlag,true);
    }

    private void handleFriendShipNotify(final List<FriendMessageNtf> messages,final String tag,final long timeFlag,final boolean isOffline){
        // Returns before anything is posted. In that case no time flag is stored and no end
        // broadcast is sent.
        if((messages==null)||(messages.isEmpty())){
            return;
        }

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                // friends are saved in bulk after the loop. matchList holds every kept
                // notification to persist. loginList holds the notifications whose follow-up
                // messages wait for the friend save. fromIdList holds the sender ids to refresh.
                // msgSuccessFullList holds the user ids that get onWinksMatched.
                final List<FriendModel> friends  = new ArrayList<FriendModel>();
                final List<NotificationModel> matchList = new ArrayList<NotificationModel>();
                final List<NotificationModel> loginList = new ArrayList<NotificationModel>();
                final List<Long> fromIdList = new ArrayList<Long>();
                final List<Long> msgSuccessFullList=new ArrayList<Long>();
                for(FriendMessageNtf friendNtf:messages){
                    UserModel userModel = UserManager2.convertSimpleAccount(friendNtf.profile);
                    // Profiles that fail to convert or have a negative id are skipped before
                    // anything is saved.
                    if ((userModel == null) || (userModel.getUserId() < 0)){
                        continue;
                    }

                    NotificationModel notificationModel = NotificationModel.getNotificationModel(friendNtf);
                    if(notificationModel==null){
                        continue;
                    }

                    int alertType=0;
                    // A result of 1 skips the message entirely. A result of 0 on a type that is
                    // neither match nor friend triggers a reminder. Any other value does neither
                    // for such types.
                    int alertFlag = NotificationHelper.compareNotification(notificationModel);
                    if (alertFlag == 1 ){
                        continue;
                    }

                    // The user is saved only after the notification passes every filter.
                    UserManager2.saveUser(userModel);

                    fromIdList.add(notificationModel.getFromId());
                    matchList.add(notificationModel);
                    AZusLog.d(TAG, tag + " NotificationModel = " + notificationModel);

                    int type = notificationModel.getType();
                    int source = notificationModel.getSource();

                    // Match and friend types are queued as friends and for follow-up messages,
                    // whatever their source.
                    if(NotificationHelper.isMatchType(type)||NotificationHelper.isFriendType(type)){
                       friends.add(FriendHelper.userToFriend(userModel));
                       loginList.add(notificationModel);

                    // System-source notifications are recorded for onWinksMatched and skip the
                    // lock event bus.
                    if (NotificationHelper.isSystemNotification(source)) {
                        msgSuccessFullList.add(userModel.getUserId());
                        continue;
                    }
                        // The bus notification fires for any non-MATCH type. For MATCH it fires
                        // only while isFriendSyncDue holds.
                        if (EFriendshipMessageType.EFriendshipMessage_MATCH.getValue() != notificationModel.getType() ||FriendHelper.isFriendSyncDue()){
                            if (NotificationHelper.isMatchType(type)) {
                                alertType = 508;
                            } else {
                                // For a non-match type, typeplus 0 suppresses the bus
                                // notification. Example: a friend-type message with typeplus 2 is
                                // notified with alert type 0, while the same message with typeplus
                                // 0 is not notified.
                                if (notificationModel.getTypeplus() == 0) {
                                    continue;
                                }
                                alertType = 0;
                            }
                            LockEventBus.notifyUser(userModel.getUserId(),alertType,isOffline);
                         }

                    } else if (alertFlag == 0){
                        LockEventBus.notifyUserReminder(userModel.getUserId(),isOffline);
                    }

                }
                // Called even when every message was filtered out and matchList is empty.
                saveNotificationModel(matchList,fromIdList,timeFlag);
                // The follow-ups run inside the save callback, so the friend rows are written
                // before friend-added or welcome messages are sent.
                if(!friends.isEmpty()){
                    saveFriend(friends,new FriendDao.Callback2() {
                        @Override
                        public void onComplete() {
                            FriendHelper.broadcastFriendSynced();
                            if (!loginList.isEmpty()) {
                                for (NotificationModel notification : loginList) {
                                    addFriendshipSeccuessMsgIfNeed(notification);
                                }
                                // Every system-source entry was also added to loginList, so a
                                // non-empty msgSuccessFullList always sits inside this non-empty
                                // check.
                                for(Long userId:msgSuccessFullList){
                                    WinksHelper.onWinksMatched(userId, isOffline);
                                }
                            }
                        }
                    });
                }

            }
        };

        workHandler.post(runnable);
    }

    private static void saveFriend(List<FriendModel> list,final FriendDao.Callback2 callback){
        FriendHelper.saveFriends(list, callback);
    }

    /**
     * 侦测匹配成功，发送系统匹配消息以及欢飞消息
     */
    private static void addFriendshipSeccuessMsgIfNeed(NotificationModel notification) {
        // System-source notifications were already routed to onWinksMatched, so they get no
        // friend-added or welcome message here.
        if  (NotificationHelper.isSystemNotification(notification.getSource())) {
            return;
        }

        if (EFriendshipMessageType.EFriendshipMessage_FRIEND.getValue() == notification.getType()){
            // typeplus 0 is passed to notifyFriendAdded as the success flag.
            boolean isSucess = notification.getTypeplus() == 0;
            MessageHelper2.notifyFriendAdded(notification.getFromId(), true,isSucess);
        } else if (EFriendshipMessageType.EFriendshipMessage_MATCH.getValue() == notification.getType()) {
            // Uses the same isFriendSyncDue condition that gates MATCH alerts in the loop.
            if (FriendHelper.isFriendSyncDue()) {
                MessageHelper2.sendWelcomeMessage(notification.getFromId());
            }
        }

    }

    private static void saveNotificationModel(final List<NotificationModel> matchList,final List<Long> fromIdList,final long timeFlag){
        NotificationHelper.saveNotifications(matchList, new NotificationDao.Callback2() {

            @Override
            public void onComplete() {
                // If the user logged out while the save was running, the flag and the broadcast
                // are both skipped.
                CurrentUser currentUser = CurrentUserManager.getCurrentUser();
                if (currentUser == null){
                    return;
                }
                // Stores the flag as given, including -1 from the single-notification path.
                currentUser.setFriendshiptimeflag(timeFlag);
                // The end broadcast carries extra_errcode 65 and goes out only after the flag is
                // stored.
                final Intent endIntent = new Intent("action_getmessage_end");
                LocalBroadcastHelper.sendWithExtra(endIntent, "extra_errcode", 65);

                if (timeFlag > 0) {
                    FriendHelper.requestFriendInfo(timeFlag);
                }
                // Refreshes every sender kept in the loop, even when no friends were saved.
                FriendHelper.refreshFriendInfos(fromIdList);
            }

        });
    }

}
