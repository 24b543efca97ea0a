/*
 * Answers a top-users request with a required result code and a list of group users. The
 * constructor stores the list as an unmodifiable copy, and the builder copies and null-checks
 * lists on the way in. A response can build with ret alone, and equals and hashCode compare both
 * fields.
 */
package com.sollezo.javaserver.groupchat.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class GetTop4UsersByGidResponse extends Message {

    private static final long serialVersionUID = 0L;

    public static final Integer DEFAULT_RET = 0;
    public static final List<GroupUserPB> DEFAULT_USERS = Collections.emptyList();

    @ProtoField(label = Label.REQUIRED, tag = 1, type = Datatype.INT32)
    public final Integer ret;

    /**
     * Repeated fields cannot be required, so an empty list is a valid reply.
     */
    @ProtoField(label = Label.REPEATED, messageType = GroupUserPB.class, tag = 2)
    public final List<GroupUserPB> users;

    public GetTop4UsersByGidResponse(Integer ret, List<GroupUserPB> users) {
        this.ret = ret;
        // The copy isolates the message from later changes to the caller's list.
        this.users = immutableCopyOf(users);
    }

    private GetTop4UsersByGidResponse(Builder builder) {
        this(builder.ret, builder.users);
        setBuilder(builder);
    }

    @Override
    public boolean equals(Object o) {
        if (o == this)
            return true;
        if (!(o instanceof GetTop4UsersByGidResponse))
            return false;
        GetTop4UsersByGidResponse other = (GetTop4UsersByGidResponse) o;
        return equals(ret, other.ret) && equals(users, other.users);
    }

    @Override
    public int hashCode() {
        int result = hashCode;
        if (result == 0) {
            result = ret != null ? ret.hashCode() : 0;
            // A null list adds 1. An empty list also hashes to 1, so ret 0 with no users gives
            // 0*37+1 = 1, a nonzero value that is then cached.
            result = result * 37 + (users != null ? users.hashCode() : 1);
            hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetTop4UsersByGidResponse> {

        public Integer ret;
        public List<GroupUserPB> users;

        public Builder() {
        }

        public Builder(GetTop4UsersByGidResponse message) {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            // copyOf gives the builder a separate list, so edits to builder.users leave the source
            // message unchanged.
            this.users = copyOf(message.users);
        }

        public Builder ret(Integer ret) {
            this.ret = ret;
            return this;
        }

        public Builder users(List<GroupUserPB> users) {
            // Rejects a list containing a null element before it can reach the message.
            this.users = checkForNulls(users);
            return this;
        }

        @Override
        public GetTop4UsersByGidResponse build() {
            // Only ret is checked; a builder with no users set still builds.
            checkRequiredFields();
            return new GetTop4UsersByGidResponse(this);
        }
    }

}
