/*
 * Carries the reply to an RTC chat room request as an immutable Wire message: a required result
 * code plus nine optional fields describing the server endpoint, room, login credentials, media
 * type, directory id, creation time and caller role. Instances come from the ten-argument
 * constructor or from Builder.build, which first checks required fields and then delegates through
 * the private constructor. equals and hashCode both walk the ten fields in declaration order, and
 * the hash is kept in the inherited hashCode field once it is nonzero.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetRTCChatRoomResponse extends Message {

    /**
     * Defaults published for every field; the constructors never apply them, so an absent
     * server_ip is null, not the empty string.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_SERVER_IP = "";
    public static final Integer DEFAULT_PORT = 0;
    public static final Integer DEFAULT_ROOM_ID = 0;
    public static final String DEFAULT_USERNAME = "";
    public static final String DEFAULT_PASSWORD = "";
    public static final Integer DEFAULT_TYPE = 0;
    public static final String DEFAULT_VOICE_MAIL_ID = "";
    public static final Long DEFAULT_CREATED = 0L;
    public static final Boolean DEFAULT_CALLER = false;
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
     * 用户名
     */
    @ProtoField(tag = 5, type = Datatype.STRING)
    public final String username;
    /**
     * 密码
     */
    @ProtoField(tag = 6, type = Datatype.STRING)
    public final String password;
    /**
     * 视频000还是语音001
     */
    @ProtoField(tag = 7, type = Datatype.INT32)
    public final Integer type;
    /**
     * 平台provider_id,voicemail_id用户目录
     */
    @ProtoField(tag = 8, type = Datatype.STRING)
    public final String voice_mail_id;
    /**
     * 创建时间
     */
    @ProtoField(tag = 9, type = Datatype.UINT64)
    public final Long created;
    /**
     * 是否呼叫还是被呼叫
     */
    @ProtoField(tag = 10, type = Datatype.BOOL)
    public final Boolean caller;

    /**
     * Assigns all ten values as given; nothing here enforces that ret is set, since the
     * required-field check lives only in Builder.build.
     */
    public GetRTCChatRoomResponse(Integer ret, String server_ip, Integer port, Integer room_id, String username, String password, Integer type, String voice_mail_id, Long created, Boolean caller) {
        this.ret = ret;
        this.server_ip = server_ip;
        this.port = port;
        this.room_id = room_id;
        this.username = username;
        this.password = password;
        this.type = type;
        this.voice_mail_id = voice_mail_id;
        this.created = created;
        this.caller = caller;
    }

    private GetRTCChatRoomResponse(GetRTCChatRoomResponse.Builder builder) {
        // The builder's fields are passed by position, so any change to the public constructor's
        // parameter order must be mirrored here.
        this(builder.ret, builder.server_ip, builder.port, builder.room_id, builder.username, builder.password, builder.type, builder.voice_mail_id, builder.created, builder.caller);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetRTCChatRoomResponse)) return false;
        GetRTCChatRoomResponse o = (GetRTCChatRoomResponse) other;
        // All ten fields take part, including username and password, so two replies that differ
        // only in credentials are unequal.
        return equals(ret, o.ret)
                && equals(server_ip, o.server_ip)
                && equals(port, o.port)
                && equals(room_id, o.room_id)
                && equals(username, o.username)
                && equals(password, o.password)
                && equals(type, o.type)
                && equals(voice_mail_id, o.voice_mail_id)
                && equals(created, o.created)
                && equals(caller, o.caller);
    }

    @Override
    public int hashCode() {
        // Zero doubles as the "not cached" marker. With ret=0 and every other field null the
        // result stays 0 through all ten steps, so nothing is cached and each call recomputes it.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Each step multiplies by 37 before adding, so the same values in different fields
            // usually give different hashes; ret=1 with a null server_ip gives 37 here.
            result = result * 37 + (server_ip != null ? server_ip.hashCode() : 0);
            result = result * 37 + (port != null ? port.hashCode() : 0);
            result = result * 37 + (room_id != null ? room_id.hashCode() : 0);
            result = result * 37 + (username != null ? username.hashCode() : 0);
            result = result * 37 + (password != null ? password.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (voice_mail_id != null ? voice_mail_id.hashCode() : 0);
            // created is a Long, whose hash folds its high and low 32 bits together.
            result = result * 37 + (created != null ? created.hashCode() : 0);
            // A Boolean hashes to 1231 for true and 1237 for false, so caller=false yields a
            // different result than a null caller.
            result = result * 37 + (caller != null ? caller.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetRTCChatRoomResponse> {

        public Integer ret;
        public String server_ip;
        public Integer port;
        public Integer room_id;
        public String username;
        public String password;
        public Integer type;
        public String voice_mail_id;
        public Long created;
        public Boolean caller;

        public Builder() {
        }

        public Builder(GetRTCChatRoomResponse message) {
            super(message);
            // A null message yields a builder with every field null.
            if (message == null) return;
            // All ten values are copied by reference; later setter calls on the builder replace
            // these references without touching the source message.
            this.ret = message.ret;
            this.server_ip = message.server_ip;
            this.port = message.port;
            this.room_id = message.room_id;
            this.username = message.username;
            this.password = message.password;
            this.type = message.type;
            this.voice_mail_id = message.voice_mail_id;
            this.created = message.created;
            this.caller = message.caller;
        }

        /**
         * out->ret <ret=0:success other:fail></ret>
         */
        public GetRTCChatRoomResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 服务器IP
         */
        public GetRTCChatRoomResponse.Builder server_ip(String server_ip) {
            this.server_ip = server_ip;
            return this;
        }

        /**
         * 服务器端口
         */
        public GetRTCChatRoomResponse.Builder port(Integer port) {
            this.port = port;
            return this;
        }

        /**
         * 会议室id
         */
        public GetRTCChatRoomResponse.Builder room_id(Integer room_id) {
            this.room_id = room_id;
            return this;
        }

        /**
         * 用户名
         */
        public GetRTCChatRoomResponse.Builder username(String username) {
            this.username = username;
            return this;
        }

        /**
         * 密码
         */
        public GetRTCChatRoomResponse.Builder password(String password) {
            this.password = password;
            return this;
        }

        /**
         * 视频000还是语音001
         */
        public GetRTCChatRoomResponse.Builder type(Integer type) {
            this.type = type;
            return this;
        }

        /**
         * 平台provider_id,voicemail_id用户目录
         */
        public GetRTCChatRoomResponse.Builder voice_mail_id(String voice_mail_id) {
            this.voice_mail_id = voice_mail_id;
            return this;
        }

        /**
         * 创建时间
         */
        public GetRTCChatRoomResponse.Builder created(Long created) {
            this.created = created;
            return this;
        }

        /**
         * 是否呼叫还是被呼叫
         */
        public GetRTCChatRoomResponse.Builder caller(Boolean caller) {
            this.caller = caller;
            return this;
        }

        @Override
        public GetRTCChatRoomResponse build() {
            // ret is the only field labeled REQUIRED here, so it is the one the check can reject.
            checkRequiredFields();
            return new GetRTCChatRoomResponse(this);
        }
    }
}
