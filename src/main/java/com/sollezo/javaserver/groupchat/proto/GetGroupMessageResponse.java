/*
 * Returns the group messages for a user's sync as an immutable Wire protobuf message with a
 * required int32 return code, a repeated GroupMessagePB list and an optional uint64
 * userSyncMsgFlag. The Builder gathers these values, and build() checks ret. The private
 * constructor routes the values through the public one and then calls setBuilder. equals and the
 * cached hashCode use all three fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 *  群消息同步
 *
 * 返回关于该用户的群消息
 */
public final class GetGroupMessageResponse extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    public static final List<GroupMessagePB> DEFAULT_MSGS = Collections.emptyList();
    /**
     * userSyncMsgFlag is uint64 on the wire but held in a Long, so flag values of 2^63 or more
     * read as negative.
     */
    public static final Long DEFAULT_USERSYNCMSGFLAG = 0L;

    /**
     * 返回码， 0为成功，
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * 该用户关于当前群的详细信息
     */
    @ProtoField(tag = 2, label = Label.REPEATED, messageType = GroupMessagePB.class)
    public final List<GroupMessagePB> msgs;

    /**
     * 该用户当前同步的最新标记
     */
    @ProtoField(tag = 3, type = Datatype.UINT64)
    public final Long userSyncMsgFlag;

    public GetGroupMessageResponse(Integer ret, List<GroupMessagePB> msgs, Long userSyncMsgFlag) {
        this.ret = ret;
        // Only msgs goes through immutableCopyOf; ret and userSyncMsgFlag are stored as given.
        this.msgs = immutableCopyOf(msgs);
        this.userSyncMsgFlag = userSyncMsgFlag;
    }

    private GetGroupMessageResponse(Builder builder) {
        this(builder.ret, builder.msgs, builder.userSyncMsgFlag);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetGroupMessageResponse)) return false;
        GetGroupMessageResponse o = (GetGroupMessageResponse)other;
        return equals(ret, o.ret)
                && equals(msgs, o.msgs)
                && equals(userSyncMsgFlag, o.userSyncMsgFlag);
    }

    @Override
    public int hashCode() {
        // Example: ret=0, an empty msgs list and userSyncMsgFlag 7 give 0, then 0*37+1=1, then
        // 1*37+7=44. A null msgs list adds 1, but a null flag adds 0.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (msgs != null ? msgs.hashCode() : 1);
            result = result * 37 + (userSyncMsgFlag != null ? userSyncMsgFlag.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetGroupMessageResponse> {

        public Integer ret;
        public List<GroupMessagePB> msgs;
        public Long userSyncMsgFlag;

        public Builder() {
        }

        /**
         * The msgs list goes through copyOf and the other two fields are taken over unchanged; a
         * null message leaves all of them null.
         */
        public Builder(GetGroupMessageResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.msgs = copyOf(message.msgs);
            this.userSyncMsgFlag = message.userSyncMsgFlag;
        }

        /**
         * 返回码， 0为成功，
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 该用户关于当前群的详细信息
         */
        public Builder msgs(List<GroupMessagePB> msgs) {
            // checkForNulls screens the list for null GroupMessagePB entries before it is kept.
            this.msgs = checkForNulls(msgs);
            return this;
        }

        /**
         * 该用户当前同步的最新标记
         */
        public Builder userSyncMsgFlag(Long userSyncMsgFlag) {
            this.userSyncMsgFlag = userSyncMsgFlag;
            return this;
        }

        @Override
        public GetGroupMessageResponse build() {
            // ret is the only REQUIRED field, so a response with no messages and no flag still
            // builds.
            checkRequiredFields();
            return new GetGroupMessageResponse(this);
        }
    }
}
