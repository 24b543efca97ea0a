/*
 * Immutable protobuf message asking to remove a user from a group, with an optional base info
 * block and three uint64 ids, read and written by the Wire library through the @ProtoField tags. A
 * caller fills a Builder, whose build() checks the required fields before passing its values to
 * the private constructor; the public constructor skips that check and accepts nulls. equals and
 * the cached hashCode both compare the same four fields in declaration order.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class RemoveUserRequest extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * Zero defaults for the id fields; neither constructor applies them, so an id left unset stays
     * null.
     */
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    public static final Long DEFAULT_FRIENDID = 0L;

    @ProtoField(tag = 1)
    public final MobRequestBase baseinfo;

    /**
     * uid, gid and friendId are required; a uint64 is held in a signed Long, so a value above
     * 2^63-1 reads as negative.
     */
    @ProtoField(tag = 2, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long uid;

    @ProtoField(tag = 3, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long gid;

    @ProtoField(tag = 4, label = Message.Label.REQUIRED, type = Message.Datatype.UINT64)
    public final Long friendId;

    public RemoveUserRequest(MobRequestBase baseinfo, Long uid, Long gid, Long friendId) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        this.friendId = friendId;
    }

    private RemoveUserRequest(Builder builder) {
        // setBuilder runs after this() so the Message base can take the builder's unknown fields
        // along with the declared ones.
        this(builder.baseinfo, builder.uid, builder.gid, builder.friendId);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof RemoveUserRequest)) return false;
        RemoveUserRequest other = (RemoveUserRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(gid, other.gid)
                && equals(friendId, other.friendId);
    }

    @Override
    public int hashCode() {
        // The hash is cached in the base field, and 0 means not yet computed. Example with
        // baseinfo null, uid 1, gid 2 and friendId 3: 0, then 0*37+1=1, then 1*37+2=39, then
        // 39*37+3=1446.
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            result = result * 37 + (friendId != null ? friendId.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<RemoveUserRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public Long friendId;

        public Builder() {
        }

        public Builder(RemoveUserRequest message) {
            super(message);
            // A null source message leaves every field null, just as the no-arg constructor does.
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            this.friendId = message.friendId;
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

        public Builder friendId(Long friendId) {
            this.friendId = friendId;
            return this;
        }

        @Override
        public RemoveUserRequest build() {
            // Throws if uid, gid or friendId is still null; baseinfo may be missing.
            checkRequiredFields();
            return new RemoveUserRequest(this);
        }
    }
}
