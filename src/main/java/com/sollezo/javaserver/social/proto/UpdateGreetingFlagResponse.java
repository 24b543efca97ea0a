/*
 * Wire protobuf reply holding one required signed 32-bit result code. It is built through its
 * nested Builder and is immutable once made.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGreetingFlagResponse extends Message {

    public static final Integer DEFAULT_RET = 0;

    private static final long serialVersionUID = 0L;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public UpdateGreetingFlagResponse(Integer ret) {
        this.ret = ret;
    }

    /**
     * Reached only from build(), after the required-field check, and keeps the builder's unknown
     * fields through setBuilder.
     */
    private UpdateGreetingFlagResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateGreetingFlagResponse)) return false;
        UpdateGreetingFlagResponse o = (UpdateGreetingFlagResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // The hash is simply ret's own hash, for example 5 for ret 5, cached in the inherited
        // field. A ret of 0 or null hashes to 0 and is therefore recomputed on each call.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateGreetingFlagResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateGreetingFlagResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateGreetingFlagResponse build() {
            // Fails with IllegalStateException if ret was never set, because DEFAULT_RET is not
            // substituted automatically.
            checkRequiredFields();
            return new UpdateGreetingFlagResponse(this);
        }
    }
}
