/*
 * Defines an immutable Wire protocol-buffer message that carries a group record, two uint64
 * values, a boolean, a repeated list of user records and a uid. Callers build one in either of two
 * ways. They can call the public constructor, or they can fill a Builder and call build(), which
 * checks every REQUIRED field before handing all six values to the private constructor. The hash
 * is computed once and cached in the inherited hashCode field. Equality compares the six declared
 * fields one by one.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GroupNearbyInfoNotify extends Message {

    private static final long serialVersionUID = 0L;
    /**
     * The constructors never apply the DEFAULT_ constants, so a field left null stays null and
     * readers must substitute these values themselves when a field is absent.
     */
    public static final Long DEFAULT_SYNCGROUPNEARBYTIMESTAMP = 0L;
    public static final Long DEFAULT_USERUPDATEDGROUPNEARBYTIMESTAMP = 0L;
    public static final Boolean DEFAULT_ONLYGRPINFO = false;
    public static final List<GroupNearbyUserPB> DEFAULT_GROUPUSERS = Collections.emptyList();
    public static final Long DEFAULT_TOUID = 0L;

    @ProtoField(label = Label.REQUIRED, tag = 1)
    public final GroupNearbyInfoPB groupInfo;

    /**
     * UINT64 values are held in a signed Long, so wire values above Long.MAX_VALUE read back as
     * negative numbers.
     */
    @ProtoField(label = Label.REQUIRED, tag = 2, type = Datatype.UINT64)
    public final Long syncGroupNearbyTimestamp;

    @ProtoField(label = Label.REQUIRED, tag = 3, type = Datatype.UINT64)
    public final Long userUpdatedGroupNearbyTimestamp;

    @ProtoField(label = Label.REQUIRED, tag = 4, type = Datatype.BOOL)
    public final Boolean onlygrpinfo;

    /**
     * Repeated field under tag 5, holding zero or more entries; it is not REQUIRED, so build()
     * does not demand it.
     */
    @ProtoField(label = Label.REPEATED, messageType = GroupNearbyUserPB.class, tag = 5)
    public final List<GroupNearbyUserPB> groupUsers;


    @ProtoField(label = Label.REQUIRED, tag = 6, type = Datatype.UINT64)
    public final Long toUid;

    /**
     * Does not call checkRequiredFields, so calling it directly can produce a message whose
     * REQUIRED fields are null; only Builder.build() enforces them.
     */
    public GroupNearbyInfoNotify(final GroupNearbyInfoPB groupInfo, final Long syncGroupNearbyTimestamp, final Long userUpdatedGroupNearbyTimestamp, final Boolean onlygrpinfo, final List<GroupNearbyUserPB> groupUsers, final Long toUid) {
        this.groupInfo = groupInfo;
        this.syncGroupNearbyTimestamp = syncGroupNearbyTimestamp;
        this.userUpdatedGroupNearbyTimestamp = userUpdatedGroupNearbyTimestamp;
        this.onlygrpinfo = onlygrpinfo;
        // Unlike the scalar fields, the list passes through immutableCopyOf instead of being
        // stored by reference.
        this.groupUsers = immutableCopyOf(groupUsers);
        this.toUid = toUid;
    }

    private GroupNearbyInfoNotify(final Builder builder) {
        this(builder.groupInfo, builder.syncGroupNearbyTimestamp, builder.userUpdatedGroupNearbyTimestamp, builder.onlygrpinfo, builder.groupUsers, builder.toUid);
        // Hands the builder to the Message base class, which the public-constructor path never
        // does.
        setBuilder(builder);
    }

    public boolean equals(final Object other) {
        if (other == this) { return true; }
        if (!(other instanceof GroupNearbyInfoNotify)) { return false; }
        final GroupNearbyInfoNotify o = (GroupNearbyInfoNotify) other;
        // Null-safe field-by-field comparison through the inherited helper; state not declared in
        // this class plays no part.
        return equals(this.groupInfo, o.groupInfo) && equals(this.syncGroupNearbyTimestamp, o.syncGroupNearbyTimestamp) && equals(this.userUpdatedGroupNearbyTimestamp, o.userUpdatedGroupNearbyTimestamp) && equals(this.onlygrpinfo, o.onlygrpinfo) && equals(this.groupUsers, o.groupUsers) && equals(this.toUid, o.toUid);
    }

    public int hashCode() {
        int result = hashCode;
        // Zero marks the cache as unset, so a message whose real hash is 0 recomputes it on every
        // call. A null list adds 1, the same as an empty list's hash, so the two hash alike.
        // Example with groupInfo, onlygrpinfo and groupUsers null, timestamps 2 and 3, and toUid
        // 0: 2, then 2*37+3=77, then 77*37=2849, then 2849*37+1=105414, then 105414*37=3900318.
        if (result == 0) {
            result = (((((this.groupInfo != null ? this.groupInfo.hashCode() : 0) * 37 + (this.syncGroupNearbyTimestamp != null ? this.syncGroupNearbyTimestamp.hashCode() : 0)) * 37 + (this.userUpdatedGroupNearbyTimestamp != null ? this.userUpdatedGroupNearbyTimestamp.hashCode() : 0)) * 37 + (this.onlygrpinfo != null ? this.onlygrpinfo.hashCode() : 0)) * 37 + (this.groupUsers != null ? this.groupUsers.hashCode() : 1)) * 37 + (this.toUid != null ? this.toUid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupNearbyInfoNotify> {

        public GroupNearbyInfoPB groupInfo;

        public Long syncGroupNearbyTimestamp;

        public Long userUpdatedGroupNearbyTimestamp;

        public Boolean onlygrpinfo;

        public List<GroupNearbyUserPB> groupUsers;

        public Long toUid;

        public Builder() {
        }

        /**
         * Seeds the builder from an existing message; a null message leaves every slot null. The
         * list goes through copyOf rather than being assigned directly.
         */
        public Builder(final GroupNearbyInfoNotify message) {
            super(message);
            if (message == null) { return; }
            this.groupInfo = message.groupInfo;
            this.syncGroupNearbyTimestamp = message.syncGroupNearbyTimestamp;
            this.userUpdatedGroupNearbyTimestamp = message.userUpdatedGroupNearbyTimestamp;
            this.onlygrpinfo = message.onlygrpinfo;
            this.groupUsers = copyOf(message.groupUsers);
            this.toUid = message.toUid;
        }

        public Builder groupInfo(final GroupNearbyInfoPB groupInfo) {
            this.groupInfo = groupInfo;
            return this;
        }

        public Builder syncGroupNearbyTimestamp(final Long syncGroupNearbyTimestamp) {
            this.syncGroupNearbyTimestamp = syncGroupNearbyTimestamp;
            return this;
        }

        public Builder userUpdatedGroupNearbyTimestamp(final Long userUpdatedGroupNearbyTimestamp) {
            this.userUpdatedGroupNearbyTimestamp = userUpdatedGroupNearbyTimestamp;
            return this;
        }

        public Builder onlygrpinfo(final Boolean onlygrpinfo) {
            this.onlygrpinfo = onlygrpinfo;
            return this;
        }

        public Builder groupUsers(final List<GroupNearbyUserPB> groupUsers) {
            // checkForNulls fails on a list that contains a null element at set time; assigning
            // the public field directly skips that check.
            this.groupUsers = checkForNulls(groupUsers);
            return this;
        }

        public Builder toUid(final Long toUid) {
            this.toUid = toUid;
            return this;
        }

        public GroupNearbyInfoNotify build() {
            // Throws if any REQUIRED field is still null, so only groupUsers may be left unset.
            checkRequiredFields();
            return new GroupNearbyInfoNotify(this);
        }
    }

}
