/*
 * Immutable Wire protobuf reply to the auto-play update with one required int32 ret at tag 1; it
 * is built through the Builder or the public constructor, equals compares ret only, and hashCode
 * caches ret's hash.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateAutoPlayResponse extends Message
{

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    private static final long serialVersionUID = 0L;
    @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
    public final Integer ret;

    public UpdateAutoPlayResponse(Integer ret)
    {
        this.ret = ret;
    }

    private UpdateAutoPlayResponse(Builder builder)
    {
        this(builder.ret);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof UpdateAutoPlayResponse))
            return false;
        UpdateAutoPlayResponse o = (UpdateAutoPlayResponse)obj;
        return equals(ret, o.ret);
    }

    /**
     * The write to hashCode happens outside the if on every call; ret 4 hashes to 4, and a null or
     * 0 ret gives 0, which is recomputed each time.
     */
    public int hashCode()
    {
        int result = hashCode;
        if(result == 0)
            result = ret == null ? 0 : ret.hashCode();
        hashCode = result;
        return result;
    }


    public static final class Builder extends Message.Builder<UpdateAutoPlayResponse>
    {

        public Integer ret;

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        /**
         * checkRequiredFields fails when ret has not been set, so the reply cannot be built
         * without it.
         */
        public UpdateAutoPlayResponse build()
        {
            checkRequiredFields();
            return new UpdateAutoPlayResponse(this);
        }

        public Builder()
        {
        }

        /**
         * ret is copied from the message unless the message is null, in which case it stays unset.
         */
        public Builder(UpdateAutoPlayResponse message)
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
