/*
 * Immutable Wire protobuf response that pairs a required integer result code with an optional
 * CocoAccountPB profile. The nested Builder collects both, and build() checks that ret is set
 * before the private constructor copies them. equals and the cached hashCode cover both fields.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetCocoAccountPBResponse extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Default for ret; the public constructor keeps a null ret as null rather than using this
     * value, while build() rejects a null ret.
     */
    public static final Integer DEFAULT_RET = 0;
    /**
     * 服务器返回
     */
    @ProtoField(tag = 1, type = Message.Datatype.INT32, label = Message.Label.REQUIRED)
    public final Integer ret;
    /**
     * 返回数据
     */
    @ProtoField(tag = 2)
    public final CocoAccountPB profile;

    public GetCocoAccountPBResponse(Integer ret, CocoAccountPB profile) {
        this.ret = ret;
        this.profile = profile;
    }

    private GetCocoAccountPBResponse(Builder builder) {
        this(builder.ret, builder.profile);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoAccountPBResponse)) return false;
        GetCocoAccountPBResponse o = (GetCocoAccountPBResponse) other;
        return equals(ret, o.ret)
                && equals(profile, o.profile);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // For example, ret = 0 with no profile gives 0 * 37 + 0 = 0, which leaves the cache at
            // zero, so the hash is computed again on each call.
            result = result * 37 + (profile != null ? profile.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoAccountPBResponse> {

        public Integer ret;
        public CocoAccountPB profile;

        public Builder() {
        }

        public Builder(GetCocoAccountPBResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // Copies the profile reference, so the builder and the source message share the same
            // CocoAccountPB instance.
            this.profile = message.profile;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder profile(CocoAccountPB profile) {
            this.profile = profile;
            return this;
        }

        @Override
        public GetCocoAccountPBResponse build() {
            // A missing profile passes this check; only a null ret makes it fail.
            checkRequiredFields();
            return new GetCocoAccountPBResponse(this);
        }
    }
}
