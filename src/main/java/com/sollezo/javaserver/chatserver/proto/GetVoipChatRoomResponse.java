/*
 * Carries the reply to a VoIP chat room request as an immutable Wire message: a required result
 * code plus the server IP, port and room id. Instances come from the four-argument constructor or
 * from Builder.build, which checks required fields and then delegates through the private
 * constructor. equals and hashCode use the same four fields, and the hash is cached in the
 * inherited hashCode field once it is nonzero.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetVoipChatRoomResponse extends Message {

    /**
     * Published defaults; neither constructor applies them, so an unset server_ip or port stays
     * null rather than "" or 0.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_SERVER_IP = "";
    public static final Integer DEFAULT_PORT = 0;
    public static final Integer DEFAULT_ROOM_ID = 0;
    private static final long serialVersionUID = 0L;
    /**
     * out->ret <ret=0:success other:fail></ret>
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;
    /**
     * 服务器IP
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String server_ip;
    /**
     * 服务器端口
     */
    @ProtoField(tag = 3, type = Datatype.INT32)
    public final Integer port;
    /**
     * 会议室id
     */
    @ProtoField(tag = 4, type = Datatype.INT32)
    public final Integer room_id;

    /**
     * Stores the values as given with no check that ret is present; only Builder.build runs the
     * required-field check.
     */
    public GetVoipChatRoomResponse(Integer ret, String server_ip, Integer port, Integer room_id) {
        this.ret = ret;
        this.server_ip = server_ip;
        this.port = port;
        this.room_id = room_id;
    }

    private GetVoipChatRoomResponse(GetVoipChatRoomResponse.Builder builder) {
        this(builder.ret, builder.server_ip, builder.port, builder.room_id);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetVoipChatRoomResponse)) return false;
        GetVoipChatRoomResponse o = (GetVoipChatRoomResponse) other;
        return equals(ret, o.ret)
                && equals(server_ip, o.server_ip)
                && equals(port, o.port)
                && equals(room_id, o.room_id);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed. With ret=0, server_ip null, port=8000 and room_id=1 the
        // steps give 0, then 0, then 8000, then 296001, which is cached.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (server_ip != null ? server_ip.hashCode() : 0);
            result = result * 37 + (port != null ? port.hashCode() : 0);
            result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetVoipChatRoomResponse> {

        public Integer ret;
        public String server_ip;
        public Integer port;
        public Integer room_id;

        public Builder() {
        }

        public Builder(GetVoipChatRoomResponse message) {
            super(message);
            // A null message yields a builder with every field null.
            if (message == null) return;
            this.ret = message.ret;
            this.server_ip = message.server_ip;
            this.port = message.port;
            this.room_id = message.room_id;
        }

        /**
         * out->ret <ret=0:success other:fail></ret>
         */
        public GetVoipChatRoomResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 服务器IP
         */
        public GetVoipChatRoomResponse.Builder server_ip(String server_ip) {
            this.server_ip = server_ip;
            return this;
        }

        /**
         * 服务器端口
         */
        public GetVoipChatRoomResponse.Builder port(Integer port) {
            this.port = port;
            return this;
        }

        /**
         * 会议室id
         */
        public GetVoipChatRoomResponse.Builder room_id(Integer room_id) {
            this.room_id = room_id;
            return this;
        }

        @Override
        public GetVoipChatRoomResponse build() {
            // ret is the only field labeled REQUIRED, and the check runs before the message is
            // constructed.
            checkRequiredFields();
            return new GetVoipChatRoomResponse(this);
        }
    }
}
