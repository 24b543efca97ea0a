/*
 * Immutable Wire protobuf response that holds a single required int32 ret. The Builder checks in
 * build() that ret is set. equals compares ret alone, and hashCode caches ret's hash in the field
 * inherited from Message.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SyncSnsDataResponse extends Message {
    public static final Integer DEFAULT_RET = 0;
    private static final long serialVersionUID = 0L;
    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    public SyncSnsDataResponse(Integer ret) {
        this.ret = ret;
    }

    private SyncSnsDataResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SyncSnsDataResponse)) {
            return false;
        }
        return equals(this.ret, ((SyncSnsDataResponse) other).ret);
    }

    /**
     * The hash is simply ret's own hash, so ret 5 gives 5. A null ret or a ret of 0 gives 0, which
     * is not cached and is recomputed on each call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.ret != null ? this.ret.hashCode() : 0;
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SyncSnsDataResponse> {
        public Integer ret;

        public Builder() {
        }

        public Builder(SyncSnsDataResponse message) {
            super(message);
            if (message != null) {
                this.ret = message.ret;
            }
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * Fails while ret is null, so every response created through the Builder carries a value.
         */
        public SyncSnsDataResponse build() {
            checkRequiredFields();
            return new SyncSnsDataResponse(this);
        }
    }
}
