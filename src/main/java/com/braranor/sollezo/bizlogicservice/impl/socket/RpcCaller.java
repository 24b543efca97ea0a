/*
 * Sends RPC calls through the shared socket client and, for some calls, falls back to an HTTP
 * send. callWithCallback wraps the caller's callback in TimedRpcCallback and passes it to
 * callAsync; the wrapper logs elapsed time and forwards success or failure. For P2P and group
 * message requests with checkVoip set, the wrapper also starts a Timer, and if no answer comes in
 * time it resends the same payload through callHttp. A failure can also trigger one HTTP resend
 * when retryOnFailure is set and the HTTP channel is enabled. callHttp and callHttpVoip each run
 * their send on a new named thread.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import android.text.TextUtils;

import com.obrilia.android.tcplogin.IMAsyncCallbackBase;
import com.obrilia.android.tcplogin.MobRpcJNet;
import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.EChatSubItemType;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.sollezo.javaserver.groupchat.proto.SendGroupMessageRequest;
import com.braranor.sollezo.bizlogicservice.http.FallbackHttpRpcSender;
import com.braranor.sollezo.bizlogicservice.http.HttpRpcSender;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.NetworkBroadcastReceiver;
import com.braranor.sollezo.utils.ThreadUtil;
import com.squareup.wire.Wire;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.Timer;
import java.util.TimerTask;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

public class RpcCaller {

    /**
     * Wraps a caller's callback; both response methods cancel the timer, which stops the timeout
     * resend once any socket answer arrives.
     */
    private static class TimedRpcCallback extends IMCallbackAdapter{

        private Timer timeoutTimer = null;
        private long startTime;
        private IMCallbackAdapter callback;
        private String method;
        private byte[] payload;
        private boolean retryOnFailure;
        private boolean checkVoip;
        /**
         * Counts resends triggered by failure; only ResponseFail raises it, which caps those
         * resends at one, and the timeout resend leaves it unchanged.
         */
        private int retryCount = 0;

        private TimedRpcCallback(IMCallbackAdapter callback, String method, byte[] data,boolean retryOnFailure, boolean checkVoip) {
            this.callback = callback;
            this.retryOnFailure = retryOnFailure;
            this.checkVoip = checkVoip;
            this.method = method;
            this.payload = data;
            if(this.callback == null){
                AZusLog.d("AZusNet", "null callback for method=" + method);
            }
            startTime = System.currentTimeMillis();
            // checkVoip must be assigned above before this point because needsTimeout reads it;
            // moved later, no call would ever get a timer.
            boolean needsTimeout;
            try {
                needsTimeout = needsTimeout(method,data);
            }catch (Exception e){
                // If the payload cannot be parsed as the expected request, no timer is set and the
                // call relies only on the socket response.
                return;
            }
            if(!needsTimeout) return;
            timeoutTimer = new Timer();
            long timeout = getTimeout();
            // Runs once on the Timer's own thread; after the HTTP resend it cancels the Timer so
            // that thread ends, and any exception is swallowed.
            timeoutTimer.schedule(new TimerTask(){
                @Override
                public void run() {
                    try {
                        retry();
                        if(timeoutTimer != null) timeoutTimer.cancel();
                        timeoutTimer = null;
                    } catch (Exception e) {
                    }
                }
            }, timeout);
        }

        /**
         * Delay in ms: 800 for the exact SendP2P or sendGroupMessage method names, 1300 for those
         * when the network type is 2, and 3000 otherwise; e.g. a group send on network type 2 is
         * resent after 1.3 s.
         */
        private long getTimeout() {
            if(method.equals("msgproxy.SendP2P")||"grpproxy.sendGroupMessage".equals(method)){
                if(NetworkBroadcastReceiver.getNetworkType() == 2){
                    return 1300L;
                }
                return 800L;
            }
            return 3*1000L;
        }

        /**
         * Only P2P or group message requests with checkVoip set get a timer. A P2P request to uid
         * 10000, or of type Voip, TYPING, SPEAKING or RTC, gets none; for groups Voip, TYPING and
         * SPEAKING are excluded. Parse errors propagate to the constructor.
         */
        private boolean needsTimeout(String method,byte[] data) throws IOException {
            if(!checkVoip){
                return false;
            }
            if(method.startsWith("msgproxy.SendP2P")){
                SendP2PMessageRequest sendP2PMessageRequest = new Wire().parseFrom(data,SendP2PMessageRequest.class);
                return (sendP2PMessageRequest.touid.longValue() != 10000L) &&
                        (sendP2PMessageRequest.type.intValue() != EChatSubItemType.EChatSubItemType_Voip.getValue())
                        && (sendP2PMessageRequest.type.intValue() != EChatSubItemType.EChatSubItemType_TYPING.getValue())
                        && (sendP2PMessageRequest.type.intValue() != EChatSubItemType.EChatSubItemType_SPEAKING.getValue())
                        && (sendP2PMessageRequest.type.intValue() != EChatSubItemType.EChatSubItemType_RTC.getValue());
            }else if(method.startsWith("grpproxy.sendGroupMessage")){
                SendGroupMessageRequest sendP2PMessageRequest = new Wire().parseFrom(data,SendGroupMessageRequest.class);
                return (sendP2PMessageRequest.msg.type.intValue() != EChatSubItemType.EChatSubItemType_Voip.getValue())
                        && (sendP2PMessageRequest.msg.type.intValue() != EChatSubItemType.EChatSubItemType_TYPING.getValue())
                        && (sendP2PMessageRequest.msg.type.intValue() != EChatSubItemType.EChatSubItemType_SPEAKING.getValue());
            }
            return false;
        }

        /**
         * The timer is cancelled first so a pending timeout resend does not also run. On the first
         * failure with retryOnFailure set and the HTTP channel enabled, the call is resent over
         * HTTP and this failure is not reported; later failures are logged and passed on.
         */
        @Override
        public void ResponseFail(int ret, String error, String method, byte[] data) {
            if(timeoutTimer != null) timeoutTimer.cancel();
            timeoutTimer = null;
            if(retryOnFailure && retryCount == 0 && AppUtils.isHttpChannelEnabled()){
                retryCount++;//只发送一次
                retry();
                return;
            }
            long usedTime = System.currentTimeMillis() - startTime;
            AZusLog.d("AZusNet", "RpcCallFail method=" + method + " Cost " + usedTime + " ms");
            if (callback != null)
                callback.ResponseFail(ret, error, method, data);
            else
                AZusLog.d("AZusNet", "RpcCallFail method=" + method + " Cost " + usedTime + " ms null callback");
        }
        /**
         * Cost is measured from when the wrapper was built, just before the socket call.
         */
        @Override
        public void ResponseSuccess(String method, byte[] data, byte[] result) {
            if(timeoutTimer != null) timeoutTimer.cancel();
            timeoutTimer = null;
            long usedTime = System.currentTimeMillis() - startTime;
            AZusLog.d("AZusNet", "RpcCallSuccess method=" + method + " Cost " + usedTime + " ms");
            if(callback != null)
                callback.ResponseSuccess(method, data, result);
            else
                AZusLog.d("AZusNet", "RpcCallSuccess method=" + method + " Cost " + usedTime + " ms null callback");
        }

        /**
         * Resends the original method and payload over HTTP straight to the caller's callback, so
         * the HTTP result bypasses this wrapper's timing log.
         */
        private void retry() {
            callHttp(method, payload, callback);
        }

    }


    /**
     * Logs the method and hands the call to the shared socket client; the checked exceptions it
     * declares are left to the caller.
     */
    public static void callAsync(String method, byte[] data, int timeout, final IMAsyncCallbackBase callback) throws InterruptedException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        AZusLog.d("methodcall", "method is : " + method);
        MobRpcJNet.sharedInstance().asyncCall(method, data, timeout, callback);
    }

    public static int defaultTimeout = 10;

    /**
     * An empty or null method returns without calling the callback. The send runs on a new thread
     * named httpchanel plus the method, and any exception from the sender is swallowed, so the
     * callback hears only what HttpRpcSender reports.
     */
    public static void callHttp(final String method, final byte[] data, final IMAsyncCallbackBase callback){
        if (TextUtils.isEmpty(method)) {
            return;
        }
        String threadName = "httpchanel" + method;
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpRpcSender rpcSender = new HttpRpcSender();
                    rpcSender.send(method, data, callback);
                } catch (Exception e) {
                }
            }
        }, threadName);
    }

    /**
     * Same pattern as callHttp, but through FallbackHttpRpcSender on a thread named httpvoipchanel
     * plus the method; exceptions are not caught here.
     */
    public static void callHttpVoip(final String method, final byte[] data, final IMAsyncCallbackBase callbackBase) {
        if (TextUtils.isEmpty(method)) {
            return;
        }
        String threadName = "httpvoipchanel" + method;
        ThreadUtil.startNamedThread(new Runnable() {
            @Override
            public void run() {
                FallbackHttpRpcSender rpcSender = new FallbackHttpRpcSender();
                rpcSender.send(method, data, callbackBase);
            }
        }, threadName);
    }
    /**
     * If callAsync throws, the error is logged and the caller's own callback gets ResponseFail
     * with code -1 and an empty message, bypassing the wrapper and its HTTP retry; an exception
     * from that callback is logged too.
     */
    public static void callWithCallback(String method,byte[] data,int timeout,IMCallbackAdapter callback,boolean retryOnFailure,boolean checkVoip){
        try {
            callAsync(method,data,timeout,new TimedRpcCallback(callback, method,data,retryOnFailure,checkVoip));
        } catch (Exception e) {
            AZusLog.e("AZusNet", e);
            try{
                callback.ResponseFail(-1, "", method, data);
            }catch(Exception e1){
                AZusLog.e("AZusNet", e1);
            }
        }
    }
}
