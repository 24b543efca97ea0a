/*
 * Immutable Wire response holding a single required INT32 result code, ret, created either through
 * Builder.build() or through the public constructor.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class IgnoreJoinGroupNearbyApplicationResponse extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Not applied automatically; a response built with the public constructor can still carry a
     * null ret.
     */
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer ret;

    private IgnoreJoinGroupNearbyApplicationResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public IgnoreJoinGroupNearbyApplicationResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof IgnoreJoinGroupNearbyApplicationResponse)) return false;
        IgnoreJoinGroupNearbyApplicationResponse o = (IgnoreJoinGroupNearbyApplicationResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is just ret's own hash, for example 5 when ret is 5. A ret of 0 or null
            // gives 0, which is never cached, so it is recomputed on each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IgnoreJoinGroupNearbyApplicationResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(IgnoreJoinGroupNearbyApplicationResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public IgnoreJoinGroupNearbyApplicationResponse build() {
            // Throws if ret was never set, so any response that comes out of build() has a
            // non-null ret.
            checkRequiredFields();
            return new IgnoreJoinGroupNearbyApplicationResponse(this);
        }
    }
}
