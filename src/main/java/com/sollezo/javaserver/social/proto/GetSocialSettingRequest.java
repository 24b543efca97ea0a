/*
 * Immutable Wire request message with optional base info and a REQUIRED unsigned 64-bit uid.
 * Builder gathers both fields, and build() rejects a missing uid before the private constructor
 * copies the values along with the builder's unknown fields. The public constructor performs no
 * check.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

import zus.im.tcplogin.proto.MobRequestBase;

public final class GetSocialSettingRequest extends Message
{

    private static final long serialVersionUID = 0L;
    public static final Long DEFAULT_UID = 0L;

    @ProtoField(tag=1)
    public final MobRequestBase baseinfo;

    @ProtoField(tag=2, type= Datatype.UINT64, label = Label.REQUIRED)
    public final Long uid;

    /**
     * Assigns directly rather than delegating, so any field added later must be set here and in
     * the public constructor.
     */
    private GetSocialSettingRequest(Builder builder)
    {
        this.baseinfo = builder.baseinfo;
        this.uid = builder.uid;
        setBuilder(builder);
    }

    public GetSocialSettingRequest(MobRequestBase baseinfo, Long uid)
    {
        this.baseinfo = baseinfo;
        this.uid=uid;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof GetSocialSettingRequest))
            return false;
        GetSocialSettingRequest other = (GetSocialSettingRequest)obj;
        // Both fields must match, with null equal to null. Unknown fields are not compared.
        if ((equals(this.baseinfo, other.baseinfo)) && (equals(this.uid, other.uid)))
            return true;
        return false;
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // Example: with baseinfo null and uid 7 the result is 0*37 + Long.hashCode(7) = 7.
            result = (this.baseinfo != null ? this.baseinfo.hashCode() : 0);
            result = result * 37 + (this.uid != null ? this.uid.hashCode() : 0);
            this.hashCode = result;
        }
        return  result;
    }

    public static final class Builder extends Message.Builder<GetSocialSettingRequest>
    {
        public MobRequestBase baseinfo;
        public Long uid;

        public Builder(){}

        /**
         * A null message leaves both fields null.
         */
        public Builder(GetSocialSettingRequest message)
        {
            super(message);

            if(message==null)
                return;

            this.baseinfo = message.baseinfo;
            this.uid = message.uid;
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
         * Throws IllegalStateException if uid is null. baseinfo is optional.
         */
        public GetSocialSettingRequest build()
        {
            checkRequiredFields();
            return new GetSocialSettingRequest(this);
        }
    }
}
