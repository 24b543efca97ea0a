/*
 * Describes one group member as a Wire message with four optional fields: a numeric uid and string
 * nickname, gender and avatar. The Builder sets fields one by one and build() passes them to the
 * private constructor, which also takes over the builder's unknown fields. equals compares the
 * four fields, and hashCode is computed once and cached.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;

public final class GroupUserPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    public static final String DEFAULT_NICKNAME = "";
    public static final String DEFAULT_GENDER = "";
    public static final String DEFAULT_AVATAR = "";

    /**
     * Tag numbers, not declaration order, decide the encoding. Renumbering any field breaks
     * decoding against peers that use the current numbers.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long uid;

    @ProtoField(tag = 2, type = STRING)
    public final String nickName;

    /**
     * Uses tag 4 after nickName's tag 2. Any new field must pick a number that does not clash with
     * those in use here.
     */
    @ProtoField(tag = 4, type = STRING)
    public final String gender;

    @ProtoField(tag = 5, type = STRING)
    public final String avatar;

    public GroupUserPB(Long uid, String nickName, String gender, String avatar) {
        this.uid = uid;
        this.nickName = nickName;
        this.gender = gender;
        this.avatar = avatar;
    }

    private GroupUserPB(Builder builder) {
        this(builder.uid, builder.nickName, builder.gender, builder.avatar);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GroupUserPB)) return false;
        GroupUserPB other = (GroupUserPB) o;
        return equals(uid, other.uid)
                && equals(nickName, other.nickName)
                && equals(gender, other.gender)
                && equals(avatar, other.avatar);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Worked example: uid = 2 with the strings null gives 2, then 2*37 = 74, then 74*37 =
            // 2738, then 2738*37 = 101306. Each null string adds 0 at its step.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (nickName != null ? nickName.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupUserPB> {


        public Long uid;
        public String nickName;
        public String gender;
        public String avatar;

        public Builder() {

        }

        /**
         * Copies field references only. A null message leaves the builder empty.
         */
        public Builder(GroupUserPB message) {
            super(message);
            if (message == null) return;
            this.uid = message.uid;
            this.nickName = message.nickName;
            this.gender = message.gender;
            this.avatar = message.avatar;
        }

        public Builder uid(Long uid) {
            this.uid = uid;
            return this;
        }

        public Builder nickName(String nickName) {
            this.nickName = nickName;
            return this;
        }

        public Builder gender(String gender) {
            this.gender = gender;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        @Override
        public GroupUserPB build() {
            // Builds without any required-field check, since all four fields are optional.
            return new GroupUserPB(this);
        }
    }
}
