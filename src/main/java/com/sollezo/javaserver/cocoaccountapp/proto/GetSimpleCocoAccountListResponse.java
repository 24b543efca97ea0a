/*
 * Immutable Wire protobuf reply pairing a required int32 result code with a repeated list of
 * SimpleCocoAccountPB entries. The nested Builder collects both fields, and its build() enforces
 * that ret is set. The private constructor then hands the fields to the public one and carries the
 * builder's unknown fields over with setBuilder. equals and hashCode cover both fields, and the
 * hash is computed once and cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetSimpleCocoAccountListResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<SimpleCocoAccountPB> DEFAULT_PROFILES = Collections.emptyList();

    @ProtoField(label = Label.REQUIRED, type = Datatype.INT32, tag = 1)
    public final Integer ret;

    /**
     * Repeated nested messages name their class through messageType so Wire can encode and decode
     * each element; tag 2 must match the peer's schema.
     */
    @ProtoField(label = Label.REPEATED, tag = 2, messageType = SimpleCocoAccountPB.class)
    public final List<SimpleCocoAccountPB> profiles;

    public GetSimpleCocoAccountListResponse(Integer ret, List<SimpleCocoAccountPB> profiles) {
        this.ret = ret;
        // The profiles list passes through immutableCopyOf while ret is stored as passed.
        this.profiles = immutableCopyOf(profiles);
    }

    private GetSimpleCocoAccountListResponse(Builder builder) {
        this(builder.ret, builder.profiles);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetSimpleCocoAccountListResponse))
            return false;
        GetSimpleCocoAccountListResponse o = (GetSimpleCocoAccountListResponse)other;
        return equals(ret, o.ret) && equals(profiles, o.profiles);
    }

    @Override
    public int hashCode() {
        // Cached after the first call, with 0 meaning not computed. Example: ret 0 and empty
        // profiles give 0, then 0*37+1=1, since an empty list hashes to 1.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (profiles != null ? profiles.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetSimpleCocoAccountListResponse> {

        public Integer ret;
        public List<SimpleCocoAccountPB> profiles;

        public Builder() {
        }

        public Builder(GetSimpleCocoAccountListResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // The list is taken through copyOf rather than assigned directly, unlike ret.
            this.profiles = GetSimpleCocoAccountListResponse.copyOf(message.profiles);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder profiles(List<SimpleCocoAccountPB> profiles) {
            this.profiles = checkForNulls(profiles);
            return this;
        }

        @Override
        public GetSimpleCocoAccountListResponse build() {
            // ret is the only required field; profiles may be left unset.
            checkRequiredFields();
            return new GetSimpleCocoAccountListResponse(this);
        }
    }
}
