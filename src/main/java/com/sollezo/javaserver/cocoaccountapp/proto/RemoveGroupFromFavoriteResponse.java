/*
 * Immutable Wire protobuf reply carrying a single required int32 result code. The nested Builder
 * sets ret, build() checks that it is present, and the private constructor stores it and copies
 * the builder's unknown fields. equals and hashCode depend only on ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RemoveGroupFromFavoriteResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer ret;

    public RemoveGroupFromFavoriteResponse(Integer ret) {
        this.ret = ret;
    }

    private RemoveGroupFromFavoriteResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof RemoveGroupFromFavoriteResponse))
            return false;
        RemoveGroupFromFavoriteResponse o = (RemoveGroupFromFavoriteResponse)other;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is just ret's own. A ret of 0 or null yields 0, which reads as not yet
            // computed, so it is recomputed on each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveGroupFromFavoriteResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(RemoveGroupFromFavoriteResponse message) {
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
        public RemoveGroupFromFavoriteResponse build() {
            // Throws when ret, the only required field, was never set.
            checkRequiredFields();
            return new RemoveGroupFromFavoriteResponse(this);
        }
    }
}
