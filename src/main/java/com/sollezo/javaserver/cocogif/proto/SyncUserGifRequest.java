/*
 * Asks for a user's saved GIF list, carrying only the shared request header and the user's id.
 * Builder fills the two fields, and build() rejects a missing uid before calling the private
 * constructor. The public constructor takes both values unchecked. equals and hashCode cover both
 * fields, and the hash is cached.
 */
package com.sollezo.javaserver.cocogif.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

/**
 * 同步用户表情
 */
public final class SyncUserGifRequest extends Message {

    public static final Long DEFAULT_UID = 0L;
    private static final long serialVersionUID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * The UINT64 value is held in a signed Long. The required label is enforced only in build().
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    public SyncUserGifRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private SyncUserGifRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof SyncUserGifRequest)) return false;
        SyncUserGifRequest o = (SyncUserGifRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example with baseinfo null and uid 7: 0, then 0*37+7=7, since Long.hashCode(7) is 7,
            // and 7 is cached.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<SyncUserGifRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Builder() {
        }

        public Builder(SyncUserGifRequest message) {
            super(message);
            // A null message leaves both builder fields null, so build() throws until uid is set.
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
        public SyncUserGifRequest build() {
            // Throws while uid is null; baseinfo may be absent.
            checkRequiredFields();
            return new SyncUserGifRequest(this);
        }
    }

}
