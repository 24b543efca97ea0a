/*
 * Wire protobuf reply with a required int32 result code and an optional boolean flag,
 * clearlocaldb. Builder.build checks only that ret is set. A null clearlocaldb survives
 * construction, and DEFAULT_CLEARLOCALDB is left for readers to apply. equals and hashCode compare
 * both fields, and the hash is cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SyncFriendListResponse extends Message {

	private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Boolean DEFAULT_CLEARLOCALDB = false;

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, type = Datatype.BOOL)
    public final Boolean clearlocaldb;

    public SyncFriendListResponse(final Integer ret, final Boolean clearlocaldb) {

        this.ret = ret;
        this.clearlocaldb = clearlocaldb;
    }

    private SyncFriendListResponse(final Builder builder) {
        this(builder.ret, builder.clearlocaldb);
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SyncFriendListResponse))
            return false;
        final SyncFriendListResponse other = (SyncFriendListResponse) o;
        return equals(ret, other.ret)
                && equals(clearlocaldb, other.clearlocaldb);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: ret 0 with clearlocaldb true gives 0*37+1231 = 1231, since Boolean.TRUE hashes
        // to 1231. With false it gives 1237; with null it gives 0, which is never cached.
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37
                    + (clearlocaldb != null ? clearlocaldb.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<SyncFriendListResponse> {

        public Integer ret;

        public Boolean clearlocaldb;

        public Builder() {
        }

        public Builder(final SyncFriendListResponse message) {
            super(message);
            if (message == null)
                return;
            ret = message.ret;
            clearlocaldb = message.clearlocaldb;
        }

        public Builder ret(final Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * Optional field: build accepts a builder that leaves it null.
         */
        public Builder clearlocaldb(final Boolean clearlocaldb) {
            this.clearlocaldb = clearlocaldb;
            return this;
        }

        @Override
        public SyncFriendListResponse build() {
            checkRequiredFields();
            return new SyncFriendListResponse(this);
        }
    }
}
