/*
 * Asks for the messages of one nearby group, as an immutable Wire protobuf request. It carries an
 * optional shared request header, the required uid and gid, and an optional getGroupInfo flag. A
 * caller sets these on a Builder and calls build(), which refuses to build while uid or gid is
 * null, or passes all four to the public constructor, which checks nothing. equals compares all
 * four fields and hashCode is computed once and cached.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetGroupNearbyMessageRequest extends Message {

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Boolean DEFAULT_GETGROUPINFO = false;

    /**
     * No label means optional, so build() accepts a null header.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * UINT64 on the wire but held in a signed Long, so ids above Long.MAX_VALUE read as negative
     * numbers here.
     */
    @ProtoField(tag = 2, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REQUIRED)
    public final Long gid;

    @ProtoField(tag = 4, type = Datatype.BOOL)
    public final Boolean getGroupInfo;

    public GetGroupNearbyMessageRequest(MobRequestBase baseinfo, Long uid, Long gid, Boolean getGroupInfo) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.getGroupInfo = getGroupInfo;
    }

    private GetGroupNearbyMessageRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.getGroupInfo);
        // Called only after the field copy so unknown fields kept by the builder also reach the
        // finished request.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof GetGroupNearbyMessageRequest)) {
            return false;
        } else {
            GetGroupNearbyMessageRequest o = (GetGroupNearbyMessageRequest) obj;
            return equals(this.baseinfo, o.baseinfo) && equals(this.uid, o.uid) && equals(this.gid, o.gid) && equals(this.getGroupInfo, o.getGroupInfo);
        }
    }

    public int hashCode() {
        // Example: baseinfo null, uid=1, gid=2, flag null gives 0, then 0*37+1=1, 1*37+2=39,
        // 39*37+0=1443, which is cached; a total of 0 is never cached.
        int result = this.hashCode;
        if (result == 0) {
            result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + (this.gid != null ? this.gid.hashCode() : 0);
            result = result * 37 + (this.getGroupInfo != null ? this.getGroupInfo.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetGroupNearbyMessageRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public Boolean getGroupInfo;

        public Builder() {
        }

        public Builder(GetGroupNearbyMessageRequest message) {
            // super(message) brings over the builder-level data of message; the header below is
            // shared by reference, not copied.
            super(message);
            // A null message leaves an empty builder, the same as the no-argument constructor.
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.getGroupInfo = message.getGroupInfo;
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

        public Builder getGroupInfo(Boolean getGroupInfo) {
            this.getGroupInfo = getGroupInfo;
            return this;
        }

        public GetGroupNearbyMessageRequest build() {
            // Throws while uid or gid is null; baseinfo and getGroupInfo may stay unset.
            checkRequiredFields();
            return new GetGroupNearbyMessageRequest(this);
        }
    }

}
