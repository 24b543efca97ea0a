/*
 * Immutable Wire protobuf message with an optional MobRequestBase plus required uid and gid (both
 * uint64) and a required string newlanguage. Values go into the nested Builder through chained
 * setters, and build() verifies the three required fields before the private constructor copies
 * them. The public constructor takes the same four values without that check. equals compares all
 * fields in tag order; hashCode mixes them the same way and caches the result in the field
 * inherited from Message.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateGroupNearbyLanguageRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    public static final Long DEFAULT_GID = 0L;

    public static final String DEFAULT_NEWLANGUAGE = "";

    public static final class Builder extends Message.Builder<UpdateGroupNearbyLanguageRequest> {

        /**
         * Optional header message; it may stay null without failing build().
         */
        public MobRequestBase baseinfo;

        public Long uid;

        public Long gid;

        public String newlanguage;

        public Builder() {
        }

        /**
         * Copies all four fields from an existing message for editing; a null argument leaves the
         * builder empty.
         */
        public Builder(UpdateGroupNearbyLanguageRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            baseinfo = message.baseinfo;
            uid = message.uid;
            gid = message.gid;
            newlanguage = message.newlanguage;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder newlanguage(String newlanguage) {
            this.newlanguage = newlanguage;
            return this;
        }

        @Override
        public UpdateGroupNearbyLanguageRequest build() {
            // Throws if uid, gid or newlanguage is null; an empty string for newlanguage still
            // counts as set.
            checkRequiredFields();
            return new UpdateGroupNearbyLanguageRequest(this);
        }
    }

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long gid;

    /**
     * Required string field; only null is treated as missing, so "" passes the required check.
     */
    @ProtoField(tag = 4, type = Message.Datatype.STRING, label = Message.Label.REQUIRED)
    public final String newlanguage;

    /**
     * No required-field check here, unlike build().
     */
    public UpdateGroupNearbyLanguageRequest(MobRequestBase baseinfo, Long uid, Long gid, String newlanguage) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.newlanguage = newlanguage;
    }

    private UpdateGroupNearbyLanguageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.newlanguage);
        // Carries the builder's unknown fields into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UpdateGroupNearbyLanguageRequest)) {
            return false;
        }
        UpdateGroupNearbyLanguageRequest o = (UpdateGroupNearbyLanguageRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gid, o.gid)
                && equals(newlanguage, o.newlanguage);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Zero marks an empty cache. With baseinfo null, uid=1, gid=2 and newlanguage "", the
            // steps give 0, 1, 1*37+2 = 39, then 39*37+0 = 1443.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (newlanguage != null ? newlanguage.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
