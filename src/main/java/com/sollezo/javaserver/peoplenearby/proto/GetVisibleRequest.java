/*
 * Asks for a user's visibility setting by user id as a Wire message. The Builder's build() throws
 * if uid is unset, and the field is final once the message is built.
 */
package com.sollezo.javaserver.peoplenearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetVisibleRequest extends Message
{

    public static final Long DEFAULT_UID = Long.valueOf(0L);
    private static final long serialVersionUID = 0L;

    public GetVisibleRequest(Long uid)
    {
        this.uid = uid;
    }

    private GetVisibleRequest(Builder builder)
    {
        this(builder.uid);
        setBuilder(builder);
    }

    @Override
	public boolean equals(Object object)
    {
        if(object == this) return true;
        if(!(object instanceof GetVisibleRequest)) return false;
        GetVisibleRequest getVisibleRequest = (GetVisibleRequest)object;
		return equals(this.uid, getVisibleRequest.uid);
    }

    @Override
	public int hashCode()
    {
        // Caches uid's hash, or 0 when uid is null. For uid 42 the cached value is 42, since Long
        // hashes small non-negative values to themselves.
        int i = this.hashCode;
        if (i == 0)
        {
			if (this.uid != null)
				i = this.uid.hashCode();
			hashCode = i;
		}
        return i;
    }

    public static final class Builder extends Message.Builder<GetVisibleRequest>
    {

        public Long uid;

        public Builder()
        {
        }

        public Builder(GetVisibleRequest getVisibleRequest)
        {
            super(getVisibleRequest);
			if (getVisibleRequest == null) return;
			this.uid = getVisibleRequest.uid;
        }

        @Override
		public GetVisibleRequest build()
        {
            checkRequiredFields();
            return new GetVisibleRequest(this);
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }
    }

    /**
     * Declared at tag 2 with no tag 1, so a peer's schema must use tag 2 for this id to decode it.
     */
    @ProtoField(type=Message.Datatype.UINT64, label=Message.Label.REQUIRED, tag=2)
    public final Long uid;
}
