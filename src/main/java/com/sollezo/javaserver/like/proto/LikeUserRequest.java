/*
 * Immutable Wire protobuf request with an optional MobRequestBase header and two required uint64
 * ids, uid and otheruid. Values go through the nested Builder, whose build() throws unless both
 * ids are set; the public constructor assigns its three arguments with no check. equals and the
 * cached hashCode cover all three fields.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REQUIRED;

public final class LikeUserRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_OTHERUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
    public final Long uid;

    /**
     * Carried in a Long like uid, so ids at or above 2^63 read as negative; both ids are REQUIRED,
     * so build() fails if either is null.
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = REQUIRED)
    public final Long otheruid;

    /**
     * uid and otheruid are both Long, so passing them in the wrong order compiles and yields a
     * different message.
     */
    public LikeUserRequest(MobRequestBase baseinfo, Long uid, Long otheruid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.otheruid = otheruid;
    }

    private LikeUserRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.otheruid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof LikeUserRequest)) {
            return false;
        }
        LikeUserRequest o = (LikeUserRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(otheruid, o.otheruid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // The mix depends on order: uid 1 and otheruid 2 with null baseinfo give (0*37+1)*37+2
            // = 39, while the swapped pair gives 2*37+1 = 75.
            result = result * 37 + (otheruid != null ? otheruid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<LikeUserRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long otheruid;

        public Builder() {
        }

        /**
         * Copies all three fields; passing null yields an empty builder whose build() fails until
         * both ids are set.
         */
        public Builder(LikeUserRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.otheruid = message.otheruid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder otheruid(Long otheruid) {
            this.otheruid = otheruid;
            return this;
        }

        @Override
        public LikeUserRequest build() {
            checkRequiredFields();
            return new LikeUserRequest(this);
        }
    }
}
