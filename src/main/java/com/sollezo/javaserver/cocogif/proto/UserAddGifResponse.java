/*
 * Reports the outcome of adding a GIF with a single required status code, ret. build() rejects a
 * null ret, while the public constructor accepts any value, including null. Equality and hashing
 * depend on ret alone.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UserAddGifResponse extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
    public final Integer ret;

    public UserAddGifResponse(Integer ret) {
        this.ret = ret;
    }

    private UserAddGifResponse(Builder builder) {
        this(builder.ret);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if(other == this) {
            return true;
        } else if(!(other instanceof UserAddGifResponse)) {
            return false;
        } else {
            UserAddGifResponse o = (UserAddGifResponse)other;
            return this.equals(this.ret, o.ret);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        if(result == 0) {
            // The hash is ret's own hash, so ret 5 gives 5. A ret of 0 or null gives 0, which
            // counts as not yet computed and is recomputed on every call.
            result = this.ret != null?this.ret.hashCode():0;
            this.hashCode = result;
            return result;
        } else {
            return result;
        }
    }

    public static final class Builder extends Message.Builder<UserAddGifResponse> {
        public Integer ret;

        public Builder() {
        }

        public Builder(UserAddGifResponse message) {
            super(message);
            if(message == null) {
                return;
            }

            // A null message leaves ret null, so build() throws until ret() is called.
            this.ret = message.ret;
        }

        public UserAddGifResponse.Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public UserAddGifResponse build() {
            // Throws while ret is null.
            this.checkRequiredFields();
            return new UserAddGifResponse(this);
        }
    }
}
