/*
 * Carries the reply to a group message request as an immutable Wire protobuf message. It holds a
 * required result code, a repeated list of messages, an optional UINT64 sync id, an optional
 * nested group-info message and a repeated list of group users. A caller fills a Builder and calls
 * build(), which checks that ret is set, or passes all five values to the public constructor. Both
 * list fields are copied when the message is made and again when a Builder copies a message.
 * equals compares every field; hashCode is worked out once and cached.
 */
package com.sollezo.javaserver.groupnearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetGroupNearbyMessageResponse extends Message {

    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    /**
     * Fallback values for unset fields; there is no constant for groupInfo, which simply stays
     * null when absent.
     */
    public static final List<GroupNearbyMessagePB> DEFAULT_MSG = Collections.emptyList();
    public static final Long DEFAULT_SYNCGROUPMSGID = 0L;
    public static final List<GroupNearbyUserPB> DEFAULT_GROUPUSERS = Collections.emptyList();

    /**
     * The only REQUIRED field here, so build() fails only when ret is missing.
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    @ProtoField(tag = 2, messageType = GroupNearbyMessagePB.class, label = Label.REPEATED)
    public final List<GroupNearbyMessagePB> msg;

    /**
     * An unsigned 64-bit value in a signed Long, so values past Long.MAX_VALUE appear negative.
     */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long syncGroupMsgId;

    /**
     * Optional nested message; it is kept by reference, which relies on that message being
     * immutable itself.
     */
    @ProtoField(tag = 4)
    public final GroupNearbyInfoPB groupInfo;

    @ProtoField(tag = 5, messageType = GroupNearbyUserPB.class, label = Label.REPEATED)
    public final List<GroupNearbyUserPB> groupUsers;

    public GetGroupNearbyMessageResponse(Integer ret, List<GroupNearbyMessagePB> msg, Long syncGroupMsgId, GroupNearbyInfoPB groupInfo, List<GroupNearbyUserPB> groupUsers) {
        this.ret = ret;
        // Both lists are stored as read-only copies, so changes to the lists a caller passed in do
        // not leak into the message.
        this.msg = immutableCopyOf(msg);
        this.syncGroupMsgId = syncGroupMsgId;
        this.groupInfo = groupInfo;
        this.groupUsers = immutableCopyOf(groupUsers);
    }

    private GetGroupNearbyMessageResponse(Builder builder) {
        this(builder.ret, builder.msg, builder.syncGroupMsgId, builder.groupInfo, builder.groupUsers);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof GetGroupNearbyMessageResponse)) {
            return false;
        } else {
            GetGroupNearbyMessageResponse o = (GetGroupNearbyMessageResponse) obj;
            // Lists compare element by element in order, so the same messages in a different order
            // make two replies unequal.
            return equals(this.ret, o.ret) && equals(this.msg, o.msg) && equals(this.syncGroupMsgId, o.syncGroupMsgId) && equals(this.groupInfo, o.groupInfo) && equals(this.groupUsers, o.groupUsers);
        }
    }

    public int hashCode() {
        int result = this.hashCode;
        // Each list adds 1 when null, each other field 0; e.g. ret=2 with all else null gives 2,
        // 75, 2775, 102675, then 102675*37+1=3798976.
        if (result == 0) {
            result = this.ret != null ? this.ret.hashCode() : 0;
            result = result * 37 + (this.msg != null ? this.msg.hashCode() : 1);
            result = result * 37 + (this.syncGroupMsgId != null ? this.syncGroupMsgId.hashCode() : 0);
            result = result * 37 + (this.groupInfo != null ? this.groupInfo.hashCode() : 0);
            result = result * 37 + (this.groupUsers != null ? this.groupUsers.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends com.squareup.wire.Message.Builder<GetGroupNearbyMessageResponse> {

        public Integer ret;
        public List<GroupNearbyMessagePB> msg;
        public Long syncGroupMsgId;
        public GroupNearbyInfoPB groupInfo;
        public List<GroupNearbyUserPB> groupUsers;

        public Builder() {
        }

        public Builder(GetGroupNearbyMessageResponse message) {
            super(message);
            if (message == null) {
                return;
            }
            this.ret = message.ret;
            // Fresh copies of both lists, so changing them through the builder leaves the source
            // reply as it was.
            this.msg = GetGroupNearbyMessageResponse.copyOf(message.msg);
            this.syncGroupMsgId = message.syncGroupMsgId;
            this.groupInfo = message.groupInfo;
            this.groupUsers = GetGroupNearbyMessageResponse.copyOf(message.groupUsers);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder msg(List<GroupNearbyMessagePB> msg) {
            // Throws at once if the list contains a null element; the same check guards groupUsers
            // below.
            this.msg = checkForNulls(msg);
            return this;
        }

        public Builder syncGroupMsgId(Long syncGroupMsgId) {
            this.syncGroupMsgId = syncGroupMsgId;
            return this;
        }

        public Builder groupInfo(GroupNearbyInfoPB groupInfo) {
            this.groupInfo = groupInfo;
            return this;
        }

        public Builder groupUsers(List<GroupNearbyUserPB> groupUsers) {
            this.groupUsers = checkForNulls(groupUsers);
            return this;
        }

        public GetGroupNearbyMessageResponse build() {
            // Throws while ret is null; every other field may stay unset.
            checkRequiredFields();
            return new GetGroupNearbyMessageResponse(this);
        }
    }

}
