/*
 * Immutable Wire protobuf message with a single required int32 ret (tag 1), built through a
 * Builder whose build() checks that ret is set. Equality and hashing depend on ret alone, and the
 * hash is cached.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SyncGroupNearbyResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    public static final class Builder extends Message.Builder<SyncGroupNearbyResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(SyncGroupNearbyResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public SyncGroupNearbyResponse build() {
            // Throws while ret is null, so a message built this way always has a result code.
            checkRequiredFields();
            return new SyncGroupNearbyResponse(this);
        }
    }

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * Does no required-field check; a null ret is accepted here.
     */
    public SyncGroupNearbyResponse(Integer ret) {
        this.ret = ret;
    }

    private SyncGroupNearbyResponse(Builder builder) {
        this(builder.ret);
        // Copies the builder's unknown fields into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SyncGroupNearbyResponse)) {
            return false;
        }
        SyncGroupNearbyResponse o = (SyncGroupNearbyResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Computes and stores the hash on first use; ret=-1 caches -1, while ret=0 or null hashes
        // to 0 and is recomputed on each call because 0 means not cached.
        return result == 0 ? (hashCode = ret != null ? ret.hashCode() : 0) : result;
    }
}
