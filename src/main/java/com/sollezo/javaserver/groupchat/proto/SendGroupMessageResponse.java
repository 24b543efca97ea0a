/*
 * Response to a group send, with a required int32 result code and an optional uint64 time value.
 * It is built through the Builder, which checks that ret is set, or through the public
 * constructor, which does not.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SendGroupMessageResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final Long DEFAULT_TIME = 0L;

    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    /**
     * time is optional and stays null when left out; DEFAULT_TIME is not filled in for it.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64)
    public final Long time;

    public SendGroupMessageResponse(Integer ret, Long time) {
        this.ret = ret;
        this.time = time;
    }

    private SendGroupMessageResponse(Builder builder) {
        this(builder.ret, builder.time);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SendGroupMessageResponse)) return false;
        SendGroupMessageResponse other = (SendGroupMessageResponse) o;
        return equals(ret, other.ret)
                && equals(time, other.time);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 0 and time 7 give 0, then 0*37+7=7. ret 0 with time null hashes to 0,
            // which the cache treats as not yet computed, so it is recomputed on each call.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (time != null ? time.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendGroupMessageResponse> {

        public Integer ret;
        public Long time;

        public Builder() {
        }

        public Builder(SendGroupMessageResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.time = message.time;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder time(Long time) {
            this.time = time;
            return this;
        }

        @Override
        public SendGroupMessageResponse build() {
            // Only ret must be non-null; time may be missing.
            checkRequiredFields();
            return new SendGroupMessageResponse(this);
        }
    }
}
