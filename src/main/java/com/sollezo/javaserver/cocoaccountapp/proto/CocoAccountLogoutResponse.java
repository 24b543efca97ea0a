/*
 * Replies to a logout with one required 32-bit result code, ret, as an immutable Wire protobuf
 * message.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class CocoAccountLogoutResponse extends Message {

    /**
     * Not applied by the constructors; a missing ret stays null until a reader substitutes this.
     */
    public static final Integer DEFAULT_RET = 0;
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;
    private CocoAccountLogoutResponse(Builder builder) {
        this(builder.ret);

        setBuilder(builder);
    }
    public CocoAccountLogoutResponse(Integer ret) {
        this.ret = ret;
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof CocoAccountLogoutResponse)) {
            return false;
        }
        CocoAccountLogoutResponse o1 = (CocoAccountLogoutResponse) o;
        return equals(ret, o1.ret);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret -1 hashes to -1 and is cached. Ret 0 hashes to 0, the not-cached
            // marker, so it is recomputed on each call.
            result = ret != null ? ret.hashCode() : 0;
            hashCode = result;
        }
        return result;
    }

    private static final long serialVersionUID = 0L;

    public static final class Builder extends Message.Builder<CocoAccountLogoutResponse> {

        public Integer ret;

        public Builder() {
        }

        public Builder(CocoAccountLogoutResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            // Copies ret as is, null included, so build will reject the builder until ret is set.
            this.ret = message.ret;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        @Override
        public CocoAccountLogoutResponse build() {
            // Throws while ret is null; the public constructor performs no such check.
            checkRequiredFields();
            return new CocoAccountLogoutResponse(this);
        }
    }

}
