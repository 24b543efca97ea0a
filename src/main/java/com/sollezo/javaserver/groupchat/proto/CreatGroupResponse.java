/*
 * Holds the reply to a group creation as an immutable Wire protobuf message with a required int32
 * return code, a nested GroupUsersPB and a repeated uint64 list. Callers set fields on the
 * Builder. Its build() checks the required field and passes the builder to the private
 * constructor. That constructor delegates to the public one and then hands the builder to
 * setBuilder. equals and hashCode cover the three fields, and the hash is cached in the inherited
 * hashCode field once it is computed.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 *  创建群成功返回该群所有在线用户的uid
 */
public final class CreatGroupResponse extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final List<Long> DEFAULT_BLOCKUIDS = Collections.emptyList();

    /**
     * 返回码， 0为成功，
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * 群基本信息
     */
    @ProtoField(tag = 2)
    public final GroupUsersPB groupUsers;

    /**
     * 该群在线用户的uid
     */
    @ProtoField(tag = 3, type = Datatype.UINT64, label = Label.REPEATED)
    public final List<Long> blockUids;

    public CreatGroupResponse(Integer ret, GroupUsersPB groupUsers, List<Long> blockUids) {
        this.ret = ret;
        this.groupUsers = groupUsers;
        // Only the list field is passed through immutableCopyOf; ret and groupUsers are stored as
        // given.
        this.blockUids = immutableCopyOf(blockUids);
    }

    /**
     * Only build() calls this constructor, and setBuilder runs after the delegated constructor has
     * assigned the fields.
     */
    private CreatGroupResponse(Builder builder) {
        this(builder.ret, builder.groupUsers, builder.blockUids);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof CreatGroupResponse)) return false;
        CreatGroupResponse o = (CreatGroupResponse)other;
        return equals(ret, o.ret)
                && equals(groupUsers, o.groupUsers)
                && equals(blockUids, o.blockUids);
    }

    @Override
    public int hashCode() {
        // Zero marks the cache as empty, so a message whose fields hash to 0 recomputes on every
        // call. Example: ret=0, groupUsers=null and an empty blockUids give 0, then 0*37+0=0, then
        // 0*37+1=1, because an empty List hashes to 1.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (groupUsers != null ? groupUsers.hashCode() : 0);
            // A null list adds 1, the same as an empty list's hash, while null scalar fields add
            // 0.
            result = result * 37 + (blockUids != null ? blockUids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<CreatGroupResponse> {

        public Integer ret;
        public GroupUsersPB groupUsers;
        public List<Long> blockUids;

        public Builder() {
        }

        /**
         * The list goes through copyOf, while ret and groupUsers are shared as they are; a null
         * message leaves every field null.
         */
        public Builder(CreatGroupResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.groupUsers = message.groupUsers;
            this.blockUids = copyOf(message.blockUids);
        }

        /**
         * 返回码， 0为成功，
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 群基本信息
         */
        public Builder groupUsers(GroupUsersPB groupUsers) {
            this.groupUsers = groupUsers;
            return this;
        }

        /**
         * 该群在线用户的uid
         */
        public Builder blockUids(List<Long> blockUids) {
            // checkForNulls screens the incoming list for null elements before it is stored.
            this.blockUids = checkForNulls(blockUids);
            return this;
        }

        @Override
        public CreatGroupResponse build() {
            // ret is the only REQUIRED field here, so build() fails while ret is still null.
            checkRequiredFields();
            return new CreatGroupResponse(this);
        }
    }
}
