/*
 * An immutable Wire protobuf message that carries a uid, a gid and a silent flag, with an optional
 * MobRequestBase header. Callers normally fill the nested Builder and call build(). build() checks
 * the three REQUIRED fields and passes the values to the private constructor, which also keeps the
 * builder's extra data through setBuilder. The public constructor does no such check, so it can
 * create a message whose required fields are null. equals and hashCode use exactly the four
 * declared fields.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateGroupNearbySilentStatusRequest extends Message {
    private static final long serialVersionUID = 0L;

    /**
     * No constructor applies these defaults, so an unset field stays null; these constants are the
     * values a reader can fall back to.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Boolean DEFAULT_SILENT = false;
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;
    /**
     * UINT64 is held in a signed Long, so wire values above Long.MAX_VALUE show up as negative
     * numbers here.
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
    public final Long uid;
    @ProtoField(label = REQUIRED, type = UINT64, tag = 3)
    public final Long gid;
    @ProtoField(label = REQUIRED, type = BOOL, tag = 4)
    public final Boolean silent;

    public UpdateGroupNearbySilentStatusRequest(MobRequestBase baseinfo, Long uid, Long gid, Boolean silent) {

        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.silent = silent;
    }

    private UpdateGroupNearbySilentStatusRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.silent);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpdateGroupNearbySilentStatusRequest)) return false;
        UpdateGroupNearbySilentStatusRequest o2 = (UpdateGroupNearbySilentStatusRequest) o;
        return equals(baseinfo, o2.baseinfo)
                && equals(uid, o2.uid)
                && equals(gid, o2.gid)
                && equals(silent, o2.silent);
    }

    @Override
    public int hashCode() {
        // The hash is cached in Message's hashCode field, but a combined result of 0 looks like
        // "not yet computed" and is recalculated on every call. Example with baseinfo null, uid 1,
        // gid 2 and silent false: 0, then 1, then 1*37+2=39, then 39*37+1237=2680.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (silent != null ? silent.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateGroupNearbySilentStatusRequest> {

        public MobRequestBase baseinfo;

        public Long uid;

        public Long gid;

        public Boolean silent;

        public Builder() {
        }

        public Builder(UpdateGroupNearbySilentStatusRequest message) {
            super(message);
            // A null message leaves every builder field null, the same as the no-arg constructor.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.silent = message.silent;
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

        public Builder silent(Boolean silent) {
            this.silent = silent;
            return this;
        }

        @Override
        public UpdateGroupNearbySilentStatusRequest build() {
            // Throws while uid, gid or silent is still null; baseinfo may stay null.
            checkRequiredFields();
            return new UpdateGroupNearbySilentStatusRequest(this);
        }
    }
}
