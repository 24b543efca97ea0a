/*
 * Immutable Wire protobuf message holding a single required int32 ret (tag 1), built through the
 * nested Builder, whose build() refuses a null ret. Equality and the cached hash depend on ret
 * alone.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class ClearDataResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
    public final Integer ret;

    public ClearDataResponse(Integer ret) {
        this.ret = ret;
    }

    /**
     * Reuses the public constructor for the field, then calls setBuilder so the Wire base class
     * receives the builder; equals below compares ret only.
     */
    private ClearDataResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ClearDataResponse)) {
            return false;
        }
        ClearDataResponse o = (ClearDataResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Integer.hashCode is the value itself, so ret 7 hashes to 7; ret 0 or null gives 0,
            // which is never stored as computed and is recomputed on every call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ClearDataResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(ClearDataResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public ClearDataResponse build() {
            checkRequiredFields();
            return new ClearDataResponse(this);
        }
    }
}
