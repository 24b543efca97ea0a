/*
 * Carries a batch of group messages for one group, optionally aimed at one user, as a Wire
 * message. It bundles the group id, a target uid, a required sync flag value, a repeated list of
 * GroupMessagePB and an optional GroupUsersPB member snapshot. The Builder enforces gid and
 * userSyncMsgFlag, rejects lists that contain null elements and copies the list when it starts
 * from a message. The constructor freezes the list. equals and hashCode cover all five fields, and
 * the hash is cached.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class OffLineGroupMessageNotify extends Message {

    private static final long serialVersionUID = 0L;

    public static final Long DEFAULT_GID = 0L;
    public static final Long DEFAULT_TOUID = 0L;
    public static final Long DEFAULT_USERSYNCMSGFLAG = 0L;
    public static final List<GroupMessagePB> DEFAULT_MSG = Collections.emptyList();

    /**
     * Required, so build() fails while gid is null.
     */
    @ProtoField(tag = 1, type = UINT64, label = REQUIRED)
    public final Long gid;

    /**
     * Optional target uid. It stays null when not set and passes the build check.
     */
    @ProtoField(tag = 3, type = UINT64)
    public final Long touid;

    /**
     * Required alongside gid. It is a UINT64 held in a signed Long.
     */
    @ProtoField(tag = 4, type = UINT64, label = REQUIRED)
    public final Long userSyncMsgFlag;

    /**
     * Declared after the tag 4 field but encoded as tag 2. Only the tag number decides the
     * encoding, so moving the declaration changes nothing on the wire.
     */
    @ProtoField(tag = 2, label = REPEATED, messageType = GroupMessagePB.class)
    public final List<GroupMessagePB> msg;

    /**
     * Optional nested member snapshot. It is stored by reference, not copied.
     */
    @ProtoField(tag = 6)
    public final GroupUsersPB gusers;

    public OffLineGroupMessageNotify(Long gid, Long touid, Long userSyncMsgFlag, List<GroupMessagePB> msg, GroupUsersPB gusers) {
        this.gid = gid;
        this.touid = touid;
        this.userSyncMsgFlag = userSyncMsgFlag;
        // A null list becomes an empty unmodifiable list, and any other list is copied so later
        // changes by the caller do not show here.
        this.msg = immutableCopyOf(msg);
        this.gusers = gusers;
    }

    private OffLineGroupMessageNotify(Builder builder) {
        // Arguments follow the constructor's parameter order, which differs from tag order for
        // msg.
        this(builder.gid, builder.touid, builder.userSyncMsgFlag, builder.msg, builder.gusers);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof OffLineGroupMessageNotify)) return false;
        OffLineGroupMessageNotify other = (OffLineGroupMessageNotify) o;
        return equals(gid, other.gid)
                && equals(touid, other.touid)
                && equals(userSyncMsgFlag, other.userSyncMsgFlag)
                && equals(msg, other.msg)
                && equals(gusers, other.gusers);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = gid != null ? gid.hashCode() : 0;
            result = result * 37 + (touid != null ? touid.hashCode() : 0);
            result = result * 37 + (userSyncMsgFlag != null ? userSyncMsgFlag.hashCode() : 0);
            // A null msg list adds 1, the same value an empty list hashes to, so both give the
            // same hash.
            result = result * 37 + (msg != null ? msg.hashCode() : 1);
            result = result * 37 + (gusers != null ? gusers.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<OffLineGroupMessageNotify> {

        public Long gid;
        public Long touid;
        public Long userSyncMsgFlag;
        public List<GroupMessagePB> msg;
        public GroupUsersPB gusers;

        public Builder() {
        }

        public Builder(OffLineGroupMessageNotify message) {
            super(message);
            if (message == null) return;
            this.gid = message.gid;
            this.touid = message.touid;
            this.userSyncMsgFlag = message.userSyncMsgFlag;
            // The builder gets its own mutable copy of the message list. gusers is shared by
            // reference, since the message is immutable.
            this.msg = copyOf(message.msg);
            this.gusers = message.gusers;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder touid(Long touid) {
            this.touid = touid;
            return this;
        }

        /**
         * The parameter is named userMsgSyncFlag, but it sets the userSyncMsgFlag field.
         */
        public Builder userSyncMsgFlag(Long userMsgSyncFlag) {
            this.userSyncMsgFlag = userMsgSyncFlag;
            return this;
        }

        public Builder msg(List<GroupMessagePB> group) {
            // Throws if the list holds a null element.
            this.msg = checkForNulls(group);
            return this;
        }

        public Builder gusers(GroupUsersPB gusers) {
            this.gusers = gusers;
            return this;
        }

        @Override
        public OffLineGroupMessageNotify build() {
            // Throws if gid or userSyncMsgFlag is null. An unset touid, msg or gusers is allowed.
            checkRequiredFields();
            return new OffLineGroupMessageNotify(this);
        }
    }
}
