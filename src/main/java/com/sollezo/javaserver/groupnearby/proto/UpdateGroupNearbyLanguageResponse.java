/*
 * Immutable Wire protobuf message with one required int32 ret (tag 1), created through a Builder
 * that refuses to build while ret is null. Its equality and cached hash depend only on ret.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateGroupNearbyLanguageResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    public static final class Builder extends Message.Builder<UpdateGroupNearbyLanguageResponse> {

        public Integer ret;

        public Builder() {
        }

        /**
         * Copies ret from an existing message; if the message is null, the builder stays empty.
         */
        public Builder(UpdateGroupNearbyLanguageResponse message) {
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
        public UpdateGroupNearbyLanguageResponse build() {
            // Throws if ret was never set, which stops incomplete responses at build time.
            checkRequiredFields();
            return new UpdateGroupNearbyLanguageResponse(this);
        }
    }

    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * Accepts any value, null included, because it skips the required-field check.
     */
    public UpdateGroupNearbyLanguageResponse(Integer ret) {
        this.ret = ret;
    }

    private UpdateGroupNearbyLanguageResponse(Builder builder) {
        this(builder.ret);
        // Passes unknown fields from the builder to the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UpdateGroupNearbyLanguageResponse)) {
            return false;
        }
        UpdateGroupNearbyLanguageResponse o = (UpdateGroupNearbyLanguageResponse) obj;
        return equals(ret, o.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // The hash is stored the first time it is asked for; a ret of 7 caches 7, but a ret of 0
        // or null yields 0, which is never treated as cached.
        return result == 0 ? (hashCode = ret != null ? ret.hashCode() : 0) : result;
    }
}
