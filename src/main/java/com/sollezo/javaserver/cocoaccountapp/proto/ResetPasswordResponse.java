/*
 * Immutable Wire protobuf reply holding a required int32 result code and an optional token string.
 * The nested Builder sets both, build() enforces ret, and the private constructor stores them and
 * copies the builder's unknown fields. equals and hashCode compare both fields.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class ResetPasswordResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    /**
     * Wire's default for an absent token; a message built without a token holds null instead.
     */
    public static final String DEFAULT_TOKEN = "";

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer ret;

    @ProtoField(type = Datatype.STRING, tag = 2)
    public final String token;

    public ResetPasswordResponse(Integer ret, String token) {
        this.ret = ret;
        this.token = token;
    }

    private ResetPasswordResponse(Builder builder) {
        this(builder.ret, builder.token);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof ResetPasswordResponse))
            return false;
        ResetPasswordResponse o = (ResetPasswordResponse)other;
        return equals(ret, o.ret) && equals(token, o.token);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // Example: ret 0 and token null give 0, which reads as not yet computed, so the hash
            // is recomputed on each call.
            result = result * 37 + (token != null ? token.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ResetPasswordResponse> {

        public Integer ret;
        public String token;

        public Builder() {
        }

        public Builder(ResetPasswordResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.token = message.token;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        @Override
        public ResetPasswordResponse build() {
            // Only ret is required, so a reply without a token still builds.
            checkRequiredFields();
            return new ResetPasswordResponse(this);
        }
    }
}
