/*
 * Immutable Wire response message holding a single REQUIRED int32 result code, made either
 * directly or through Builder, whose build() refuses an unset ret.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class AcceptGreetingResponse extends Message
{
    private static final long serialVersionUID = 0L;
    public static final Integer DEFAULT_RET = 0;

    @ProtoField(tag=1, type= Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    private AcceptGreetingResponse(Builder builder)
    {
        // Besides ret, setBuilder carries the builder's unknown fields into the message.
        this.ret = builder.ret;
        setBuilder(builder);
    }

    public AcceptGreetingResponse(Integer ret)
    {
        this.ret=ret;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof AcceptGreetingResponse))
            return false;
        AcceptGreetingResponse other = (AcceptGreetingResponse)obj;
        if ((equals(this.ret, other.ret)))
            return true;
        return false;
    }

    /**
     * With one field the hash is just ret's hash, so ret 5 gives 5. A ret of 0 or null gives 0,
     * which the cache reads as "not computed", so such messages are rehashed on each call.
     */
    public int hashCode()
    {
        int result = this.hashCode;

        if (result == 0)
        {
            if (this.ret != null)
            {
                result = this.ret.hashCode();
            }
            else
            {
                result = 0;
            }
            this.hashCode = result;
        }
        return  result;
    }

    public static final class Builder extends Message.Builder<AcceptGreetingResponse>
    {
        public Integer ret;

        public Builder(){}

        /**
         * A null message leaves ret null, and build() then rejects the builder.
         */
        public Builder(AcceptGreetingResponse message)
        {
            super(message);

            if(message==null)
                return;

            this.ret = message.ret;
        }

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        /**
         * Throws IllegalStateException when ret was never set.
         */
        public AcceptGreetingResponse build()
        {
            checkRequiredFields();
            return new AcceptGreetingResponse(this);
        }
    }
}
