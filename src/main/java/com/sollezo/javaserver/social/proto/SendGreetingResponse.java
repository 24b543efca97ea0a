/*
 * Holds one signed 32-bit result code for a greeting send as an immutable Wire protobuf message,
 * built directly or through a Builder whose build() requires the code.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class SendGreetingResponse extends Message {

    /**
     * Protobuf default; an unset ret stays null.
     */
    public static final Integer DEFAULT_RET = 0;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public SendGreetingResponse(Integer ret) {
        // No required check here, so ret may be null.
        this.ret = ret;
    }

    private SendGreetingResponse(Builder builder) {
        this(builder.ret);
        // Keeps unknown fields collected on the builder.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof SendGreetingResponse)) return false;
        SendGreetingResponse o1 = (SendGreetingResponse) o;
        return equals(ret, o1.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret -1 hashes to -1; a null ret yields 0, which is recomputed each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SendGreetingResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(SendGreetingResponse message) {
            super(message);
            // A null message leaves ret null.
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public SendGreetingResponse build() {
            // Throws if ret is null.
            checkRequiredFields();
            return new SendGreetingResponse(this);
        }
    }
}
