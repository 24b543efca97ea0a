/*
 * Carries the reply to a visibility lookup as a Wire message: a signed result code and the visible
 * flag. Both are REQUIRED, so build() throws unless each is set. Instances are immutable, and
 * equality and the cached hash use both fields.
 */
package com.sollezo.javaserver.peoplenearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class GetVisibleResponse extends Message
{

    public static final Integer DEFAULT_RET = Integer.valueOf(0);

    public static final Boolean DEFAULT_VISIBLE = Boolean.valueOf(false);
    private static final long serialVersionUID = 0L;

    public GetVisibleResponse(Integer ret, Boolean visible)
    {
        this.ret = ret;
        this.visible = visible;
    }

    private GetVisibleResponse(Builder builder)
    {
        this(builder.ret, builder.visible);
        setBuilder(builder);
    }

    @Override
	public boolean equals(Object object)
    {
        if(object == this) return true;
        if(!(object instanceof GetVisibleResponse)) return false;
        GetVisibleResponse getVisibleResponse = (GetVisibleResponse)object;
		return equals(this.ret, getVisibleResponse.ret) && equals(this.visible, getVisibleResponse.visible);
    }

    @Override
	public int hashCode()
    {
        // j is ret's hash, or 0 for null, and the result is j*37 plus visible's hash. Example: ret
        // 0 and visible true give 0*37 + 1231 = 1231. ret 0 with visible null hashes to 0, which
        // is recomputed on each call because 0 marks an empty cache.
        int i = this.hashCode;
        int j;
        if (i == 0)
        {
            if (this.ret != null)
                j = this.ret.hashCode();
			else j = 0;
			i = j * 37 + (visible != null ? visible.hashCode() : 0);
			hashCode = i;
		}
        return i;
    }

    public static final class Builder extends Message.Builder<GetVisibleResponse>
    {

        public Integer ret;
        public Boolean visible;

        public Builder()
        {
        }

        public Builder(GetVisibleResponse getVisibleResponse)
        {
            super(getVisibleResponse);
			if (getVisibleResponse == null) return;
			this.ret = getVisibleResponse.ret;
			this.visible = getVisibleResponse.visible;
        }

        public Builder ret(Integer ret)
        {
            this.ret = ret;
            return this;
        }

        @Override
		public GetVisibleResponse build()
        {
            // Throws IllegalStateException if ret or visible is still null.
            checkRequiredFields();
            return new GetVisibleResponse(this);
        }

        public Builder visible(Boolean bool_Visible)
        {
            this.visible = bool_Visible;
            return this;
        }
    }

    /**
     * INT32, unlike the UINT32 fields elsewhere in this package, so a negative result code is
     * representable.
     */
    @ProtoField(type=Message.Datatype.INT32, label=Message.Label.REQUIRED, tag=1)
    public final Integer ret;

    @ProtoField(type=Message.Datatype.BOOL, label=Message.Label.REQUIRED, tag=2)
    public final Boolean visible;
}
