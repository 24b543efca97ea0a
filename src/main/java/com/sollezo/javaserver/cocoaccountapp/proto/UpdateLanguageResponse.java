/*
 * Holds one required int32 result code, tag 1, as an immutable Wire protobuf message. The nested
 * Builder takes ret, build() rejects a missing value, and the private constructor copies it.
 * equals and hashCode read only ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateLanguageResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default for an absent ret; nothing in this class applies it, so ret can be null.
     */
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public UpdateLanguageResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateLanguageResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateLanguageResponse)) return false;
        return equals(ret, ((UpdateLanguageResponse) other).ret);
    }

    @Override
    public int hashCode() {
        // The hash stays uncached when it is 0, as for ret null or 0, and is computed again on
        // each call; ret 4 caches 4.
        int result = hashCode;
        return result != 0 ? result : (hashCode = (ret != null ? ret.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<UpdateLanguageResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateLanguageResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateLanguageResponse build() {
            // Throws IllegalStateException when ret is null, since the field is labeled REQUIRED.
            checkRequiredFields();
            return new UpdateLanguageResponse(this);
        }
    }
}
