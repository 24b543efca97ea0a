/*
 * Returns a required int32 ret and a repeated list of unsigned 64-bit ids, silent_friend, as an
 * immutable Wire message. The Builder's list setter rejects null elements, build checks that ret
 * is set, and the constructor stores an unmodifiable copy of the list. Equality compares ret and
 * then the list element by element in order, so the same ids in a different order make unequal
 * responses.
 */
package com.sollezo.javaserver.misc.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetFriendSilentListResponse extends Message {

    private static final long  serialVersionUID = 0L;
    public static final Integer      DEFAULT_RET                = 0;

    @ProtoField(label = Message.Label.REQUIRED, tag = 1, type = Message.Datatype.INT32)
    public final Integer ret;

    public static final List<Long> DEFAULT_SILENT_FRIEND      = Collections.emptyList();

    /**
     * Each element is a UINT64 held in a Long, so ids above Long.MAX_VALUE read back as negative
     * values.
     */
    @ProtoField(label = Message.Label.REPEATED, tag = 2, type = Message.Datatype.UINT64)
    public final List<Long> silent_friend;

    public GetFriendSilentListResponse(Integer ret, List<Long> silent_friend)
{
        this.ret = ret;
        this.silent_friend = immutableCopyOf(silent_friend);
    }

    private GetFriendSilentListResponse(Builder builder) {
        this(builder.ret, builder.silent_friend);
        setBuilder(builder);
    }

    public boolean equals(Object other) {
        if (other == this)
            return true;
        if (!(other instanceof GetFriendSilentListResponse))
            return false;
        GetFriendSilentListResponse o = (GetFriendSilentListResponse)other;
        return (equals(this.ret, o.ret)) && (equals(this.silent_friend, o.silent_friend));
    }

    public int hashCode() {
        int result = this.hashCode;
        if (result == 0) {
            result = this.ret != null ? this.ret.hashCode() : 0;
            // For example, ret 0 with an empty list gives 0 * 37 + 1 = 37, since an empty List
            // hashes to 1.
            result = result * 37 + (this.silent_friend != null ? this.silent_friend.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetFriendSilentListResponse>
    {
        public Integer ret;
        public List<Long> silent_friend;

        public Builder()
{
        }

        public Builder(GetFriendSilentListResponse message)
{
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.silent_friend = Message.copyOf(message.silent_friend);
        }

        public Builder ret(Integer ret)
{
            this.ret = ret;
            return this;
        }

        public Builder silent_friend(List<Long> silent_friend)
{
            // Throws if any element is null, so a null entry in the id list is caught at the
            // setter rather than at encoding.
            this.silent_friend = checkForNulls(silent_friend);
            return this;
        }

        public GetFriendSilentListResponse build()
{
            checkRequiredFields();
            return new GetFriendSilentListResponse(this);
        }
    }
}
