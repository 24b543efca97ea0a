/*
 * Immutable Wire protobuf message that carries an optional MobRequestBase together with three
 * required uint64 values: uid and two timestamps. The nested Builder collects the fields through
 * chained setters. Its build() rejects the message if any of the three required values is null,
 * then hands the builder to the private constructor. equals compares all four fields, and hashCode
 * mixes them in tag order, caching the result in the hashCode field inherited from Message.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class SyncGroupNearbyRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;

    public static final Long DEFAULT_SYNCGROUPNEARBYTIMESTAMP = 0L;

    public static final Long DEFAULT_USERUPDATEDGROUPNEARBYTIMESTAMP = 0L;

    public static final class Builder extends Message.Builder<SyncGroupNearbyRequest> {

        /**
         * Optional nested message; because the annotation gives no type, Wire takes the message
         * type from the field's declared type.
         */
        public MobRequestBase baseinfo;

        public Long uid;

        public Long syncGroupNearbyTimestamp;

        public Long userUpdatedGroupNearbyTimestamp;

        public Builder() {
        }

        /**
         * Starts from an existing message, copying all four fields so one can be changed before
         * rebuilding; a null message gives an empty builder.
         */
        public Builder(SyncGroupNearbyRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            baseinfo = message.baseinfo;
            uid = message.uid;
            syncGroupNearbyTimestamp = message.syncGroupNearbyTimestamp;
            userUpdatedGroupNearbyTimestamp = message.userUpdatedGroupNearbyTimestamp;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder syncGroupNearbyTimestamp(Long syncGroupNearbyTimestamp) {
            this.syncGroupNearbyTimestamp = syncGroupNearbyTimestamp;
            return this;
        }

        public Builder userUpdatedGroupNearbyTimestamp(Long userUpdatedGroupNearbyTimestamp) {
            this.userUpdatedGroupNearbyTimestamp = userUpdatedGroupNearbyTimestamp;
            return this;
        }

        @Override
        public SyncGroupNearbyRequest build() {
            // Throws when uid, syncGroupNearbyTimestamp or userUpdatedGroupNearbyTimestamp is
            // null; baseinfo may stay unset because it is optional.
            checkRequiredFields();
            return new SyncGroupNearbyRequest(this);
        }
    }

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Each uint64 here is held in a signed Long, so values above Long.MAX_VALUE appear negative on
     * the Java side.
     */
    @ProtoField(tag = 2, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long syncGroupNearbyTimestamp;

    @ProtoField(tag = 4, type = Message.Datatype.UINT64, label = Message.Label.REQUIRED)
    public final Long userUpdatedGroupNearbyTimestamp;

    /**
     * Stores the values exactly as given; unlike build(), this constructor does not check required
     * fields, so null uid or timestamps get through.
     */
    public SyncGroupNearbyRequest(MobRequestBase baseinfo, Long uid, Long syncGroupNearbyTimestamp, Long userUpdatedGroupNearbyTimestamp) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.syncGroupNearbyTimestamp = syncGroupNearbyTimestamp;
        this.userUpdatedGroupNearbyTimestamp = userUpdatedGroupNearbyTimestamp;
    }

    private SyncGroupNearbyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.syncGroupNearbyTimestamp, builder.userUpdatedGroupNearbyTimestamp);
        // Moves unknown fields kept by the builder into the message so they are not lost on a
        // rebuild.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SyncGroupNearbyRequest)) {
            return false;
        }
        SyncGroupNearbyRequest o = (SyncGroupNearbyRequest) obj;
        // Each pair goes through Message's null-safe equals, so two nulls count as equal; the
        // chain stops at the first field that differs.
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(syncGroupNearbyTimestamp, o.syncGroupNearbyTimestamp)
                && equals(userUpdatedGroupNearbyTimestamp, o.userUpdatedGroupNearbyTimestamp);
    }

    @Override
    public int hashCode() {
        // Zero means no hash is cached yet. With baseinfo null, uid=2 and timestamps 3 and 4, the
        // steps go 0, then 2, then 2*37+3 = 77, then 77*37+4 = 2853, which is stored.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (syncGroupNearbyTimestamp != null ? syncGroupNearbyTimestamp.hashCode() : 0);
            result = result * 37 + (userUpdatedGroupNearbyTimestamp != null ? userUpdatedGroupNearbyTimestamp.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }
}
