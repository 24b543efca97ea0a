/*
 * Runs the sync sequence that follows login. startSync sends one msgproxy.SyncMsg request, and
 * every outcome (success, error code, parse failure or thrown exception) ends in finishSync.
 * finishSync chains offline receipt handling, a group offline sync and several helper calls, most
 * of them on short-lived threads. Boolean flags decide which steps are skipped. onReceive sets
 * them when local broadcasts report success codes, the setters also set them, and forceSync clears
 * them, which a Timer does every 24 hours. Each failed friend sync queues another attempt on the
 * main looper after a short delay.
 */
package com.braranor.sollezo.bizlogicservice.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.obrilia.android.core.ApplicationHelper;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.AckReceivedDelOffMessageListRequest;
import com.sollezo.javaserver.chatserver.proto.GetP2POffMarkReceivedMessageListRequest;
import com.sollezo.javaserver.chatserver.proto.GetP2POffMarkReceivedMessageListResponse;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.chatserver.proto.SyncMessageRequest;
import com.sollezo.javaserver.chatserver.proto.SyncMessageResponse;
import com.sollezo.javaserver.groupchat.proto.SyncOfflineMsgV2Response;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.activity.chat.ChatUiNotifier;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.activity.helper.MessageHelper;
import com.braranor.sollezo.activity.helper.NearbyPeopleHelper;
import com.braranor.sollezo.activity.helper.SettingsHelper;
import com.braranor.sollezo.activity.helper.StickerHelper;
import com.braranor.sollezo.activity.helper.UserManager2;
import com.braranor.sollezo.activity.setting.LanguageManager;
import com.braranor.sollezo.activity.social.greet.SocialGreetingManager;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.SyncService;
import com.braranor.sollezo.bizlogicservice.impl.socket.CocoServerNotifyImplBase;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupMessageSocketApi;
import com.braranor.sollezo.bizlogicservice.impl.socket.IMCallbackAdapter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.ObjectDumper;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * Building an instance registers it with LocalBroadcastManager and starts a Timer thread, so each
 * instance receives the five listed actions and resets its own flags daily.
 */
public class DataSyncReceiver extends BroadcastReceiver implements SyncService {

    /**
     * Set by a successful SyncMsg or a 165 account-config broadcast; while true, startSync skips
     * UserManager2.refreshUser.
     */
    private boolean accountConfigDone = false;

    /**
     * Set by a 641 nearby-settings broadcast; while true, startSync skips
     * GroupNearbyHelper.clearSearchCache.
     */
    private boolean nearbySettingsDone = false;

    /**
     * When true, stopSync returns without starting the sticker thread. It is set by a 257 sticker
     * broadcast or by setSyncEnabled(true).
     */
    private boolean stickerListBlocked = false;

    /**
     * When true, syncSilentUserList returns without starting its thread; setBackgroundSync writes
     * it directly.
     */
    private boolean silentUserListBlocked = false;

    /**
     * Checked by each delayed retry before it calls syncFriendsAndMessages; startSync resets it to
     * false.
     */
    private boolean retryCancelled = false;

    /**
     * Guards against overlapping SyncMsg requests. It is set just before the RPC and cleared by
     * either callback, by the outer catch, or by forceSync.
     */
    private boolean friendSyncing = false;

    /**
     * Set by a success broadcast for either the visible action (833) or the shake setting (513);
     * while true, syncGeneralSettings does nothing.
     */
    private boolean generalSettingBlocked = false;

    /**
     * Remaining retries for syncGroupOffline. startSync sets it to 1, so a failure gets one more
     * attempt until the next startSync.
     */
    private int retryCount;

    private Timer dailySyncTimer = null;

    /**
     * Runs only the listener and timer setup. No sync starts until startSync is called.
     */
    public DataSyncReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action_getCocoAccountConfig_end");
        intentFilter.addAction("action_getGroupNearbysettings_end");
        intentFilter.addAction("action_synstickerlist_end");
        intentFilter.addAction("action_setvisibleaction_end");
        intentFilter.addAction("action_getshakesetting_end");
        LocalBroadcastManager.getInstance(CocoApplication.getContext()).registerReceiver(this, intentFilter);

        // Clears the sync flags once a day so everything is fetched again
        dailySyncTimer = new Timer("CocoDataSyncTimer");
        // The first run comes after one full day (86,400,000 ms = 24 h), then one every day at a
        // fixed rate on the Timer's own thread, not the main thread.
        dailySyncTimer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                forceSync();
            }
        }, 86400000L, 86400000L);
    }

    /**
     * Entry point of a sync round. It runs the one-time refreshes that have not yet succeeded,
     * resets the retry state, then starts the friend and message sync.
     */
    @Override
    public void startSync() {
        if (!accountConfigDone) {
            UserManager2.refreshUser();
        }

        if (!nearbySettingsDone) {
            GroupNearbyHelper.clearSearchCache();
        }

        // These are reset before the request so that a new round gets a fresh group-offline retry
        // and is not blocked by an earlier cancellation.
        retryCount = 1;
        retryCancelled = false;

        syncFriendsAndMessages();
    }

    /**
     * Sends the SyncMsg RPC and broadcasts action_synfriendlist_end with extra_errcode 65 when ret
     * is 0. It broadcasts 66 on any failure. It returns silently if a request is already in flight
     * or no user is logged in.
     */
    void syncFriendsAndMessages() {
        if (friendSyncing) {
            return;
        }
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        final Intent intent = new Intent("action_synfriendlist_end");

        final SyncMessageRequest.Builder builder = new SyncMessageRequest.Builder();
        builder.uid = loginedUser.getUserId();
        // The stored friend-list max time is sent so the server can limit its reply to newer
        // changes.
        builder.friendsupdate = SettingsHelper.getUpdateFriendListMaxTime();
        String language = LanguageManager.getInstance().getCurrentLanguage();
        MobRequestBase.Builder base = new MobRequestBase.Builder();
        base.languagecode(language);
        builder.baseinfo(base.build());

        try {
            AZusLog.d("panlei", "syncFriendAndMessage = " + ObjectDumper.dumpFields(builder));
            // Set before callAsync so that a second call arriving while this one is pending
            // returns at once.
            friendSyncing = true;
            RpcCaller.callAsync("msgproxy.SyncMsg",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {
                        @Override
                        public void ResponseFail(int errorcode, String errstr, String errdetail,
                                byte[] errdata) {
                            super.ResponseFail(errorcode, errstr, errdetail, errdata);

                            // Cleared first so that the retry queued on the next line can pass the
                            // friendSyncing guard when it fires.
                            friendSyncing = false;
                            scheduleRetry();
                            finishSync();
                            AZusLog.e("panlei syncFriendAndMessage()",
                                    "errorcode = " + errorcode + " errstr = " + errstr);
                            LocalBroadcastHelper.sendWithExtra(intent, "extra_errcode",
                                    66);
                        }

                        @Override
                        public void ResponseSuccess(String serviceName, byte[] extDecrypt,
                                byte[] data) {
                            super.ResponseSuccess(serviceName, extDecrypt, data);
                            friendSyncing = false;
                            try {
                                // A null parse result is handled like a failed call, except that
                                // no retry is queued.
                                SyncMessageResponse response = new Wire().parseFrom(data, SyncMessageResponse.class);
                                if (response == null) {
                                    finishSync();
                                    LocalBroadcastHelper.sendWithExtra(intent,
                                            "extra_errcode",
                                            66);
                                    return;
                                }
                                int ret = response.ret;
                                AZusLog.e("panlei", "syncFriendAndMessage res = "
                                        + ObjectDumper.dumpFields(response));
                                // Only ret 0 counts as success. It marks the account config done
                                // and does not queue a retry. Any other ret queues a retry and
                                // still runs finishSync.
                                if (ret == 0) {
                                    accountConfigDone = true;
                                    finishSync();
                                    LocalBroadcastHelper.sendWithExtra(intent,
                                            "extra_errcode",
                                            65);
                                } else {
                                    scheduleRetry();
                                    finishSync();
                                    LocalBroadcastHelper.sendWithExtra(intent,
                                            "extra_errcode",
                                            66);
                                }
                            } catch (IOException e) {
                                e.printStackTrace();

                                scheduleRetry();
                                finishSync();
                                LocalBroadcastHelper.sendWithExtra(intent,
                                        "extra_errcode", 66);
                            }

                        }
                    });
        } catch (Exception e) {

            // Reached if building or sending the request throws. The flag is cleared so the queued
            // retry is not blocked.
            friendSyncing = false;
            scheduleRetry();
            e.printStackTrace();
            finishSync();
            LocalBroadcastHelper.sendWithExtra(intent, "extra_errcode",
                    66);
        }
    }

    /**
     * Created lazily on the main looper, so retries always run syncFriendsAndMessages on the main
     * thread whichever thread failed.
     */
    private Handler handler;

    /**
     * Queues one more call to syncFriendsAndMessages. Each failure queues its own retry, and
     * nothing here limits how many happen in a row.
     */
    private void scheduleRetry() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }

        Random random = new Random(10);
        // nextInt(10) gives 0 to 9, so the delay is between 1 ms and 9,001 ms. For example, 3
        // gives 3 * 1000 + 1 = 3,001 ms.
        int delay = random.nextInt(10) * 1000 + 1;

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (retryCancelled) {
                    return;
                }

                syncFriendsAndMessages();
            }
        }, delay);
    }

    /**
     * Called on every outcome of a friend sync, including those that also queue a retry, so the
     * follow-up chain can run several times in one round.
     */
    void finishSync() {

        // The chain runs 100 ms later on the main handler inside a single try. An exception in one
        // step skips every step after it.
        ApplicationHelper.getMainHandler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    fetchOfflineReceipts();
                    syncNearbyGroupList();
                    syncGroupOffline();
                    stopSync();
                    syncSilentUserList();
                    syncGreetingsList();
                    syncGeneralSettings();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 100);
        // These two calls run at once on the calling thread, before the delayed chain.
        ServiceRegistry.getSnsDraftService().loadDrafts();
        ChatUiNotifier.sendPendingVoiceMails();
    }

    /**
     * Requests group offline messages starting from the user's stored group time flag. The result
     * code is only logged.
     */
    private void syncGroupOffline() {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        GroupMessageSocketApi.syncOfflineMessages(loginedUser.getGrouptimeflag(),new IMCallbackAdapter() {
            @Override
            public void ResponseSuccess(String serverName, byte[] authData, byte[] data) {
                try {
                    SyncOfflineMsgV2Response response = new Wire().parseFrom(data,SyncOfflineMsgV2Response.class);
                    int result = response.ret;
                    AZusLog.e("AZusLog", "sync group offline = " + result);
                } catch (IOException e) {
                    AZusLog.e("AZusLog", e);
                }
            }

            @Override
            public void ResponseFail(int errCode, String errMessage, String errDetail, byte[] customData) {
                AZusLog.e("AZusLog", "sync group errorcode = " + errCode);
                // A failure re-issues the request while retryCount is positive. After startSync
                // sets it to 1, two failures in a row end the attempts.
                if (retryCount > 0) {
                    retryCount--;
                    syncGroupOffline();
                }
            }
        });

    }

    /**
     * Despite its name, this starts the custom sticker sync on a new thread unless
     * stickerListBlocked is set.
     */
    @Override
    public void stopSync() {
        if (stickerListBlocked) {
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                StickerHelper.syncCustomStickers();
            }
        }, "asyncStickerList");
        t.start();

    }

    /**
     * Runs MessageHelper.clearAll on a new thread, unless silentUserListBlocked is set.
     */
    void syncSilentUserList() {
        if (silentUserListBlocked) {
            return;
        }

        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                MessageHelper.clearAll();
            }
        }, "asyncSilentUserList");
        t.start();
    }

    /**
     * Has no flag check, so greetings sync on every pass through finishSync.
     */
    void syncGreetingsList() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                SocialGreetingManager.syncGreetingsFromServer();
            }
        }, "asyncGreetingsList");
        t.start();
    }

    /**
     * Has no flag check, so it runs GroupNearbyHelper.stopSearch on every pass through finishSync.
     */
    void syncNearbyGroupList() {
        Thread t = new Thread(new Runnable() {
            @Override
            public void run() {
                GroupNearbyHelper.stopSearch();
            }
        }, "asyncSyncNearbyGroupList");
        t.start();
    }

    /**
     * Runs both helper calls in order on one new thread, skipped while generalSettingBlocked is
     * set.
     */
    public void syncGeneralSettings() {
        if (generalSettingBlocked) {
            return;
        }

        Thread t = new Thread(new Runnable() {

            @Override
            public void run() {
                NearbyPeopleHelper.stopNearby();
                SettingsHelper.resetSocialState();
            }
        }, "asyncGeneralSetting");
        t.start();
    }

    /**
     * Asks msgproxy.GetP2POffReceived for offline receipts. The reply is parsed on
     * CocoServerNotifyImplBase's work handler, not on the callback thread. No failure callback is
     * overridden, and send errors are only logged.
     */
    void fetchOfflineReceipts() {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        long uid = currentUser.getUserId();
        GetP2POffMarkReceivedMessageListRequest.Builder builder = new GetP2POffMarkReceivedMessageListRequest.Builder();
        builder.uid(uid);
        builder.baseinfo(AppUtils.getBaseInfo());
        try {
            RpcCaller.callWithCallback("msgproxy.GetP2POffReceived",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                        @Override
                        public void ResponseSuccess(String serverName, byte[] authData,
                                final byte[] data) {

                            // Posting hands the parsing and database updates off the callback
                            // thread; any exception inside is logged and dropped.
                            CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {

                                @Override
                                public void run() {
                                    try {
                                        processOfflineReceipts(data);
                                    } catch (Exception e) {
                                        AZusLog.e("Coco", e);
                                    }
                                }
                            });
                        }

                    }, true, false);

        } catch (Exception e) {
            AZusLog.e("Coco", e);
        }
    }

    /**
     * Applies a receipt list. Each message with a msgtime gets status flag 3 for the current user,
     * and one acknowledgement is then sent for the whole batch.
     */
    private void processOfflineReceipts(final byte[] data) throws IOException {
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        GetP2POffMarkReceivedMessageListResponse response = new Wire().parseFrom(data,GetP2POffMarkReceivedMessageListResponse.class);

        if (response.ret != 0) {
            AZusLog.e("Coco", "processMessageReceivedResult fail with server");
            return;
        }
        List<P2PMessageNotify> msglist = response.msglist;
        if (msglist == null) {
            return;
        }

        // Entries without msgtime are skipped but still count toward the list size checked below.
        for (P2PMessageNotify item : msglist) {
            if (item.msgtime != null) {
                ServiceRegistry.getChatMessageService().setChatStatusFlag(currentUser.getUserId(),
                        item.msgtime.longValue(), 3, false);
            }

        }

        // The server is acknowledged only when the list is non-empty and maxsrvmsgtime is present.
        // For example, three receipts with maxsrvmsgtime set give three flag updates and then one
        // AckBatchReceivedDel call.
        if (msglist.size() > 0 && response.maxsrvmsgtime != null) {

            AckReceivedDelOffMessageListRequest.Builder builder = new AckReceivedDelOffMessageListRequest.Builder();
            builder.uid(currentUser.getUserId());
            builder.maxsrvmsgtime(response.maxsrvmsgtime.longValue());
            RpcCaller.callWithCallback("msgproxy.AckBatchReceivedDel",
                    builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                    }, true, false);
        }

    }

    /**
     * Writes the argument straight into stickerListBlocked, so passing true stops stopSync from
     * starting the sticker thread.
     */
    @Override
    public void setSyncEnabled(boolean enabled) {
        stickerListBlocked = enabled;
    }

    @Override
    public void setBackgroundSync(boolean value) {
        silentUserListBlocked = value;
    }

    /**
     * Clears every skip flag and the in-flight guard so the next startSync repeats all steps. It
     * does not touch retryCount or retryCancelled.
     */
    @Override
    public void forceSync() {
        stickerListBlocked = false;
        silentUserListBlocked = false;
        accountConfigDone = false;
        nearbySettingsDone = false;
        friendSyncing = false;
        generalSettingBlocked = false;
    }

    /**
     * Each action has its own extra key and success code, and the default is a non-success value.
     * For example, a sticker broadcast missing its extra reads as 258 and leaves
     * stickerListBlocked unchanged.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction() == null) {
            return;
        }

        // Only the success code sets a flag. A failure code leaves the flag as it was, so a step
        // that already succeeded stays skipped until forceSync runs.
        if (intent.getAction().equals("action_getCocoAccountConfig_end")) {
            int errCode = intent.getIntExtra("extra_errcode",
                    166);
            if (errCode == 165) {
                accountConfigDone = true;
            }
        } else if (intent.getAction().equals("action_synstickerlist_end")) {
            int errCode = intent.getIntExtra("action_synstickerlist_errcode",
                    258);
            if (errCode == 257) {
                stickerListBlocked = true;
            }
        } else if ("action_getGroupNearbysettings_end".equals(intent.getAction())) {
            int errCode = intent.getIntExtra("errcode",
                    642);
            if (errCode == 641) {
                nearbySettingsDone = true;
            }
        } else if (intent.getAction().equals("action_setvisibleaction_end")) {
            int errCode = intent.getIntExtra("errcode",
                    834);
            if (errCode == 833) {
                generalSettingBlocked = true;
            }
        } else if (intent.getAction().equals("action_getshakesetting_end")) {
            int errCode = intent.getIntExtra("errcode",
                    514);
            if (errCode == 513) {
                generalSettingBlocked = true;
            }
        }
    }

}
