/*
 * Immutable Wire protobuf reply to the alert update, holding one required int32 ret at tag 1; it
 * is built through the Builder or the public constructor, equals compares ret, and hashCode caches
 * ret's hash.
 */
package com.sollezo.javaserver.cocoaccountapp.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class UpdateAlertResponse extends Message
{

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    private static final long serialVersionUID = 0L;
    @ProtoField(label=Message.Label.REQUIRED, tag=1, type=Message.Datatype.INT32)
    public final Integer ret;

    public UpdateAlertResponse(Integer ret)
    {
        this.ret = ret;
    }

    private UpdateAlertResponse(Builder builder)
    {
        this(builder.ret);
        setBuilder(builder);
    }

    public boolean equals(Object obj)
    {
        if(obj == this)
            return true;
        if(!(obj instanceof UpdateAlertResponse))
            return false;
        UpdateAlertResponse o = (UpdateAlertResponse)obj;
        return equals(ret, o.ret);
    }

    /**
     * Here the store into hashCode sits outside the if and runs on every call; ret 5 hashes to 5
     * because an Integer hashes to its value, while a null or 0 ret gives 0, which is recomputed
     * each time.
     */
    public int hashCode()
    {
        int result = hashCode;
        if(result == 0)
            result = ret == null ? 0 : ret.hashCode();
        hashCode = result;
        return result;
    }


    public static final class Builder extends Message.Builder<UpdateAlertResponse>
    {

        public Integer ret;

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        /**
         * checkRequiredFields fails when ret is null, so build() only goes on once a ret value is
         * set.
         */
        public UpdateAlertResponse build()
        {
            checkRequiredFields();
            return new UpdateAlertResponse(this);
        }

        public Builder()
        {
        }

        /**
         * A null message leaves ret unset; otherwise ret is copied so it can be changed before
         * rebuilding.
         */
        public Builder(UpdateAlertResponse message)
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
