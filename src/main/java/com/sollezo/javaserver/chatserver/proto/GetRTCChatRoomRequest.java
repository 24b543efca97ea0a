/*
 * Carries a request for an RTC chat room as an immutable Wire message holding the common request
 * info, the caller's uid, the target id, the room type and a broadband flag. It is built either
 * with the five-argument constructor or through Builder, whose build checks required fields and
 * hands itself to the private constructor. equals and hashCode cover all five fields, and the hash
 * is cached after the first nonzero result.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetRTCChatRoomRequest extends Message {

    /**
     * Defaults for the scalar fields only; there is none for baseinfo, and neither constructor
     * applies these, so unset fields remain null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_TO_UID = 0L;
    public static final Integer DEFAULT_RTC_TYPE = 0;
    public static final Boolean DEFAULT_BROADBANDNET = false;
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
     * 如果是群聊，就是gid，如果是点对点，就是对方的uid
     */
    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
    public final Long to_uid;
    /**
     * 0表示点到点，1表示群聊
     */
    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.INT32)
    public final Integer rtc_type;
    /**
     * 是否宽带网络状态
     */
    @ProtoField(tag = 5, type = Datatype.BOOL)
    public final Boolean broadbandnet;

    /**
     * Stores the values as given; uid, to_uid and rtc_type are labeled REQUIRED, but only the
     * Builder path runs checkRequiredFields, so this constructor accepts nulls for them.
     */
    public GetRTCChatRoomRequest(MobRequestBase baseinfo, Long uid, Long to_uid, Integer rtc_type, Boolean broadbandnet) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.to_uid = to_uid;
        this.rtc_type = rtc_type;
        this.broadbandnet = broadbandnet;
    }

    private GetRTCChatRoomRequest(GetRTCChatRoomRequest.Builder builder) {
        this(builder.baseinfo, builder.uid, builder.to_uid, builder.rtc_type, builder.broadbandnet);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetRTCChatRoomRequest)) return false;
        GetRTCChatRoomRequest o = (GetRTCChatRoomRequest) other;
        // baseinfo is compared through its own equality, so two requests match only if their
        // MobRequestBase values are equal as well as every scalar field.
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(to_uid, o.to_uid)
                && equals(rtc_type, o.rtc_type)
                && equals(broadbandnet, o.broadbandnet);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed. With uid=5 and every other field null the steps give 0,
        // then 5, then 185, then 6845, then 253265, which is then cached.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (to_uid != null ? to_uid.hashCode() : 0);
            result = result * 37 + (rtc_type != null ? rtc_type.hashCode() : 0);
            result = result * 37 + (broadbandnet != null ? broadbandnet.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetRTCChatRoomRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long to_uid;
        public Integer rtc_type;
        public Boolean broadbandnet;

        public Builder() {
        }

        public Builder(GetRTCChatRoomRequest message) {
            super(message);
            // A null message yields a builder with every field null.
            if (message == null) return;
            // Values are copied by reference, so the builder's baseinfo points at the same
            // MobRequestBase object as the source message.
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.to_uid = message.to_uid;
            this.rtc_type = message.rtc_type;
            this.broadbandnet = message.broadbandnet;
        }

        /**
         * 平台公共的请求信息
         */
        public GetRTCChatRoomRequest.Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 用户id
         */
        public GetRTCChatRoomRequest.Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * 如果是群聊，就是gid，如果是点对点，就是对方的uid
         */
        public GetRTCChatRoomRequest.Builder to_uid(Long to_uid) {
            this.to_uid = to_uid;
            return this;
        }

        /**
         * 0表示点到点，1表示群聊
         */
        public GetRTCChatRoomRequest.Builder rtc_type(Integer rtc_type) {
            this.rtc_type = rtc_type;
            return this;
        }

        /**
         * 是否宽带网络状态
         */
        public GetRTCChatRoomRequest.Builder broadbandnet(Boolean broadbandnet) {
            this.broadbandnet = broadbandnet;
            return this;
        }

        @Override
        public GetRTCChatRoomRequest build() {
            // uid, to_uid and rtc_type are the fields labeled REQUIRED, and the check runs before
            // the message is constructed.
            checkRequiredFields();
            return new GetRTCChatRoomRequest(this);
        }
    }
}
