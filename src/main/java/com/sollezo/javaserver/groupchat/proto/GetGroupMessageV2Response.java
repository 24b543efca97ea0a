/*
 * Holds the reply to a group message fetch: a required result code, the list of group messages, an
 * optional sync flag value and an optional set of group users. The Builder gathers the values,
 * build refuses to run without ret, and the constructor stores msgs as an unmodifiable copy, so
 * later edits to the builder's list never reach the message. equals and hashCode cover all four
 * fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetGroupMessageV2Response extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<GroupMessagePB> DEFAULT_MSGS = Collections.emptyList();
    public static final Long DEFAULT_USERSYNCMSGFLAG = 0L;

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    @ProtoField(label = Label.REPEATED, messageType = GroupMessagePB.class, tag = 2)
    public final List<GroupMessagePB> msgs;

    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long userSyncMsgFlag;

    /**
     * Decoders match this field by tag 6, not by its position in the class, so changing the tag
     * breaks compatibility with data encoded by peers.
     */
    @ProtoField(tag = 6)
    public final GroupUsersPB gusers;

    public GetGroupMessageV2Response(Integer ret, List<GroupMessagePB> msgs, Long userSyncMsgFlag, GroupUsersPB gusers) {
        this.ret = ret;
        // The copy means the caller's list can be changed afterwards without altering this
        // message.
        this.msgs = immutableCopyOf(msgs);
        this.userSyncMsgFlag = userSyncMsgFlag;
        this.gusers = gusers;
    }

    private GetGroupMessageV2Response(Builder builder) {
        this(builder.ret, builder.msgs, builder.userSyncMsgFlag, builder.gusers);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GetGroupMessageV2Response))
            return false;
        GetGroupMessageV2Response other = (GetGroupMessageV2Response) o;
        return equals(ret, other.ret) && equals(msgs, other.msgs)
                && equals(userSyncMsgFlag, other.userSyncMsgFlag)
                && equals(gusers, other.gusers);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1 instead of 0. An empty list also hashes to 1 under the List
            // contract, so ret 0 with no messages gives 0, then 0*37+1 = 1, then 37, then 1369
            // once the two null fields are mixed in.
            result = result * 37 + (msgs != null ? msgs.hashCode() : 1);
            result = result * 37 + (userSyncMsgFlag != null ? userSyncMsgFlag.hashCode() : 0);
            result = result * 37 + (gusers != null ? gusers.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGroupMessageV2Response> {

        public Integer ret;
        public List<GroupMessagePB> msgs;
        public Long userSyncMsgFlag;
        public GroupUsersPB gusers;

        public Builder() {
        }

        public Builder(GetGroupMessageV2Response message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            // copyOf gives the builder its own list, so editing builder.msgs never touches the
            // message it came from.
            this.msgs = copyOf(message.msgs);
            this.userSyncMsgFlag = message.userSyncMsgFlag;
            this.gusers = message.gusers;
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder msgs(List<GroupMessagePB> msgs) {
            // checkForNulls rejects a list that holds a null element, which keeps every repeated
            // entry encodable.
            this.msgs = checkForNulls(msgs);
            return this;
        }

        public Builder userSyncMsgFlag(Long userSyncMsgFlag) {
            this.userSyncMsgFlag = userSyncMsgFlag;
            return this;
        }

        public Builder gusers(GroupUsersPB gusers) {
            this.gusers = gusers;
            return this;
        }

        @Override
        public GetGroupMessageV2Response build() {
            // Only ret is required here; msgs, userSyncMsgFlag and gusers may all be left unset.
            checkRequiredFields();
            return new GetGroupMessageV2Response(this);
        }
    }

}
