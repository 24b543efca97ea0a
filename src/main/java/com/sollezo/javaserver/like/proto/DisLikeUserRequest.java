/*
 * Immutable Wire protobuf request with an optional MobRequestBase header, a required uint64 uid
 * and a repeated uint64 otheruids list. The Builder collects fields and rejects lists containing
 * null elements when otheruids is set. build() checks uid before the private constructor stores an
 * immutable copy of the list. A Builder made from an existing message gets its own copy of the
 * list through copyOf, so edits there do not reach the original.
 */
package com.sollezo.javaserver.like.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class DisLikeUserRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * Shared empty default for otheruids; nothing in this class substitutes it for a null list.
     */
    public static final List<Long> DEFAULT_OTHERUIDS = Collections.emptyList();

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag = 2, type = Datatype.UINT64, label = REQUIRED)
    public final Long uid;

    /**
     * Each element is a uint64 carried in a signed Long, so ids at or above 2^63 read as negative
     * in Java.
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = REPEATED)
    public final List<Long> otheruids;

    public DisLikeUserRequest(MobRequestBase baseinfo, Long uid, List<Long> otheruids) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.otheruids = immutableCopyOf(otheruids);
    }

    private DisLikeUserRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.otheruids);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) {
            return true;
        }
        if (!(other instanceof DisLikeUserRequest)) {
            return false;
        }
        DisLikeUserRequest o = (DisLikeUserRequest) other;
        return equals(baseinfo, o.baseinfo)
                && equals(uid, o.uid)
                && equals(otheruids, o.otheruids);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // A null list adds 1, the same as an empty list's List.hashCode, so both hash alike;
            // with null baseinfo, uid 5 and no otheruids the hash is (0*37+5)*37+1 = 186.
            result = result * 37 + (otheruids != null ? otheruids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<DisLikeUserRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<Long> otheruids;

        public Builder() {
        }

        public Builder(DisLikeUserRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.otheruids = copyOf(message.otheruids);
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder otheruids(List<Long> otheruids) {
            this.otheruids = checkForNulls(otheruids);
            return this;
        }

        @Override
        public DisLikeUserRequest build() {
            checkRequiredFields();
            return new DisLikeUserRequest(this);
        }
    }
}
