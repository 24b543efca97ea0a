/*
 * Immutable Wire response message pairing a REQUIRED int32 result code with a repeated list of
 * LBSUserProfilePB entries. Builder.build() checks that ret is set before constructing. The
 * message keeps users as an unmodifiable copy, and a Builder made from a message gets a mutable
 * copy of it.
 */
package com.sollezo.javaserver.shake.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import java.util.Collections;
import java.util.List;

public final class ShakeResponse extends Message
{
    private static final long serialVersionUID = 0L;

    @ProtoField(tag=1, type=Message.Datatype.INT32, label=Message.Label.REQUIRED)
    public final Integer ret;

    /**
     * messageType tells Wire which class to decode each repeated element into.
     */
    @ProtoField(tag=2, messageType=LBSUserProfilePB.class, label=Message.Label.REPEATED)
    public final List<LBSUserProfilePB> users;

    public static final Integer DEFAULT_RET = 0;
    public static final List<LBSUserProfilePB> DEFAULT_USERS = Collections.emptyList();

    private ShakeResponse(Builder builder)
    {
        this(builder.ret, builder.users);
        setBuilder(builder);
    }

    /**
     * A null users list becomes an empty list. A non-null one is snapshotted, so the caller's
     * later edits do not show.
     */
    public ShakeResponse(Integer ret, List<LBSUserProfilePB> users)
    {
        this.ret=ret;
        this.users=immutableCopyOf(users);
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof ShakeResponse))
            return false;
        ShakeResponse other = (ShakeResponse)obj;
        // users is compared with List.equals, which checks the same length and then pairs the
        // entries in order with LBSUserProfilePB.equals.
        if ((equals(this.ret, other.ret)) && (equals(this.users, other.users)))
            return true;
        return false;
    }
    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            result = (this.ret != null ? this.ret.hashCode() : 0);
            // a missing list hashes as 1, unlike the scalar fields
            result = result * 37 + (this.users != null ? this.users.hashCode() : 1);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<ShakeResponse>
    {
        public Integer ret;
        public List<LBSUserProfilePB> users;

        public Builder(){}

        public Builder(ShakeResponse message)
        {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            this.users = ShakeResponse.copyOf(message.users);
        }

        public Builder ret(Integer ret)
        {
            this.ret=ret;
            return this;
        }

        /**
         * Rejects a list that contains a null entry, but accepts a null list, which ends up as an
         * empty one on the built message.
         */
        public Builder users(List<LBSUserProfilePB> users)
        {
            this.users=checkForNulls(users);
            return this;
        }

        /**
         * Only ret is REQUIRED, so a response with no users builds and carries an empty list.
         */
        public ShakeResponse build()
        {
            checkRequiredFields();
            return new ShakeResponse(this);
        }
    }
}
