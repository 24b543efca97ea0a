/*
 * Wire protobuf request to add users to a group: an optional header, the required user id and
 * group id, and a repeated list of user ids to add. The public constructor and Builder.build both
 * end in the same constructor, which stores the list through immutableCopyOf; build first enforces
 * the required uid and gid. Equality and hashing cover all four fields, with the list compared
 * element by element.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import zus.im.tcplogin.proto.MobRequestBase;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AddGroupUserRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_GID = 0L;
    /**
     * Empty-list default for friends, listed for callers; the constructors do not fall back to it.
     */
    public static final List<Long> DEFAULT_FRIENDS = Collections.emptyList();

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
     * 群id
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 3)
    public final Long gid;

    /**
     * 待添加用户id列表
     */
    @ProtoField(label = REPEATED, type = UINT64, tag = 4)
    public final List<Long> friends;

    public AddGroupUserRequest(MobRequestBase baseinfo, Long uid, Long gid, List<Long> friends) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        this.gid = gid;
        // Unlike the scalar fields, the list is passed through the base class helper for repeated
        // fields instead of being kept as given.
        this.friends = immutableCopyOf(friends);
    }

    private AddGroupUserRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.gid, builder.friends);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AddGroupUserRequest)) return false;
        AddGroupUserRequest other = (AddGroupUserRequest) o;
        // The friends lists compare with List.equals, so the same ids in a different order make
        // the messages unequal.
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(gid, other.gid)
                && equals(friends, other.friends);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            result = result * 37 + (gid != null ? gid.hashCode() : 0);
            // A null list adds 1, which is also the hash of an empty list, so null and empty
            // friends hash alike. Example: baseinfo null, uid 1, gid 2, friends [3] gives 1, then
            // 39, then 39*37+34=1477, where 34 is 31*1+3 from List.hashCode.
            result = result * 37 + (friends != null ? friends.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddGroupUserRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public Long gid;
        public List<Long> friends;

        public Builder() {
        }

        public Builder(AddGroupUserRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.gid = message.gid;
            // Starts the builder from the message's fields, with the list taken through copyOf.
            this.friends = copyOf(message.friends);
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

        public Builder friends(List<Long> friends) {
            // checkForNulls screens out null elements, since a repeated uint64 field cannot hold a
            // missing value.
            this.friends = checkForNulls(friends);
            return this;
        }

        @Override
        public AddGroupUserRequest build() {
            // Throws only if uid or gid is null; friends may be null or empty and baseinfo may be
            // absent.
            checkRequiredFields();
            return new AddGroupUserRequest(this);
        }
    }
}
