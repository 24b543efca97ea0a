/*
 * Stand-in for the app's servers (see README, "Server stand-in"): a chat file uploaded with its
 * message's fields (toID, msgType, msgTime, chatType, as ChatMessageSender posts them) is handed on
 * as that message, carrying the URL the upload answers: one-to-one (chatType 0) through msgproxy.SendP2P,
 * to a group (1) through grpproxy.sendGroupMessage; other chats are not handed on. The app takes the
 * upload's answer as the message sent.
 */
package server.standin;

import com.sollezo.javaserver.chatserver.proto.IMChatAudioItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatImageItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatOrigImageItemPB;
import com.sollezo.javaserver.chatserver.proto.IMChatVideoItemPB;
import com.sollezo.javaserver.chatserver.proto.SendP2PMessageRequest;
import com.sollezo.javaserver.groupchat.proto.GroupMessagePB;
import com.sollezo.javaserver.groupchat.proto.SendGroupMessageRequest;
import com.squareup.wire.Message;

import java.util.Map;

import okio.ByteString;

final class Media {

    private Media() {
    }

    /** Sends the uploaded file's message from the uploader; an upload with no message fields is left alone. */
    static void handOn(StandIn standIn, Store.Account from, Map<String, String> f, String url, long size)
            throws Exception {
        if (from == null || f.get("toID") == null || f.get("msgType") == null) {
            return;
        }
        int type;
        Message item;
        switch (number(f, "msgType")) {
            case 0: // picture
                type = 3;
                item = Rpc.build(new IMChatImageItemPB.Builder().imgurl(url).filesize(size)
                        .imgwidth(number(f, "width")).imgheight(number(f, "height")));
                break;
            case 1: // picture at full size
                type = 15;
                item = Rpc.build(new IMChatOrigImageItemPB.Builder().origimgurl(url).imgurl(url).filesize(size)
                        .origimgwidth(number(f, "orgWidth")).origimgheight(number(f, "orgHeight")));
                break;
            case 2: // voice
                type = 1;
                item = Rpc.build(new IMChatAudioItemPB.Builder().fileurl(url).filesize(size)
                        .playduration(number(f, "playDuration")).voice_mail_id(f.get("voicemailid")));
                break;
            case 3: // video; its picture is the upload's thumburl, the same file here
                type = 14;
                item = Rpc.build(new IMChatVideoItemPB.Builder().videourl(url).videosize(size).imgurl(url)
                        .playduration(number(f, "playDuration")));
                break;
            default:
                return;
        }
        long to = HttpSide.parseLong(f.get("toID"));
        long msgTime = HttpSide.parseLong(f.get("msgTime"));
        ByteString data = ByteString.of(item.toByteArray());
        int chatType = number(f, "chatType");
        if (chatType == 1) {
            standIn.rpc.call(from, "grpproxy.sendGroupMessage", Rpc.build(new SendGroupMessageRequest.Builder()
                    .uid(from.uid).gid(to).msg(Rpc.build(new GroupMessagePB.Builder().fromUid(from.uid)
                            .msgTime(msgTime).type(type).data(data)))).toByteArray());
        } else if (chatType == 0) {
            standIn.rpc.call(from, "msgproxy.SendP2P", Rpc.build(new SendP2PMessageRequest.Builder()
                    .uid(from.uid).touid(to).msgtime(msgTime).type(type).data(data)).toByteArray());
        }
    }

    private static int number(Map<String, String> f, String name) {
        return (int) HttpSide.parseLong(f.get(name));
    }
}
