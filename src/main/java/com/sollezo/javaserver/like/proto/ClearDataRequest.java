/*
 * Immutable Wire protobuf message that carries an optional MobRequestBase header (tag 1) and a
 * required uint64 uid (tag 2). Callers fill the nested Builder and call build(), which checks that
 * uid is set before the private constructor copies both fields and passes the builder to the base
 * class. The public constructor skips that check and accepts a null uid. equals and hashCode look
 * only at the two declared fields, and the hash is kept in the inherited hashCode field after it
 * is first computed.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class ClearDataRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Zero default for uid; nothing in this class applies it, so an unset uid stays null in the
     * Builder and build() rejects it.
     */
    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
    public final Long uid;

    public ClearDataRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private ClearDataRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof ClearDataRequest)) {
            return false;
        }
        ClearDataRequest o = (ClearDataRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        // A stored 0 means the hash has not been computed yet; with baseinfo null and uid 5 the
        // result is 0*37+5 = 5.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ClearDataRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(ClearDataRequest message) {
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
        public ClearDataRequest build() {
            checkRequiredFields();
            return new ClearDataRequest(this);
        }
    }
}
