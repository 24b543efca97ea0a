/*
 * Handles signalling and audio for one-to-one VoIP and RTC calls, with all call state held in
 * static fields shared by every caller. Incoming notifies enter through receiveVoipNotify or
 * receiveRtcNotify, which handle most actions at once and queue actions 0, 1 and 4 in
 * pendingNotifies. The queue is later paired per room in flushOfflineMessages, and each message
 * that survives reaches handleVoipMessage or handleRtcMessage, which store it, answer the sender,
 * open the call screen or post VoipListener callbacks to the main thread. Outgoing calls start
 * with dialCall or requestRtcRoom; each server reply becomes listener callbacks or, when no
 * listener is left, a stored cancel record. A single shared MediaPlayer plays the call tones, and
 * its completion listeners chain tones into later steps such as voice mail recording.
 */
package com.braranor.sollezo.activity.chat.navigation;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.sollezo.javaserver.chatserver.proto.DialCallRequest;
import com.sollezo.javaserver.chatserver.proto.DialCallResponse;
import com.sollezo.javaserver.chatserver.proto.EVoipActionType;
import com.sollezo.javaserver.chatserver.proto.GetRTCChatRoomRequest;
import com.sollezo.javaserver.chatserver.proto.GetRTCChatRoomResponse;
import com.sollezo.javaserver.chatserver.proto.P2PMessageNotify;
import com.braranor.sollezo.CocoApplication;
import com.braranor.sollezo.R;
import com.braranor.sollezo.SessionManager;
import com.braranor.sollezo.activity.calls.CallHelper;
import com.braranor.sollezo.activity.chat.VoipActivity;
import com.braranor.sollezo.activity.helper.MessageHelper2;
import com.braranor.sollezo.bizlogicservice.ServiceRegistry;
import com.braranor.sollezo.bizlogicservice.impl.socket.MessageProtoConverter;
import com.braranor.sollezo.bizlogicservice.impl.socket.RpcCaller;
import com.braranor.sollezo.dao.ChatMessageDao;
import com.braranor.sollezo.dao.DaoManager;
import com.braranor.sollezo.dao.VoipConfigManager;
import com.braranor.sollezo.dao.model.RtcChatMessage;
import com.braranor.sollezo.dao.model.VoipChatMessage;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.LocalBroadcastHelper;
import com.braranor.sollezo.utils.AppConfig;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.VibratorUtil;
import com.squareup.wire.Wire;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;

/**
 * Every member that holds call state is static, so all screens and callbacks share the same state.
 * The instance from getInstance exists only for hasPendingCallIntent.
 */
public class VoipManager {
    /**
     * Set true when handleVoipMessage accepts an incoming action-0 message. While it is true,
     * action-0 messages from other senders are refused, and the receive methods skip their 200 ms
     * wait.
     */
    public static boolean currentMessage = false;

    /**
     * Read by handleRtcMessage. When it is true and the sender is the current callee, the call
     * details go to listeners through notifyCallInfo instead of reopening the call screen.
     */
    public static boolean useRtc = false;

    /**
     * Set by startCallAfterDial when voice mail recording starts and cleared by removeListener.
     * While it is set, an RTC action 0 from the callee stops voice mail listening and recording.
     */
    public static boolean callPending = false;

    /**
     * Room id from the latest dialCall or requestRtcRoom reply that got past the refusal checks;
     * requestRtcRoom keeps the old value when its reply has no room id.
     */
    public static int roomId = 0;

    /**
     * Message of the call in progress. It is set by incoming action-0 handling and by
     * createRtcMessage, and updateCallDuration writes the duration into it and saves it.
     */
    private static ChatMessageModel currentMessageModel;

    /**
     * Ensures the current call's message is stored once: whichever of the 200 ms delayed runnable
     * and updateCallDuration runs first stores it and sets this flag.
     */
    private static boolean callNotified = false;

    private static String currentNickname;

    /**
     * Guarded by its own monitor in every notify method. Callbacks run while that lock is held, so
     * adding or removing from another thread waits until the loop ends.
     */
    private static List<VoipListener> listeners = new ArrayList<VoipListener>(2);

    /**
     * Maps room id to time, both as decimal strings. rememberRoomTime fills it when action 1 or 4
     * arrives, and isRoomTime reads it.
     */
    private static Map<String, String> roomTimes = new HashMap<>();

    /**
     * Same layout as roomTimes, but it is filled only through the public rememberOtherRoomTime.
     */
    private static Map<String, String> otherRoomTimes = new HashMap<>();

    /**
     * Msgtime strings of action-9 RTC messages already passed to listeners. A repeat is dropped
     * until clearHandledMessages empties the list.
     */
    private static List<String> handledMessageTimes = new ArrayList<>();

    /**
     * Action 0, 1 and 4 notifies waiting for flushOfflineMessages. Every access synchronizes on
     * this list.
     */
    private static List<P2PMessageNotify> pendingNotifies = new ArrayList<P2PMessageNotify>(10);

    /**
     * Cached answer of isVoipSupported. It stays at its default of true until /proc/cpuinfo shows
     * an ARMv6 CPU.
     */
    private static boolean voipSupported = true;

    /**
     * Becomes true only after /proc/cpuinfo was read without an IOException, so a failed read is
     * tried again on the next call.
     */
    private static boolean cpuChecked = false;

    /**
     * updateCallDuration calls MessageHelper2.noop only while this is false, then sets it.
     */
    private static boolean durationReported = false;

    private static int playStage = 1;

    /**
     * The one MediaPlayer shared by every play method. While it is non-null, a play method only
     * calls start() on it, so a different tone is loaded only after stopPlayer releases it and
     * sets it to null.
     */
    private static MediaPlayer player;

    /**
     * Bound to the main looper and used only through post and postDelayed. This makes listener
     * callbacks and call screen starts run on the main thread; handleMessage is left empty.
     */
    private static Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
        }
    };

    /**
     * Set by pausePlayer and reset to false each time a play method creates a new player.
     */
    private static boolean playerPaused;

    /**
     * Keeps registerOfflineReceiver from registering the receiver more than once.
     */
    private static boolean receiverRegistered = false;


    public static ChatMessageModel getCurrentMessage() {
        return currentMessageModel;
    }

    /**
     * 注册广播通知
     */
    private static void registerOfflineReceiver() {
        // Registration is lazy: it happens on the first notify received, through either receive
        // method.
        if (receiverRegistered) {
            return;
        }

        IntentFilter intent = new IntentFilter();
        intent.addAction("message_load_finish");

        LocalBroadcastHelper.registerReceiver(offlineMessageReceiver, intent);
        receiverRegistered = true;
    }


    /**
     * Flushes the queue when the load-finished action arrives. This is the flush path for notifies
     * queued with flush set to true.
     */
    private static BroadcastReceiver offlineMessageReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // 消息收取完成
            if ("message_load_finish".equals(action)) {
                Log.d("VoipManager", "Off line message " + action);
                // flushOfflineMessages expects its caller to hold the pendingNotifies lock, as
                // both of its callers do.
                synchronized (pendingNotifies) {
                    flushOfflineMessages();
                }
            }
        }

    };


    /**
     * Pairs queued notifies by room, so a call whose outcome already arrived is only stored, while
     * recent calls without an outcome are replayed. Example for room 7, queued as action 0 then
     * action 4: the first goes into ringing; the second finds it there, clears room 7 from both
     * maps and stores the action-4 message, so nothing is replayed. A lone action 0 that is 10 s
     * old is replayed; one that is 40 s old is only stored.
     */
    private static void flushOfflineMessages() {
        if (pendingNotifies.size() == 0) {
            return;
        }
        Map<String, VoipChatMessage> ringing;
        Map<String, VoipChatMessage> roomMessages;
        ringing = new HashMap<String, VoipChatMessage>();
        roomMessages = new HashMap<String, VoipChatMessage>();
        for (P2PMessageNotify notify : pendingNotifies) {
            VoipChatMessage message;
            try {
                // A notify that fails to parse is skipped here, but the clear at the end still
                // removes it from the queue.
                message = (VoipChatMessage) MessageProtoConverter.parseNotify(notify);
            } catch (Exception e) {
                e.printStackTrace();
                continue;
            }
            int roomid;
            // Messages with msgtype 14 take their room id from RtcChatMessage.getRoomId; all
            // others use the anychat room id. A zero id is only logged and is still used as the
            // key "0".
            if (message.getMsgtype() == 14) {
                roomid = ((RtcChatMessage) message).getRoomId();
            } else {
                roomid = message.getAnychatroomid();
            }
            if (roomid == 0) {
                Log.d("VoipManager", "exception roomid ... ");
            }
            Log.d("VoipManager", "off line message " + roomid + " " + message.getCreated());
            String roomKey = roomid + "";
            // The sender's name and avatar are copied onto the message, because replay later reads
            // them from the message rather than from the notify.
            message.fromavatar = notify.fromavatar;
            message.fromnickname = notify.fromnickname;
            int tag = message.getActiontype();
            // Action types other than 0, 1, 4 and 8 match no case, so they are neither stored nor
            // replayed.
            switch (tag) {
                // For an accept after a ring in the same room, the ring leaves ringing and this
                // message is stored, not replayed.
                case 4:
                    roomMessages.put(roomKey, message);
                    if (ringing.remove(roomKey) != null) {
                        roomMessages.remove(roomKey);
                        ServiceRegistry.getChatMessageService().sendChatMessage(true, message, notify.fromnickname, notify.fromavatar, true, false, false);
                    }
                    break;

                // Works like action 4: the message is kept for replay unless an action 0 for the
                // room is waiting, in which case this message is stored instead.
                case 1:
                    roomMessages.put(roomKey, message);
                    VoipChatMessage ringMessage = ringing.remove(roomKey);
                    if (ringMessage != null) {
                        roomMessages.remove(roomKey);
                        ServiceRegistry.getChatMessageService().sendChatMessage(true, message, notify.fromnickname, notify.fromavatar, true, false, false);
                    }
                    break;

                // Stored at once, and any message kept for replay in this room is dropped.
                case 8:
                    roomMessages.remove(roomKey);
                    ServiceRegistry.getChatMessageService().sendChatMessage(true, message, notify.fromnickname, notify.fromavatar, false, false, false);
                    break;
                // If an action 0 for the room is already waiting, it is removed and this new
                // message is stored. Otherwise this message waits in ringing for a later message
                // of the same room.
                case 0:
                    ringMessage = ringing.remove(roomKey);
                    if (ringMessage != null) {
                        roomMessages.remove(roomKey);
                        ServiceRegistry.getChatMessageService().sendChatMessage(true, message, notify.fromnickname, notify.fromavatar, true, false, false);
                    } else {
                        ringing.put(roomKey, message);
                    }
                    break;
            }
        }
        // Ages are measured against server time; the 30000 limit below is 30 s in milliseconds.
        long nowTime = SessionManager.getInstance().getServerTime();
        VoipChatMessage latestRing = null;
        for (VoipChatMessage ring : ringing.values()) {
            // Among waiting messages younger than 30000 ms, the one with the smallest msgtime
            // stays in latestRing; any message that fails this test is stored, and its room's
            // replay entry is dropped. Example at now 100000: if msgtime 80000 is seen before
            // 85000, 80000 is kept and 85000 is stored. A message with msgtime 50000 is stored as
            // too old.
            if ((nowTime - ring.getMsgtime()) < 30000 && (latestRing == null || latestRing.getMsgtime() > ring.getMsgtime())) {
                latestRing = ring;
            } else {
                int roomid;
                if (ring.getMsgtype() == 14) {
                    roomid = ((RtcChatMessage) ring).getRoomId();
                } else {
                    roomid = ring.getAnychatroomid();
                }
                if (roomid == 0) {
                    Log.d("VoipManager", "exception roomid ... ");
                }
                roomMessages.remove(roomid + "");
                ServiceRegistry.getChatMessageService().sendChatMessage(true, ring, ring.fromnickname, ring.fromavatar, true, false, false);
            }
        }
        // Room messages that were never paired with an action 0 are handled before the chosen
        // action-0 message.
        for (VoipChatMessage roomMessage : roomMessages.values()) {
            if (roomMessage.getMsgtype() == 14) {
                handleRtcMessage(roomMessage, roomMessage.fromnickname, roomMessage.fromavatar);
            } else {
                handleVoipMessage(roomMessage, roomMessage.fromnickname, roomMessage.fromavatar);
            }
        }
        // At most one action-0 message is replayed per flush, so at most one call screen is opened
        // here.
        if (latestRing != null) {
            if (latestRing.getMsgtype() == 14) {
                handleRtcMessage(latestRing, latestRing.fromnickname, latestRing.fromavatar);
            } else {
                handleVoipMessage(latestRing, latestRing.fromnickname, latestRing.fromavatar);
            }
        }
        // Clearing here empties the queue, including notifies that failed to parse.
        pendingNotifies.clear();
        ringing.clear();
        roomMessages.clear();
    }

    /**
     * Returns the first non-loopback IPv4 address across all interfaces, in enumeration order.
     * Returns an empty string when there is none or when listing the interfaces fails.
     */
    public static String getLocalIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("IpLookup", "获取本地ip地址失败");
            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Adding a listener that is already present does nothing, so each listener gets each callback
     * once.
     */
    public static void addListener(VoipListener listener) {
        synchronized (listeners) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }


    /**
     * Ringing and off-hook both count as being in a phone call; only the idle state returns false.
     */
    public static boolean isInPhoneCall(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int callState = telephony.getCallState();
        return callState != TelephonyManager.CALL_STATE_IDLE;
    }

    /**
     * Sends the dial request through RpcCaller, and the callback turns the reply into listener
     * callbacks. An exception thrown while sending is only printed, and no listener hears about
     * it.
     */
    public static void dialCall(long myUid, String tococonumber) {
        DialCallRequest.Builder dialCallRequest = new DialCallRequest.Builder();
        dialCallRequest.uid(myUid);
        dialCallRequest.tococonumber(tococonumber);
        dialCallRequest.baseinfo(AppUtils.getBaseInfo());

        // broadbandnet is true unless the network type is "UNKNOWN" or starts with "2G"; for
        // example, any type starting with "4G" gives true.
        String networkType = AppUtils.getNetworkType(CocoApplication.getAppContext());
        if (!"UNKNOWN".equals(networkType) &&
                !networkType.startsWith("2G")) {
            dialCallRequest.broadbandnet = true;
        } else {
            dialCallRequest.broadbandnet = false;
        }

        IMAsyncCallbackBase callback = new IMAsyncCallbackBase() {
            @Override
            public void onSending(long uploadSize, long totalSize) {
            }

            @Override
            public void onSent() {
            }

            @Override
            public void onReceiving(long downloadSize, long totalSize) {
            }

            @Override
            public void ResponseSuccess(String rqtVersion, byte[] rawRequestData, byte[] rawResponseData) {
                try {
                    DialCallResponse resp = new Wire().parseFrom(rawResponseData, DialCallResponse.class);
                    // Three refusals become onCallResult with reasons 1, 4 and 3 and the reply's
                    // touid. Any other ret, zero or not, goes on to handleDialResponse.
                    if (resp.ret == ECocoErrorcode.ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP.getValue()) {
                        notifyCallResult(1, resp.touid, resp, null);
                        return;
                    } else if (resp.ret == ECocoErrorcode.ECocoErrorcode_VOIP_RECEIVER_NOT_EXIST_VOIP.getValue()) {
                        notifyCallResult(4, resp.touid, resp, null);
                        return;
                    } else if (resp.ret == ECocoErrorcode.ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP.getValue()) {
                        notifyCallResult(3, resp.touid, resp, null);
                        return;
                    }
                    // roomId is set before handleDialResponse, so it already holds the new room
                    // when listeners are called.
                    roomId = resp.room_id;
                    handleDialResponse(resp);
                } catch (IOException e) {
                    Log.d("VoipManager", "IOException " + e.getMessage());
                    e.printStackTrace();
                    notifyCallFailed();
                }
            }

            @Override
            public void ResponseFail(int errcode, String errdomain, String rqtVersion, byte[] rawRequestData) {
                // Transport or server failures also reach listeners as onCallEnded.
                Log.d("VoipManager", " ResponseFail " + errcode + " " + errdomain + " " + rqtVersion);
                notifyCallFailed();
            }
        };

        try {
            RpcCaller.callHttpVoip("msgproxy.dialCall", dialCallRequest.build().toByteArray(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as dialCall over msgproxy.getRTCChatRoom, with reasons 1, 4 and 3 reported against
     * destinationUid. Any other nonzero ret except the voice fallback ends as notifyCallFailed.
     */
    public static void requestRtcRoom(int rtcType, long sourceUid, long destinationUid) {
        GetRTCChatRoomRequest.Builder dialRequest = new GetRTCChatRoomRequest.Builder();
        dialRequest.to_uid(destinationUid);
        dialRequest.uid(sourceUid);
        dialRequest.rtc_type(rtcType);

        // Same broadbandnet rule as dialCall.
        String networkType = AppUtils.getNetworkType(CocoApplication.getAppContext());
        if (!"UNKNOWN".equals(networkType) &&
                !networkType.startsWith("2G")) {
            dialRequest.broadbandnet = true;
        } else {
            dialRequest.broadbandnet = false;
        }

        dialRequest.baseinfo(AppUtils.getBaseInfo());

        IMAsyncCallbackBase callback = new IMAsyncCallbackBase() {
            @Override
            public void onSending(long uploadSize, long totalSize) {
            }

            @Override
            public void onSent() {
            }

            @Override
            public void onReceiving(long downloadSize, long totalSize) {
            }

            @Override
            public void ResponseSuccess(String rqtVersion, byte[] rawRequestData, byte[] rawResponseData) {
                try {
                    GetRTCChatRoomResponse resp = new Wire().parseFrom(rawResponseData, GetRTCChatRoomResponse.class);
                    if (resp.ret == ECocoErrorcode.ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VOIP.getValue()) {
                        notifyCallResult(1, destinationUid, null, resp);
                        return;
                    } else if (resp.ret == ECocoErrorcode.ECocoErrorcode_VOIP_RECEIVER_NOT_EXIST_VOIP.getValue()) {
                        notifyCallResult(4, destinationUid, null, resp);
                        return;
                    } else if (resp.ret == ECocoErrorcode.ECocoErrorcode_VOIP_ONEWAY_FRIENDSHIP.getValue()) {
                        notifyCallResult(3, destinationUid, null, resp);
                        return;
                    } else if (resp.ret != 0 && resp.ret != ECocoErrorcode.ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VIDEO.getValue()) {
                        notifyCallFailed();
                        return;
                    }

                    // room_id is a boxed field that the reply may leave empty; roomId then keeps
                    // its previous value.
                    if (resp.room_id != null) {
                        roomId = resp.room_id;
                    }
                    handleRtcRoomResponse(resp, destinationUid);
                    // With the video-unsupported ret, listeners get onRtcRoomResponse first and
                    // then onCallMode with video true. room_id is unboxed here, so this reply has
                    // to carry it.
                    if (resp.ret == ECocoErrorcode.ECocoErrorcode_VOIP_RECEIVER_NOT_SUPPORT_VIDEO.getValue()) {
                        notifyCallMode(resp.room_id, resp.created, true);
                    }
                } catch (IOException e) {
                    Log.d("VoipManager", "IOException " + e.getMessage());
                    e.printStackTrace();
                    notifyCallFailed();
                }
            }

            @Override
            public void ResponseFail(int errcode, String errdomain, String rqtVersion, byte[] rawRequestData) {
                Log.d("VoipManager", " ResponseFail " + errcode + " " + errdomain + " " + rqtVersion);
                notifyCallFailed();
            }
        };

        try {
            RpcCaller.callHttpVoip("msgproxy.getRTCChatRoom", dialRequest.build().toByteArray(), callback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Removing any listener also clears callPending, so a later RTC action 0 no longer stops voice
     * mail listening or recording.
     */
    public static void removeListener(VoipListener listener) {
        synchronized (listeners) {
            callPending = false;
            listeners.remove(listener);
            Log.d("VoipManager", " size " + listeners.size());
        }
    }

    /**
     * Cancelling reaches listeners as onCallFailed, while notifyCallFailed below reaches them as
     * onCallEnded.
     */
    public static void notifyCallCancelled() {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallFailed();
            }
        }
    }

    public static void notifyCallFailed() {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallEnded();
            }
        }
    }

    /**
     * Reasons used in this class are 1, 4 and 3 for dial refusals and 2 for an action-7 message.
     * Dial replies pass rtc1Resp, RTC room replies pass rtcResp, and action 7 passes neither.
     */
    public static void notifyCallResult(int reason, long destinationUid, DialCallResponse rtc1Resp, GetRTCChatRoomResponse rtcResp) {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallResult(reason, destinationUid, rtc1Resp, rtcResp);
            }
        }
    }

    /**
     * With no listener left, the room just obtained is stored through sendRtcCallRecord as a
     * cancel action with duration -1, RTC type 0 and all three times set to now, so the call still
     * leaves a record.
     */
    public static void handleRtcRoomResponse(GetRTCChatRoomResponse resp, long destinationUid) {
        synchronized (listeners) {
            if (listeners.size() == 0) {
                sendRtcCallRecord(destinationUid, EVoipActionType.EVoipActionType_Cancel.getValue(), -1, 0, resp.room_id, resp.port, resp.server_ip, resp.username, resp.password, "", resp.created,
                        resp.caller, System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis());
            }
            for (VoipListener listener : listeners) {
                listener.onRtcRoomResponse(resp);
            }
        }
    }

    /**
     * Same as handleRtcRoomResponse for a dial reply; the cancel record goes to resp.touid.
     */
    public static void handleDialResponse(DialCallResponse resp) {
        synchronized (listeners) {
            if (listeners.size() == 0) {
                sendRtcCallRecord(resp.touid, EVoipActionType.EVoipActionType_Cancel.getValue(), -1, 0, resp.room_id, resp.port, resp.server_ip, resp.username, resp.password, "", resp.created,
                        resp.caller, System.currentTimeMillis(), System.currentTimeMillis(), System.currentTimeMillis());
            }
            for (VoipListener listener : listeners) {
                listener.onDialResponse(resp);
            }
        }
    }

    /**
     * Runs on the calling thread; handleVoipMessage and handleRtcMessage call it from runnables
     * posted to the main thread.
     */
    public static void notifyCallAction(final int roomId, long created) {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallAction(roomId, created);
            }
        }
    }

    public static void notifyCallStopped(final int roomId, long created) {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallCancel(roomId, created);
            }
        }
    }

    /**
     * Unlike most notify methods, this one posts to the main thread itself, so onCallInfo runs
     * there whichever thread calls it.
     */
    public static void notifyCallInfo(final long created, final boolean caller, final String serverIp, final int port, final String userName, final String password, final int roomId) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoipListener listener : listeners) {
                        listener.onCallInfo(created, caller, serverIp, port, userName, password, roomId);
                    }
                }
            }
        });

    }

    public static void notifyCallAnswered() {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallAnswered();
            }
        }
    }


    /**
     * Also posts to the main thread. When reached from restartDialTone, which already runs on the
     * main thread, onCallEstablished runs one handler turn later.
     */
    public static void notifyCallEstablished() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (listeners) {
                    for (VoipListener listener : listeners) {
                        listener.onCallEstablished();
                    }
                }
            }
        });
    }


    /**
     * Called by startCallAfterDial just before voice mail recording starts.
     */
    public static void notifyCallTerminated() {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallTerminated();
            }
        }
    }


    /**
     * Action-5 messages reach listeners as onCallStart.
     */
    public static void notifyCallMissed() {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallStart();
            }
        }
    }

    /**
     * Action-3 messages reach listeners as onCallStop.
     */
    public static void notifyCallBusy() {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallStop();
            }
        }
    }

    /**
     * Carries the rtcMsg text of action-9 RTC messages to listeners.
     */
    public static void notifyMessage(String message) {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onMessage(message);
            }
        }
    }

    /**
     * video is true after a video-unsupported RTC room reply and false after a switch-to-voice
     * action.
     */
    public static void notifyCallMode(final int roomId, final long created, final boolean isVideoMode) {
        synchronized (listeners) {
            for (VoipListener listener : listeners) {
                listener.onCallMode(roomId, created, isVideoMode);
            }
        }
    }

    /**
     * Builds an RTC message with empty text but does not send it. The converted model becomes
     * currentMessageModel, which updateCallDuration later saves.
     */
    public static void createRtcMessage(final long destinationUid, final int actionType, final int duration, int rtcType, int roomId, int port, String server, String userName, String password) {
        final RtcChatMessage rtcActionMessage = new RtcChatMessage();
        rtcActionMessage.setUsername(userName);
        rtcActionMessage.setPassword(password);
        rtcActionMessage.setRtcType(rtcType);
        rtcActionMessage.setRoomId(roomId);
        rtcActionMessage.setActiontype(actionType);
        rtcActionMessage.setDuration(duration);
        rtcActionMessage.setRtcMsg("");
        rtcActionMessage.setTurnserverIp(server);
        rtcActionMessage.setTurnserverPort(port);
        currentMessageModel = ChatMessageSender.convertVoipMessage(rtcActionMessage, destinationUid);
    }

    /**
     * VoIP counterpart of sendRtcAction. handleVoipMessage uses it to answer a sender with a busy
     * or device-error action, reusing the sender's room, port and server.
     */
    public static void sendVoipAction(long destinationUid, int actionType, int duration, int voipType, int roomId, int port, String server) {
        VoipChatMessage voipActionMessage = new VoipChatMessage();
        voipActionMessage.setTouid(destinationUid);
        voipActionMessage.setActiontype(actionType);
        voipActionMessage.setDuration(duration);
        voipActionMessage.setVoiptype(voipType);
        voipActionMessage.setAnychatroomid(roomId);
        voipActionMessage.setAnychatPort(port);
        voipActionMessage.setAnychatServerIp(server);
        ChatMessageSender.storeVoipMessage(voipActionMessage, destinationUid);
    }

    /**
     * Passes an RTC action to ChatMessageSender.storeVoipMessage. handleRtcMessage uses it with
     * actions 5 and 7 to refuse an incoming call, echoing the caller's room and credentials.
     */
    public static void sendRtcAction(long destinationUid, int actionType, int duration, int rtcType, int roomId, int port, String server, String userName, String password, String audioRecord) {
        RtcChatMessage rtcActionMessage = new RtcChatMessage();
        rtcActionMessage.setUsername(userName);
        rtcActionMessage.setPassword(password);
        rtcActionMessage.setRtcType(rtcType);
        rtcActionMessage.setRoomId(roomId);
        rtcActionMessage.setActiontype(actionType);
        rtcActionMessage.setDuration(duration);
        rtcActionMessage.setRtcMsg(audioRecord);
        rtcActionMessage.setTurnserverIp(server);
        rtcActionMessage.setTurnserverPort(port);
        ChatMessageSender.storeVoipMessage(rtcActionMessage, destinationUid);
    }

    /**
     * Like sendRtcAction, but the message also carries created, caller and the connected, begin
     * and closed times.
     */
    public static void sendRtcCallRecord(long destinationUid, int actionType, int duration, int rtcType, int roomId, int port, String server, String userName,
                                         String password, String audioRecord, long created, boolean caller, long connectedTime, long beginTime, long closedTime) {
        RtcChatMessage rtcActionMessage = new RtcChatMessage();
        rtcActionMessage.setUsername(userName);
        rtcActionMessage.setPassword(password);
        rtcActionMessage.setRtcType(rtcType);
        rtcActionMessage.setRoomId(roomId);
        rtcActionMessage.setActiontype(actionType);
        rtcActionMessage.setDuration(duration);
        rtcActionMessage.setRtcMsg(audioRecord);
        rtcActionMessage.setTurnserverIp(server);
        rtcActionMessage.setTurnserverPort(port);
        rtcActionMessage.setCreated(created);
        rtcActionMessage.setCaller(caller);
        rtcActionMessage.setConnected_time(connectedTime);
        rtcActionMessage.setBegin_time(beginTime);
        rtcActionMessage.setClosed_time(closedTime);
        ChatMessageSender.storeVoipMessage(rtcActionMessage, destinationUid);
    }

    /**
     * Reads the first two lines of /proc/cpuinfo and reports no support when the first line, from
     * its third field on, mentions ARMv6. Example: "Processor : ARMv6-compatible processor rev 7
     * (v6l)" splits into Processor, :, ARMv6-compatible and so on, so cpuInfo[0] becomes
     * "ARMv6-compatible processor rev 7 (v6l) " and the answer is false.
     */
    public static boolean isVoipSupported(Context context) {
        if (cpuChecked) {
            return voipSupported;
        }

        String[] cpuInfo = {"", ""};
        try {
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferedReader = new BufferedReader(fileReader, 8192);
            String[] strings = bufferedReader.readLine().split("\\s+");
            for (int i = 2; i < strings.length; i++) {
                cpuInfo[0] += strings[i] + " ";
            }

            // The third field of the second line is only logged.
            strings = bufferedReader.readLine().split("\\s+");
            cpuInfo[1] += strings[2];
            bufferedReader.close();
            if (cpuInfo[0].equalsIgnoreCase("ARMv6") || cpuInfo[0].startsWith("ARMv6") || cpuInfo[0].contains("ARMv6")) {
                voipSupported = false;
            }
            cpuChecked = true;
        } catch (IOException e) {
        }
        Log.i("VoipManager", "cpuinfo:" + cpuInfo[0] + " " + cpuInfo[1]);
        return voipSupported;
    }

    /**
     * Dispatches one VoIP message by action type after marking the sender's chat read. Listener
     * callbacks and call screen starts are posted to mainHandler, while direct stores and replies
     * run on the calling thread.
     */
    public static void handleVoipMessage(final ChatMessageModel message, final String nickName, final String imageUrl) {
        final VoipChatMessage voipChatMessage = (VoipChatMessage) message;
        ServiceRegistry.getChatMessageService().markChatRead(message.getFromuid(), message.getMsgtime());
        // On a CPU without support, only an action 0 gets an answer, a device-error action; no
        // message is handled further.
        if (!isVoipSupported(CocoApplication.getAppContext())) {
            if (voipChatMessage.getActiontype() == 0) {
                sendVoipAction(voipChatMessage.getFromuid(), EVoipActionType.EVoipActionType_DeviceError.getValue(), -1, voipChatMessage.getVoiptype(), voipChatMessage.getAnychatroomid(), voipChatMessage.getAnychatPort(), voipChatMessage.getAnychatServerIp());
            }
            return;
        }
        switch (voipChatMessage.getActiontype()) {
            // There are four outcomes. In a phone call, the system tone plays and the sender gets
            // busy; during another call, the sender gets busy; a message older than 30 s is only
            // stored; otherwise this call becomes current and the call screen opens. Example:
            // msgtime 100000 with server time 131000 gives 31000 > 30000, so the message is only
            // stored.
            case 0:
                if (isInPhoneCall(CocoApplication.getAppContext())) {
                    playSystemCallTone(CocoApplication.getAppContext());
                    sendVoipAction(voipChatMessage.getFromuid(), EVoipActionType.EVoipActionType_Busy.getValue(), -1, voipChatMessage.getVoiptype(), voipChatMessage.getAnychatroomid(), voipChatMessage.getAnychatPort(), voipChatMessage.getAnychatServerIp());
                    ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, true, false, false);
                } else if (currentMessage) {
                    sendVoipAction(voipChatMessage.getFromuid(), EVoipActionType.EVoipActionType_Busy.getValue(), -1, voipChatMessage.getVoiptype(), voipChatMessage.getAnychatroomid(), voipChatMessage.getAnychatPort(), voipChatMessage.getAnychatServerIp());
                    ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, true, false, false);
                } else if ((SessionManager.getInstance().getServerTime() - message.getMsgtime()) > 30 * 1000) {
                    ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, true, false, false);
                } else {
                    // State is set before posting, so notifies that arrive meanwhile already see a
                    // call in progress.
                    currentMessage = true;
                    currentMessageModel = message;
                    currentNickname = nickName;
                    callNotified = false;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            onCallConnected(CocoApplication.getAppContext(), message.getFromuid(), voipChatMessage.getAnychatPort(), voipChatMessage.getAnychatServerIp(), voipChatMessage.getAnychatroomid(), voipChatMessage.getVoiptype(), 0);
                        }
                    });
                    // Stores the message 200 ms later unless updateCallDuration has already stored
                    // it; both paths set callNotified.
                    mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (!callNotified) {
                                ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, false, false, false);
                            }
                            callNotified = true;
                        }
                    }, 200);
                }
                break;

            // Records the room with time 0, so isRoomTime(room, 0) becomes true, then tells
            // listeners through onCallAction.
            case 1:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rememberRoomTime(voipChatMessage.getAnychatroomid(), 0);
                        notifyCallAction(voipChatMessage.getAnychatroomid(), 0);
                    }
                });
                break;

            case 2:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallStopped(voipChatMessage.getAnychatroomid(), 0);
                    }
                });
                break;

            case 3:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallBusy();
                    }
                });
                break;

            // Handled the same way as action 1.
            case 4:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rememberRoomTime(voipChatMessage.getAnychatroomid(), 0);
                        notifyCallAction(voipChatMessage.getAnychatroomid(), 0);
                    }
                });
                break;

            case 5:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallMissed();
                    }
                });
                break;

            // Action 7 reaches listeners as onCallResult with reason 2.
            case 7:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallResult(2, message.getFromuid(), null, null);
                    }
                });
                break;
            // Action 8 is only stored; action types without a case here are ignored.
            case 8:
                ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, false, false, false);
                break;
        }
    }

    /**
     * Entry point for VoIP call notifies. Actions other than 0, 1 and 4 are handled at once
     * through handleVoipMessage. Actions 0, 1 and 4 are queued for pairing in flushOfflineMessages
     * unless they come from the current callee.
     */
    public static void receiveVoipNotify(P2PMessageNotify pushMsg, boolean flush) {
        // Registering here lets a later load-finished broadcast flush what this call queues.
        registerOfflineReceiver();
        ChatMessageModel message;
        try {
            message = MessageProtoConverter.parseNotify(pushMsg);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ServiceRegistry.getChatMessageService().markChatRead(message.getFromuid(), message.getMsgtime());
        int actionType = ((VoipChatMessage) message).getActiontype();
        if (actionType != 1 &&
                actionType != 4 &&
                actionType != 0) {
            handleVoipMessage(message, pushMsg.fromnickname, pushMsg.fromavatar);
        } else {
            // Without a current call, the calling thread sleeps 200 ms, so currentMessage is read
            // again after that wait.
            if (!currentMessage) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    Log.d("VoipManager", e.toString());
                }
            }
            // A message from VoipActivity.calleeUserId during a call skips the queue and is
            // handled at once.
            if (currentMessage && VoipActivity.calleeUserId == message.getFromuid()) {
                handleVoipMessage(message, pushMsg.fromnickname, pushMsg.fromavatar);
                return;
            }
            synchronized (pendingNotifies) {
                pendingNotifies.add(pushMsg);
            }
            // With flush false, the queue is flushed on a new thread 1 s later; with flush true,
            // it waits for the load-finished broadcast. Several notifies within that second each
            // schedule a flush, and a later one may find the queue already empty.
            if (!flush) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (pendingNotifies) {
                                    flushOfflineMessages();
                                }
                            }
                        }).start();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Same flow as receiveVoipNotify, but with handleRtcMessage as the handler. RTC and VoIP
     * notifies share one queue and one flush.
     */
    public static void receiveRtcNotify(P2PMessageNotify pushMsg, boolean flush) {
        registerOfflineReceiver();
        ChatMessageModel message;
        try {
            message = MessageProtoConverter.parseNotify(pushMsg);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ServiceRegistry.getChatMessageService().markChatRead(message.getFromuid(), message.getMsgtime());
        int actionType = ((VoipChatMessage) message).getActiontype();
        if (actionType != 1 &&
                actionType != 4 &&
                actionType != 0) {
            handleRtcMessage(message, pushMsg.fromnickname, pushMsg.fromavatar);
        } else {
            if (!currentMessage) {
                try {
                    Thread.sleep(200);
                } catch (Exception e) {
                    Log.d("VoipManager", e.toString());
                }
            }
            if (currentMessage && VoipActivity.calleeUserId == message.getFromuid()) {
                handleRtcMessage(message, pushMsg.fromnickname, pushMsg.fromavatar);
                return;
            }
            synchronized (pendingNotifies) {
                pendingNotifies.add(pushMsg);
            }
            if (!flush) {
                mainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                synchronized (pendingNotifies) {
                                    flushOfflineMessages();
                                }
                            }
                        }).start();
                    }
                }, 1000);
            }
        }
    }

    /**
     * Only the first listener's isReady is consulted; with no listener it returns true.
     */
    private static boolean isListenerReady() {
        synchronized (listeners) {
            if (!listeners.isEmpty()) {
                for (VoipListener listener : listeners) {
                    return listener.isReady();
                }
            }
        }
        return true;
    }

    /**
     * RTC counterpart of handleVoipMessage. It also passes action-9 text to onMessage, ignores
     * action 6 and maps the switch-to-voice action to onCallMode. voiptype is set to 0 before
     * anything else.
     */
    public static void handleRtcMessage(final ChatMessageModel message, final String nickName, final String imageUrl) {
        final RtcChatMessage rtcMessage = (RtcChatMessage) message;
        rtcMessage.setVoiptype(0);
        ServiceRegistry.getChatMessageService().markChatRead(message.getFromuid(), message.getMsgtime());
        // On a CPU without support, an action 0 is refused with action 7, echoing the message's
        // room and credentials.
        if (!isVoipSupported(CocoApplication.getAppContext())) {
            if (rtcMessage.getActiontype() == 0) {
                sendRtcAction(rtcMessage.getFromuid(),
                        7,
                        -1,
                        rtcMessage.getRtcType(),
                        rtcMessage.getRoomId(),
                        rtcMessage.getTurnserverPort(),
                        rtcMessage.getTurnserverIp(),
                        rtcMessage.getUsername(),
                        rtcMessage.getPassword(),
                        rtcMessage.getRtcMsg());
            }
            return;
        }
        switch (rtcMessage.getActiontype()) {
            case 8:
                ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, false, false, false);
                break;

            // In a phone call, the sender gets action 5 and the message is stored; a message older
            // than 30 s is only stored.
            case 0:
                if (isInPhoneCall(CocoApplication.getAppContext())) {
                    playSystemCallTone(CocoApplication.getAppContext());
                    sendRtcAction(rtcMessage.getFromuid(),
                            5,
                            -1,
                            rtcMessage.getRtcType(),
                            rtcMessage.getRoomId(),
                            rtcMessage.getTurnserverPort(),
                            rtcMessage.getTurnserverIp(),
                            rtcMessage.getUsername(),
                            rtcMessage.getPassword(),
                            rtcMessage.getRtcMsg());
                    ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, true, false, false);
                } else if ((SessionManager.getInstance().getServerTime() - message.getMsgtime()) > 30 * 1000) {
                    ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, true, false, false);
                } else {
                    final long created = rtcMessage.getCreated();
                    // During a call whose first listener is ready, the calling thread sleeps 2.5
                    // s, so currentMessage, useRtc and callPending are read after that wait.
                    if (currentMessage && isListenerReady()) {
                        try {
                            Thread.sleep(2500);
                        } catch (Exception e) {
                        }
                    }
                    Log.d("VoipManager", "startVoip -------------" + currentMessage + " " + useRtc);
                    // From the current callee, the message either feeds the running call through
                    // notifyCallInfo when useRtc is set, or reopens the call screen. From anyone
                    // else, it is refused with action 5 and stored.
                    if (currentMessage) {
                        if (VoipActivity.calleeUserId == rtcMessage.getFromuid()) {
                            if (useRtc) {
                                // Voice mail listening and recording stop before the call info
                                // reaches listeners.
                                if (callPending) {
                                    callPending = false;
                                    CallHelper.stopVmailListening();
                                    CallHelper.stopVmailRecording();
                                }
                                notifyCallInfo(created, rtcMessage.isCaller(), rtcMessage.getTurnserverIp(), rtcMessage.getTurnserverPort(), rtcMessage.getUsername(), rtcMessage.getPassword(), rtcMessage.getRoomId());
                            } else {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        onRtcSessionChanged(CocoApplication.getAppContext(),
                                                message.getFromuid(),
                                                rtcMessage.getTurnserverPort(),
                                                rtcMessage.getTurnserverIp(),
                                                rtcMessage.getRoomId(),
                                                rtcMessage.getRtcType(),
                                                rtcMessage.getUsername(),
                                                rtcMessage.getPassword(),
                                                1,
                                                rtcMessage.getCreated(),
                                                rtcMessage.isCaller(),
                                                rtcMessage.broadbandnet);
                                    }
                                });
                            }
                        } else {
                            sendRtcAction(rtcMessage.getFromuid(),
                                    5,
                                    -1,
                                    rtcMessage.getRtcType(),
                                    rtcMessage.getRoomId(),
                                    rtcMessage.getTurnserverPort(),
                                    rtcMessage.getTurnserverIp(),
                                    rtcMessage.getUsername(),
                                    rtcMessage.getPassword(),
                                    rtcMessage.getRtcMsg());
                            ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, false, false, false);
                        }
                    } else {
                        // No current call: the call screen opens, and the message is stored after
                        // 200 ms unless updateCallDuration did it first.
                        currentMessageModel = message;
                        currentNickname = nickName;
                        callNotified = false;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                onRtcSessionChanged(CocoApplication.getAppContext(),
                                        message.getFromuid(),
                                        rtcMessage.getTurnserverPort(),
                                        rtcMessage.getTurnserverIp(),
                                        rtcMessage.getRoomId(),
                                        rtcMessage.getRtcType(),
                                        rtcMessage.getUsername(),
                                        rtcMessage.getPassword(),
                                        1,
                                        rtcMessage.getCreated(),
                                        rtcMessage.isCaller(),
                                        rtcMessage.broadbandnet);
                            }
                        });
                        mainHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (!callNotified) {
                                    ServiceRegistry.getChatMessageService().sendChatMessage(true, message, nickName, imageUrl, false, false, false);
                                }
                                callNotified = true;
                            }
                        }, 200);
                    }
                }
                break;

            // Records the room with the message's created time, so afterwards isRoomTime(room,
            // created) holds. For example, room 12 created at 5000 stores "12" to "5000".
            case 1:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rememberRoomTime(rtcMessage.getRoomId(), rtcMessage.getCreated());
                        notifyCallAction(rtcMessage.getRoomId(), rtcMessage.getCreated());
                    }
                });
                break;

            case 2:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallStopped(rtcMessage.getRoomId(), rtcMessage.getCreated());
                    }
                });
                break;

            case 3:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallBusy();
                    }
                });
                break;

            // Handled the same way as action 1.
            case 4:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        rememberRoomTime(rtcMessage.getRoomId(), rtcMessage.getCreated());
                        notifyCallAction(rtcMessage.getRoomId(), rtcMessage.getCreated());
                    }
                });
                break;

            case 5:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallMissed();
                    }
                });
                break;

            // Action 6 is accepted and ignored.
            case 6:
                break;

            case 7:
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        notifyCallResult(2, message.getFromuid(), null, null);
                    }
                });
                break;

            // Each msgtime is delivered once. The time is recorded before posting, so a repeat
            // with the same msgtime is only logged.
            case 9:
                if (isMessageHandled(rtcMessage.getMsgtime())) {
                    Log.d("VideoActivity", "rtc contain  " + rtcMessage.getDisplaytime() + " " + rtcMessage.getMsgtime() + " " + rtcMessage.getSessionid() + " " + rtcMessage.getRoomId() + " " + rtcMessage.getFromuid());
                } else {
                    synchronized (handledMessageTimes) {
                        handledMessageTimes.add(rtcMessage.getMsgtime() + "");
                    }
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Log.d("VideoActivity", "rtc  " + rtcMessage.getDisplaytime() + " " + rtcMessage.getMsgtime() + " " + rtcMessage.getSessionid() + " " + rtcMessage.getRoomId() + " " + rtcMessage.getFromuid());
                            notifyMessage(rtcMessage.getRtcMsg());
                        }
                    });
                }
                break;

            // Other action types matter only when they equal the switch-to-voice value, which
            // turns video mode off.
            default:
                if (rtcMessage.getActiontype() == EVoipActionType.EVoipActionType_SwitchToVoice.getValue()) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            notifyCallMode(rtcMessage.getRoomId(), rtcMessage.getCreated(), false);
                        }
                    });
                }
                break;
        }
    }

    /**
     * Times are compared as decimal strings, the same form in which they were added.
     */
    private static boolean isMessageHandled(long msgTime) {
        synchronized (handledMessageTimes) {
            return handledMessageTimes.contains(msgTime + "");
        }
    }

    public static void clearHandledMessages() {
        synchronized (handledMessageTimes) {
            handledMessageTimes.clear();
        }
    }

    /**
     * A later call for the same room replaces the stored time.
     */
    private static void rememberRoomTime(int roomId, long time) {
        synchronized (roomTimes) {
            roomTimes.put(roomId + "", time + "");
        }
    }

    public static void clearRoomTimes() {
        synchronized (roomTimes) {
            roomTimes.clear();
        }
    }

    public static void clearOtherRoomTimes() {
        synchronized (otherRoomTimes) {
            otherRoomTimes.clear();
        }
    }

    public static void rememberOtherRoomTime(int roomId, long time) {
        synchronized (otherRoomTimes) {
            otherRoomTimes.put(roomId + "", time + "");
        }
    }

    /**
     * True only when the stored time for the room equals time exactly; an unknown room gives
     * false.
     */
    public static boolean isOtherRoomTime(int roomId, long time) {
        synchronized (otherRoomTimes) {
            String oldTime = otherRoomTimes.get(roomId + "");
            Log.d("VoipManager", oldTime + " " + roomId + " " + time);
            if (oldTime != null && oldTime.equals(time + "")) {
                return true;
            }
            else {
                return false;
            }
        }
    }

    /**
     * Example: after rememberRoomTime(12, 5000), isRoomTime(12, 5000) is true and isRoomTime(12,
     * 0) is false.
     */
    public static boolean isRoomTime(int roomId, long time) {
        synchronized (roomTimes) {
            String oldTime = roomTimes.get(roomId + "");
            Log.d("VoipManager", oldTime + " " + roomId + " " + time);
            if (oldTime != null && oldTime.equals(time + "")) {
                return true;
            }
            else {
                return false;
            }
        }
    }


    /**
     * Listeners get onCallFailed through notifyCallCancelled.
     */
    public static void cancelCall() {
        notifyCallCancelled();
    }


    /**
     * Takes one second off durations of 2 or more, so 1 stays 1 and 5 becomes 4, then writes the
     * result into currentMessageModel and saves it. It returns early when there is no DAO or
     * current message, or when the message's fromuid is -1. The current message is cast to
     * VoipChatMessage.
     */
    public static void updateCallDuration(int duration) {
        if (duration >= 2) {
            duration -= 1;
        }
        ChatMessageDao chatMessageDao = DaoManager.getInstance().getContactDao();
        if (chatMessageDao == null || currentMessageModel == null || currentMessageModel.getFromuid() == -1) {
            return;
        }

        VoipChatMessage voipChatMessage = (VoipChatMessage) currentMessageModel;

        // If neither this method nor the delayed runnable has stored the message, and it is not
        // stored yet, it is stored here once.
        if (!callNotified && !MessageProtoConverter.isMessageStored(voipChatMessage)) {
            if (!callNotified) {
                ServiceRegistry.getChatMessageService().sendChatMessage(true, voipChatMessage, null, null, true, false, false);
                callNotified = true;
            }
        }

        voipChatMessage.setDuration(duration);
        // MessageHelper2.noop is called with the message's session id only while durationReported
        // is still false.
        if (!durationReported) {
            MessageHelper2.noop(voipChatMessage.getSessionid(), 0);
            durationReported = true;
        }

        chatMessageDao = DaoManager.getInstance().getContactDao();
        if (chatMessageDao != null) {
            chatMessageDao.saveMessage(voipChatMessage);
        }
    }

    /**
     * A call to a friend from the profile: 0 is a voice call, 1 a video call.
     */
    public static void onCallStateChanged(Context context, long destinationUid, int succeed) {
        VoipActivity.startCall(context, destinationUid, null, succeed);
    }

    /**
     * A VoIP ring arrived: the call screen opens for it.
     */
    public static void onCallConnected(Context context, long destinationUid, int port, String server, int roomId, int type, int callState) {
        VoipActivity.startIncoming(context, destinationUid, false, type, roomId, port, server, null, null);
    }

    /**
     * An RTC ring arrived: the call screen opens for it.
     */
    public static void onRtcSessionChanged(Context context, long destinationUid, int port, String server, int roomId, int type, String userName, String password, int callState, long created, boolean isCaller, boolean broadbandnet) {
        VoipActivity.startIncoming(context, destinationUid, true, type, roomId, port, server, userName, password);
    }

    /**
     * A call from the dialer: message is the number dialled.
     */
    public static void onVoipMessageReceived(Context context, String message, int duration) {
        VoipActivity.startCall(context, -1, message, 0);
    }

    /**
     * Only hasPendingCallIntent needs an instance; every other member is static.
     */
    private static final VoipManager instance = new VoipManager();

    public static VoipManager getInstance() {
        return instance;
    }

    /**
     * True while a call is held, when voice messages neither play nor record.
     */
    public boolean hasPendingCallIntent() {
        return currentMessage;
    }

    /**
     * Plays the dial resource once on the voice-call stream; afterwards repeatDialListener stops
     * the player and listeners get onCallAnswered. If a player already exists, it only restarts
     * that player, whatever it holds.
     */
    public static void playDialTone(Context context) {
        try {
            if (player == null) {
                repeatCount = 1;
                AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.dial);
                player = new MediaPlayer();
                player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                // MediaPlayer does not need the descriptor after setDataSource returns, so it is
                // closed at once.
                assetFd.close();
                // The stream type is set before prepare, as MediaPlayer requires.
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.setOnCompletionListener(repeatDialListener);
                player.prepare();
                player.setLooping(false);
                player.start();
                playStage = 1;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Same pattern as playDialTone, but the caller's completion listener decides what follows the
     * tone.
     */
    public static void playDialInvalidTone(Context context, MediaPlayer.OnCompletionListener listener) {
        try {
            if (player == null) {
                AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.dial_invalid);
                player = new MediaPlayer();
                player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                assetFd.close();
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.setOnCompletionListener(listener);
                player.prepare();
                player.setLooping(false);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Uses the cached "invalid" file from VoipConfigManager when its path is non-empty and the
     * file exists, and the bundled resource otherwise.
     */
    public static void playInvalidTone(Context context, MediaPlayer.OnCompletionListener listener) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                String path = VoipConfigManager.getInstance().getCachedFilePath("invalid");
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.invalid);
                    player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                    assetFd.close();
                } else {
                    player.setDataSource(path);
                }
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.setOnCompletionListener(listener);
                player.prepare();
                player.setLooping(false);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Counts finished plays of the dial tone from 1; playDialTone resets it whenever it creates a
     * new player.
     */
    static int repeatCount = 1;

    /**
     * After the first play, repeatCount becomes 2 and fails repeatCount <= 1, so the player is
     * stopped and endCallListener runs. With a limit of 3, the same player would play three times
     * before stopping.
     */
    private static OnCompletionListener repeatDialListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            Log.d("VoipManager", "repeatCompletionListener onCompletion " + repeatCount);
            repeatCount++;
            if (repeatCount <= 1) {
                mp.start();
            } else {
                stopPlayer();
                endCallListener.onCompletion(mp);
            }
        }
    };


    /**
     * When reached from repeatDialListener, stopPlayer finds player already null, so only
     * notifyCallAnswered has an effect.
     */
    private static OnCompletionListener endCallListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer arg0) {
            Log.d("VoipManager", "onCompletion ");
            stopPlayer();
            notifyCallAnswered();
        }
    };

    /**
     * Last step of the unavailable-tone chain. It releases the player and starts voice mail
     * recording on the main thread.
     */
    private static OnCompletionListener callReadyListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer arg0) {
            stopPlayer();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    startCallAfterDial();
                }
            });
        }
    };

    /**
     * Used by playLoopingDialTone: when the voice mail tone ends, listeners get onCallEstablished
     * through restartDialTone. The player is not released here, so a later play call restarts it.
     */
    private static OnCompletionListener endRingListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer arg0) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    restartDialTone();
                }
            });
        }
    };

    /**
     * Second step after playUnavailableTone: the voice mail tone follows, with callReadyListener
     * after it.
     */
    private static OnCompletionListener busyToneListener = new OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer arg0) {
            stopPlayer();
            playVoiceMailTone(CocoApplication.getAppContext(), callReadyListener);
        }
    };

    /**
     * Has no completion listener, so after the tone ends the player stays non-null until
     * stopPlayer, and a later play call only restarts this tone.
     */
    public static void playHangupTone(Context context) {
        try {
            if (player == null) {
                AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.hangup);
                player = new MediaPlayer();
                player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                assetFd.close();
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.prepare();
                player.setLooping(false);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Played by both incoming-call handlers when the user is already in a phone call. Like
     * playHangupTone, it keeps the player until stopPlayer.
     */
    public static void playSystemCallTone(Context context) {
        try {
            if (player == null) {
                AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.systemcall);
                player = new MediaPlayer();
                player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                assetFd.close();
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.prepare();
                player.setLooping(false);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    public static void playVoiceMailTone(Context context, OnCompletionListener listener) {
        try {
            if (player == null) {
                AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.voice_mail);
                player = new MediaPlayer();
                player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                assetFd.close();
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.setOnCompletionListener(listener);
                player.prepare();
                player.setLooping(false);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Plays the voice mail resource with endRingListener, which reports onCallEstablished when the
     * tone ends.
     */
    public static void playLoopingDialTone(Context context) {
        playVoiceMailTone(context, endRingListener);
    }

    /**
     * Listeners get onCallTerminated first; then callPending is set and recording starts for
     * VoipActivity.calleeUserId. An empty AppConfig.voiceMailId is replaced by "test".
     */
    private static void startCallAfterDial() {
        notifyCallTerminated();

        String voiceMailId = AppConfig.voiceMailId;
        if (TextUtils.isEmpty(voiceMailId)) {
            voiceMailId = "test";
        }
        callPending = true;
        CallHelper.startVmailRecording(VoipActivity.calleeUserId, voiceMailId);
    }

    /**
     * Only forwards to notifyCallEstablished; it plays nothing.
     */
    public static void restartDialTone() {
        notifyCallEstablished();
    }

    /**
     * Busy and unavailable share the same tone and the same chain into voice mail.
     */
    public static void playBusyTone(Context context) {
        playUnavailableTone(context);
    }

    /**
     * Starts the chain of unavailable tone, voice mail tone, then voice mail recording, through
     * busyToneListener and callReadyListener. Uses the cached "unavailable" file when it exists.
     */
    public static void playUnavailableTone(Context context) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                String path = VoipConfigManager.getInstance().getCachedFilePath("unavailable");
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.unavailable);
                    player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                    assetFd.close();
                } else {
                    player.setDataSource(path);
                }
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.prepare();
                player.setLooping(false);
                player.setOnCompletionListener(busyToneListener);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Uses the cached "recordingend" file when it exists, and the bundled one otherwise; the
     * caller's listener runs when the tone ends.
     */
    public static void playRecordingEndTone(Context context, MediaPlayer.OnCompletionListener listener) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                String path = VoipConfigManager.getInstance().getCachedFilePath("recordingend");
                if (TextUtils.isEmpty(path) || !new File(path).exists()) {
                    AssetFileDescriptor assetFd = context.getResources().openRawResourceFd(R.raw.recordingend);
                    player.setDataSource(assetFd.getFileDescriptor(), assetFd.getStartOffset(), assetFd.getLength());
                    assetFd.close();
                } else {
                    player.setDataSource(path);
                }
                player.setAudioStreamType(AudioManager.STREAM_VOICE_CALL);
                player.prepare();
                player.setLooping(false);
                player.setOnCompletionListener(listener);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Loops until stopPlayer is called. min selects the ring stream, and otherwise the voice-call
     * stream is used. The source is the current default ringtone setting.
     */
    public static void playRingtone(Context context, boolean min) {
        try {
            if (player == null) {
                player = new MediaPlayer();
                Uri defaultRingtoneUri = VoipManager.getDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE);
                player.setDataSource(context, defaultRingtoneUri);
                player.setAudioStreamType(min ? AudioManager.STREAM_RING : AudioManager.STREAM_VOICE_CALL);
                player.prepare();
                player.setLooping(true);
                player.start();
                playerPaused = false;
            } else {
                player.start();
            }
        } catch (Exception e) {
            Log.d("VoipManager", e.toString());
        }
    }

    /**
     * Pauses only while the player is playing; errors from the player are ignored.
     */
    public static void pausePlayer() {
        if (isPlayerActive()) {
            try {
                player.pause();
                playerPaused = true;
            } catch (Exception e) {
            }
        }
    }

    /**
     * Starts any existing player, whether paused or finished; errors are ignored.
     */
    public static void resumePlayer() {
        if (player != null) {
            try {
                player.start();
            } catch (Exception e) {
            }
        }
    }

    public static boolean isPlayerActive() {
        return player != null && player.isPlaying();
    }

    /**
     * Rounds partial seconds up: 1500 ms elapsed gives 2, and exactly 3000 ms gives 3. A start
     * time of 0 gives 0.
     */
    public static int getElapsedSeconds(long startTime) {
        if (startTime == 0) {
            return 0;
        }
        return (int) Math.ceil((System.currentTimeMillis() - startTime) / 1000.0f);
    }

    /**
     * Under an hour gives mm:ss; for example, 125 becomes 02:05. From 3600 on it gives hh:mm:ss:
     * for 3725, hours is 1, minutes 62 % 60 = 2 and seconds 3725 - 3600 - 120 = 5, giving
     * 01:02:05. From 360000 s the text is capped at 99:59:59, and zero or negative gives 00:00.
     */
    public static String formatDuration(int duration) {
        String text;
        if (duration <= 0) {
            text = "00:00";
        } else {
            int minutes = duration / 60;
            if (minutes < 60) {
                int seconds = duration % 60;
                text = padTwoDigits(minutes) + ':' + padTwoDigits(seconds);
            } else {
                int hours = minutes / 60;
                if (hours > 99) {
                    text = "99:59:59";
                } else {
                    minutes = minutes % 60;
                    int seconds = duration - (hours * 3600) - (minutes * 60);
                    text = padTwoDigits(hours) + ':' + padTwoDigits(minutes) + ':' + padTwoDigits(seconds);
                }
            }
        }
        return text;
    }

    /**
     * Pads 0 to 9 with a leading zero; negatives and values of 10 or more are returned as they
     * are. For example, 7 gives 07, 123 gives 123 and -5 gives -5.
     */
    public static String padTwoDigits(int value) {
        if (value < 0 || value >= 10) {
            return value + "";
        } else {
            return '0' + Integer.toString(value);
        }
    }

    /**
     * Releases the shared player and cancels vibration, so the next play method builds a new
     * player. Does nothing when no player exists.
     */
    public static void stopPlayer() {
        if (player != null) {
            player.pause();
            player.stop();
            player.release();
            player = null;
            VibratorUtil.cancelVibration();
        }
    }

    public static Uri getDefaultRingtoneUri(Context context, int type) {
        return RingtoneManager.getActualDefaultRingtoneUri(context, type);
    }

    /**
     * Callbacks fan out from the notify methods, and several names differ from their senders:
     * notifyCallMissed calls onCallStart, notifyCallBusy calls onCallStop, notifyCallFailed calls
     * onCallEnded, notifyCallCancelled calls onCallFailed and notifyCallStopped calls
     * onCallCancel.
     */
    public static interface VoipListener {
        public void onCallStart();

        public void onCallAction(int roomId, long created);

        public void onCallResult(int result, long destinationUid, DialCallResponse resp, GetRTCChatRoomResponse rtcResp);

        public void onCallMode(int roomId, long created, boolean video);

        public void onCallInfo(long created, boolean caller, String serverIp, int port, String userName, String password, int roomId);

        public void onDialResponse(DialCallResponse resp);

        public void onRtcRoomResponse(GetRTCChatRoomResponse resp);

        public void onMessage(String message);

        public void onCallStop();

        public void onCallCancel(int roomId, long created);

        public void onCallEnded();

        public void onCallFailed();

        public void onCallAnswered();

        public void onCallEstablished();

        public void onCallTerminated();

        /**
         * Only the first registered listener's answer is used, through isListenerReady, to decide
         * whether handleRtcMessage sleeps before handling an RTC action 0.
         */
        public boolean isReady();
    }
}
