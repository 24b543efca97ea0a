/*
 * Holds one greeting notification as an immutable Wire protobuf message: the sender's account
 * summary, an optional note, a numeric source code and a send time. Callers either pass all four
 * values to the public constructor or fill a Builder and call build(). build() first checks the
 * three REQUIRED fields and then hands the builder to the private constructor. equals and hashCode
 * cover all four fields, and the hash is cached in the inherited hashCode field after the first
 * call.
 */
package com.sollezo.javaserver.social.proto;

import com.sollezo.javaserver.cocoaccountapp.proto.SimpleCocoAccountPB;
import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GreetingNtf extends Message {

    /**
     * Protobuf default values for these fields. This class never applies them: a field left unset
     * on the builder stays null in the message.
     */
    public static final Integer DEFAULT_SOURCE = 0;
    public static final Long DEFAULT_TIME = 0L;
    /**
     * 发送人的信息
     */
    @ProtoField(tag = 1, label = REQUIRED)
    public final SimpleCocoAccountPB profile;
    /**
     * 附言
     */
    @ProtoField(tag = 2, type = STRING)
    public final String msg;
    /**
     * 加好友途径
     */
    @ProtoField(tag = 3, type = UINT32, label = REQUIRED)
    public final Integer source;
    /**
     * 招呼的发送时间
     */
    @ProtoField(tag = 5, type = UINT64, label = REQUIRED)
    public final Long time;
    private static final long serialVersionUID = 0L;
    public static final String DEFAULT_MSG = "";

    /**
     * Unlike build(), this constructor does no required-field check, so profile, source or time
     * may end up null here.
     */
    public GreetingNtf(SimpleCocoAccountPB profile, String msg, Integer source, Long time) {
        this.profile = profile;
        this.msg = msg;
        this.source = source;
        this.time = time;
    }

    private GreetingNtf(Builder builder) {
        this(builder.profile, builder.msg, builder.source, builder.time);
        // Hands unknown fields collected on the builder over to the message, so they stay with it.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GreetingNtf)) return false;
        GreetingNtf o1 = (GreetingNtf) o;
        // Compares field by field with the null-tolerant equals helper inherited from Message, so
        // two messages with the same null fields are equal.
        return equals(profile, o1.profile)
                && equals(msg, o1.msg)
                && equals(source, o1.source)
                && equals(time, o1.time);
    }

    @Override
    public int hashCode() {
        // A cached value of 0 means "not yet computed", so a message whose hash really is 0
        // recomputes it on every call; with all four fields null the result stays 0.
        int result = hashCode;
        if (result == 0) {
            result = profile != null ? profile.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (source != null ? source.hashCode() : 0);
            result = result * 37 + (time != null ? time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GreetingNtf> {

        public SimpleCocoAccountPB profile;
        public String msg;
        public Integer source;
        public Long time;

        public Builder() {
        }

        /**
         * A null message leaves every field null, the same as the no-argument builder.
         */
        public Builder(GreetingNtf message) {
            super(message);
            if (message == null) return;
            this.profile = message.profile;
            this.msg = message.msg;
            this.source = message.source;
            this.time = message.time;
        }

        public Builder profile(SimpleCocoAccountPB profile) {
            this.profile = profile;
            return this;
        }

        public Builder msg(String msg) {
            this.msg = msg;
            return this;
        }

        public Builder source(Integer source) {
            this.source = source;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        /**
         * Throws if profile, source or time is null; msg is optional and may stay null.
         */
        public GreetingNtf build() {
            checkRequiredFields();
            return new GreetingNtf(this);
        }
    }
}
