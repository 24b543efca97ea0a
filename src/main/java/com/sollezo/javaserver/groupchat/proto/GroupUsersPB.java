/*
 * Bundles a group's GroupInfoPB with a repeated list of GroupUserPB members as one Wire message.
 * The Builder stores a copy of the list when it starts from a message and rejects lists that
 * contain null elements. The constructor then freezes the list as an unmodifiable copy. equals and
 * hashCode cover both fields, and the hash is cached.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Label.REPEATED;

public final class GroupUsersPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final List<GroupUserPB> DEFAULT_USERS = Collections.emptyList();

    /**
     * Optional nested message at tag 2. It stays null when unset.
     */
    @ProtoField(tag = 2)
    public final GroupInfoPB group;

    @ProtoField(tag = 3, label = REPEATED, messageType = GroupUserPB.class)
    public final List<GroupUserPB> users;

    public GroupUsersPB(GroupInfoPB group, List<GroupUserPB> users) {
        this.group = group;
        // A null users list becomes an empty unmodifiable list, so readers can iterate without a
        // null check.
        this.users = immutableCopyOf(users);
    }

    private GroupUsersPB(Builder builder) {
        this(builder.group, builder.users);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GroupUsersPB)) return false;
        GroupUsersPB other = (GroupUsersPB) o;
        return equals(group, other.group)
                && equals(users, other.users);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = group != null ? group.hashCode() : 0;
            // A null list adds 1, the same as an empty list's List.hashCode, so both cases hash
            // alike.
            result = result * 37 + (users != null ? users.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupUsersPB> {

        public GroupInfoPB group;
        public List<GroupUserPB> users;

        public Builder() {
        }

        public Builder(GroupUsersPB message) {
            super(message);
            if (message == null) return;

            this.group = message.group;
            // copyOf gives the builder its own mutable copy, apart from the message's unmodifiable
            // list.
            this.users = copyOf(message.users);
        }

        public Builder group(GroupInfoPB group) {
            this.group = group;
            return this;
        }

        public Builder users(List<GroupUserPB> users) {
            // Throws if any element is null, so a null member never reaches the immutable message.
            this.users = checkForNulls(users);
            return this;
        }

        @Override
        public GroupUsersPB build() {
            return new GroupUsersPB(this);
        }
    }
}
