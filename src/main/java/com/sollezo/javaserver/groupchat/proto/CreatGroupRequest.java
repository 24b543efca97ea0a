/*
 * Wire protobuf request to create a group: an optional header, the required creator id and a
 * repeated list of friend user ids. The public constructor stores the list through
 * immutableCopyOf, and Builder.build reaches the same constructor after checking uid. Equality and
 * hashing cover the header, uid and list.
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

public final class CreatGroupRequest extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * Empty-list default for friends, not applied by either constructor.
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
     * 好友用户id列表
     */
    @ProtoField(label = REPEATED, type = UINT64, tag = 3)
    public final List<Long> friends;

    public CreatGroupRequest(MobRequestBase baseinfo, Long uid, List<Long> friends) {
        this.baseinfo = baseinfo;
        this.uid = uid;
        // The list is routed through the base class helper for repeated fields; baseinfo and uid
        // are stored as given.
        this.friends = immutableCopyOf(friends);
    }

    private CreatGroupRequest(Builder builder) {
        this(builder.baseinfo, builder.uid, builder.friends);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof CreatGroupRequest)) return false;
        CreatGroupRequest other = (CreatGroupRequest) o;
        return equals(baseinfo, other.baseinfo)
                && equals(uid, other.uid)
                && equals(friends, other.friends);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = baseinfo != null ? baseinfo.hashCode() : 0;
            result = result * 37 + (uid != null ? uid.hashCode() : 0);
            // Null friends adds 1, as an empty list does. Example: baseinfo null, uid 1, friends
            // [2, 3] gives list hash 31*(31*1+2)+3=1026, then 0*37+1=1, then 1*37+1026=1063.
            result = result * 37 + (friends != null ? friends.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CreatGroupRequest> {

        public MobRequestBase baseinfo;
        public Long uid;
        public List<Long> friends;

        public Builder() {
        }

        public Builder(CreatGroupRequest message) {
            super(message);
            if (message == null) return;
            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            // Loads the builder from the message, taking the list through copyOf.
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

        public Builder friends(List<Long> friends) {
            // checkForNulls refuses null entries, which a repeated uint64 field cannot encode.
            this.friends = checkForNulls(friends);
            return this;
        }

        @Override
        public CreatGroupRequest build() {
            // Throws only if uid is null; an empty or null friends list still builds.
            checkRequiredFields();
            return new CreatGroupRequest(this);
        }
    }
}
