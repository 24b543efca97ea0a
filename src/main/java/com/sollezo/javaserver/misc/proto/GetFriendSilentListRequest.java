/*
 * Carries an optional MobRequestBase and a required uid as an immutable Wire message. Callers set
 * both on the nested Builder and call build, which refuses to construct the request while uid is
 * null. baseinfo may be omitted.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetFriendSilentListRequest extends Message {

    private static final long  serialVersionUID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    public static final Long         DEFAULT_UID               = 0L;

    /**
     * This is a UINT64 held in a signed Long, so an id above Long.MAX_VALUE appears negative in
     * Java but encodes as the same 64 bits.
     */
    @ProtoField(label = Message.Label.REQUIRED, tag = 2, type = Message.Datatype.UINT64)
    public final Long uid;

    public GetFriendSilentListRequest(MobRequestBase baseinfo, Long uid)
{
        this.baseinfo = baseinfo;
        this.uid = uid;
    }

    private GetFriendSilentListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetFriendSilentListRequest))
            return false;
        GetFriendSilentListRequest o = (GetFriendSilentListRequest)other;
        return (equals(this.baseinfo, o.baseinfo)) && (equals(this.uid, o.uid));
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            // With baseinfo null and uid 7 the hash is 0 * 37 + 7 = 7. An all-null message hashes
            // to 0 and is recomputed on every call, because 0 marks an empty cache.
            result = this.baseinfo != null ? this.baseinfo.hashCode() : 0;
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFriendSilentListRequest>
    {
        public MobRequestBase baseinfo;
        public Long uid;

        public Builder()
{
        }

        public Builder(GetFriendSilentListRequest message)
{
            super(message);
            // A null message yields an empty builder, which then needs a uid before build
            // succeeds.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
        }

        public Builder baseinfo(MobRequestBase baseinfo)
{
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid)
{
            this.uid = uid;
            return this;
        }

        public GetFriendSilentListRequest build()
{
            checkRequiredFields();
            return new GetFriendSilentListRequest(this);
        }
    }
}
