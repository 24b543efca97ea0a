/*
 * Wire protobuf notification describing one friendship event. It carries the account's
 * SimpleCocoAccountPB profile, optional text, a source number, a message type number, a uint64
 * time, optional raw bytes and a second type number. Builder setters store each value as given,
 * and build() rejects a message missing profile, type or time before the private constructor runs.
 * Instances are the elements of FriendOfflineMessageNtf.msgs, so equality and hashing here decide
 * list equality there.
 */
package com.sollezo.javaserver.friendship.proto;

import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import okio.ByteString;

public final class FriendMessageNtf extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Per-field defaults. Neither constructor substitutes them, so a field that is not set stays
     * null.
     */
    public static final String DEFAULT_MSG = "";
    public static final Integer DEFAULT_SOURCE = 0;
    public static final Integer DEFAULT_TYPE = 0;
    public static final Long DEFAULT_TIME = 0L;
    public static final ByteString DEFAULT_ADDITION = ByteString.EMPTY;
    public static final Integer DEFAULT_TYPEPLUS = 0;

    /**
     * 基础资料信息
     */
    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final SimpleCocoAccountPB profile;

    /**
     * 状态或信息内容
     */
    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String msg;

    /**
     * 来源
     */
    @ProtoField(tag = 3, type = Datatype.UINT32)
    public final Integer source;

    /**
     * 消息类型
     *
     * 参看EFriendshipMessageType
     */
    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.UINT32)
    public final Integer type;

    /**
     * 产生消息的时间戳
     */
    @ProtoField(label = Label.REQUIRED, tag = 5, type = Datatype.UINT64)
    public final Long time;

    /**
     * 附加的非文本信息
     */
    @ProtoField(tag = 6, type = Datatype.BYTES)
    public final ByteString addition;

    /**
     * Optional uint32 held, like source and type, in a signed Integer; it takes part in equals and
     * hashCode like every other field.
     */
    @ProtoField(tag = 7, type = Datatype.UINT32)
    public final Integer typeplus;

    /**
     * Stores all seven values without checking that the required profile, type and time are
     * present.
     */
    public FriendMessageNtf(SimpleCocoAccountPB profile, String msg, Integer source, Integer type, Long time, ByteString addition, Integer typeplus) {
        this.profile = profile;
        this.msg = msg;
        this.source = source;
        this.type = type;
        this.time = time;
        this.addition = addition;
        this.typeplus = typeplus;
    }

    private FriendMessageNtf(Builder builder) {
        // Field values are stored first, then setBuilder attaches state held by the base Builder.
        this(builder.profile, builder.msg, builder.source, builder.type, builder.time, builder.addition, builder.typeplus);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof FriendMessageNtf)) return false;
        FriendMessageNtf o = (FriendMessageNtf) other;
        return equals(profile, o.profile)
                && equals(msg, o.msg)
                && equals(source, o.source)
                && equals(type, o.type)
                && equals(time, o.time)
                && equals(addition, o.addition)
                && equals(typeplus, o.typeplus);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Seven-field hash in tag order with multiplier 37; each null field adds 0. The value
            // is cached in the inherited hashCode field once it comes out nonzero.
            result = profile != null ? profile.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (type != null ? type.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            result = result * 37 + (addition != null ? addition.hashCode() : 0);
            result = result * 37 + (typeplus != null ? typeplus.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<FriendMessageNtf> {

        public SimpleCocoAccountPB profile;
        public String msg;
        public Integer source;
        public Integer type;
        public Long time;
        public ByteString addition;
        public Integer typeplus;

        public Builder() {
        }

        /**
         * Copies field references, so the nested profile object is shared with the source message
         * rather than rebuilt.
         */
        public Builder(FriendMessageNtf message) {
            super(message);
            if (message == null) return;
            this.profile = message.profile;
            this.msg = message.msg;
            this.source = message.source;
            this.type = message.type;
            this.time = message.time;
            this.addition = message.addition;
            this.typeplus = message.typeplus;
        }

        /**
         * 基础资料信息
         */
        public Builder profile(SimpleCocoAccountPB profile) {
            this.profile = profile;
            return this;
        }

        /**
         * 状态或信息内容
         */
        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        /**
         * 来源
         */
        public Builder source(Integer source) {
            this.source = source;
            return this;
        }

        /**
         * 消息类型
         *
         * 参看EFriendshipMessageType
         */
        public Builder type(Integer type) {
            // No range check is made: any integer is stored, including values outside the 1 to 4
            // listed in EFriendshipMessageType.
            this.type = type;
            return this;
        }

        /**
         * 产生消息的时间戳
         */
        public Builder time(Long time) {
            // Any Long is accepted. Because the field is UINT64, values above Long.MAX_VALUE
            // appear negative in Java.
            this.time = time;
            return this;
        }

        /**
         * 附加的非文本信息
         */
        public Builder addition(ByteString addition) {
            // ByteString is immutable, so the builder and the built message can share this
            // reference without a copy.
            this.addition = addition;
            return this;
        }

        public Builder typeplus(Integer typeplus) {
            this.typeplus = typeplus;
            return this;
        }

        @Override
        public FriendMessageNtf build() {
            // Fails if profile, type or time is null; msg, source, addition and typeplus may stay
            // unset.
            checkRequiredFields();
            return new FriendMessageNtf(this);
        }
    }
}
