/*
 * Immutable Wire protobuf message carrying one required int32 ret (tag 1). The nested Builder's
 * build() throws if ret was never set, while the public constructor accepts null. Equality and
 * hashing look at ret only.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class DisLikeUserResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
    public final Integer ret;

    public DisLikeUserResponse(Integer ret) {
        this.ret = ret;
    }

    private DisLikeUserResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DisLikeUserResponse)) {
            return false;
        }
        DisLikeUserResponse o = (DisLikeUserResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        // The hash is computed lazily into the inherited field; because ret is final the stored
        // value stays valid, and ret -3 hashes to -3.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DisLikeUserResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(DisLikeUserResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public DisLikeUserResponse build() {
            // checkRequiredFields finds the REQUIRED label on ret and throws when ret is null, so
            // no message without ret leaves build().
            checkRequiredFields();
            return new DisLikeUserResponse(this);
        }
    }
}
