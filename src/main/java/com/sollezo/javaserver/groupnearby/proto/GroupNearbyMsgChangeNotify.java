/*
 * Immutable protobuf message on the Wire runtime that carries a change notice for one group, gid,
 * addressed to one user, toUid, with an optional message, group info, member list and two push
 * values. Callers either use the public constructor or fill a Builder through its chained setters
 * and call build(). build() checks the REQUIRED fields, then the private constructor copies the
 * builder's values and unknown fields into the final fields. equals and hashCode both cover all
 * seven fields, and hashCode caches its result in the inherited hashCode field.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupNearbyMsgChangeNotify extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * Neither constructor applies these DEFAULT_ values, so an unset field stays null and readers
     * must fall back to the constant themselves.
     */
    public static final Long DEFAULT_GID = 0L;
    public static final List<GroupNearbyUserPB> DEFAULT_GROUPUSERS = Collections.emptyList();
    public static final Long DEFAULT_TOUID = 0L;
    public static final Long DEFAULT_PUSHID = 0L;
    public static final Long DEFAULT_PUSHSERVER = 0L;

    /**
     * UINT64 is held in a signed Long, so ids above Long.MAX_VALUE show up as negative numbers.
     */
    @ProtoField(label = REQUIRED, type = UINT64, tag = 1)
    public final Long gid;

    @ProtoField(tag = 2)
    public final GroupNearbyMessagePB msg;

    @ProtoField(tag = 3)
    public final GroupNearbyInfoPB grpInfo;

    @ProtoField(label = REPEATED, messageType = GroupNearbyUserPB.class, tag = 4)
    public final List<GroupNearbyUserPB> groupUsers;

    @ProtoField(label = REQUIRED, type = UINT64, tag = 5)
    public final Long toUid;

    @ProtoField(type = UINT64, tag = 6)
    public final Long pushid;

    @ProtoField(type = UINT64, tag = 7)
    public final Long pushserver;

    private GroupNearbyMsgChangeNotify(Builder builder) {
        this(builder.gid, builder.msg, builder.grpInfo, builder.groupUsers, builder.toUid, builder.pushid, builder.pushserver);
        // Runs after the field assignments so the message also keeps any unknown fields the
        // builder collected.
        setBuilder(builder);
    }

    public GroupNearbyMsgChangeNotify(Long gid, GroupNearbyMessagePB msg, GroupNearbyInfoPB grpInfo, List<GroupNearbyUserPB> groupUsers, Long toUid, Long pushid, Long pushserver) {
        this.gid = gid;
        this.msg = msg;
        this.grpInfo = grpInfo;
        // Only the list goes through immutableCopyOf; msg and grpInfo are kept as the same
        // references the caller passed.
        this.groupUsers = immutableCopyOf(groupUsers);
        this.toUid = toUid;
        this.pushid = pushid;
        this.pushserver = pushserver;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GroupNearbyMsgChangeNotify)) return false;
        GroupNearbyMsgChangeNotify o = (GroupNearbyMsgChangeNotify) obj;
        // Equality looks only at the seven declared fields, through Message's null-tolerant equals
        // helper.
        return equals(gid, o.gid)
                && equals(msg, o.msg)
                && equals(grpInfo, o.grpInfo)
                && equals(groupUsers, o.groupUsers)
                && equals(toUid, o.toUid)
                && equals(pushid, o.pushid)
                && equals(pushserver, o.pushserver);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        // Zero means the hash is not yet computed, so a message whose fields really hash to 0 is
        // recomputed on each call; the fields are final, so the result never changes.
        if (result == 0) {
            result = gid != null ? gid.hashCode() : 0;
            result = result * 37 + (msg != null ? msg.hashCode() : 0);
            result = result * 37 + (grpInfo != null ? grpInfo.hashCode() : 0);
            // A null list adds 1 rather than 0, which is the same value an empty List hashes to.
            result = result * 37 + (groupUsers != null ? groupUsers.hashCode() : 1);
            result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
            result = result * 37 + (pushid != null ? pushid.hashCode() : 0);
            result = result * 37 + (pushserver != null ? pushserver.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupNearbyMsgChangeNotify> {

        public Long gid;
        public GroupNearbyMessagePB msg;
        public GroupNearbyInfoPB grpInfo;
        public List<GroupNearbyUserPB> groupUsers;
        public Long toUid;
        public Long pushid;
        public Long pushserver;

        public Builder() {
        }

        public Builder(GroupNearbyMsgChangeNotify message) {
            super(message);
            // A null source leaves every field unset, just as the no-argument constructor does.
            if (message == null) return;
            this.gid = message.gid;
            this.msg = message.msg;
            this.grpInfo = message.grpInfo;
            // Only the list goes through copyOf; every other field is shared with the source
            // message.
            this.groupUsers = copyOf(message.groupUsers);
            this.toUid = message.toUid;
            this.pushid = message.pushid;
            this.pushserver = message.pushserver;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder msg(GroupNearbyMessagePB msg) {
            this.msg = msg;
            return this;
        }

        public Builder grpInfo(GroupNearbyInfoPB grpInfo) {
            this.grpInfo = grpInfo;
            return this;
        }

        public Builder groupUsers(List<GroupNearbyUserPB> groupUsers) {
            // checkForNulls screens the list for null elements here, at set time, rather than in
            // build().
            this.groupUsers = checkForNulls(groupUsers);
            return this;
        }

        public Builder toUid(Long toUid) {
            this.toUid = toUid;
            return this;
        }

        public Builder pushid(Long pushid) {
            this.pushid = pushid;
            return this;
        }

        public Builder pushserver(Long pushserver) {
            this.pushserver = pushserver;
            return this;
        }

        @Override
        public GroupNearbyMsgChangeNotify build() {
            // Throws if gid or toUid is still null; msg, grpInfo, groupUsers, pushid and
            // pushserver may all stay unset.
            checkRequiredFields();
            return new GroupNearbyMsgChangeNotify(this);
        }
    }
}
