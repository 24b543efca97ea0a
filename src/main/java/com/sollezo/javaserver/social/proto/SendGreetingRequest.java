/*
 * Holds a request to send a greeting as an immutable Wire protobuf message: optional base
 * information, sender and target IDs, a numeric source code and an optional note. Callers fill a
 * Builder and call build(), which requires uid, friend and source before the private constructor
 * passes all five values to the public constructor. equals and hashCode cover all five fields in
 * declaration order, and the hash is cached after the first call.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SendGreetingRequest extends Message {

    /**
     * Protobuf defaults; this class never assigns them, so unset fields stay null.
     */
    public static final String DEFAULT_MSG = "";
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_FRIEND = 0L;
    public static final Integer DEFAULT_SOURCE = 0;
    /**
     * 基础信息区
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * 发送用户ID
     */
    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;
    /**
     * 目标用户ID
     */
    @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
    public final Long friend;
    /**
     * 加好友途径
     */
    @ProtoField(tag = 4, type = UINT32, label = REQUIRED)
    public final Integer source;
    /**
     * 附言
     */
    @ProtoField(tag = 5, type = STRING)
    public final String msg;
    private static final long serialVersionUID = 0L;

    /**
     * No required-field check on this path, so uid, friend or source may be null.
     */
    public SendGreetingRequest(MobRequestBase baseinfo, Long uid, Long friend, Integer source, String msg) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.friend = friend;
        this.source = source;
        this.msg = msg;
    }

    private SendGreetingRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.friend, builder.source, builder.msg);
        // Carries unknown fields from the builder into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SendGreetingRequest)) return false;
        SendGreetingRequest o1 = (SendGreetingRequest) o;
        return equals(baseinfo, o1.baseinfo)
                && equals(uid, o1.uid)
                && equals(friend, o1.friend)
                && equals(source, o1.source)
                && equals(msg, o1.msg);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: null baseinfo, uid 1, friend 2, source 0 and null msg give 0, 1, 1*37 + 2 =
            // 39, 39*37 + 0 = 1443 and 1443*37 + 0 = 53391.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (friend != null ? friend.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendGreetingRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long friend;
        public Integer source;
        public String msg;

        public Builder() {
        }

        public Builder(SendGreetingRequest message) {
            super(message);
            // A null message leaves all five fields null.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.friend = message.friend;
            this.source = message.source;
            this.msg = message.msg;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder friend(Long friend) {
            this.friend = friend;
            return this;
        }

        public Builder source(Integer source) {
            this.source = source;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public SendGreetingRequest build() {
            // Throws if uid, friend or source is null; baseinfo and msg are optional.
            checkRequiredFields();
            return new SendGreetingRequest(this);
        }
    }
}
