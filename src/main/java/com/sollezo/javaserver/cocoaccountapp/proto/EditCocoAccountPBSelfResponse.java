/*
 * Returns the outcome of a profile edit: a required integer result code, optionally the resulting
 * profile as a nested CocoAccountPBSelf, and an optional token string. It follows the same
 * constructor, Builder and cached-hash pattern as the request, with build() enforcing only ret.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class EditCocoAccountPBSelfResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_TOKEN = "";

    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * The nested message is stored by reference. Equality and hashing defer to CocoAccountPBSelf,
     * so two responses match only when every profile field matches.
     */
    @ProtoField(tag = 2)
    public final CocoAccountPBSelf profile;

    @ProtoField(tag = 3, type = Datatype.STRING)
    public final String token;

    public EditCocoAccountPBSelfResponse(Integer ret, CocoAccountPBSelf profile, String token) {
        this.ret = ret;
        this.profile = profile;
        this.token = token;
    }

    private EditCocoAccountPBSelfResponse(Builder builder) {
        this(builder.ret, builder.profile, builder.token);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof EditCocoAccountPBSelfResponse))
            return false;
        EditCocoAccountPBSelfResponse o = (EditCocoAccountPBSelfResponse) other;
        return equals(ret, o.ret) && equals(profile, o.profile) && equals(token, o.token);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Worked case: ret 0 with no profile and no token folds to 0, then 0*37+0, then 0
            // again. The cached value stays 0, so the sum is redone on each call.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (profile != null ? profile.hashCode() : 0);
            result = result * 37 + (token != null ? token.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<EditCocoAccountPBSelfResponse> {

        public Integer ret;
        public CocoAccountPBSelf profile;
        public String token;

        public Builder() {
        }

        public Builder(EditCocoAccountPBSelfResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            this.profile = message.profile;
            this.token = message.token;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder profile(CocoAccountPBSelf profile) {
            this.profile = profile;
            return this;
        }

        public Builder token(String token) {
            this.token = token;
            return this;
        }

        @Override
        public EditCocoAccountPBSelfResponse build() {
            // Only ret is required, so a builder with a profile and a token but no ret fails here.
            checkRequiredFields();
            return new EditCocoAccountPBSelfResponse(this);
        }
    }
}
