/*
 * Immutable Wire request carrying three required ids, uid, gid and requestUid, plus an optional
 * MobRequestBase header in baseinfo. Callers fill a Builder and call build(), which checks the
 * three ids, or they use the public constructor, which checks nothing. equals and a cached
 * hashCode compare all four fields, baseinfo included.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class IgnoreJoinGroupNearbyApplicationRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * There is no DEFAULT_ constant for baseinfo, and the three id defaults are not applied by the
     * constructors.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Long DEFAULT_REQUESTUID = 0L;

    /**
     * This nested message has no label, so it is optional and may still be null after build().
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uid, gid and requestUid are all UINT64 on the wire but held as signed Long, so values above
     * Long.MAX_VALUE read as negative.
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
    public final Long uid;

    @ProtoField(label = REQUIRED, type = UINT64, tag = 3)
    public final Long gid;

    @ProtoField(label = REQUIRED, type = UINT64, tag = 4)
    public final Long requestUid;

    private IgnoreJoinGroupNearbyApplicationRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.requestUid);
        setBuilder(builder);
    }

    public IgnoreJoinGroupNearbyApplicationRequest(MobRequestBase baseinfo, Long uid, Long gid, Long requestUid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.requestUid = requestUid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof IgnoreJoinGroupNearbyApplicationRequest)) return false;
        IgnoreJoinGroupNearbyApplicationRequest o = (IgnoreJoinGroupNearbyApplicationRequest) obj;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(gid, o.gid)
                && equals(requestUid, o.requestUid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // baseinfo's hash is folded in first, so two requests with equal ids but different
            // headers will usually hash differently.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (requestUid != null ? requestUid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<IgnoreJoinGroupNearbyApplicationRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public Long requestUid;

        public Builder() {
        }

        public Builder(IgnoreJoinGroupNearbyApplicationRequest message) {
            super(message);
            if (message == null) return;
            // baseinfo is shared by reference with the source message, not copied.
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.requestUid = message.requestUid;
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

        public Builder requestUid(Long requestUid) {
            this.requestUid = requestUid;
            return this;
        }

        @Override
        public IgnoreJoinGroupNearbyApplicationRequest build() {
            // Throws if uid, gid or requestUid is null; baseinfo is not checked.
            checkRequiredFields();
            return new IgnoreJoinGroupNearbyApplicationRequest(this);
        }
    }
}
