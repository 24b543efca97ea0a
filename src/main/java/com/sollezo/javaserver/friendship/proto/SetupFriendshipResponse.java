/*
 * Wire protobuf reply that carries only a required int32 result code, ret. Builder.build refuses
 * to produce a message while ret is null, but the public constructor accepts null. equals compares
 * ret alone, and hashCode caches ret's hash in the inherited field.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetupFriendshipResponse extends Message {

	private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    public SetupFriendshipResponse(final Integer ret) {
        this.ret = ret;
    }

    private SetupFriendshipResponse(final Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(final Object o) {
        if (o == this)
            return true;
        if (!(o instanceof SetupFriendshipResponse))
            return false;
        final SetupFriendshipResponse other = (SetupFriendshipResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With ret 5 the hash is 5. With ret 0 or null it is 0, which the cache treats as
            // unset, so it is recomputed on every call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends
            Message.Builder<SetupFriendshipResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(final SetupFriendshipResponse message) {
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
        public SetupFriendshipResponse build() {
            checkRequiredFields();
            return new SetupFriendshipResponse(this);
        }
    }
}
