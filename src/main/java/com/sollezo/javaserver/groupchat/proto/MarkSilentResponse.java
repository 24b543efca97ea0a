/*
 * Wraps the reply to a silent-flag request as a Wire message with one required INT32 ret. The
 * Builder enforces that ret is set, and hashCode caches Integer.hashCode of ret.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class MarkSilentResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public MarkSilentResponse(Integer ret) {
        this.ret = ret;
    }

    private MarkSilentResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MarkSilentResponse)) return false;
        MarkSilentResponse other = (MarkSilentResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With ret = 3 the hash is 3. A ret of 0 keeps the cache at 0, so the hash is
            // recomputed as 0 on each call.
            result = (ret != null ? ret.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MarkSilentResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(MarkSilentResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public MarkSilentResponse build() {
            // Throws when ret is missing, since the field is REQUIRED.
            checkRequiredFields();
            return new MarkSilentResponse(this);
        }
    }
}
