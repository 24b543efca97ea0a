/*
 * Wire protobuf request asking to set the alias one user keeps for a friend: an optional common
 * header plus the required user id, friend id and alias text. A caller either passes all four
 * values to the public constructor or fills a Builder and calls build, which checks the required
 * fields first. Fields are final, and equality and hashing use all four. The uid and friend values
 * travel as unsigned 64-bit integers, so a wire value above Long.MAX_VALUE shows up here as a
 * negative Long.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class UpdateFriendAliasRequest extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Proto default values for the scalar fields; the constructors never substitute them, so an
     * unset field stays null.
     */
    public static final String DEFAULT_ALIAS = "";
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_FRIEND = 0L;

    /**
     * 序列化网络包中的公共头
     */
    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * 用户id
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 2)
    public final Long uid;

    /**
     * 好友id
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 3)
    public final Long friend;

    /**
     * 别名
     */
    @ProtoField(label = REQUIRED, type = STRING, tag = 4)
    public final String alias;

    /**
     * Stores the values as given, with no required-field check, so a message made here may hold a
     * null uid, friend or alias.
     */
    public UpdateFriendAliasRequest(MobRequestBase baseinfo, Long uid, Long friend, String alias) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.friend = friend;
        this.alias = alias;
    }

    private UpdateFriendAliasRequest(Builder builder) {
        // Delegates the field assignments, then setBuilder passes the builder to the Message base
        // class so that the base class can keep the builder's own state.
        this(builder.baseinfo, builder.uid, builder.friend, builder.alias);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof UpdateFriendAliasRequest)) return false;
        UpdateFriendAliasRequest other = (UpdateFriendAliasRequest) o;
        // Uses the base class's equals helper for each field in turn, so two messages whose
        // matching fields are both null still compare equal.
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(friend, other.friend)
                && equals(alias, other.alias);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the inherited hashCode field, where 0 means not yet computed; a
        // result that really is 0 is recomputed on each call. Example: baseinfo null, uid 1,
        // friend 2, alias "" gives 0, then 0*37+1=1, then 1*37+2=39, then 39*37+0=1443.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (friend != null ? friend.hashCode() : 0);
            result = result * 37 + (alias != null ? alias.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<UpdateFriendAliasRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long friend;
        public String alias;

        public Builder() {
        }

        public Builder(UpdateFriendAliasRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.friend = message.friend;
            this.alias = message.alias;
        }

        public Builder baseinfo(MobRequestBase baseinfo) {
            this.baseinfo = baseinfo;
            return this;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder friend(Long friend) {
            this.friend = friend;
            return this;
        }

        public Builder alias(String alias) {
            this.alias = alias;
            return this;
        }

        @Override
        public UpdateFriendAliasRequest build() {
            // Throws if uid, friend or alias is still null, so a half-filled builder never yields
            // a message; baseinfo may stay unset.
            checkRequiredFields();
            return new UpdateFriendAliasRequest(this);
        }
    }
}
