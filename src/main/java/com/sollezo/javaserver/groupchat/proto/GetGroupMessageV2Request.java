/*
 * Carries a request to fetch one group's messages for one user, plus a flag asking whether group
 * details should come back too. Callers fill a Builder and call build, which refuses to produce a
 * message unless uid, gid and needGrpInfo are all set; baseinfo may stay null. The built message
 * is immutable, and equals and hashCode cover every field, so two requests with the same values
 * are interchangeable, for example as map keys.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetGroupMessageV2Request extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Boolean DEFAULT_NEEDGRPINFO = false;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * Encoded as an unsigned 64-bit value but held in a signed Long, so an id above Long.MAX_VALUE
     * reads back as a negative number.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long uid;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
    public final Long gid;

    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.BOOL)
    public final Boolean needGrpInfo;

    public GetGroupMessageV2Request(MobRequestBase baseinfo, Long uid, Long gid,
            Boolean needGrpInfo) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.needGrpInfo = needGrpInfo;
    }

    private GetGroupMessageV2Request(Builder builder) {
        // setBuilder runs after the field copy and carries the builder's unknown fields over, so
        // fields this class does not declare survive a decode and re-encode.
        this(builder.baseinfo, builder.uid, builder.gid, builder.needGrpInfo);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GetGroupMessageV2Request))
            return false;
        GetGroupMessageV2Request other = (GetGroupMessageV2Request) o;
        return equals(baseinfo, other.baseinfo) && equals(uid, other.uid)
                && equals(gid, other.gid) && equals(needGrpInfo, other.needGrpInfo);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, with 0 meaning not yet computed.
        // With only gid set to 5: baseinfo gives 0, uid gives 0*37+0 = 0, gid gives 0*37+5 = 5,
        // and needGrpInfo gives 5*37+0 = 185. A request whose fields all hash to 0 is recomputed
        // on every call.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (needGrpInfo != null ? needGrpInfo.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGroupMessageV2Request> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public Boolean needGrpInfo;

        public Builder() {
        }

        /**
         * A null message yields an empty builder; otherwise each field is copied so one value can
         * be changed and a new request built.
         */
        public Builder(GetGroupMessageV2Request message) {
            super(message);
            if (message == null)
                return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.needGrpInfo = message.needGrpInfo;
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

        public Builder needGrpInfo(Boolean needGrpInfo) {
            this.needGrpInfo = needGrpInfo;
            return this;
        }

        @Override
        public GetGroupMessageV2Request build() {
            // Fails if uid, gid or needGrpInfo is still null, so a half-filled builder never
            // yields a message.
            checkRequiredFields();
            return new GetGroupMessageV2Request(this);
        }
    }

}
