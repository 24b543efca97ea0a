/*
 * Returns a batch of GroupInfoPB records with a required int32 return code, as an immutable Wire
 * protobuf message. The Builder collects ret and the list, and build() checks that ret is set. The
 * private constructor then passes the builder's values through the public one before calling
 * setBuilder. Equality and the cached hash cover both fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

/**
 *  获取指定群的详细信息
 */
public final class GetBatchGroupInfoResponse extends Message {
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;
    /**
     * Default for the repeated groupInfo field: an empty list.
     */
    public static final List<GroupInfoPB> DEFAULT_GROUPINFO = Collections.emptyList();

    /**
     * 返回码， 0为成功，
     */
    @ProtoField(tag = 1, type = Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * 当前用户所在群的列表信息
     */
    @ProtoField(tag = 2, label = Label.REPEATED, messageType = GroupInfoPB.class)
    public final List<GroupInfoPB> groupInfo;

    public GetBatchGroupInfoResponse(Integer ret, List<GroupInfoPB> groupInfo) {
        this.ret = ret;
        // The list field is passed through immutableCopyOf, while ret is stored as given.
        this.groupInfo = immutableCopyOf(groupInfo);
    }

    private GetBatchGroupInfoResponse(Builder builder) {
        this(builder.ret, builder.groupInfo);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof GetBatchGroupInfoResponse)) return false;
        GetBatchGroupInfoResponse o = (GetBatchGroupInfoResponse)other;
        return equals(ret, o.ret)
                && equals(groupInfo, o.groupInfo);
    }

    @Override
    public int hashCode() {
        // Example: ret=0 and an empty groupInfo list give 0, then 0*37+1=1, which is cached; the
        // cached value is reused only while it is nonzero.
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (groupInfo != null ? groupInfo.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetBatchGroupInfoResponse> {

        public Integer ret;
        public List<GroupInfoPB> groupInfo;

        public Builder() {
        }

        public Builder(GetBatchGroupInfoResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.groupInfo = copyOf(message.groupInfo);
        }

        /**
         * 返回码， 0为成功，
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        /**
         * 当前用户所在群的列表信息
         */
        public Builder groupInfo(List<GroupInfoPB> groupInfo) {
            // checkForNulls screens the list, so each GroupInfoPB entry must be non-null.
            this.groupInfo = checkForNulls(groupInfo);
            return this;
        }

        @Override
        public GetBatchGroupInfoResponse build() {
            // build() fails when ret is null; groupInfo may be left unset.
            checkRequiredFields();
            return new GetBatchGroupInfoResponse(this);
        }
    }
}
