/*
 * Immutable Wire protobuf message carrying the caller's own uid, a repeated list of uids and
 * optional client info in baseinfo. A message is made either directly through the public
 * constructor or through the nested Builder. The Builder's build() runs checkRequiredFields before
 * the private constructor delegates to the public one and carries the builder's unknown fields
 * over with setBuilder. equals and hashCode compare all three fields, and the hash is cached in
 * the inherited hashCode field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetSimpleCocoAccountListRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Wire defaults for absent fields; neither constructor applies them, so a field left unset
     * stays null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final List<Long> DEFAULT_UIDS = Collections.emptyList();

    /**
     * 给程序统一用，包含客户端的相关信息
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 自己的用户id
     */
    @ProtoField(label = Label.REQUIRED, type = Datatype.UINT64, tag = 2)
    public final Long uid;

    /**
     * Tag 3 and the UINT64 type must match the peer's schema; uint64 values above Long.MAX_VALUE
     * arrive here as negative longs.
     */
    @ProtoField(label = Label.REPEATED, type = Datatype.UINT64, tag = 3)
    public final List<Long> uids;

    public GetSimpleCocoAccountListRequest(MobRequestBase baseinfo, Long uid, List<Long> uids) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        // Only the list passes through immutableCopyOf; baseinfo and uid are stored as passed.
        this.uids = immutableCopyOf(uids);
    }

    private GetSimpleCocoAccountListRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.uids);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetSimpleCocoAccountListRequest))
            return false;
        GetSimpleCocoAccountListRequest o = (GetSimpleCocoAccountListRequest)other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(uids, o.uids);
    }

    @Override
    public int hashCode() {
        // Zero means not yet computed, so a hash that really is 0 is recomputed on each call.
        // Example: baseinfo null, uid 5 and uids empty give 0, then 0*37+5=5, then 5*37+1=186,
        // because an empty list hashes to 1, the same value used for a null list.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (uids != null ? uids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetSimpleCocoAccountListRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<Long> uids;

        public Builder() {
        }

        public Builder(GetSimpleCocoAccountListRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.uids = GetSimpleCocoAccountListRequest.copyOf(message.uids);
        }

        /**
         * 给程序统一用，包含客户端的相关信息
         */
        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        /**
         * 自己的用户id
         */
        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder uids(List<Long> uids) {
            // checkForNulls screens the list for null elements before it is stored.
            this.uids = checkForNulls(uids);
            return this;
        }

        @Override
        public GetSimpleCocoAccountListRequest build() {
            // Fails the build when the required uid is unset; baseinfo and uids may be absent.
            checkRequiredFields();
            return new GetSimpleCocoAccountListRequest(this);
        }
    }
}
