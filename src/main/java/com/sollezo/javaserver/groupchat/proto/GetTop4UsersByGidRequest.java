/*
 * Asks for the top users of one group, identified only by gid, with optional baseinfo. The Builder
 * collects both values, and build fails unless gid is set. The message is immutable and uses both
 * fields for equality and hashing.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetTop4UsersByGidRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_GID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Unsigned 64-bit on the wire, held in a signed Long, so ids above Long.MAX_VALUE appear
     * negative in Java.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long gid;

    public GetTop4UsersByGidRequest(MobRequestBase baseinfo, Long gid) {
        this.baseinfo = baseinfo;
        this.gid = gid;
    }

    private GetTop4UsersByGidRequest(Builder builder) {
        this(builder.baseinfo, builder.gid);
        // setBuilder follows the field copy and carries over unknown fields read from the wire.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GetTop4UsersByGidRequest))
            return false;
        GetTop4UsersByGidRequest other = (GetTop4UsersByGidRequest) o;
        return equals(baseinfo, other.baseinfo) && equals(gid, other.gid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Cached after the first nonzero result. With baseinfo null and gid 7: 0, then 0*37+7
            // = 7.
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTop4UsersByGidRequest> {

        public MobRequestBase baseinfo;
        public Long gid;

        public Builder() {
        }

        public Builder(GetTop4UsersByGidRequest message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.gid = message.gid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * Each setter returns the builder so calls chain, as in new Builder().gid(7L).build().
         */
        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        @Override
        public GetTop4UsersByGidRequest build() {
            // Fails while gid is null; baseinfo may remain unset.
            checkRequiredFields();
            return new GetTop4UsersByGidRequest(this);
        }
    }

}
