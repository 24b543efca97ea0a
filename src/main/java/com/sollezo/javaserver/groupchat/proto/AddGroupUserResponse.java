/*
 * Wire protobuf reply to adding group users, holding the required result code and a repeated list
 * of blocked user ids. Values pass through the public constructor either directly or from Builder,
 * whose build checks ret first. blockUids uses tag 3, and tags must stay as declared to keep the
 * wire format.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

import static com.squareup.wire.Message.Datatype.INT32;
import static com.squareup.wire.Message.Datatype.UINT64;
import static com.squareup.wire.Message.Label.REPEATED;
import static com.squareup.wire.Message.Label.REQUIRED;

public final class AddGroupUserResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    /**
     * Empty-list default for blockUids; the constructors leave it unused.
     */
    public static final List<Long> DEFAULT_BLOCKUIDS = Collections.emptyList();

    /**
     * 处理结果
     */
    @ProtoField(label = REQUIRED, type = INT32, tag = 1)
    public final Integer ret;

    /**
     * 被拉黑的用户id列表
     */
    @ProtoField(label = REPEATED, type = UINT64, tag = 3)
    public final List<Long> blockUids;

    public AddGroupUserResponse(Integer ret, List<Long> blockUids) {
        this.ret = ret;
        // The list goes through the base class helper for repeated fields, while ret is stored as
        // given.
        this.blockUids = immutableCopyOf(blockUids);
    }

    private AddGroupUserResponse(Builder builder) {
        this(builder.ret, builder.blockUids);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) return true;
        if (!(o instanceof AddGroupUserResponse)) return false;
        AddGroupUserResponse other = (AddGroupUserResponse) o;
        // Equal only when ret matches and blockUids holds the same ids in the same order.
        return equals(ret, other.ret)
                && equals(blockUids, other.blockUids);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list contributes 1, the same as an empty list. Example: ret 0 with blockUids
            // [9] gives 0*37+40=40, where 40 is 31*1+9 from List.hashCode; ret 0 with a null list
            // gives 1.
            result = result * 37 + (blockUids != null ? blockUids.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddGroupUserResponse> {

        public Integer ret;
        public List<Long> blockUids;

        public Builder() {
        }

        public Builder(AddGroupUserResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.blockUids = copyOf(message.blockUids);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder blockUids(List<Long> blockUids) {
            // Rejects null elements through checkForNulls, because each uint64 entry must have a
            // value.
            this.blockUids = checkForNulls(blockUids);
            return this;
        }

        @Override
        public AddGroupUserResponse build() {
            // Throws if ret is null; blockUids is optional.
            checkRequiredFields();
            return new AddGroupUserResponse(this);
        }
    }
}
