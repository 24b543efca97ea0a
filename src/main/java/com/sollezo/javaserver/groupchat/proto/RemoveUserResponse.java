/*
 * Response message with one required int32 result code, built either through its Builder, which
 * insists the code is set, or through the public constructor, which does not check it.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class RemoveUserResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;

    /**
     * ret is the only field and is required, so build() fails when it is null; neither constructor
     * fills in DEFAULT_RET.
     */
    @ProtoField(tag = 1, label = Message.Label.REQUIRED, type = Message.Datatype.INT32)
    public final Integer ret;

    public RemoveUserResponse(Integer ret) {
        this.ret = ret;
    }

    private RemoveUserResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveUserResponse)) return false;
        RemoveUserResponse other = (RemoveUserResponse) o;
        return equals(ret, other.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash is just ret's hash, so ret 5 gives 5. A ret of 0 hashes to 0, and because 0
            // marks the cache as empty it is recomputed on every call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveUserResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(RemoveUserResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public RemoveUserResponse build() {
            checkRequiredFields();
            return new RemoveUserResponse(this);
        }
    }
}
