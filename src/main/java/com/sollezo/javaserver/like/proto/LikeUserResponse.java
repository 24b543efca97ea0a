/*
 * Immutable Wire protobuf response that holds only a required int32 ret (tag 1). The nested
 * Builder's build() refuses a null ret, equality depends on ret alone, and the hash is stored
 * after the first nonzero result.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class LikeUserResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = REQUIRED)
    public final Integer ret;

    public LikeUserResponse(Integer ret) {
        this.ret = ret;
    }

    private LikeUserResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LikeUserResponse)) {
            return false;
        }
        LikeUserResponse o = (LikeUserResponse) other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // ret 42 hashes to 42; ret 0 yields 0, which looks uncomputed and is recalculated on
            // each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LikeUserResponse> {

        public Integer ret;

        public Builder() {
        }

        /**
         * A null message leaves ret null, so build() on this builder throws until ret is set.
         */
        public Builder(LikeUserResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public LikeUserResponse build() {
            checkRequiredFields();
            return new LikeUserResponse(this);
        }
    }
}
