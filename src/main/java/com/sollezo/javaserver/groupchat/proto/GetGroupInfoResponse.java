/*
 * Answers a single-group lookup as an immutable Wire protobuf message with a required int32 return
 * code, an optional GroupInfoPB and a repeated list of GroupUserPB members. The Builder gathers
 * the three values, and build() confirms that ret is set. The private constructor routes the
 * values through the public one before calling setBuilder. equals and the cached hashCode both use
 * all three fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 *  获取群详细信息
 */
public final class GetGroupInfoResponse extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    /**
     * Default for users: an empty list.
     */
    public static final List<GroupUserPB> DEFAULT_USERS = Collections.emptyList();

    /**
     * 返回码， 0为成功，
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * 群基本信息
     */
    @ProtoField(tag = 2)
    public final GroupInfoPB group;

    /**
     * 群成员列表
     */
    @ProtoField(tag = 3, label = Label.REPEATED, messageType = GroupUserPB.class)
    public final List<GroupUserPB> users;

    public GetGroupInfoResponse(Integer ret, GroupInfoPB group, List<GroupUserPB> users) {
        this.ret = ret;
        this.group = group;
        // users is the only field passed through immutableCopyOf; group is stored as the same
        // reference.
        this.users = immutableCopyOf(users);
    }

    private GetGroupInfoResponse(Builder builder) {
        this(builder.ret, builder.group, builder.users);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetGroupInfoResponse)) return false;
        GetGroupInfoResponse o = (GetGroupInfoResponse)other;
        return equals(ret, o.ret)
                && equals(group, o.group)
                && equals(users, o.users);
    }

    @Override
    public int hashCode() {
        // Example: ret=0, group null and an empty users list give 0, then 0*37+0=0, then 0*37+1=1.
        // A null users list also adds 1, so a null list and an empty list hash alike.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (group != null ? group.hashCode() : 0);
            result = result * 37 + (users != null ? users.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGroupInfoResponse> {

        public Integer ret;
        public GroupInfoPB group;
        public List<GroupUserPB> users;

        public Builder() {
        }

        /**
         * The users list goes through copyOf, while ret and group are taken over as they are.
         */
        public Builder(GetGroupInfoResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.group = message.group;
            this.users = copyOf(message.users);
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
        public Builder group(GroupInfoPB group) {
            this.group = group;
            return this;
        }

        /**
         * 群成员列表
         */
        public Builder users(List<GroupUserPB> users) {
            // checkForNulls screens the list, so every member entry must be non-null.
            this.users = checkForNulls(users);
            return this;
        }

        @Override
        public GetGroupInfoResponse build() {
            // Only ret is REQUIRED; group and users may stay unset.
            checkRequiredFields();
            return new GetGroupInfoResponse(this);
        }
    }
}
