/*
 * Handles push intents on the socket work handler's thread and chooses the path by the "msgtype"
 * extra. "autologin" rebuilds the session from the pushed uid, token and login type, then logs in
 * on the main thread, but only while the app is not in the foreground. "cocoteammsg" shows a
 * launch notification on the main thread. "messages" decodes a Base64 protobuf payload chosen by
 * its method name and hands it to the chat, group or nearby-group code, but only while no activity
 * is active. A per-user RPC string is also cached in preferences under a key built from the user
 * id.
 */
package com.braranor.sollezo.service;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Base64;

import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;
import com.sollezo.javaserver.groupchat.proto.GroupMsgChangeNotify;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyActionMessageNotify;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyActionMsgPB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMessagePB;
import com.sollezo.javaserver.groupnearby.proto.GroupNearbyMsgChangeNotify;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.base.BaseActivity;
import com.braranor.sollezo.activity.helper.GroupHelper;
import com.braranor.sollezo.activity.helper.GroupNearbyHelper;
import com.braranor.sollezo.badge.MessageNotifier;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.GroupMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.NearbyMessageUtil;
import com.braranor.sollezo.bizlogicservice.impl.socket.CocoServerNotifyImplBase;
import com.braranor.sollezo.bizlogicservice.impl.socket.GroupNearbyServerNotifyImpl;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.bizlogicservice.impl.socket.P2PChatServerNotifyImpl;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public final class PushMessageHandler {
    
    /**
     * Bound to the main looper, so session changes and notifications run on the UI thread while
     * parsing stays on the work thread.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper());
    
    public static void handlePushIntent(final Intent intent) {
        CocoServerNotifyImplBase.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                String type = intent.getStringExtra("msgtype");
                if ("autologin".equals(type)) {
                    // In the foreground the app is assumed to keep its own connection, so the
                    // pushed login is ignored.
                    if (BackgroundService.getInstance() != null 
                            && BackgroundService.getInstance().isAppInForeground()) {
                        return;
                    }
                    
                    final String uid = intent.getStringExtra("uid");
                    final String token = intent.getStringExtra("token");
                    final String loginType = intent.getStringExtra("logintype");
                    
                    // All three extras are required; if any is missing or empty the push is
                    // dropped.
                    if (TextUtils.isEmpty(uid) || TextUtils.isEmpty(token) || TextUtils.isEmpty(loginType)) {
                        return;
                    }
                    final long userId;
                    // A uid that is not a number ends the handling quietly.
                    try {
                        userId = Long.parseLong(uid);
                    } catch (Exception e) {
                        return;
                    }
                    
                    // Only login types "0" and "1" are accepted, which also means Integer.parseInt
                    // below cannot fail.
                    if ("0".equals(loginType) || "1".equals(loginType)) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // The pushed uid serves as login id, login account and numeric
                                // user id, and the session user is set before the login call that
                                // reads it.
                                CurrentUser u = new CurrentUser();
                                u.setLoginId(uid);
                                u.setLoginToken(token);
                                u.setUserId(userId);
                                u.setLoginAccount(uid);
                                SessionManager.getInstance().setCurrentUser(u);
                                
                                // Clears the cached last login server before loginAccount runs.
                                MobRpcJNet.sharedInstance().clearLastLoginServerCache();
                                ServiceRegistry.getAccountService().loginAccount(uid, token, Integer.parseInt(loginType), true);
                            }
                        });
                    }
                } else if ("cocoteammsg".equals(type)) {
                    final String title = intent.getStringExtra("title");
                    final String desc = intent.getStringExtra("desc");

                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            MessageNotifier.getInstance().showLaunchNotification(desc, title);
                        }
                    });
                }  else if ("messages".equals(type)){
                    //skip pushed messages while any activity is active
                    if(BaseActivity.g_activeActivityCount > 0) {
                        return;
                    }
                    
                    // Both extras go unchecked here; dispatchNotify drops empty ones.
                    String method = intent.getStringExtra("method");
                    String cmdata = intent.getStringExtra("cmdata");
                    
                    dispatchNotify(method, cmdata);
                }
            }
        });
    }
    
    private static void dispatchNotify(String method, String cmdata) {
        // Both values are needed: method selects the decoder and cmdata is the Base64 payload.
        if (TextUtils.isEmpty(method) || TextUtils.isEmpty(cmdata)) {
            return;
        }

        // A logged-in user is needed because each notify is checked against the recipient uid.
        CurrentUser currentUser = CurrentUserManager.getCurrentUser();
        if (currentUser == null) {
            return;
        }

        AZusLog.e("GCMIntentService", "Receive C2DM Message, Method Is:" + method);
        if("P2PNtf".equals(method)) {
            try {
                Wire wire = new Wire();
                // Decodes with NO_WRAP and parses with Wire; a malformed payload throws and is
                // absorbed by the catch below.
                P2PMessageNotify notify = wire.parseFrom(Base64.decode(cmdata, Base64.NO_WRAP), P2PMessageNotify.class);
                // Drops the notify if sender, recipient or time is missing, or if it is addressed
                // to another user.
                if(null == notify.fromuid || null == notify.touid || null == notify.msgtime || currentUser.getUserId() != notify.touid.longValue()){
                    return;
                }
                int type = notify.type.intValue();
                switch(type){
                    case 1:
                    case 2:
                    case 3:
                    case 12:
                    case 13:
                    case 15:
                    case 17:
                    case 18:
                    case 19:
                    case 22:
                        // For these types a message already stored under the same sender and
                        // msgtime is skipped, so a push that repeats a socket delivery is not
                        // saved twice.
                        if(!MessageProtoConverter.isMessageStoredByIds(notify.fromuid.longValue(), notify.msgtime.longValue())){
                            P2PChatServerNotifyImpl.dealMsgNotifyFromGcm(notify, false);
                        }
                        break;                    
                    // Types 20 and 21 are passed on without the stored-message check, and all
                    // other types are ignored.
                    case 20:
                    case 21:
                        P2PChatServerNotifyImpl.dealMsgNotifyFromGcm(notify, false);
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {            
                e.printStackTrace();
            }
        }else if("GRPMsgChgNtf".equals(method)) {
            try {
                Wire wire = new Wire();
                GroupMsgChangeNotify notify = wire.parseFrom(Base64.decode(cmdata, Base64.NO_WRAP),GroupMsgChangeNotify.class);
                if(null == notify){
                    return;
                }
                // Missing group id or recipient drops the notify, and the next check drops group
                // ids of zero or below.
                if(null == notify.gid || null == notify.touid){
                    return;
                }
                long gid = notify.gid.longValue();
                if(gid <= 0){
                    return;
                }
                if(currentUser.getUserId() != notify.touid.longValue()){
                    return;
                }
                
                GroupMessagePB groupMsg = notify.msg;
                if(null == groupMsg){
                    return;    
                }
                
                // Group members are saved before the message is handled, so the message code can
                // use them.
                GroupHelper.saveGroupUsers(notify.groupUsers);
                // The single pushed message is wrapped in a list because the handler takes a batch
                // for one group.
                List<GroupMessagePB> messages = new ArrayList<GroupMessagePB>();
                messages.add(groupMsg);
                GroupMessageUtil.handleGroupMessages(gid, messages, false);            
            } catch (Exception e) {
                e.printStackTrace();
            }            
        }else if("GroupNeabyMsgChgNtf".equals(method)) {
            try {
                Wire wire = new Wire();
                GroupNearbyMsgChangeNotify notify = wire.parseFrom(Base64.decode(cmdata, Base64.NO_WRAP), GroupNearbyMsgChangeNotify.class);

                if(null == notify){
                    return;
                }
                if(null == notify.gid || null == notify.toUid){
                    return;
                }
                long gid = notify.gid.longValue();
                if(gid <= 0){
                    return;
                }
                if(currentUser.getUserId() != notify.toUid.longValue()){
                    return;
                }

                // Group info and members are parsed before the message is saved, as on the group
                // path above.
                GroupNearbyHelper.parseGroupWithUsers(notify.grpInfo, notify.groupUsers);

                List<GroupNearbyMessagePB> messages = new ArrayList<GroupNearbyMessagePB>();
                messages.add(notify.msg);
                NearbyMessageUtil.saveNearbyMessages(gid, messages, false);
            } catch (Exception e) {
                e.printStackTrace(); 
            }            
        }else if("GroupNearbyActionNtf".equals(method)) {
            try {
                Wire wire = new Wire();
                GroupNearbyActionMessageNotify notify = wire.parseFrom(Base64.decode(cmdata, Base64.NO_WRAP), GroupNearbyActionMessageNotify.class);
                // This notify is not checked against the current user; each action in the list is
                // handled in order.
                List<GroupNearbyActionMsgPB> msgList = notify.msgs;
                for (GroupNearbyActionMsgPB groupNearbyActionMsg : msgList) {
                    GroupNearbyServerNotifyImpl.handleGroupNearbyAction(groupNearbyActionMsg);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }            
        }
    }

    /**
     * Returns null for an invalid uid and an empty string when nothing is stored.
     */
    public static String getCachedRpc(long uid) {
        if (uid <= 0) {
            return null;
        }

        return CocoApplication.getPreferences().getString(buildRpcKey(uid), "");
    }
    
    public static void putCachedRpc(long uid, String rpc) {
        // Invalid uids and empty strings are never written, so a stored value is never empty.
        if (uid <= 0 || TextUtils.isEmpty(rpc)) {
            return;
        }

        CocoApplication.getPreferences().putString(buildRpcKey(uid), rpc);
    }
    
    /**
     * Unlike the other two, this does not check the uid before building the key.
     */
    public static void removeCachedRpc(long uid) {
        CocoApplication.getPreferences().remove(buildRpcKey(uid));
    }
    
    /**
     * For example, uid 42 gives the key "GCMRPC_KEY_42".
     */
    private static String buildRpcKey(long id) {
        return "GCMRPC_KEY_" + id;
    }

}
