/*
 * Immutable Wire response message holding a REQUIRED int32 result code plus an optional gender
 * string and two optional unsigned 32-bit numbers, agefrom and ageto. Builder's build() checks
 * only ret before the private constructor copies all four fields and the builder's unknown fields.
 * The values are stored as given, with no relation enforced between agefrom and ageto.
 */
package com.sollezo.javaserver.social.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetSocialSettingResponse extends Message
{
    private static final long serialVersionUID = 0L;

    @ProtoField(tag=1, type= Datatype.INT32, label = Label.REQUIRED)
    public final Integer ret;

    /**
     * Unlike LBSUserProfilePB, where gender is a uint32, gender here is carried as a string.
     */
    @ProtoField(tag=2, type= Datatype.STRING)
    public final String gender;

    /**
     * uint32 is held in a signed Integer, so a wire value above Integer.MAX_VALUE reads back
     * negative.
     */
    @ProtoField(tag=3, type= Datatype.UINT32)
    public final Integer agefrom;

    @ProtoField(tag=4, type= Datatype.UINT32)
    public final Integer ageto;

    /**
     * None of these defaults is applied by the constructors, so unset optional fields stay null.
     */
    public static final Integer DEFAULT_RET = 0;
    public static final String DEFAULT_GENDER = "";
    public static final Integer DEFAULT_AGEFROM = 0;
    public static final Integer DEFAULT_AGETO = 0;

    /**
     * Assigns each field directly instead of delegating to the public constructor, so a new field
     * has to be added in both places.
     */
    private GetSocialSettingResponse(Builder builder)
    {
        this.ret=builder.ret;
        this.gender=builder.gender;
        this.agefrom=builder.agefrom;
        this.ageto=builder.ageto;

        setBuilder(builder);
    }

    public GetSocialSettingResponse(Integer ret, String gender, Integer agefrom, Integer ageto)
    {
        this.ret=ret;
        this.gender=gender;
        this.agefrom=agefrom;
        this.ageto=ageto;
    }

    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        if (!(obj instanceof GetSocialSettingResponse))
            return false;
        GetSocialSettingResponse other = (GetSocialSettingResponse)obj;
        // All four fields must match, each compared null-safely. A null gender and an empty gender
        // are different.
        if ((equals(this.ret, other.ret)) && (equals(this.gender, other.gender)) && (equals(this.agefrom, other.agefrom)) && (equals(this.ageto, other.ageto)))
            return true;
        return false;
    }

    public int hashCode()
    {
        int result = this.hashCode;
        if (result == 0)
        {
            // Example: with ret 0, gender null, agefrom 18 and ageto 30 the steps give 0, 0, 18,
            // then 18*37+30 = 696.
            result = (this.ret != null ? this.ret.hashCode() : 0);
            result = result * 37 + (this.gender != null ? this.gender.hashCode() : 0);
            result = result * 37 + (this.agefrom != null ? this.agefrom.hashCode() : 0);
            result = result * 37 + (this.ageto != null ? this.ageto.hashCode() : 0);
            this.hashCode = result;
        }
        return result;
    }

    public static final class Builder extends Message.Builder<GetSocialSettingResponse>
    {
        public Integer ret;
        public String gender;
        public Integer agefrom;
        public Integer ageto;

        public Builder()
        {
        }

        /**
         * Copies all four fields. A null message leaves them null, which build() then rejects
         * because ret is missing.
         */
        public Builder(GetSocialSettingResponse message)
        {
            super(message);
            if (message == null)
                return;
            this.ret = message.ret;
            this.gender = message.gender;
            this.agefrom = message.agefrom;
            this.ageto = message.ageto;
        }

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        public Builder gender(String gender)
        {
            this.gender = gender;
            return this;
        }

        public Builder agefrom(Integer agefrom)
        {
            this.agefrom = agefrom;
            return this;
        }

        public Builder ageto(Integer ageto)
        {
            this.ageto = ageto;
            return this;
        }

        /**
         * Throws IllegalStateException if ret is null. gender, agefrom and ageto may all be left
         * unset.
         */
        public GetSocialSettingResponse build()
        {
            checkRequiredFields();
            return new GetSocialSettingResponse(this);
        }
    }
}
