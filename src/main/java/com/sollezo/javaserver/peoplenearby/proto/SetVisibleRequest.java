/*
 * Sets a user's visibility as a Wire message: the user id and the new flag. Both are REQUIRED, so
 * build() throws unless each is set. Values are final once built, and equals and the cached hash
 * use both fields.
 */
package com.sollezo.javaserver.peoplenearby.proto;

import com.squareup.wire.Message;
import com.squareup.wire.ProtoField;

public final class SetVisibleRequest extends Message
{

    public static final Long DEFAULT_UID = Long.valueOf(0L);

    public static final Boolean DEFAULT_VISIBLE = Boolean.valueOf(false);
    private static final long serialVersionUID = 0L;

    public SetVisibleRequest(Long uid, Boolean visible)
    {
        this.uid = uid;
        this.visible = visible;
    }

    private SetVisibleRequest(Builder builder)
    {
        this(builder.uid, builder.visible);
        setBuilder(builder);
    }

    @Override
	public boolean equals(Object object)
    {
        if(object == this) return true;
        if(!(object instanceof SetVisibleRequest)) return false;
        SetVisibleRequest setVisibleRequest = (SetVisibleRequest)object;
		return equals(this.uid, setVisibleRequest.uid) && equals(this.visible, setVisibleRequest.visible);
    }

    @Override
	public int hashCode()
    {
        // The hash is uid's hash times 37 plus visible's hash, with 0 for null. Example: uid 5 and
        // visible false give 5*37 + 1237 = 1422. A result of 0, as when both are null, is not
        // cached and is recomputed on each call.
        int i = this.hashCode;
        int j;
        if (i == 0)
        {
            if (this.uid != null)
                j = this.uid.hashCode();
			else j = 0;
			i = j * 37 + (visible != null ? visible.hashCode() : 0);
			hashCode = i;
		}
        return i;
    }

    public static final class Builder extends Message.Builder<SetVisibleRequest>
    {

        public Long uid;
        public Boolean visible;

        public Builder()
        {
        }

        public Builder(SetVisibleRequest setVisibleRequest)
        {
            super(setVisibleRequest);
			if (setVisibleRequest == null) return;
			this.uid = setVisibleRequest.uid;
			this.visible = setVisibleRequest.visible;
        }

        @Override
		public SetVisibleRequest build()
        {
            // Throws IllegalStateException listing uid and/or visible if either is unset.
            checkRequiredFields();
            return new SetVisibleRequest(this);
        }

        public Builder uid(Long uid)
        {
            this.uid = uid;
            return this;
        }

        public Builder visible(Boolean bool_Visible)
        {
            this.visible = bool_Visible;
            return this;
        }
    }

    /**
     * Tags start at 2, so a peer must use tags 2 and 3 for these fields to decode them.
     */
    @ProtoField(type=Message.Datatype.UINT64, label=Message.Label.REQUIRED, tag=2)
    public final Long uid;

    @ProtoField(type=Message.Datatype.BOOL, label=Message.Label.REQUIRED, tag=3)
    public final Boolean visible;
}
