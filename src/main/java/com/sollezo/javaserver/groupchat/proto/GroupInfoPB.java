/*
 * Describes one group's profile: its id, name, creator, description, avatar, a silent flag and an
 * update value. No field is marked required, so build skips the required-field check and a bare
 * builder yields a message whose fields are all null. The message is immutable; equals compares
 * all seven fields, and hashCode mixes them in declaration order. Builder(message) copies an
 * existing profile so one field can be changed and the profile rebuilt.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GroupInfoPB extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Unset fields stay null in the message; these constants are the protobuf defaults a reader
     * substitutes for an absent field.
     */
    public static final Long DEFAULT_GID = 0L;
    public static final String DEFAULT_NAME = "";
    public static final Long DEFAULT_CREATOR = 0L;
    public static final String DEFAULT_DESCRIPTION = "";
    public static final String DEFAULT_AVATAR = "";
    public static final Boolean DEFAULT_SILENT = false;
    public static final Long DEFAULT_UPDATE = 0L;

    @ProtoField(tag = 1, type = Datatype.UINT64)
    public final Long gid;

    @ProtoField(tag = 2, type = Datatype.STRING)
    public final String name;

    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long creator;

    /**
     * Tags 9 and 10 are declared before tags 5 and 6. The wire format follows tag numbers, so
     * fields may be reordered in the class, but changing a tag breaks decoding of existing data.
     */
    @ProtoField(tag = 9, type = Datatype.STRING)
    public final String description;

    @ProtoField(tag = 10, type = Datatype.STRING)
    public final String avatar;

    @ProtoField(tag = 5, type = Datatype.BOOL)
    public final Boolean silent;

    /**
     * Unsigned 64-bit on the wire; values above Long.MAX_VALUE read back negative.
     */
    @ProtoField(tag = 6, type = Datatype.UINT64)
    public final Long update;

    public GroupInfoPB(Long gid, String name, Long creator, String description, String avatar,
            Boolean silent, Long update) {
        this.gid = gid;
        this.name = name;
        this.creator = creator;
        this.description = description;
        this.avatar = avatar;
        this.silent = silent;
        this.update = update;
    }

    private GroupInfoPB(Builder builder) {
        this(builder.gid, builder.name, builder.creator, builder.description, builder.avatar,
                builder.silent, builder.update);
        // Runs after the seven-field copy and keeps any unknown fields the builder holds, so
        // re-encoding does not drop them.
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GroupInfoPB))
            return false;
        GroupInfoPB other = (GroupInfoPB) o;
        return equals(gid, other.gid) && equals(name, other.name) && equals(creator, other.creator)
                && equals(description, other.description) && equals(avatar, other.avatar)
                && equals(silent, other.silent) && equals(update, other.update);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // The hash uses int arithmetic that wraps silently. With gid 1 and every other field
            // null, the value is multiplied by 37 six times, giving 37^6 = 2565726409, which wraps
            // to -1729240887. Boolean contributes 1231 for true and 1237 for false. A result of 0
            // is never cached and is recomputed on each call.
            result = gid != null ? gid.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (creator != null ? creator.hashCode() : 0);
            result = result * 37 + (description != null ? description.hashCode() : 0);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            result = result * 37 + (silent != null ? silent.hashCode() : 0);
            result = result * 37 + (update != null ? update.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupInfoPB> {

        public Long gid;
        public String name;
        public Long creator;
        public String description;
        public String avatar;
        public Boolean silent;
        public Long update;

        public Builder() {
        }

        /**
         * A null message gives an empty builder; otherwise all seven fields are copied as-is.
         */
        public Builder(GroupInfoPB message) {
            super(message);
            if (message == null)
                return;
            this.gid = message.gid;
            this.name = message.name;
            this.creator = message.creator;
            this.description = message.description;
            this.avatar = message.avatar;
            this.silent = message.silent;
            this.update = message.update;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder creator(Long creator) {
            this.creator = creator;
            return this;
        }

        public Builder description(String description) {
            this.description = description;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder silent(Boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder update(Long update) {
            this.update = update;
            return this;
        }

        @Override
        public GroupInfoPB build() {
            // No required-field check is needed because every field is optional, so this never
            // fails on missing values.
            return new GroupInfoPB(this);
        }
    }

}
