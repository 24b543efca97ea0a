/*
 * Immutable Wire protobuf reply holding a required int32 result code and an optional boolean
 * emailAuth flag. It is built through the nested Builder, whose build() enforces ret before the
 * private constructor stores both fields and copies the builder's unknown fields. equals and
 * hashCode compare the two fields.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class IsAuthEmailResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    /**
     * Wire's default for an absent emailAuth; a message built without it holds null, not false, so
     * readers must handle null.
     */
    public static final Boolean DEFAULT_EMAILAUTH = false;

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer ret;

    @ProtoField(type = Datatype.BOOL, tag = 2)
    public final Boolean emailAuth;

    public IsAuthEmailResponse(Integer ret, Boolean emailAuth) {
        this.ret = ret;
        this.emailAuth = emailAuth;
    }

    private IsAuthEmailResponse(Builder builder) {
        this(builder.ret, builder.emailAuth);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof IsAuthEmailResponse))
            return false;
        IsAuthEmailResponse o = (IsAuthEmailResponse)other;
        return equals(ret, o.ret) && equals(emailAuth, o.emailAuth);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null flag contributes 0. Example: ret 0 and emailAuth true give 0*37+1231=1231,
            // using Boolean's hash of 1231 for true.
            result = result * 37 + (emailAuth != null ? emailAuth.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IsAuthEmailResponse> {

        public Integer ret;
        public Boolean emailAuth;

        public Builder() {
        }

        public Builder(IsAuthEmailResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            this.emailAuth = message.emailAuth;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder emailAuth(Boolean emailAuth) {
            this.emailAuth = emailAuth;
            return this;
        }

        @Override
        public IsAuthEmailResponse build() {
            // Only ret is required; emailAuth may be omitted.
            checkRequiredFields();
            return new IsAuthEmailResponse(this);
        }
    }
}
