/*
 * Encodes one-to-one chat requests and hands them to RpcCaller under "msgproxy" method names:
 * sending a message, acknowledging received offline messages, acknowledging a deletion and
 * reporting a ping measurement. Each method needs the logged-in user from CurrentUserManager and
 * returns silently without one; every request carries that user's id and AppUtils.getBaseInfo().
 * The send call uses the caller's callback, while the acknowledgement and ping calls supply their
 * own adapters, which ignore or only log the outcome.
 */
package com.braranor.sollezo.bizlogicservice.impl.socket;

import com.obrilia.android.util.AZusLog;
import com.sollezo.javaserver.chatserver.proto.AckReceivedDelMessageRequest;
import com.sollezo.javaserver.chatserver.proto.AckReceivedsP2POffMessageRequest;
import com.sollezo.javaserver.chatserver.proto.PingResultRequest;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.braranor.sollezo.dao.CurrentUserManager;
import com.braranor.sollezo.dao.model.CurrentUser;
import com.braranor.sollezo.dao.model.chatmessage.ChatMessageModel;
import com.braranor.sollezo.utils.AppUtils;
import com.braranor.sollezo.utils.CarrierUtils;

import java.util.List;

import okio.ByteString;

public class P2PMessageSocketApi {
    
    public static int sendTimeout = 10;
    
    /**
     * The sender is the logged-in user; touid, msgtime and retry count come from sendMsg, and
     * msgtime is also logged as the message id.
     */
    public static void sendP2PMessage(final ChatMessageModel sendMsg, IMCallbackAdapter callback) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        
        final SendP2PMessageRequest.Builder builder = new SendP2PMessageRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.touid(sendMsg.getTouid());
        builder.msgtime(sendMsg.getMsgtime());
        builder.retrycount(sendMsg.getRetryCount());
        builder.baseinfo(AppUtils.getBaseInfo());

        // Related-message bytes are attached only when present.
        if (sendMsg.relatedPbData != null) {
            builder.relatemsg(ByteString.of(sendMsg.relatedPbData));
        }

        // MessageProtoConverter adds the content fields of sendMsg to the same builder after the
        // header fields are set.
        MessageProtoConverter.fillSendRequest(sendMsg, builder);

        AZusLog.d("CocoMsg",
                "SendMessage to server, touid=" + sendMsg.getTouid() +
                        ",msgtype="+ sendMsg.getMsgtype() +
                        ",msgid=" + sendMsg.getMsgtime());
        
        // This call is not wrapped in try/catch, so an exception from encoding or dispatching
        // propagates to the caller.
        RpcCaller.callWithCallback("msgproxy.SendP2P", builder.build().toByteArray(), 10, callback, false, true);
    }
    
    /**
     * touids and msgtime are sent as two separate lists, partuids and msgtime; neither their size
     * nor their contents are checked here.
     */
    public static void ackReceivedOffMessages(List<Long> touids, List<Long> msgtime) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        
        AckReceivedsP2POffMessageRequest.Builder builder = new AckReceivedsP2POffMessageRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.partuids(touids);
        builder.msgtime(msgtime);
        builder.baseinfo(AppUtils.getBaseInfo());
        
        try {
            // The adapter's handlers are empty, so the outcome of the acknowledgement is not
            // observed, and the surrounding catch discards any exception without printing it.
            RpcCaller.callWithCallback("msgproxy.AckReceiveds", builder.build().toByteArray(), 10, new IMCallbackAdapter() {
            
                @Override
                public void ResponseFail(int code, String tag, String msg, byte[] extra) {
                
                }
                
                @Override
                public void ResponseSuccess(String tag, byte[] header, byte[] payload) {
                
                }
            },true,false);
        } catch (Exception e) {
            
        }
    }

    /**
     * uid is the other party's id, sent as partuid next to the logged-in user's own uid.
     */
    public static void ackReceivedDelMessage(long uid, long msgTime) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }

        AckReceivedDelMessageRequest.Builder builder = new AckReceivedDelMessageRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.msgtime(msgTime);
        builder.partuid(uid);
        builder.baseinfo(AppUtils.getBaseInfo());

        try {
            RpcCaller.callWithCallback("msgproxy.AckReceivedDel", builder.build().toByteArray(), 10, new IMCallbackAdapter() {

                @Override
                public void ResponseFail(int code, String tag, String msg, byte[] extra) {

                }

                @Override
                public void ResponseSuccess(String tag, byte[] header, byte[] payload) {

                }
            },true,false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * srvPort is a boxed Integer passed straight to the builder; the carrier name from
     * CarrierUtils is attached as teleoperator.
     */
    public static void sendPingResult(String pingSrvIp, Integer srvPort, int avgCostTime, float packetLostRate) {
        CurrentUser loginedUser = CurrentUserManager.getCurrentUser();
        if (loginedUser == null) {
            return;
        }
        
        PingResultRequest.Builder builder = new PingResultRequest.Builder();
        builder.uid(loginedUser.getUserId());
        builder.pingsrvip(pingSrvIp);
        builder.srvport(srvPort);
        builder.avgcosttime(avgCostTime);
        builder.packetlostrate(packetLostRate);
        builder.teleoperator(CarrierUtils.getCarrierName());
        builder.baseinfo(AppUtils.getBaseInfo());

        // Not wrapped in try/catch; the adapter calls super and then logs both success and failure
        // with the error logger.
        RpcCaller.callWithCallback("msgproxy.pingntf", builder.build().toByteArray(), 10, new IMCallbackAdapter() {
            
            @Override
            public void ResponseFail(int code, String tag, String msg, byte[] extra) {
                super.ResponseFail(code, tag, msg, extra);
                AZusLog.e("jdoe", "send ping result fail:" + code + " " + tag);
            }
            
            @Override
            public void ResponseSuccess(String tag, byte[] header, byte[] payload) {
                super.ResponseSuccess(tag, header, payload);
                AZusLog.e("jdoe", "send ping result ok");
            }
        },true,false);
    }
    
}
