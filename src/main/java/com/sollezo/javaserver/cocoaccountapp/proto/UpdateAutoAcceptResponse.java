/*
 * Immutable Wire protobuf reply to the auto-accept update with a single required int32 ret at tag
 * 1; it is created through the Builder or the public constructor, equals compares ret, and
 * hashCode caches ret's hash.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateAutoAcceptResponse extends Message
{

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    private static final long serialVersionUID = 0L;
    @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
    public final Integer ret;

    public UpdateAutoAcceptResponse(Integer ret)
    {
        this.ret = ret;
    }

    private UpdateAutoAcceptResponse(Builder builder)
    {
        this(builder.ret);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof UpdateAutoAcceptResponse))
            return false;
        UpdateAutoAcceptResponse o = (UpdateAutoAcceptResponse)obj;
        return equals(ret, o.ret);
    }

    /**
     * The hashCode store is outside the if, so it repeats each call; ret 2 yields 2, while a null
     * ret yields 0, which is worked out again on every call.
     */
    public int hashCode()
    {
        int result = hashCode;
        if(result == 0)
            result = ret == null ? 0 : ret.hashCode();
        hashCode = result;
        return result;
    }


    public static final class Builder extends Message.Builder<UpdateAutoAcceptResponse>
    {

        public Integer ret;

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        /**
         * checkRequiredFields fails on a null ret, so a built reply carries a ret value, while the
         * public constructor accepts null.
         */
        public UpdateAutoAcceptResponse build()
        {
            checkRequiredFields();
            return new UpdateAutoAcceptResponse(this);
        }

        public Builder()
        {
        }

        /**
         * A null message gives an empty builder; otherwise ret is copied across.
         */
        public Builder(UpdateAutoAcceptResponse message)
        {
            super(message);
            if(message == null)
            {
                return;
            } else
            {
                ret = message.ret;
                return;
            }
        }
    }

}
