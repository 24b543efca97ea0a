/*
 * Immutable Wire protobuf request with an optional request header and a required user id. Values
 * go either straight into the public constructor or through the Builder's chained setters. In the
 * Builder path, build() checks that uid is present and then passes the builder to the private
 * constructor. equals and the cached hashCode both compare baseinfo and uid.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCocoAccountPBSelfRequest extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Default for uid; a null uid given to the public constructor is stored as null, not replaced
     * by 0.
     */
    public static final Long DEFAULT_UID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * UID
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    public GetCocoAccountPBSelfRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private GetCocoAccountPBSelfRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        // Called after the fields are set, so the builder's extra Wire state, such as unknown
        // fields, moves to the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoAccountPBSelfRequest)) return false;
        GetCocoAccountPBSelfRequest o = (GetCocoAccountPBSelfRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Example: with baseinfo null and uid = 5L, the result is 0 * 37 + 5 = 5, since a Long
        // that fits in 32 bits hashes to its own value.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoAccountPBSelfRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(GetCocoAccountPBSelfRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        @Override
        public GetCocoAccountPBSelfRequest build() {
            // Throws when uid is null; a builder made from a null message has to receive uid
            // first.
            checkRequiredFields();
            return new GetCocoAccountPBSelfRequest(this);
        }
    }
}
