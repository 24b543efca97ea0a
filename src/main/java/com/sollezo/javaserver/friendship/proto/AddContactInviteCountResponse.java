/*
 * Wire protobuf response with a required int32 return code, ret, and an optional uint32
 * invitedcount. It is made directly or through Builder. build() checks that ret is present, and
 * equals and hashCode cover both fields.
 */
package com.sollezo.javaserver.friendship.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AddContactInviteCountResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final Integer DEFAULT_INVITEDCOUNT = 0;

    /**
     * 返回码， 0-成功
     */
    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    /**
     * Declared UINT32 but held in a signed Java Integer, so a count above Integer.MAX_VALUE shows
     * up here as a negative number.
     */
    @ProtoField(tag = 2, type = Datatype.UINT32)
    public final Integer invitedcount;

    /**
     * ret is not enforced here; only Builder.build() checks it.
     */
    public AddContactInviteCountResponse(Integer ret, Integer invitedcount) {
        this.ret = ret;
        this.invitedcount = invitedcount;
    }

    private AddContactInviteCountResponse(Builder builder) {
        this(builder.ret, builder.invitedcount);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object other) {
        if (other == this) return true;
        if (!(other instanceof AddContactInviteCountResponse)) return false;
        AddContactInviteCountResponse o = (AddContactInviteCountResponse) other;
        return equals(ret, o.ret)
                && equals(invitedcount, o.invitedcount);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            // Example: ret 0 with invitedcount 5 hashes to 0*37+5 = 5. ret 0 with invitedcount
            // null or 0 gives 0, which is recomputed on each call because 0 marks an empty cache.
            result = ret != null ? ret.hashCode() : 0;
            result = result * 37 + (invitedcount != null ? invitedcount.hashCode() : 0);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AddContactInviteCountResponse> {

        public Integer ret;
        public Integer invitedcount;

        public Builder() {
        }

        /**
         * A null message leaves the builder with both fields unset.
         */
        public Builder(AddContactInviteCountResponse message) {
            super(message);
            if (message == null) return;
            this.ret = message.ret;
            this.invitedcount = message.invitedcount;
        }

        /**
         * 返回码， 0-成功
         */
        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder invitedcount(Integer invitedcount) {
            this.invitedcount = invitedcount;
            return this;
        }

        @Override
        public AddContactInviteCountResponse build() {
            // Fails when ret is missing; invitedcount may stay null.
            checkRequiredFields();
            return new AddContactInviteCountResponse(this);
        }
    }
}
