/*
 * Immutable Wire protobuf request for a target user's recent topics. It is sent by a user, paged
 * by a topic id from the previous page, and can carry optional base info. All three id fields are
 * required, so Builder.build() refuses to build until uid, lastpagextopicid and targetuid are each
 * set. The public constructor skips that check. Equality and the cached hash cover all four
 * fields.
 */
package com.sollezo.javaserver.cocosnsapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetUserRecentSnsRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_LASTPAGEXTOPICID = 0L;
    public static final Long DEFAULT_TARGETUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uid and targetuid are separate fields, and equals tells apart two requests that differ in
     * only one of them.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    /**
     * UINT64 held in a signed Long, like the two other ids, so values above Long.MAX_VALUE read as
     * negative.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 3, type = Message.Datatype.UINT64)
    public final Long lastpagextopicid;

    @ProtoField(label = Message.Label.REQUIRED, tag = 4, type = Message.Datatype.UINT64)
    public final Long targetuid;

    public GetUserRecentSnsRequest(MobRequestBase baseinfo, Long uid, Long lastpagextopicid, Long targetuid) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.lastpagextopicid = lastpagextopicid;
        this.targetuid = targetuid;
    }

    private GetUserRecentSnsRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.lastpagextopicid, builder.targetuid);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetUserRecentSnsRequest)) return false;
        GetUserRecentSnsRequest o = (GetUserRecentSnsRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(lastpagextopicid, o.lastpagextopicid)
                && equals(targetuid, o.targetuid);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null, uid=1, lastpagextopicid=0 and targetuid=2 give 0, then 1, then
        // 1*37+0=37, then 37*37+2=1371.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (lastpagextopicid != null ? lastpagextopicid.hashCode() : 0);
            result = result * 37 + (targetuid != null ? targetuid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetUserRecentSnsRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long lastpagextopicid;
        public Long targetuid;

        public Builder() {
        }

        public Builder(GetUserRecentSnsRequest message) {
            super(message);
            // A null source gives an empty builder, and all three ids must then be set before
            // build().
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.lastpagextopicid = message.lastpagextopicid;
            this.targetuid = message.targetuid;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder lastpagextopicid(Long lastpagextopicid) {
            this.lastpagextopicid = lastpagextopicid;
            return this;
        }

        public Builder targetuid(Long targetuid) {
            this.targetuid = targetuid;
            return this;
        }

        @Override
        public GetUserRecentSnsRequest build() {
            // The required check runs before the private constructor, so a failed check never
            // produces a half-built request.
            checkRequiredFields();
            return new GetUserRecentSnsRequest(this);
        }
    }
}
