/*
 * Immutable Wire protobuf request that carries a required uid and an optional nested
 * MobRequestBase under tag 1. It can be created through the public constructor, or through the
 * Builder, whose build() checks uid before the private constructor copies both values. equals and
 * hashCode cover both fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncSnsDataRequest extends Message {
    public static final Long DEFAULT_UID = 0L;
    private static final long serialVersionUID = 0L;
    /**
     * Optional nested message whose own equals and hashCode are used by this class's equals and
     * hashCode.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    public SyncSnsDataRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private SyncSnsDataRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof SyncSnsDataRequest)) {
            return false;
        }
        SyncSnsDataRequest o = (SyncSnsDataRequest) other;
        if (equals(this.baseinfo, o.baseinfo) && equals(this.uid, o.uid)) {
            return true;
        }
        return false;
    }

    /**
     * Past the cache check, result is 0, so a null uid leaves it at 0 and adds nothing. baseinfo
     * null and uid 3 give 0*37 + 3 = 3. A result of zero is recomputed on each call.
     */
    public int hashCode() {
        int result = this.hashCode;
        if (result != 0) {
            return result;
        }
        int i;
        if (this.baseinfo != null) {
            i = this.baseinfo.hashCode();
        } else {
            i = 0;
        }
        if (this.uid != null) {
            result = this.uid.hashCode();
        }
        result = (i * 37) + result;
        this.hashCode = result;
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<SyncSnsDataRequest> {
        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {
        }

        public Builder(SyncSnsDataRequest message) {
            super(message);
            if (message != null) {
                this.baseinfo = message.baseinfo;
                this.uid = message.uid;
            }
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        /**
         * Fails while uid is null; baseinfo may stay unset.
         */
        public SyncSnsDataRequest build() {
            checkRequiredFields();
            return new SyncSnsDataRequest(this);
        }
    }
}
