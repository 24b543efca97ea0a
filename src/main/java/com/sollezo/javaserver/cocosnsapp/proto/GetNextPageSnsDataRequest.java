/*
 * Immutable Wire protobuf request that names a user and the largest topic id seen on the previous
 * page, plus an optional base info message. Builder gathers the fields through chained setters.
 * Its build() rejects the request if uid or lastpagemaxtopicid is unset, then passes the fields to
 * the private constructor. Equality covers all three fields, and the hash is cached once it is
 * computed.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetNextPageSnsDataRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_LASTPAGEMAXTOPICID = 0L;

    /**
     * Optional nested message, so a request with baseinfo left null still builds and hashes it as
     * 0.
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * The wire type is UINT64 but the value is held in a signed Long, so ids above Long.MAX_VALUE
     * show up as negative numbers.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long lastpagemaxtopicid;

    public GetNextPageSnsDataRequest(MobRequestBase baseinfo, Long uid, Long lastpagemaxtopicid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.lastpagemaxtopicid = lastpagemaxtopicid;
    }

    private GetNextPageSnsDataRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.lastpagemaxtopicid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetNextPageSnsDataRequest)) return false;
        GetNextPageSnsDataRequest o = (GetNextPageSnsDataRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(lastpagemaxtopicid, o.lastpagemaxtopicid);
    }

    @Override
    public int hashCode() {
        // Long hashes fold the high and low 32 bits together, so uid=5 contributes 5. A null
        // baseinfo with uid=5 and lastpagemaxtopicid=9 gives 0, then 5, then 5*37+9=194.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (lastpagemaxtopicid != null ? lastpagemaxtopicid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetNextPageSnsDataRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long lastpagemaxtopicid;

        public Builder() {
        }

        public Builder(GetNextPageSnsDataRequest message) {
            super(message);
            // With a null source the builder stays empty, and every field must then be set before
            // build().
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.lastpagemaxtopicid = message.lastpagemaxtopicid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder lastpagemaxtopicid(Long lastpagemaxtopicid) {
            this.lastpagemaxtopicid = lastpagemaxtopicid;
            return this;
        }

        @Override
        public GetNextPageSnsDataRequest build() {
            checkRequiredFields();
            return new GetNextPageSnsDataRequest(this);
        }
    }
}
