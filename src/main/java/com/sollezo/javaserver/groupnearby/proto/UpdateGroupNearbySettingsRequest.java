/*
 * Immutable Wire protobuf message with an optional MobRequestBase, a required uint64 uid and a
 * required bool silent. The nested Builder sets these through chained calls, and build() refuses
 * to finish while uid or silent is null. Equality covers all three fields; the hash mixes them in
 * tag order and is cached after the first call.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class UpdateGroupNearbySettingsRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    public static final Boolean DEFAULT_SILENT = false;

    public static final class Builder extends Message.Builder<UpdateGroupNearbySettingsRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        /**
         * Boxed Boolean, so it can be null (not yet set) as well as true or false.
         */
        public Boolean silent;

        public Builder() {
        }

        /**
         * Copies the header, uid and silent from an existing message; a null message gives an
         * empty builder.
         */
        public Builder(UpdateGroupNearbySettingsRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            baseinfo = message.baseinfo;
            uid = message.uid;
            silent = message.silent;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder silent(Boolean silent) {
            this.silent = silent;
            return this;
        }

        @Override
        public UpdateGroupNearbySettingsRequest build() {
            // Throws when uid or silent is null; an explicit false counts as set.
            checkRequiredFields();
            return new UpdateGroupNearbySettingsRequest(this);
        }
    }

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.BOOL, label = Message.Label.REQUIRED)
    public final Boolean silent;

    /**
     * Skips the required-field check, so a null uid or silent can be stored through this path.
     */
    public UpdateGroupNearbySettingsRequest(MobRequestBase baseinfo, Long uid, Boolean silent) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.silent = silent;
    }

    private UpdateGroupNearbySettingsRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.silent);
        // Moves any unknown fields from the builder into the message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof UpdateGroupNearbySettingsRequest)) {
            return false;
        }
        UpdateGroupNearbySettingsRequest o = (UpdateGroupNearbySettingsRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(silent, o.silent);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // With baseinfo null, uid=1 and silent true, the steps give 0, 1, then 1*37+1231 =
            // 1268, since Boolean.TRUE hashes to 1231; zero means not yet cached.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (silent != null ? silent.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
