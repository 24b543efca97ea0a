/*
 * Carries an optional MobRequestBase and a required user id. A Builder collects them, build()
 * refuses a missing uid, and the private constructor passes both values on. Equality and the
 * cached hash cover both fields.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class CheckCreateGroupNearbyPermissionRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    public CheckCreateGroupNearbyPermissionRequest(MobRequestBase baseinfo, Long uid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    /**
     * Without a label this field is optional, so it may be null in a built message.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uid is UINT64 held in a signed Long, so an id above Long.MAX_VALUE reads as negative. Tag 2
     * must match peers' numbering.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    private CheckCreateGroupNearbyPermissionRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof CheckCreateGroupNearbyPermissionRequest)) {
            return false;
        }
        CheckCreateGroupNearbyPermissionRequest other =
            (CheckCreateGroupNearbyPermissionRequest) obj;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: null baseinfo and uid 7 give 0*37+7 = 7. With both fields null the hash is
            // 0 and is recomputed on every call.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder
        extends com.squareup.wire.Message.Builder<CheckCreateGroupNearbyPermissionRequest> {

        public MobRequestBase baseinfo;
        public Long uid;

        public Builder() {}

        /**
         * A null message gives an empty builder. Otherwise both fields are taken over, with
         * baseinfo shared by reference.
         */
        public Builder(CheckCreateGroupNearbyPermissionRequest message) {
            super(message);
            if (message == null) {
                return;
            }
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
        public CheckCreateGroupNearbyPermissionRequest build() {
            // Only uid is enforced, so build() still succeeds with baseinfo unset.
            checkRequiredFields();
            return new CheckCreateGroupNearbyPermissionRequest(this);
        }
    }

}
