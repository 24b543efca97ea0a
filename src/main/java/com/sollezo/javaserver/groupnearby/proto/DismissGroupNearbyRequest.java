/*
 * Carries a user's (uid) request to dismiss the nearby group identified by gid, with an optional
 * MobRequestBase header. The nested Builder stages the three values, and its build() rejects a
 * null uid or gid before the private constructor copies them. equals and hashCode cover all three
 * fields, with the hash cached on first computation.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class DismissGroupNearbyRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Zero fallbacks for the two ids. The message itself keeps null when either is unset.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;
    
    /**
     * Required like uid. Both are UINT64 held in a signed Long, so values at or above 2^63 appear
     * negative.
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long gid;

    /**
     * Stores the three values without checking required fields. Only Builder.build() enforces uid
     * and gid.
     */
    public DismissGroupNearbyRequest(MobRequestBase baseinfo, Long uid, Long gid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
    }

    private DismissGroupNearbyRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof DismissGroupNearbyRequest)) return false;
        DismissGroupNearbyRequest other = (DismissGroupNearbyRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(gid, other.gid);
    }

    @Override
    public int hashCode() {
        // Cached after first computation, with 0 meaning not yet computed. Null fields add 0 after
        // each multiplication by 37.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DismissGroupNearbyRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;

        public Builder() {
        }

        public Builder(DismissGroupNearbyRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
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

        @Override
        public DismissGroupNearbyRequest build() {
            // Fails while uid or gid is null. baseinfo may stay null.
            checkRequiredFields();
            return new DismissGroupNearbyRequest(this);
        }
    }
}
