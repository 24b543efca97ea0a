/*
 * Immutable Wire protobuf request naming a user by uid and giving a repeated list of group ids,
 * plus optional client info in baseinfo. The nested Builder gathers the fields, and its build()
 * runs checkRequiredFields, so uid must be present. The private constructor then delegates to the
 * public one and copies unknown fields with setBuilder. equals and hashCode compare all three
 * fields, and the hash is cached in the inherited hashCode field.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

public final class RemoveGroupFromFavoriteRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * An empty gids list is allowed because the field is repeated, not required.
     */
    public static final List<Long> DEFAULT_GIDS = Collections.emptyList();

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
     * Group ids are unsigned 64-bit on the wire; values above Long.MAX_VALUE show up here as
     * negative longs.
     */
    @ProtoField(label = Label.REPEATED, type = Datatype.UINT64, tag = 3)
    public final List<Long> gids;

    public RemoveGroupFromFavoriteRequest(MobRequestBase baseinfo, Long uid, List<Long> gids) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        // Only the list passes through immutableCopyOf; the other fields are kept as given.
        this.gids = immutableCopyOf(gids);
    }

    private RemoveGroupFromFavoriteRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gids);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof RemoveGroupFromFavoriteRequest))
            return false;
        RemoveGroupFromFavoriteRequest o = (RemoveGroupFromFavoriteRequest)other;
        return equals(baseinfo, o.baseinfo) && equals(uid, o.uid) && equals(gids, o.gids);
    }

    @Override
    public int hashCode() {
        // Example: baseinfo null, uid 2 and gids empty give 0, then 0*37+2=2, then 2*37+1=75. A
        // null list also adds 1, so null and empty gids hash alike.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gids != null ? gids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveGroupFromFavoriteRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<Long> gids;

        public Builder() {
        }

        public Builder(RemoveGroupFromFavoriteRequest message) {
            super(message);
            if (message == null) {
                return;
            }
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            // Taken through copyOf instead of the plain assignment used for baseinfo and uid.
            this.gids = RemoveGroupFromFavoriteRequest.copyOf(message.gids);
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

        public Builder gids(List<Long> gids) {
            // checkForNulls screens the list for null elements before storing it.
            this.gids = checkForNulls(gids);
            return this;
        }

        @Override
        public RemoveGroupFromFavoriteRequest build() {
            // Fails when uid is unset; gids and baseinfo may be absent.
            checkRequiredFields();
            return new RemoveGroupFromFavoriteRequest(this);
        }
    }
}
