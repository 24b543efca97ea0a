/*
 * Carries one required int32 result code under tag 1 as an immutable Wire message. Values reach it
 * through the nested Builder, whose build() checks that ret is present, or through the unchecked
 * public constructor. Only ret takes part in equality and hashing.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateNameResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default for an absent ret; it is not applied by this class, so ret stays null.
     */
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public UpdateNameResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateNameResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateNameResponse)) return false;
        return equals(ret, ((UpdateNameResponse) other).ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // A computed hash of 0, from a null ret or ret 0, is treated as uncached and recomputed
        // each call; ret 2 caches 2.
        return result != 0 ? result : (hashCode = (ret != null ? ret.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<UpdateNameResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateNameResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateNameResponse build() {
            // Throws IllegalStateException when ret is null because the field is REQUIRED.
            checkRequiredFields();
            return new UpdateNameResponse(this);
        }
    }
}
