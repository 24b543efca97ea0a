/*
 * Carries a single required int32 result code under tag 1 as an immutable Wire message. Values
 * come in through the nested Builder or the public constructor, and only build() verifies that ret
 * is present. Equality and hashing depend on ret alone.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateEmailResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default for ret when absent; it is not used by this class, so ret itself stays null.
     */
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public UpdateEmailResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateEmailResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateEmailResponse)) return false;
        return equals(ret, ((UpdateEmailResponse) other).ret);
    }

    @Override
    public int hashCode() {
        // The cached field starts at 0, so a hash of 0, from ret null or 0, is recomputed every
        // time; ret 3 caches 3.
        int result = hashCode;
        return result != 0 ? result : (hashCode = (ret != null ? ret.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<UpdateEmailResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateEmailResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateEmailResponse build() {
            // Fails with IllegalStateException when ret is null because the field is REQUIRED.
            checkRequiredFields();
            return new UpdateEmailResponse(this);
        }
    }
}
