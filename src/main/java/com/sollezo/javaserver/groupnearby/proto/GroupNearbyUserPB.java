/*
 * Immutable Wire message describing one user: a required uid plus an optional nickName, gender and
 * avatar. It is created with the public constructor or through Builder, whose build() checks that
 * uid is set. GroupNearbyMsgChangeNotify uses it as the element type of its groupUsers list.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupNearbyUserPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_UID = 0L;
    /**
     * The empty-string defaults are constants only; an unset nickName or avatar stays null in the
     * message.
     */
    public static final String DEFAULT_NICKNAME = "";
    public static final Integer DEFAULT_GENDER = 0;
    public static final String DEFAULT_AVATAR = "";

    @ProtoField(label = REQUIRED, type = UINT64, tag = 1)
    public final Long uid;

    @ProtoField(type = STRING, tag = 2)
    public final String nickName;

    /**
     * gender is a plain INT32 with no range check in this class, so any Integer value is accepted.
     */
    @ProtoField(type = INT32, tag = 3)
    public final Integer gender;

    @ProtoField(type = STRING, tag = 4)
    public final String avatar;

    private GroupNearbyUserPB(Builder builder) {
        this(builder.uid, builder.nickName, builder.gender, builder.avatar);
        setBuilder(builder);
    }

    public GroupNearbyUserPB(Long uid, String nickName, Integer gender, String avatar) {
        // Stores all four values as given with no validation, so calling this constructor directly
        // can produce a null uid that build() would have rejected.
        this.uid = uid;
        this.nickName = nickName;
        this.gender = gender;
        this.avatar = avatar;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GroupNearbyUserPB)) return false;
        GroupNearbyUserPB o = (GroupNearbyUserPB) obj;
        return equals(uid, o.uid)
                && equals(nickName, o.nickName)
                && equals(gender, o.gender)
                && equals(avatar, o.avatar);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: uid 1 with the other fields null gives 1, then 37, then 1369, then 50653.
            result = uid != null ? uid.hashCode() : 0;
            result = result * 37 + (nickName != null ? nickName.hashCode() : 0);
            result = result * 37 + (gender != null ? gender.hashCode() : 0);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupNearbyUserPB> {

        public Long uid;
        public String nickName;
        public Integer gender;
        public String avatar;

        public Builder() {
        }

        /**
         * Field values are shared with the source message; Long, String and Integer are immutable,
         * so sharing them is harmless.
         */
        public Builder(GroupNearbyUserPB message) {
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

        public Builder gender(Integer gender) {
            this.gender = gender;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        @Override
        public GroupNearbyUserPB build() {
            // Fails if uid is null; nickName, gender and avatar may be missing.
            checkRequiredFields();
            return new GroupNearbyUserPB(this);
        }
    }
}
