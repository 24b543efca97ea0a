/*
 * Wraps a single required 32-bit result code, ret, as an immutable Wire protobuf message built
 * through Builder or the public constructor.
 */
package com.sollezo.javaserver.chatserver.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SyncMessageResponse extends Message {

    /**
     * Not applied by the constructors; an unset ret stays null.
     */
    public static final Integer DEFAULT_RET = 0;
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    private SyncMessageResponse(Builder builder) {
        this(builder.ret);

        setBuilder(builder);
    }
    public SyncMessageResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof SyncMessageResponse)) {
            return false;
        }
        SyncMessageResponse o1 = (SyncMessageResponse) o;
        return equals(ret, o1.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is simply ret's own hash, so ret 5 hashes to 5. A ret of 0 or null gives 0,
            // which is recomputed on each call because 0 means not cached.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<SyncMessageResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(SyncMessageResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public SyncMessageResponse build() {
            // Refuses to build while ret is null; the public constructor bypasses this check.
            checkRequiredFields();
            return new SyncMessageResponse(this);
        }
    }

}
