/*
 * Wire protobuf reply carrying a single required result code, ret, declared uint32. Builder.build
 * checks that ret is set; equals compares ret only, and hashCode caches its hash.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SyncFriendMessageListResponse extends Message {

	private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    /**
     * Unlike the other replies here, ret is UINT32 rather than INT32, so it is unsigned on the
     * wire, yet Java still sees a signed Integer.
     */
    @ProtoField(tag = 1, type = Datatype.UINT32, label = Label.REQUIRED)
    public final Integer ret;

    public SyncFriendMessageListResponse(final Integer ret) {
        this.ret = ret;
    }

    private SyncFriendMessageListResponse(final Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SyncFriendMessageListResponse))
            return false;
        final SyncFriendMessageListResponse other = (SyncFriendMessageListResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 4 gives hash 4; ret 0 gives 0, which is left uncached and recomputed on
            // each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<SyncFriendMessageListResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(final SyncFriendMessageListResponse message) {
            super(message);
            if (message == null)
                return;
            ret = message.ret;
        }

        public Builder ret(final Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public SyncFriendMessageListResponse build() {
            // Fails while ret is null, before any message is created.
            checkRequiredFields();
            return new SyncFriendMessageListResponse(this);
        }
    }
}
