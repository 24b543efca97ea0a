/*
 * Stand-in for the app's servers (see README, "Server stand-in"): call rooms. msgproxy.dialCall (a
 * coco number dialled) and msgproxy.getRTCChatRoom (a friend called) each open a new room for the
 * caller and the callee and answer its id, with this host as its server; the peers then ring,
 * answer and hang up with their own call messages (relayed by Rpc). There is no media relay, so the
 * room names no port. A number or uid with no account gets the "no room" / "no such receiver" code.
 */
package server.standin;

import com.sollezo.javaserver.chatserver.proto.DialCallRequest;
import com.sollezo.javaserver.chatserver.proto.DialCallResponse;
import com.sollezo.javaserver.chatserver.proto.GetRTCChatRoomRequest;
import com.sollezo.javaserver.chatserver.proto.GetRTCChatRoomResponse;
import com.sollezo.errorcode.proto.ECocoErrorcode;
import com.squareup.wire.Message;

import java.util.Map;

class Calls {
    private final Store store;
    private int lastRoom;

    Calls(StandIn standIn) {
        this.store = standIn.store;
    }

    void register(Map<String, Rpc.Handler> handlers) {
        handlers.put("msgproxy.dialCall", this::dial);
        handlers.put("msgproxy.getRTCChatRoom", this::rtcRoom);
    }

    private synchronized int newRoom(long caller, long callee) {
        StandIn.log("call room " + (lastRoom + 1) + ": " + caller + " -> " + callee);
        return ++lastRoom;
    }

    private Message dial(Store.Account caller, Message request) {
        DialCallRequest q = (DialCallRequest) request;
        Store.Account callee = null;
        for (long uid : store.uids()) {
            Store.Account a = store.account(uid);
            if (a.cocoId.equals(q.tococonumber) && a.uid != caller.uid) {
                callee = a;
            }
        }
        if (callee == null) {
            return Rpc.build(new DialCallResponse.Builder()
                    .ret(ECocoErrorcode.ECocoErrorcode_VOIP_GET_ROOMID_FAILED.getValue()).room_id(0));
        }
        return Rpc.build(new DialCallResponse.Builder().ret(0).room_id(newRoom(caller.uid, callee.uid))
                .server_ip(StandIn.HOST).type(q.rtc_type).created(System.currentTimeMillis()).caller(true)
                .touid(callee.uid));
    }

    private Message rtcRoom(Store.Account caller, Message request) {
        GetRTCChatRoomRequest q = (GetRTCChatRoomRequest) request;
        if (q.to_uid == null || store.account(q.to_uid) == null || q.to_uid == caller.uid) {
            return Rpc.build(new GetRTCChatRoomResponse.Builder()
                    .ret(ECocoErrorcode.ECocoErrorcode_VOIP_RECEIVER_NOT_EXIST_VOIP.getValue()));
        }
        return Rpc.build(new GetRTCChatRoomResponse.Builder().ret(0).room_id(newRoom(caller.uid, q.to_uid))
                .server_ip(StandIn.HOST).type(q.rtc_type).created(System.currentTimeMillis()).caller(true));
    }
}
