/*
 * Wraps one required int32 result code, tag 1, as an immutable Wire protobuf message. The nested
 * Builder collects ret, build() checks that it is set, and the private constructor copies it.
 * equals and hashCode use only ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateDeviceTokenResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Fallback for an absent ret; this class never applies it, so an unset ret stays null.
     */
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = INT32, label = REQUIRED)
    public final Integer ret;

    public UpdateDeviceTokenResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateDeviceTokenResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof UpdateDeviceTokenResponse)) return false;
        return equals(ret, ((UpdateDeviceTokenResponse) other).ret);
    }

    @Override
    public int hashCode() {
        // A hash of 0, as for a null ret or ret 0, counts as uncached and is recomputed on each
        // call; ret 7 yields 7, which is cached once.
        int result = hashCode;
        return result != 0 ? result : (hashCode = (ret != null ? ret.hashCode() : 0));
    }

    public static final class Builder extends Message.Builder<UpdateDeviceTokenResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(UpdateDeviceTokenResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public UpdateDeviceTokenResponse build() {
            // Throws IllegalStateException if ret is null, since it is labeled REQUIRED; the
            // public constructor skips this check.
            checkRequiredFields();
            return new UpdateDeviceTokenResponse(this);
        }
    }
}
