/*
 * Describes one group for syncing as a Wire message with no required fields. It carries id, name,
 * avatar, silent flag, a count, an update value and a repeated list of GroupUserPB entries. The
 * Builder copies the list when constructed from a message and rejects lists that contain null
 * elements. The constructor stores an unmodifiable copy of the list, so neither the builder nor
 * the caller can change the message later. equals and hashCode cover all seven fields, and the
 * hash is cached after the first non-zero result.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.BOOL;
import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.STRING;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;

public final class GroupSyncPB extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_GID = 0L;
    public static final String DEFAULT_NAME = "";
    public static final String DEFAULT_AVATAR = "";
    /**
     * Default for the repeated field is an empty list, matching what the message holds when no
     * users were given.
     */
    public static final List<GroupUserPB> DEFAULT_TOP4USERS = Collections.emptyList();
    public static final Boolean DEFAULT_SILENT = false;
    public static final Integer DEFAULT_NUMBERCOUNT = 0;
    public static final Long DEFAULT_UPDATED = 0L;

    /**
     * None of these fields is REQUIRED, so a message with every field null still builds and
     * encodes.
     */
    @ProtoField(tag = 1, type = UINT64)
    public final Long gid;

    @ProtoField(tag = 2, type = STRING)
    public final String name;

    @ProtoField(tag = 3, type = STRING)
    public final String avatar;

    /**
     * Repeated nested message. The element type comes from messageType, since the generic List
     * type is erased at run time.
     */
    @ProtoField(tag = 4, label = REPEATED, messageType = GroupUserPB.class)
    public final List<GroupUserPB> top4users;

    @ProtoField(tag = 5, type = BOOL)
    public final Boolean silent;

    @ProtoField(tag = 6, type = INT32)
    public final Integer numberCount;

    @ProtoField(tag = 7, type = UINT64)
    public final Long updated;

    public GroupSyncPB(Long gid, String name, String avatar, List<GroupUserPB> users4top, Boolean silent, Integer numberCount, Long updated) {
        this.gid = gid;
        this.name = name;
        this.avatar = avatar;
        // immutableCopyOf takes a snapshot, so later changes to users4top or to the builder's list
        // do not reach this message. A null argument becomes an empty list.
        this.top4users = immutableCopyOf(users4top);
        this.silent = silent;
        this.numberCount = numberCount;
        this.updated = updated;
    }

    private GroupSyncPB(Builder builder) {
        // Arguments follow the constructor's parameter order, not tag order. Reordering the
        // parameters means changing this call to match.
        this(builder.gid, builder.name, builder.avatar, builder.top4users, builder.silent, builder.numberCount, builder.updated);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof GroupSyncPB)) return false;
        GroupSyncPB other = (GroupSyncPB) o;
        return equals(gid, other.gid)
                && equals(name, other.name)
                && equals(avatar, other.avatar)
                && equals(top4users, other.top4users)
                && equals(silent, other.silent)
                && equals(numberCount, other.numberCount)
                && equals(updated, other.updated);

    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = gid != null ? gid.hashCode() : 0;
            result = result * 37 + (name != null ? name.hashCode() : 0);
            result = result * 37 + (avatar != null ? avatar.hashCode() : 0);
            // A null list adds 1 instead of 0. An empty list also hashes to 1 under the List
            // contract, so both cases give the same hash.
            result = result * 37 + (top4users != null ? top4users.hashCode() : 1);
            result = result * 37 + (silent != null ? silent.hashCode() : 0);
            result = result * 37 + (numberCount != null ? numberCount.hashCode() : 0);
            result = result * 37 + (updated != null ? updated.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupSyncPB> {

        public Long gid;
        public String name;
        public String avatar;
        public List<GroupUserPB> top4users;
        public Boolean silent;
        public Integer numberCount;
        public Long updated;

        public Builder() {
        }

        public Builder(GroupSyncPB message) {
            super(message);
            if (message == null) return;
            this.gid = message.gid;
            this.name = message.name;
            this.avatar = message.avatar;
            // copyOf gives the builder its own mutable list, so edits through the builder do not
            // touch the immutable list inside the source message.
            this.top4users = copyOf(message.top4users);
            this.silent = message.silent;
            this.numberCount = message.numberCount;
            this.updated = message.updated;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder name(String name) {
            this.name = name;
            return this;
        }

        public Builder avatar(String avatar) {
            this.avatar = avatar;
            return this;
        }

        public Builder top4users(List<GroupUserPB> top4users) {
            // checkForNulls throws if any element is null, so a bad entry fails here rather than
            // later during encoding.
            this.top4users = checkForNulls(top4users);
            return this;
        }

        public Builder silent(Boolean silent) {
            this.silent = silent;
            return this;
        }

        public Builder numberCount(Integer numberCount) {
            this.numberCount = numberCount;
            return this;
        }

        public Builder updated(Long updated) {
            this.updated = updated;
            return this;
        }

        @Override
        public GroupSyncPB build() {
            // No checkRequiredFields call, because no field in this message is REQUIRED.
            return new GroupSyncPB(this);
        }
    }
}
