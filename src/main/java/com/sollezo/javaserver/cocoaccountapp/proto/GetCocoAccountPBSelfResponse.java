/*
 * Immutable Wire protobuf response that couples a required integer result code with an optional
 * CocoAccountPBSelf profile. The nested Builder collects both through chained setters, and build()
 * checks ret before the private constructor copies the two values. equals and hashCode cover both
 * fields, and the hash is cached once it is non-zero.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetCocoAccountPBSelfResponse extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Default for ret; neither constructor applies it, so a message made directly with a null ret
     * keeps null.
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
    public final CocoAccountPBSelf profile;

    public GetCocoAccountPBSelfResponse(Integer ret, CocoAccountPBSelf profile) {
        this.ret = ret;
        this.profile = profile;
    }

    private GetCocoAccountPBSelfResponse(Builder builder) {
        this(builder.ret, builder.profile);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoAccountPBSelfResponse)) return false;
        GetCocoAccountPBSelfResponse o = (GetCocoAccountPBSelfResponse) other;
        return equals(ret, o.ret)
                && equals(profile, o.profile);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // With ret = 2 and no profile the hash is 2 * 37 + 0 = 74; with ret = 0 and no profile
            // it is 0, so the cache stays empty and the hash is recomputed.
            result = result * 37 + (profile != null ? profile.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoAccountPBSelfResponse> {

        public Integer ret;
        public CocoAccountPBSelf profile;

        public Builder() {
        }

        public Builder(GetCocoAccountPBSelfResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // Shares the profile object with the source message instead of copying it, so both
            // messages point at the same CocoAccountPBSelf.
            this.profile = message.profile;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder profile(CocoAccountPBSelf profile) {
            this.profile = profile;
            return this;
        }

        @Override
        public GetCocoAccountPBSelfResponse build() {
            // Only a null ret fails here; profile may stay unset.
            checkRequiredFields();
            return new GetCocoAccountPBSelfResponse(this);
        }
    }
}
