/*
 * Immutable Wire protobuf request that carries an optional request header and a required user id.
 * It is built either through the public constructor or through the nested Builder, whose build()
 * validates the fields before passing the builder's values to the private constructor. equals and
 * hashCode compare and hash both fields by value, and the hash is cached in the inherited hashCode
 * field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetCocoAccountConfigRequest extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Wire default for uid; the constructor stores a null uid as null and does not substitute this
     * value.
     */
    public static final Long DEFAULT_UID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * uid
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    public GetCocoAccountConfigRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private GetCocoAccountConfigRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        // Runs after both fields are assigned, so the finished message takes over the state the
        // builder kept, such as unknown fields read by Wire.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetCocoAccountConfigRequest)) return false;
        GetCocoAccountConfigRequest o = (GetCocoAccountConfigRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means the hash is not yet computed, so a message whose hash works out to 0 (both
        // fields null) is hashed again on every call.
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetCocoAccountConfigRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(GetCocoAccountConfigRequest message) {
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
        public GetCocoAccountConfigRequest build() {
            // Throws when uid, labeled REQUIRED, is still null; baseinfo is optional and may stay
            // null.
            checkRequiredFields();
            return new GetCocoAccountConfigRequest(this);
        }
    }
}
