/*
 * An immutable Wire protobuf message carrying a uid and a gid, an optional syncGroupMsgId, and an
 * optional MobRequestBase header. The nested Builder collects values through chained setters.
 * build() requires only uid and gid, then hands all four values to the private constructor, which
 * also attaches the builder through setBuilder. The public constructor bypasses that check. equals
 * and hashCode cover exactly the four declared fields.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateSyncGroupNearbyMsgIdRequest extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * No constructor applies these defaults, so unset fields remain null and callers must do any
     * fallback themselves.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Long DEFAULT_SYNCGROUPMSGID = 0L;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
    public final Long uid;
    @ProtoField(label = REQUIRED, type = UINT64, tag = 3)
    public final Long gid;
    /**
     * This field has no REQUIRED label, so a built message may still hold null here. As a UINT64
     * stored in a signed Long, it shows values above Long.MAX_VALUE as negative.
     */
    @ProtoField(type = UINT64, tag = 4)
    public final Long syncGroupMsgId;

    public UpdateSyncGroupNearbyMsgIdRequest(MobRequestBase baseinfo, Long uid, Long gid, Long syncGroupMsgId) {

        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.syncGroupMsgId = syncGroupMsgId;
    }

    private UpdateSyncGroupNearbyMsgIdRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.syncGroupMsgId);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpdateSyncGroupNearbyMsgIdRequest)) return false;
        UpdateSyncGroupNearbyMsgIdRequest o2 = (UpdateSyncGroupNearbyMsgIdRequest) o;
        return equals(baseinfo, o2.baseinfo)
                && equals(uid, o2.uid)
                && equals(gid, o2.gid)
                && equals(syncGroupMsgId, o2.syncGroupMsgId);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The fields are combined in declaration order with multiplier 37, and null counts as
            // 0. Example with baseinfo null, uid 1, gid 2 and syncGroupMsgId 3: 0, then 1, then
            // 39, then 39*37+3=1446. A total of 0 is never treated as cached.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (syncGroupMsgId != null ? syncGroupMsgId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateSyncGroupNearbyMsgIdRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long gid;

        public Long syncGroupMsgId;

        public Builder() {
        }

        /**
         * The builder copies field references from the message. Passing null leaves every field
         * null.
         */
        public Builder(UpdateSyncGroupNearbyMsgIdRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.syncGroupMsgId = message.syncGroupMsgId;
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

        public Builder syncGroupMsgId(Long syncGroupMsgId) {
            this.syncGroupMsgId = syncGroupMsgId;
            return this;
        }

        @Override
        public UpdateSyncGroupNearbyMsgIdRequest build() {
            // Throws if uid or gid is null; baseinfo and syncGroupMsgId may remain null.
            checkRequiredFields();
            return new UpdateSyncGroupNearbyMsgIdRequest(this);
        }
    }
}
