/*
 * Carries a request for a VoIP chat room as an immutable Wire message with common request info,
 * the caller's uid, the other party's uid and a room type. It has the same shape as
 * GetRTCChatRoomRequest minus the broadband flag; instances come from the four-argument
 * constructor or from Builder.build, which checks required fields before delegating to the private
 * constructor. equals and hashCode cover the same four fields, and the hash is cached once
 * nonzero.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetVoipChatRoomRequest extends Message {

    /**
     * Defaults for the scalar fields; the constructors do not apply them, so unset fields stay
     * null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TO_UID = 0L;
    public static final Integer DEFAULT_VOIP_TYPE = 0;
    private static final long serialVersionUID = 0L;
    /**
     * 平台公共的请求信息
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * 用户id
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;
    /**
     * 对方用户id
     */
    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
    public final Long to_uid;
    /**
     * 0表示点到点，1表示群聊
     */
    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.INT32)
    public final Integer voip_type;

    /**
     * Takes the values as given; the REQUIRED labels on uid, to_uid and voip_type are only checked
     * on the Builder path.
     */
    public GetVoipChatRoomRequest(MobRequestBase baseinfo, Long uid, Long to_uid, Integer voip_type) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.to_uid = to_uid;
        this.voip_type = voip_type;
    }

    private GetVoipChatRoomRequest(GetVoipChatRoomRequest.Builder builder) {
        this(builder.baseinfo, builder.uid, builder.to_uid, builder.voip_type);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetVoipChatRoomRequest)) return false;
        GetVoipChatRoomRequest o = (GetVoipChatRoomRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(to_uid, o.to_uid)
                && equals(voip_type, o.voip_type);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means not yet computed. With baseinfo null, uid=2, to_uid=3 and voip_type=0 the
        // steps give 0, then 2, then 77, then 2849, which is cached.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
            result = result * 37 + (voip_type != null ? voip_type.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetVoipChatRoomRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long to_uid;
        public Integer voip_type;

        public Builder() {
        }

        public Builder(GetVoipChatRoomRequest message) {
            super(message);
            // A null message yields a builder with every field null; otherwise each value,
            // including the baseinfo reference, is shared with the source.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.to_uid = message.to_uid;
            this.voip_type = message.voip_type;
        }

        /**
         * 平台公共的请求信息
         */
        public GetVoipChatRoomRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 用户id
         */
        public GetVoipChatRoomRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 对方用户id
         */
        public GetVoipChatRoomRequest.Builder to_uid(Long to_uid) {
            this.to_uid = to_uid;
            return this;
        }

        /**
         * 0表示点到点，1表示群聊
         */
        public GetVoipChatRoomRequest.Builder voip_type(Integer voip_type) {
            this.voip_type = voip_type;
            return this;
        }

        @Override
        public GetVoipChatRoomRequest build() {
            // uid, to_uid and voip_type are labeled REQUIRED while baseinfo is optional, and the
            // check runs before the message is constructed.
            checkRequiredFields();
            return new GetVoipChatRoomRequest(this);
        }
    }
}
