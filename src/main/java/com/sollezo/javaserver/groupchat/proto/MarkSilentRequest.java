/*
 * Carries a request to turn a group's silent flag on or off as a Wire message. uid, gid and silent
 * are REQUIRED and are checked in build(), while baseinfo may be left out. The private constructor
 * copies the builder's fields and keeps its unknown fields. equals compares all four fields and
 * hashCode caches its combined value.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

/**
 * 用于请求设置群聊的Silent
 */
public final class MarkSilentRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Proto defaults only. The matching fields remain null until set, and build() fails if uid,
     * gid or silent is still null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Boolean DEFAULT_SILENT = false;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = UINT64, label = REQUIRED)
    public final Long uid;

    @ProtoField(tag = 3, type = UINT64, label = REQUIRED)
    public final Long gid;

    /**
     * A required BOOL. Leaving it unset fails the build rather than falling back to false.
     */
    @ProtoField(tag = 4, type = BOOL, label = REQUIRED)
    public final Boolean silent;

    public MarkSilentRequest(MobRequestBase baseinfo, Long uid, Long gid, Boolean silent) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.silent = silent;
    }

    private MarkSilentRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.silent);
        // Called after the field copy so that any unknown fields the builder holds are attached to
        // the finished message.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof MarkSilentRequest)) return false;
        MarkSilentRequest other = (MarkSilentRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(gid, other.gid)
                && equals(silent, other.silent);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Worked example: baseinfo null, uid 1, gid 1, silent true gives 0, then 0*37+1 = 1,
            // then 1*37+1 = 38, then 38*37+1231 = 2637. Here 1231 is Boolean.TRUE.hashCode().
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (silent != null ? silent.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<MarkSilentRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public Boolean silent;

        public Builder() {
        }

        public Builder(MarkSilentRequest message) {
            super(message);
            // A null message leaves every builder field unset.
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
        public MarkSilentRequest build() {
            // Throws if uid, gid or silent is null. baseinfo is not checked.
            checkRequiredFields();
            return new MarkSilentRequest(this);
        }
    }
}
