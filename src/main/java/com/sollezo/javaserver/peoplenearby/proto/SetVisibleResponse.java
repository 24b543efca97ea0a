/*
 * Returns only a signed result code for a visibility change as a Wire message. build() throws
 * unless ret is set, and the hash is cached after first use.
 */
package com.sollezo.javaserver.peoplenearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetVisibleResponse extends Message
{

    public static final Integer DEFAULT_RET = Integer.valueOf(0);
    private static final long serialVersionUID = 0L;

    public SetVisibleResponse(Integer ret)
    {
        this.ret = ret;
    }

    private SetVisibleResponse(Builder builder)
    {
        this(builder.ret);
        setBuilder(builder);
    }

    @Override
	public boolean equals(Object object)
    {
        if(object == this) return true;
        if(!(object instanceof SetVisibleResponse)) return false;
        SetVisibleResponse setVisibleResponse = (SetVisibleResponse)object;
		return equals(this.ret, setVisibleResponse.ret);
    }

    @Override
	public int hashCode()
    {
        // The cached hash is ret's own hash, or 0 for null. Integer hashes to its value, so ret 0
        // yields 0, is never treated as cached and is recomputed each call, while ret -1 caches
        // -1.
        int i = this.hashCode;
        if (i == 0)
        {
            if (this.ret != null)
                i = this.ret.hashCode();
			hashCode = i;
		}
        return i;
    }

    public static final class Builder extends Message.Builder<SetVisibleResponse>
    {

        public Integer ret;

        public Builder()
        {
        }

        public Builder(SetVisibleResponse setVisibleResponse)
        {
            super(setVisibleResponse);
			if (setVisibleResponse == null) return;
			this.ret = setVisibleResponse.ret;
        }

        @Override
		public SetVisibleResponse build()
        {
            // ret is the only field and is REQUIRED, so building from an empty builder throws
            // IllegalStateException here.
            checkRequiredFields();
            return new SetVisibleResponse(this);
        }

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }
    }

    @ProtoField(type=Message.Datatype.INT32, label=Message.Label.REQUIRED, tag=1)
    public final Integer ret;
}
