/*
 * Immutable Wire protobuf response that returns a required integer result code together with an
 * optional CocoAccountPB profile. The nested Builder collects both, and build() verifies ret
 * before the private constructor copies the values. equals and the cached hashCode cover both
 * fields.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetCocoInfoResponse extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Default for ret; it is not applied when ret is null, and build() refuses a null ret.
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

    public GetCocoInfoResponse(Integer ret, CocoAccountPB profile) {
        this.ret = ret;
        this.profile = profile;
    }

    private GetCocoInfoResponse(Builder builder) {
        this(builder.ret, builder.profile);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoInfoResponse)) return false;
        GetCocoInfoResponse o = (GetCocoInfoResponse) other;
        return equals(ret, o.ret)
                && equals(profile, o.profile);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // For example, ret = 3 with no profile gives 3 * 37 + 0 = 111; ret = 0 with no profile
            // gives 0, which is never cached, so the hash is recomputed on each call.
            result = result * 37 + (profile != null ? profile.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoInfoResponse> {

        public Integer ret;
        public CocoAccountPB profile;

        public Builder() {
        }

        public Builder(GetCocoInfoResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            // Only the reference to the profile is copied, so the builder and the source response
            // share the same CocoAccountPB.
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
        public GetCocoInfoResponse build() {
            // Passes without a profile; it fails only when ret is null.
            checkRequiredFields();
            return new GetCocoInfoResponse(this);
        }
    }
}
