/*
 * Immutable Wire message that delivers a batch of group messages for one group, gid, to one user,
 * toUid, together with a syncGroupMsgId value. Instances come either from the public constructor
 * or from Builder.build(), which rejects a null gid, syncGroupMsgId or toUid before the private
 * constructor takes the builder's values and unknown fields. equals and hashCode cover all four
 * fields, and hashCode is cached after its first nonzero result.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class GroupNearbyOfflineMessageNotify extends Message {

    private static final long serialVersionUID = 0L;

    /**
     * These constants are never applied by the constructors; an unset field stays null.
     */
    public static final Long DEFAULT_GID = 0L;
    public static final List<GroupNearbyMessagePB> DEFAULT_MSGS = Collections.emptyList();
    public static final Long DEFAULT_SYNCGROUPMSGID = 0L;
    public static final Long DEFAULT_TOUID = 0L;

    @ProtoField(label = REQUIRED, type = UINT64, tag = 1)
    public final Long gid;

    @ProtoField(label = REPEATED, messageType = GroupNearbyMessagePB.class, tag = 2)
    public final List<GroupNearbyMessagePB> msgs;

    @ProtoField(label = REQUIRED, type = UINT64, tag = 3)
    public final Long syncGroupMsgId;

    @ProtoField(label = REQUIRED, type = UINT64, tag = 4)
    public final Long toUid;

    private GroupNearbyOfflineMessageNotify(Builder builder) {
        this(builder.gid, builder.msgs, builder.syncGroupMsgId, builder.toUid);
        setBuilder(builder);
    }

    public GroupNearbyOfflineMessageNotify(Long gid, List<GroupNearbyMessagePB> msgs, Long syncGroupMsgId, Long toUid) {
        this.gid = gid;
        // msgs is the only field passed through immutableCopyOf; the GroupNearbyMessagePB elements
        // themselves are the caller's objects.
        this.msgs = immutableCopyOf(msgs);
        this.syncGroupMsgId = syncGroupMsgId;
        this.toUid = toUid;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof GroupNearbyOfflineMessageNotify)) return false;
        GroupNearbyOfflineMessageNotify o = (GroupNearbyOfflineMessageNotify) obj;
        return equals(gid, o.gid)
                && equals(msgs, o.msgs)
                && equals(syncGroupMsgId, o.syncGroupMsgId)
                && equals(toUid, o.toUid);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = gid != null ? gid.hashCode() : 0;
            // Example: gid 3, empty msgs, syncGroupMsgId 0 and toUid 0 give 3, then 3*37+1 = 112,
            // then 112*37+0 = 4144, then 4144*37+0 = 153328.
            result = result * 37 + (msgs != null ? msgs.hashCode() : 1);
            result = result * 37 + (syncGroupMsgId != null ? syncGroupMsgId.hashCode() : 0);
            result = result * 37 + (toUid != null ? toUid.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GroupNearbyOfflineMessageNotify> {

        public Long gid;
        public List<GroupNearbyMessagePB> msgs;
        public Long syncGroupMsgId;
        public Long toUid;

        public Builder() {
        }

        public Builder(GroupNearbyOfflineMessageNotify message) {
            super(message);
            if (message == null) return;
            this.gid = message.gid;
            // The list goes through copyOf, while the three ids are shared values.
            this.msgs = copyOf(message.msgs);
            this.syncGroupMsgId = message.syncGroupMsgId;
            this.toUid = message.toUid;
        }

        public Builder gid(Long gid) {
            this.gid = gid;
            return this;
        }

        public Builder msgs(List<GroupNearbyMessagePB> msgs) {
            // A list holding a null element is rejected here by checkForNulls, not later in
            // build().
            this.msgs = checkForNulls(msgs);
            return this;
        }

        public Builder syncGroupMsgId(Long syncGroupMsgId) {
            this.syncGroupMsgId = syncGroupMsgId;
            return this;
        }

        public Builder toUid(Long toUid) {
            this.toUid = toUid;
            return this;
        }

        @Override
        public GroupNearbyOfflineMessageNotify build() {
            // Throws when any of gid, syncGroupMsgId or toUid is null; an empty or missing msgs
            // list is allowed.
            checkRequiredFields();
            return new GroupNearbyOfflineMessageNotify(this);
        }
    }
}
