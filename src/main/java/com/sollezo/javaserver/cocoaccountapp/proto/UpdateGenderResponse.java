/*
 * Stores a required int32 result code, tag 1, in an immutable Wire message assembled through the
 * nested Builder. build() requires ret to be non-null, while the public constructor accepts any
 * value. equals and hashCode consider only ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGenderResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Default result code for an absent ret; this class never applies it, so ret stays null.
     */
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public UpdateGenderResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateGenderResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateGenderResponse)) return false;
        return equals(ret, ((UpdateGenderResponse) other).ret);
    }

    @Override
    public int hashCode() {
        // A hash of 0, as for a null ret or ret 0, looks uncached and is recomputed each call; ret
        // 9 caches 9.
        int result = hashCode;
        return result != 0 ? result : (hashCode = (ret != null ? ret.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<UpdateGenderResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateGenderResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateGenderResponse build() {
            // Raises IllegalStateException if ret was never set, as the field is REQUIRED.
            checkRequiredFields();
            return new UpdateGenderResponse(this);
        }
    }
}
