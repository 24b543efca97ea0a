/*
 * Immutable Wire request message carrying optional base info and two REQUIRED unsigned 64-bit ids,
 * uid and friend. Builder collects the fields, and build() enforces that both ids are set before
 * the private constructor copies the builder's values and unknown fields. The public constructor
 * skips that check and stores whatever it is given.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class AcceptGreetingRequest extends Message
{

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;
    public static final Long DEFAULT_FRIEND = 0L;

    /**
     * Optional: neither constructor nor build() requires it.
     */
    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag=2, type= Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    @ProtoField(tag=3, type= Datatype.UINT64, label = Label.REQUIRED)
    public final Long friend;

    /**
     * Assigns fields directly instead of delegating to the public constructor. A new field must
     * therefore be added here, in the public constructor and in Builder's copy constructor.
     */
    private AcceptGreetingRequest(Builder builder)
    {
        this.baseinfo = builder.baseinfo;
        this.uid = builder.uid;
        this.friend = builder.friend;
        setBuilder(builder);
    }

    public AcceptGreetingRequest(MobRequestBase baseinfo, Long uid, Long friend)
    {
        this.baseinfo = baseinfo;
        this.uid=uid;
        this.friend = friend;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof AcceptGreetingRequest))
            return false;
        AcceptGreetingRequest other = (AcceptGreetingRequest)obj;
        // All three fields must match, each compared null-safely. Unknown fields are ignored.
        if ((equals(this.baseinfo, other.baseinfo)) && (equals(this.uid, other.uid)) && (equals(this.friend, other.friend)))
            return true;
        return false;
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // Example: with baseinfo null, uid 1 and friend 2 the result goes 0, then 0*37+1 = 1,
            // then 1*37+2 = 39.
            result = (this.baseinfo != null ? this.baseinfo.hashCode() : 0);
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            result = result * 37 + (this.friend != null ? this.friend.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<AcceptGreetingRequest>
    {
        public MobRequestBase baseinfo;
        public Long uid;
        public Long friend;

        public Builder(){}

        public Builder(AcceptGreetingRequest message)
        {
            super(message);

            if(message==null)
                return;

            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
            this.friend = message.friend;
        }

        public Builder baseinfo(MobRequestBase baseInfoInterface)
        {
            this.baseinfo = baseInfoInterface;
            return this;
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }

        /**
         * The friendUid argument ends up in the friend field, tag 3.
         */
        public Builder friend(Long friendUid)
        {
            this.friend = friendUid;
            return this;
        }


        /**
         * Throws IllegalStateException if uid or friend is still null. baseinfo may be left unset.
         */
        public AcceptGreetingRequest build()
        {
            checkRequiredFields();
            return new AcceptGreetingRequest(this);
        }
    }
}
