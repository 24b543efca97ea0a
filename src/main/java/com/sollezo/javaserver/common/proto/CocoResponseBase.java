/*
 * Wire protobuf message holding one required int32 error code, ret. It is made directly or through
 * Builder, and only the Builder path checks that ret is present before the object is created.
 */
package com.sollezo.javaserver.common.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CocoResponseBase extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * 错误码，0成功
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    /**
     * This constructor does no required check, so it can produce a message whose ret is null.
     */
    public CocoResponseBase(Integer ret) {
        this.ret = ret;
    }

    private CocoResponseBase(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CocoResponseBase)) return false;
        CocoResponseBase o = (CocoResponseBase) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Only ret is hashed. A success value of 0 hashes to 0, which is also the not-yet-computed
        // marker, so such a response recomputes its hash on every call.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CocoResponseBase> {

        public Integer ret;

        public Builder() {
        }

        public Builder(CocoResponseBase message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        /**
         * 错误码，0成功
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public CocoResponseBase build() {
            // Fails when ret was never set, because ret is declared REQUIRED.
            checkRequiredFields();
            return new CocoResponseBase(this);
        }
    }
}
